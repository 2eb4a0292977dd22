/*
 * Stand-in for the SwipeToLoadLayout library's listener (not served by any registry here).
 */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
