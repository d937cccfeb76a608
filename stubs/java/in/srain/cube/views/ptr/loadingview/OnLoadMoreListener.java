// Stand-in for the cube-sdk load-more list (in.srain.cube.views.ptr.loadingview.OnLoadMoreListener), not served by any registry.
package in.srain.cube.views.ptr.loadingview;

public interface OnLoadMoreListener {

    void loadMore();
}
