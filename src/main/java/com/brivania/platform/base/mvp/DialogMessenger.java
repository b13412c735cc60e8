/*
 * PlatActivity and PlatFragment implement these by passing each call to DialogViewBinder.
 */
package com.brivania.platform.base.mvp;

/**
 * What a presenter may show on any screen besides its own contract.
 */
public interface DialogMessenger {
    void showMessage(String message);

    void showLoading(String message);

    void hideLoading();
}
