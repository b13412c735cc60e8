/*
 * Keeps no state. The view is used directly, so it must already be attached when onReady runs.
 */
package com.brivania.platform.login.vistorrealname;

import com.brivania.platform.base.BasePresenter;

/**
 * Presenter of the visitor's bind-account page: sets its text once the page is built.
 */
public final class RealNamePresenter extends BasePresenter<RealNameView> {
    @Override
    public void onReady() {
        view.updateTipText();
    }
}
