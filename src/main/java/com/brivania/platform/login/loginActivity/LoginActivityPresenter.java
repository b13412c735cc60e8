/*
 * Adds nothing to BasePresenter; its view type is LoginActivityView.
 */
package com.brivania.platform.login.loginActivity;

import com.brivania.platform.base.BasePresenter;

public final class LoginActivityPresenter extends BasePresenter<LoginActivityView> {
}
