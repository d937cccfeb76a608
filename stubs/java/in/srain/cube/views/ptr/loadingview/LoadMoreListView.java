// Stand-in for the cube-sdk load-more list (in.srain.cube.views.ptr.loadingview.LoadMoreListView), not served by any registry.
package in.srain.cube.views.ptr.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a footer that asks the OnLoadMoreListener for the next page when the list comes
 * to rest scrolled to its last row, while more pages exist (setHasLoadMore(true)) and no load is
 * running. onLoadMoreComplete ends a load. Without more pages the footer says so, or is hidden
 * with setNoLoadMoreHideView(true).
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private final TextView footer;
    private OnLoadMoreListener onLoadMoreListener;
    private LoadMoreMode loadMoreMode = LoadMoreMode.SCROLL;
    private boolean hasLoadMore;
    private boolean noLoadMoreHideView;
    private boolean loading;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setGravity(Gravity.CENTER);
        // Wrapped, so that a hidden footer takes no height in the list.
        FrameLayout holder = new FrameLayout(context);
        holder.addView(footer);
        addFooterView(holder, null, false);
        setOnScrollListener(this);
        updateFooter();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadMoreMode(LoadMoreMode mode) {
        loadMoreMode = mode;
    }

    public void setHasLoadMore(boolean hasLoadMore) {
        this.hasLoadMore = hasLoadMore;
        updateFooter();
    }

    public void setNoLoadMoreHideView(boolean hide) {
        noLoadMoreHideView = hide;
        updateFooter();
    }

    public void onLoadMoreComplete() {
        loading = false;
        updateFooter();
    }

    private void updateFooter() {
        if (loading) {
            footer.setText("Loading…");
        } else if (hasLoadMore) {
            footer.setText("Pull up for more");
        } else {
            footer.setText("No more");
        }
        footer.setVisibility(!hasLoadMore && noLoadMoreHideView ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && loadMoreMode == LoadMoreMode.SCROLL && hasLoadMore && !loading
                && onLoadMoreListener != null && getCount() > getFooterViewsCount() + getHeaderViewsCount()
                && getLastVisiblePosition() >= getCount() - 1) {
            loading = true;
            updateFooter();
            onLoadMoreListener.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
