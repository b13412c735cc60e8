package com.brivania.platform.base;

import com.brivania.platform.base.mvp.IPresenter;

/**
 * Base of the screens' presenters. view is the screen while it is attached, null after.
 */
public class BasePresenter<V> implements IPresenter {
    public V view;

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(Object view) {
        this.view = (V) view;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void onDestroy() {
        detachView();
    }
}
