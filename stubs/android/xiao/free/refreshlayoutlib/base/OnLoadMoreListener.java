/* Stand-in for the refresh layout library (xiao.free.refreshlayoutlib), which no registry serves: only what the app calls. */
package xiao.free.refreshlayoutlib.base;

/** Called when the user pulls the list up past the threshold at its bottom. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
