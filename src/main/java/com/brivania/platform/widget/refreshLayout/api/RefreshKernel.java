/*
 * Narrow view of a refresh layout's kernel: getRefreshLayout returns the layout, whose only
 * exposed setting turns nested scrolling on or off.
 */
package com.brivania.platform.widget.refreshLayout.api;

/**
 * What DesignUtil needs of a refresh layout's kernel: the layout, to switch nested scrolling off.
 */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();

    interface RefreshLayout {
        void setEnableNestedScroll(boolean enabled);
    }
}
