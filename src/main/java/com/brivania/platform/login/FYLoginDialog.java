/*
 * Login dialog that hosts one login screen at a time as child fragments in the "content"
 * container. initView picks the first screen, and later onLoginTypeChange messages, which arrive
 * because the dialog registers itself in LoginCallbackHolder, move between the first-login,
 * phone-login and confirm-code screens or close everything after a QQ or WeChat login. The
 * fragment fields track the screens this dialog made; a field is set to null once its screen is
 * hidden or replaced, so the next switch builds a new one. onDestroy removes the registration only
 * if it still points at this dialog.
 */
package com.brivania.platform.login;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.base.FYBaseDialog;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYPLoginCallbackInfo;
import com.brivania.platform.bean.FYSwtichLoginStatus;
import com.brivania.platform.callback.LoginCallbackHolder;
import com.brivania.platform.callback.LoginViewCallback;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.login.autoLogin.AutoLoginFragment;
import com.brivania.platform.login.confirmCode.ConfirmCodeFragment;
import com.brivania.platform.login.firstLogin.FirstLoginFragment;
import com.brivania.platform.login.phoneLogin.PhoneLoginFragment;
import com.brivania.platform.login2.LoginHelper;

public class FYLoginDialog extends FYBaseDialog implements LoginViewCallback, LoginContract {
    /**
     * Set while the first-login screen is tracked; public so other code can reach it.
     */
    public FirstLoginFragment firstLoginFragment;
    public PhoneLoginFragment phoneLoginFragment;
    /**
     * Only set when initView starts with auto login; no later switch uses it.
     */
    private AutoLoginFragment autoLoginFragment;
    /**
     * Kept across switches, so "configCode" reuses the same instance and gives it new arguments.
     */
    private ConfirmCodeFragment confirmCodeFragment;

    @Override
    public final void initData() {
    }

    @Override
    public final int getLayoutId() {
        return FYResUtils.getLayoutId("fy_dialog_login");
    }

    @Override
    public void initView(View contentView) {
        Bundle bundle = getArguments();
        // Must happen before any child screen can post a login-type change, since those messages
        // reach the dialog through this holder.
        LoginCallbackHolder.getInstance().callback = this;
        // A logged-in user with no switch requested goes straight to auto login. Otherwise the
        // first-login screen is shown, and it receives this dialog's arguments.
        if (LoginHelper.getInstance().isLoggedIn()) {
            if (!FYSwtichLoginStatus.getInstance().isSwitchRequested()) {
                autoLoginFragment = new AutoLoginFragment();
                getChildFragmentManager().beginTransaction().
                        replace(FYResUtils.getId("content"), autoLoginFragment)
                        .commitAllowingStateLoss();
            } else {
                firstLoginFragment = new FirstLoginFragment();
                if (bundle != null) {
                    firstLoginFragment.setArguments(bundle);
                }
                getChildFragmentManager().beginTransaction().
                        replace(FYResUtils.getId("content"), firstLoginFragment)
                        .commitAllowingStateLoss();
            }
        } else {
            firstLoginFragment = new FirstLoginFragment();
            if (bundle != null) {
                firstLoginFragment.setArguments(bundle);
            }
            getChildFragmentManager().beginTransaction().
                    replace(FYResUtils.getId("content"), firstLoginFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public final void onLoginTypeChange(Bundle data) {
        // With no host activity, no fragment can be changed, so the listener, if one is set, gets
        // status 310201 and nothing else happens.
        if (getActivity() == null) {
            if (FYPListenerHolder.getInstence().getListener() != null) {
                FYPLoginCallbackInfo fypLoginCallbackInfo = new FYPLoginCallbackInfo();
                fypLoginCallbackInfo.setStatus(310201);
                FYPListenerHolder.getInstence().getListener().fypLoginCallback(fypLoginCallbackInfo);
            }
            return;
        }
        String loginType = data.getString("loginType");
        FYLog.d("loginType:" + loginType);
        // Moves from the first-login screen to the phone screen. The phone fragment is added only
        // once; hide keeps the old screen in the fragment manager, but dropping the field means
        // the way back creates a new one. Any exception here is swallowed.
        if ("firstLogin".equals(loginType)) {
            try {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (phoneLoginFragment == null) {
                    phoneLoginFragment = new PhoneLoginFragment();
                    transaction.add(FYResUtils.getId("content"), phoneLoginFragment);
                }
                if (firstLoginFragment != null) {
                    transaction.hide(firstLoginFragment).show(phoneLoginFragment).commitAllowingStateLoss();
                }
                firstLoginFragment = null;
            } catch (Exception e) {
            }

        } else if ("phoneLogin".equals(loginType)) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (firstLoginFragment == null) {
                firstLoginFragment = new FirstLoginFragment();
                transaction.add(FYResUtils.getId("content"), firstLoginFragment);
            }
            transaction.hide(phoneLoginFragment).show(firstLoginFragment).commitAllowingStateLoss();
            phoneLoginFragment = null;
        } else if ("configCode".equals(loginType)) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (confirmCodeFragment == null) {
                confirmCodeFragment = new ConfirmCodeFragment();
            }
            confirmCodeFragment.setArguments(data);
            transaction.replace(FYResUtils.getId("content"), confirmCodeFragment).commitAllowingStateLoss();
            phoneLoginFragment = null;
        } else if ("phoneLoginCode".equals(loginType)) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (phoneLoginFragment == null) {
                phoneLoginFragment = new PhoneLoginFragment();
                transaction.add(FYResUtils.getId("content"), phoneLoginFragment);
            }
            transaction.hide(confirmCodeFragment).show(phoneLoginFragment).commitAllowingStateLoss();
            confirmCodeFragment = null;
        } else if ("qqLoginSucess".equals(loginType)) {
            if (getActivity() != null) {
                getActivity().finish();
                dismissAllowingStateLoss();
            }
        } else if ("wxLoginSucess".equals(loginType)) {
            if (getActivity() != null) {
                getActivity().finish();
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // a later QQ/WeChat login from the popup must not reach this closed dialog
        if (LoginCallbackHolder.getInstance().callback == this) {
            LoginCallbackHolder.getInstance().callback = null;
        }
    }

    @Override
    public final IPresenter createPresenter() {
        return new LoginPresenterImpl();
    }
}
