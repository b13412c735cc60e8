package com.brivania.platform.usercenter;

import com.brivania.platform.base.BasePresenter;

/**
 * Presenter of the user center activity, which only hosts the user-center steps.
 */
public final class UserCenterPresenter extends BasePresenter<UserCenterCallback> {
}
