package com.brivania.platform.widget.refreshLayout.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.brivania.platform.widget.refreshLayout.api.RefreshKernel;
import com.brivania.platform.widget.refreshLayout.listener.CoordinatorLayoutListener;

public class DesignUtil {

    /**
     * Disables nested scrolling and watches AppBarLayout offsets when the content is a CoordinatorLayout.
     */
    public static void checkCoordinatorLayout(View fixedContent, RefreshKernel kernel, final CoordinatorLayoutListener listener) {
        try {
            // if the design dependency exists, this class will be found
            if (fixedContent instanceof CoordinatorLayout) {
                // disable NestedScroll if it is CoordinatorLayout
                kernel.getRefreshLayout().setEnableNestedScroll(false);
                wrapperCoordinatorLayout((ViewGroup) fixedContent, listener);
            }
        } catch (Throwable ignored) {
        }
    }

    private static void wrapperCoordinatorLayout(ViewGroup coordinatorLayout, final CoordinatorLayoutListener listener) {
        for (int i = coordinatorLayout.getChildCount() - 1; i >= 0; i--) {
            View child = coordinatorLayout.getChildAt(i);
            if (child instanceof AppBarLayout) {
                ((AppBarLayout) child).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        listener.onCoordinatorUpdate(verticalOffset >= 0, (verticalOffset + appBarLayout.getTotalScrollRange()) <= 0);
                    }
                });
            }
        }
    }

}
