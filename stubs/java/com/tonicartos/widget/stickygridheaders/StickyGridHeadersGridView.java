// Stands in for StickyGridHeaders' StickyGridHeadersGridView (com.tonicartos.widget.stickygridheaders), which no registry serves.
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that starts each group of a StickyGridHeadersSimpleAdapter on a new row under the
 * group's header, and reports item clicks with the adapter's own positions. The header takes the
 * first cell of its row; headers are not pinned while scrolling.
 */
public class StickyGridHeadersGridView extends GridView {
    /** Cell that only pads a row. Header cells are stored as -2 - position. */
    private static final int FILLER = -1;
    private int mColumns;
    private HeadersAdapter mHeadersAdapter;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        mColumns = numColumns;
        if (mHeadersAdapter != null) {
            mHeadersAdapter.rebuild();
            mHeadersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            mHeadersAdapter = new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter);
            super.setAdapter(mHeadersAdapter);
        } else {
            mHeadersAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int itemPosition = mHeadersAdapter == null ? position
                        : mHeadersAdapter.cellAt(position);
                if (itemPosition >= 0) {
                    listener.onItemClick(parent, view, itemPosition, id);
                }
            }
        });
    }

    private class HeadersAdapter extends BaseAdapter {
        private final StickyGridHeadersSimpleAdapter mDelegate;
        private final List<Integer> mCells = new ArrayList<Integer>();

        HeadersAdapter(StickyGridHeadersSimpleAdapter delegate) {
            mDelegate = delegate;
            mDelegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuild();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    rebuild();
                    notifyDataSetInvalidated();
                }
            });
            rebuild();
        }

        void rebuild() {
            mCells.clear();
            // A column count of zero or less, such as GridView's AUTO_FIT, groups the cells here
            // as if there were one column, while GridView still lays out as many columns as fit;
            // the library's StickyGridHeadersGridView instead works out the auto-fit count from
            // the measured width.
            int columns = mColumns > 0 ? mColumns : 1;
            for (int i = 0; i < mDelegate.getCount(); i++) {
                if (i == 0 || mDelegate.getHeaderId(i) != mDelegate.getHeaderId(i - 1)) {
                    while (mCells.size() % columns != 0) {
                        mCells.add(FILLER);
                    }
                    mCells.add(-2 - i);
                    for (int c = 1; c < columns; c++) {
                        mCells.add(FILLER);
                    }
                }
                mCells.add(i);
            }
        }

        /**
         * The cell at a grid position. The delegate's list can shrink before it notifies; cells
         * past its end count as fillers.
         */
        int cellAt(int position) {
            int cell = mCells.get(position);
            if (cell >= mDelegate.getCount() || -2 - cell >= mDelegate.getCount()) {
                return FILLER;
            }
            return cell;
        }

        @Override
        public int getCount() {
            return mCells.size();
        }

        @Override
        public Object getItem(int position) {
            int cell = cellAt(position);
            return cell >= 0 ? mDelegate.getItem(cell) : null;
        }

        @Override
        public long getItemId(int position) {
            int cell = cellAt(position);
            return cell >= 0 ? mDelegate.getItemId(cell) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return cellAt(position) >= 0;
        }

        @Override
        public int getViewTypeCount() {
            return mDelegate.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = cellAt(position);
            if (cell >= 0) {
                return mDelegate.getItemViewType(cell);
            }
            return mDelegate.getViewTypeCount() + (cell == FILLER ? 1 : 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = cellAt(position);
            if (cell >= 0) {
                return mDelegate.getView(cell, convertView, parent);
            }
            if (cell == FILLER) {
                return convertView != null ? convertView : new View(getContext());
            }
            return mDelegate.getHeaderView(-2 - cell, convertView, parent);
        }
    }
}
