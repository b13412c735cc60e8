/*
 * Callback whose two flags say whether refresh and load-more should be enabled for the current
 * scroll state.
 */
package com.brivania.platform.widget.refreshLayout.listener;

/**
 * Told by DesignUtil whether an AppBarLayout in the content is fully expanded or fully collapsed.
 */
public interface CoordinatorLayoutListener {
    void onCoordinatorUpdate(boolean enableRefresh, boolean enableLoadMore);
}
