/*
 * Presenter for the web page screen, bound to a PresenterProvider; onUrlLoading changes no state.
 */
package com.brivania.platform.webview;

import com.brivania.platform.base.BasePresenter;

/**
 * Presenter of the web page screen. Navigation stays inside the page, so a followed link needs no
 * action of its own.
 */
public final class WebPresenter extends BasePresenter<PresenterProvider> {
    public void onUrlLoading() {
    }
}
