/*
 * Does all of its work in onReady.
 */
package com.brivania.platform.dialogactvity;

import com.brivania.platform.base.BasePresenter;

/**
 * Presenter of the deregistration-pending screen: the question is its whole content, asked once
 * the screen is built.
 */
public final class LoginStatusPresenter extends BasePresenter<LoginStatusView> {
    @Override
    public void onReady() {
        // attachView has run before onReady, so view is already set here.
        view.showSwitchAccountTip();
    }
}
