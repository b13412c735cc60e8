/*
 * Single method: the Bundle's "loginType" names the page, and other keys such as "phone" carry
 * that page's data.
 */
package com.brivania.platform.callback;

import android.os.Bundle;

/**
 * The login dialog's side of LoginCallbackHolder: its child pages and the QQ/WeChat screens ask
 * it to show the page named by "loginType".
 */
public interface LoginViewCallback {
    void onLoginTypeChange(Bundle data);
}
