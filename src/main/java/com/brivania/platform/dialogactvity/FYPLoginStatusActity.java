/*
 * A login-status screen whose only behaviour of its own is to block the back key and, when
 * showSwitchAccountTip is called, to show an FYSwitchAccountTip dialog built from
 * getMderegisterAt. Continuing finishes the activity, reports account status "1" and delivers a
 * login callback with status 0. Cancelling reports status "2", clears the stored login state and
 * user info, and delivers a callback with status 310201. If the dialog cannot be shown, the
 * activity finishes and the same 310201 callback is sent, without reporting or clearing anything.
 */
package com.brivania.platform.dialogactvity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.app.PlatActivity;
import com.brivania.platform.app.PlatformActions;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYPLoginCallbackInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.login2.UserInfoStore;
import com.brivania.platform.manager.RealNameTimeManager;
import com.brivania.platform.manager.account.AccountApi;
import com.brivania.platform.report.OnlineReporter;
import com.brivania.platform.usercenter.switchaccounttip.FYSwitchAccountTip;

import java.util.Map;

public class FYPLoginStatusActity extends PlatActivity implements View.OnClickListener, LoginStatusView {

    @Override
    public final IPresenter createPresenter() {
        return new LoginStatusPresenter();
    }

    @Override
    public void initView(View layout) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every back key event returns true, so the activity cannot be left with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final int getLayoutId() {
        return FYResUtils.getLayoutId("fy_activity_login");
    }

    @Override
    public final void showSwitchAccountTip() {

        // The dialog's content is the string from getMderegisterAt, used as it is.
        String content= FYPLoginUserInfo.getInstance().getMderegisterAt();
        Bundle bundle = new Bundle();
        bundle.putString("title","提示消息");
        bundle.putString("content",content);
        bundle.putString("isShowBtn","1");
        bundle.putString("btntitle","继续");
        bundle.putString("btncancel","取消");

        bundle.putString("mZoomCancelColor","#333333");

        FYSwitchAccountTip fyAlert = new FYSwitchAccountTip();
        fyAlert.setArguments(bundle);
        // Confirm builds the same callback as LoginHelper.handleLoginResult. Unlike that method,
        // it does not save user info or check userStatus. It reports account status "1" instead.
        fyAlert.listener = new FYSwitchAccountTip.SwitchAccountListener() {
            @Override
            public void onConfirm() {


                //关闭登陆
                finish();

                FYPLoginCallbackInfo info = new FYPLoginCallbackInfo();
                //已加密过的生日字段
                String encryptedBirthday = FYPLoginUserInfo.getInstance().getBirthdayEncrypted();
                String birthday = "";
                // An empty encrypted birthday leaves birthday as "" and skips the decryption.
                if (!FYStringUtils.isEmpty(encryptedBirthday)) {
                    birthday = FYAESUtil.aesCBCEDecrypt(encryptedBirthday, FYPlatConfig.getInstance().getmAppKey());
                }

                info.setBirthday(birthday);
                info.setOpenId(FYPLoginUserInfo.getInstance().getOpenId());
                info.setToken(FYPLoginUserInfo.getInstance().getToken());
                info.setUnionId(FYPLoginUserInfo.getInstance().getUnionId());
                info.setUserName(FYPLoginUserInfo.getInstance().getUsername());
                info.setStatus(0);

                // With no listener registered, none of the certification, reporting or callback
                // steps run, although the activity has already finished.
                if (FYPListenerHolder.getInstence().getListener() != null) {

                    // The certification value is checked twice on its own: "2" calls
                    // showTwoRealName, "-1" starts the RealNameTimeManager timer, and any other
                    // value does neither.
                    if ("2".equals(FYPLoginUserInfo.getInstance().getIsCertificate())) {
                        PlatformActions.showTwoRealName();
                    }
                    if ("-1".equals(FYPLoginUserInfo.getInstance().getIsCertificate())){
                        RealNameTimeManager timeManager = RealNameTimeManager.getInstance();
                        FYPLoginUserInfo.getInstance().getOpenId();
                        timeManager.startTimer();
                    }

                    // 上报账号状态
                    AccountApi.init();
                    // The response handler is empty, so the result of the report has no effect on
                    // the online report and callback that follow.
                    AccountApi.reportAccountStatus(FYPLoginUserInfo.getInstance().getToken(), "1", new FYVolley.FYVolleyResponse() {
                        @Override
                        public void onResponse(boolean success, String result, Map headers) {

                        }
                    });
                    OnlineReporter.getInstance().report();
                    FYPListenerHolder.getInstence().getListener().fypLoginCallback(info);
                }
            }

            @Override
            public void onCancel() {
                // 上报账号状态
                AccountApi.init();
                AccountApi.reportAccountStatus(FYPLoginUserInfo.getInstance().getToken(), "2", new FYVolley.FYVolleyResponse() {
                    @Override
                    public void onResponse(boolean success, String result, Map headers) {

                    }
                });

                //清除当前用户信息
                UserInfoStore.getInstance().clearLoginState();
                // Both stores are cleared before the listener is called.
                FYPLoginUserInfo.getInstance().clearUserInfo();




                if (FYPListenerHolder.getInstence().getListener() != null) {
                    FYPLoginCallbackInfo info = new FYPLoginCallbackInfo();
                    info.setStatus(310201);
                    info.setMessage("账号注销");
                    FYPListenerHolder.getInstence().getListener().fypLoginCallback(info);
                }

                // Here finish runs last, while in onConfirm it runs before the callback is built.
                finish();
            }
        };
        try {
            if (!fyAlert.isAdded()){
                fyAlert.show(getSupportFragmentManager(),"");
            }
        } catch (IllegalStateException e) {
            finish();
            if (FYPListenerHolder.getInstence().getListener() != null) {
                FYPLoginCallbackInfo info = new FYPLoginCallbackInfo();
                info.setMessage("账号注销");
                info.setStatus(310201);
                FYPListenerHolder.getInstence().getListener().fypLoginCallback(info);
            }
        }
    }
}
