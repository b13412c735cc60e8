/*
 * Keeps the screen in view through attachView. onReady and detachView do nothing unless
 * overridden, and onDestroy only calls detachView.
 */
package com.brivania.platform.base;

import com.brivania.platform.base.mvp.IPresenter;

/**
 * Base of the screens' presenters. view is the screen; a network reply that comes after its
 * screen closed still reaches it, so the job ends (a login completes with no activity attached).
 */
public class BasePresenter<V> implements IPresenter {
    public V view;

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(Object view) {
        // The cast is unchecked, so a wrong view type fails only where view is used as V.
        this.view = (V) view;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void detachView() {
    }

    @Override
    public void onDestroy() {
        detachView();
    }
}
