/*
 * Wraps the caller's adapter only when headers exist, so header rows come first and the caller's
 * items follow. Each header gets a full row of cells, and the other cells in that row are
 * invisible fillers. The column count goes from the grid into the wrapper at setAdapter and again
 * on each measure. When the count changes, the wrapper reports a data change so the grid
 * recomputes every position. The header list is shared with the wrapper and read on each call, so
 * its size sets how many leading rows there are.
 */
package com.solrinor.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that takes header views. Each header fills a whole row: it sits at the row's first
 * position and the other columns of that row hold invisible fillers, so with n columns and one
 * header the adapter's item i is at grid position i + n. Headers must be added before setAdapter.
 */
public class MyGridView extends GridView {

    /**
     * Each entry is the FrameLayout wrapper made by addHeaderView, not the caller's view, and its
     * index is that header's row number in the grid.
     */
    private final List<View> headers = new ArrayList<View>();
    /**
     * Non-null only while the grid shows the wrapping adapter; onMeasure uses it to keep the
     * column count in step.
     */
    private HeaderAdapter headerAdapter;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        // The wrapper measures itself at the grid's width inside its padding, so a header placed
        // in a single cell spans the whole row.
        FrameLayout row = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MyGridView.this.getMeasuredWidth() - MyGridView.this.getPaddingLeft()
                        - MyGridView.this.getPaddingRight();
                // Before the grid has been measured its width is 0 or less, and the spec the grid
                // passed in is kept.
                if (width > 0) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        row.addView(v);
        headers.add(row);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers or no adapter the grid takes the adapter as it is, and clearing
        // headerAdapter stops onMeasure from updating a wrapper that is no longer shown.
        if (headers.isEmpty() || adapter == null) {
            headerAdapter = null;
            super.setAdapter(adapter);
        } else {
            headerAdapter = new HeaderAdapter(adapter);
            // This may still be the fallback 1 if the grid has not resolved its columns yet;
            // onMeasure corrects it later.
            headerAdapter.numColumns = columns();
            super.setAdapter(headerAdapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count can settle only after measuring, for example with auto-fit. When it
        // changes, the header slots and item positions shift, so the grid is told to rebuild. With
        // one header, going from 2 to 3 columns moves item 0 from position 2 to 3.
        if (headerAdapter != null && headerAdapter.numColumns != columns()) {
            headerAdapter.numColumns = columns();
            headerAdapter.notifyDataSetChanged();
        }
    }

    private int columns() {
        // Falls back to 1 when the grid reports no positive column count, so HeaderAdapter never
        // divides by zero or a negative number.
        return getNumColumns() > 0 ? getNumColumns() : 1;
    }

    /**
     * Wraps the caller's adapter and passes its change notifications on to the grid.
     */
    private class HeaderAdapter extends BaseAdapter {
        final ListAdapter inner;
        int numColumns = 1;

        HeaderAdapter(ListAdapter inner) {
            this.inner = inner;
            // Change notices from the caller's adapter are passed on, so the grid refreshes when
            // the inner data changes.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerSlots() {
            // Each header takes a full row of cells: 2 headers in 3 columns take positions 0 to 5.
            return headers.size() * numColumns;
        }

        @Override
        public int getCount() {
            return headerSlots() + inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            int p = position - headerSlots();
            // Header and filler cells have no item, so they give null.
            return p >= 0 ? inner.getItem(p) : null;
        }

        @Override
        public long getItemId(int position) {
            int p = position - headerSlots();
            // -1 marks header and filler positions, which have no inner id.
            return p >= 0 ? inner.getItemId(p) : -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int p = position - headerSlots();
            if (p >= 0) {
                return inner.getView(p, convertView, parent);
            }
            // The row picks the header and the column picks header or filler. With 3 columns,
            // position 4 is row 1, column 1, which is a filler for the second header.
            final View header = headers.get(position / numColumns);
            if (position % numColumns == 0) {
                return header;
            }
            // A new filler is built on each call. It takes the width the grid gives its cell and
            // the header's measured height, so every cell in the row matches the header's height.
            View filler = new View(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                }
            };
            filler.setVisibility(View.INVISIBLE);
            return filler;
        }

        @Override
        public int getItemViewType(int position) {
            int p = position - headerSlots();
            // ITEM_VIEW_TYPE_IGNORE keeps header and filler views out of the grid's view
            // recycling, so they are never passed to the inner adapter as convertView.
            return p >= 0 ? inner.getItemViewType(p) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because the filler cells report themselves disabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int p = position - headerSlots();
            // In the header rows only column 0, the header itself, is enabled; the fillers are
            // not.
            return p >= 0 ? inner.isEnabled(p) : position % numColumns == 0;
        }
    }
}
