/*
 * Callback interface with a single no-argument method, onLoadMore, that returns nothing.
 */
package com.orange.meditel.mediteletmoi.common;

public interface OnLoadMoreListener {
    void onLoadMore();
}
