// Stands in for StickyGridHeaders' StickyGridHeadersSimpleAdapter (com.tonicartos.widget.stickygridheaders), which no registry serves.
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A grid adapter whose items carry a header id; neighbouring items with the same id share one
 * header.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
