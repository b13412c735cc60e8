/*
 * Empty IUiListener: completion, error and cancel all end here, with nothing read, stored or
 * passed on.
 */
package com.brivania.platform.app;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * A QQ login listener that takes no action on the result.
 */
public final class QqLoginCallback implements IUiListener {
    @Override
    public void onComplete(Object o) {
    }

    @Override
    public void onError(UiError uiError) {
    }

    @Override
    public void onCancel() {
    }
}
