/*
 * Only getLayoutId and initView must be written; initFragment and initData default to doing
 * nothing.
 */
package com.brivania.platform.base.mvp;

import android.view.View;

/**
 * The hooks a screen gives its base, which DialogViewBinder runs in this order: getLayoutId,
 * initView, initFragment, initData.
 */
public interface DialogView {
    int getLayoutId();

    void initView(View view);

    /**
     * Puts the screen's first child page into its "content" container.
     */
    default void initFragment() {
    }

    /**
     * Runs after initFragment and before the presenter's onReady.
     */
    default void initData() {
    }
}
