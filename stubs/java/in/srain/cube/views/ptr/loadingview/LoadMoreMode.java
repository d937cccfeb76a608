// Stand-in for the cube-sdk load-more list (in.srain.cube.views.ptr.loadingview.LoadMoreMode), not served by any registry.
package in.srain.cube.views.ptr.loadingview;

public enum LoadMoreMode {
    /** The next page is asked for when the list is scrolled to its end. */
    SCROLL
}
