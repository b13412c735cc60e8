package com.brivania.platform.login;

import com.brivania.platform.base.BasePresenter;

/**
 * Presenter of the login dialog, which only hosts the login pages.
 */
public final class LoginPresenterImpl extends BasePresenter<LoginContract> {
}
