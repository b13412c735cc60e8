/*
 * DialogViewBinder calls attachView and then onReady; the screen's base calls onDestroy.
 */
package com.brivania.platform.base.mvp;

/**
 * What every screen's presenter is to its base: attached to the screen, told when the screen is
 * ready, and destroyed with it.
 */
public interface IPresenter {
    void attachView(Object view);

    void onReady();

    void detachView();

    void onDestroy();
}
