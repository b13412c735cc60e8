/*
 * Runs QQ authorization for login or binding and turns the result into platform callbacks, trace
 * reports and closing the activity. initData reads the "type" extra, creates the Tencent client
 * with the configured QQ app id and starts login with this activity as listener. onActivityResult
 * hands the returned data to the SDK, which then calls onComplete, onError or onCancel. onComplete
 * passes the auth JSON to QqLoginPresenter as qqLogin or checkQqBind according to the type. The
 * LoginContract.LoginView methods here take the results, filling the shared user info, notifying
 * holder-kept listeners, sending traces and mostly finishing.
 */
package com.brivania.platform.login.qqLogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.app.PlatActivity;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.event.BindEventHolder;
import com.brivania.platform.callback.LoginCallbackHolder;
import com.brivania.platform.bind.PhoneBindHandler;
import com.brivania.platform.dialog.DelayedActionTimer;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.listener.FYPopWindowListenerHolder;
import com.brivania.platform.login2.LoginHelper;
import com.brivania.platform.login2.UserInfoStore;
import com.brivania.platform.manager.RealNameTimeManager;
import com.brivania.platform.usercenter.switchaccounttip.FYSwitchAccountTip;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FYQQLoginActivity extends PlatActivity implements IUiListener, LoginContract.LoginView {
    /**
     * Set from the "type" extra in initData and read in onComplete; "qqlogin", "qqbind" and
     * "vistorqqbind" each pick a presenter call, while "qqunbind", null or any other value makes
     * onComplete call none but still report the trace.
     */
    private String loginType;
    private Tencent tencent;
    private final Handler handler = new Handler();

    /**
     * Hands the result to the Tencent SDK once, so this activity's IUiListener callbacks fire once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fy_activity_user_center");
    }

    @Override
    public void onLoginSuccess(FYPLoginUserInfo userInfo) {
        // The toast appears only for user status "0", but every status still goes on to finish,
        // notify and report.
        if ("0".equals(userInfo.getUserStatus())) {
            LoginToast.show("登录成功");
        }
        // finish only schedules the close, so the callbacks, the LoginHelper call and the trace
        // below still run in this call.
        finish();

        // The login callback gets loginType "qqLoginSucess" and the popup listener gets
        // closeWindow("success"), each only when registered.
        if (LoginCallbackHolder.getInstance().callback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("loginType", "qqLoginSucess");
            LoginCallbackHolder.getInstance().callback.onLoginTypeChange(bundle);
        }
        if (FYPopWindowListenerHolder.getInstence().getListener() != null) {
            FYPopWindowListenerHolder.getInstence().getListener().closeWindow("success");
        }

        LoginHelper.getInstance().handleLoginResult(userInfo);
        // Success trace: same id as the failure trace in onLoginFailed, told apart by level 1 and code
        // "0".
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("40015");
        info.setProject("fyp");
        info.setProjectVersion("3.3.39");
        info.setDesc("login_result");
        info.setLevel("1");
        Map<String,String> extr = new HashMap<>();
        extr.put("unionId", userInfo.getUnionId());
        extr.put("openId", userInfo.getOpenId());
        extr.put("IsCertificate", userInfo.getIsCertificate());
        extr.put("message", "登录成功");
        extr.put("code", "0");
        JSONObject extra = new JSONObject(extr);
        info.setExtra(FYJSONUtils.jsonObjectToJSON(extra));
        FYLogTrace.getInstance().report(info);
    }

    @Override
    public void onLoginFailed(String message) {
        // Failure trace with level 2 and code "1", carrying the given message as errorMessage;
        // unlike onLoginSuccess, no callback or listener is notified before finishing.
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("40015");
        info.setProject("fyp");
        info.setProjectVersion("3.3.39");
        info.setDesc("login_result");
        info.setLevel("2");
        Map<String,String> extr = new HashMap<>();
        extr.put("message", "QQ登录失败");
        extr.put("errorMessage", FYStringUtils.clearNull(message));
        extr.put("code", "1");
        JSONObject extra = new JSONObject(extr);
        info.setExtra(FYJSONUtils.jsonObjectToJSON(extra));
        FYLogTrace.getInstance().report(info);
        finish();
    }


    @Override
    public void onAlreadyBound(JSONObject boundAccountJson) {
        // Only bound "1" shows the switch prompt; any other value, or a missing key for which
        // optString gives "", returns with nothing shown and the activity still open.
        String bound = boundAccountJson.optString("bound");
        final String confirm = boundAccountJson.optString("confirm");
        if ("1".equals(bound)) {
            Bundle tipArguments = new Bundle();
            tipArguments.putString("title", "");
            tipArguments.putString("content", confirm);
            FYSwitchAccountTip tip = new FYSwitchAccountTip();
            tip.setArguments(tipArguments);
            // The listener captures boundAccountJson, so confirm reads isTrilogin from the same
            // object passed to onAlreadyBound.
            tip.listener = new FYSwitchAccountTip.SwitchAccountListener() {
                @Override
                public void onConfirm() {

                    // isTrilogin picks the presenter call: "0" binds through bindQq, "1" through
                    // bindQqOnTriLogin, and any other value makes confirm do nothing.
                    String isTrilogin = boundAccountJson.optString("isTrilogin");
                    if ("0".equals(isTrilogin)) {
                        ((LoginContract.LoginPresenter)presenter).bindQq(boundAccountJson);
                    } else if ("1".equals(isTrilogin)) {
                        ((LoginContract.LoginPresenter)presenter).bindQqOnTriLogin(boundAccountJson);
                    }
                }

                @Override
                public void onCancel() {
                    // Declining the switch sends status 310501 to the bind listener, if one is
                    // registered, and closes the activity.
                    FYPBindCallbackInfo bCb = new FYPBindCallbackInfo();
                    bCb.setStatus(310501);
                    if (FYPListenerHolder.getInstence().getListener() != null) {
                        FYPListenerHolder.getInstence().getListener().fypBindCallback(bCb);
                    }
                    finish();
                }
            };
            // show can throw IllegalStateException once the activity has saved its state; it is
            // ignored here, so no prompt appears and the activity stays open.
            try {
                if (!tip.isAdded()) {
                    tip.show(getSupportFragmentManager(), "");
                }
            } catch (IllegalStateException e) {

            }

        }
    }

    @Override
    public void onAccountRestricted(final boolean isVisitor) {
        // The notice is built from bundle arguments read by FYSwitchAccountTip; confirming it logs
        // out through onVisitorLogout or onUserLogout according to isVisitor, and dismissing it
        // does nothing.
        Bundle cancellingArguments = new Bundle();
        cancellingArguments.putString("title", "");
        cancellingArguments.putString("content", "您已发起账号注销请求， 无法执行此操作。");
        cancellingArguments.putString("isShowBtn", "0");
        cancellingArguments.putString("btntitle", "退出登录");
        cancellingArguments.putString("mZoomSureColor", "#FF5D76");
        FYSwitchAccountTip cancellingTip = new FYSwitchAccountTip();
        cancellingTip.setArguments(cancellingArguments);
        cancellingTip.listener = new FYSwitchAccountTip.SwitchAccountListener() {
            @Override
            public void onConfirm() {
                if (isVisitor) {
                    onVisitorLogout();
                } else {
                    onUserLogout();
                }
            }

            @Override
            public void onCancel() {

            }
        };
        try {
            if (!cancellingTip.isAdded()) {
                cancellingTip.show(getSupportFragmentManager(), "");
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void initView(View view) {
    }

    /**
     * The bind listener gets status 0 once: from saveUserInfo with a non-empty payload, otherwise
     * below.
     */
    @Override
    public void onBindSuccess(String userInfo) {
        LoginToast.show("绑定成功");
        if (!FYStringUtils.isEmpty(userInfo)) {
            saveUserInfo(userInfo);
        }
        // The PhoneBindHandler callback gets bindType "qqbind" with the configured orientation
        // whether or not a payload was saved.
        if (PhoneBindHandler.getInstance().callback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bindType", "qqbind");
            bundle.putString("orientation", FYPlatConfig.getInstance().getmOrientation());
            PhoneBindHandler.getInstance().callback.onBind(bundle);
        }

        FYPBindCallbackInfo bcb = new FYPBindCallbackInfo();
        bcb.setStatus(0);
        if (FYPListenerHolder.getInstence().getListener() != null && FYStringUtils.isEmpty(userInfo)) {
            FYPListenerHolder.getInstence().getListener().fypBindCallback(bcb);
        }
        // The ids are read from the singleton after saveUserInfo, so a non-empty payload with
        // open_id and token reports its own ids; otherwise the earlier ones are reported.
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("40016");
        info.setProject("fyp");
        info.setProjectVersion("3.3.39");
        info.setDesc("bind_result");
        info.setLevel("1");
        Map<String,String> extr = new HashMap<>();
        extr.put("unionId", FYPLoginUserInfo.getInstance().getUnionId());
        extr.put("openId", FYPLoginUserInfo.getInstance().getOpenId());
        extr.put("message", "QQ绑定成功");
        extr.put("code", "0");
        JSONObject extra = new JSONObject(extr);
        info.setExtra(FYJSONUtils.jsonObjectToJSON(extra));
        FYLogTrace.getInstance().report(info);
        finish();
    }

    @Override
    public void onTriLoginBindSuccess(String userInfo) {
        // Unlike onBindSuccess, saveUserInfo runs even for an empty payload, so the bind listener
        // receives status 0 in every case.
        saveUserInfo(userInfo);
        if (BindEventHolder.getInstance().listener != null) {
            // The trial flag is set to "0" only when a BindEventHolder listener is registered,
            // just before that listener receives bindType "vistorqqbind".
            FYPLoginUserInfo.getInstance().setIsTrial("0");
            Bundle bundle = new Bundle();
            bundle.putString("bindType", "vistorqqbind");
            BindEventHolder.getInstance().listener.onResult(bundle);
        }
        // Both bind success paths send the same trace at level 1 with code "0"; only the callbacks
        // before it differ.
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("40016");
        info.setProject("fyp");
        info.setProjectVersion("3.3.39");
        info.setDesc("bind_result");
        info.setLevel("1");
        Map<String,String> extr = new HashMap<>();
        extr.put("unionId", FYPLoginUserInfo.getInstance().getUnionId());
        extr.put("openId", FYPLoginUserInfo.getInstance().getOpenId());
        extr.put("message", "QQ绑定成功");
        extr.put("code", "0");
        JSONObject extra = new JSONObject(extr);
        info.setExtra(FYJSONUtils.jsonObjectToJSON(extra));
        FYLogTrace.getInstance().report(info);
        finish();
    }

    @Override
    public void onUnbound(String account) {

    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onUserLogout() {
        // User logout goes to the PhoneBindHandler callback, while onVisitorLogout below sends the
        // same bindType "userLogout" to the BindEventHolder listener; both finish even when
        // nothing is registered.
        if (PhoneBindHandler.getInstance().callback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bindType", "userLogout");
            PhoneBindHandler.getInstance().callback.onBind(bundle);
        }
        finish();
    }

    @Override
    public void onVisitorLogout() {
        if (BindEventHolder.getInstance().listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bindType", "userLogout");
            BindEventHolder.getInstance().listener.onResult(bundle);
        }
        finish();
    }

    /**
     * 保存用户信息
     *
     * @param userInfo 用户信息
     */
    private static void saveUserInfo(String userInfo) {
        // Fields are copied only when the payload parses and has both open_id and token; otherwise
        // the singleton is left untouched. A JSONException is caught and printed, and in every
        // case the bind listener, if registered, then receives status 0.
        if (!FYStringUtils.isEmpty(userInfo)) {
            try {
                JSONObject userInfoJson = new JSONObject(userInfo);
                String openId = userInfoJson.optString("open_id");
                String token = userInfoJson.optString("token");
                if (!FYStringUtils.isEmpty(openId) && !FYStringUtils.isEmpty(token)) {
                    // The timer check reads is_certificate, while the stored certification flag
                    // comes from certification_status below; a missing is_certificate reads as 0
                    // and so also stops the timer.
                    String isCertificate = String.valueOf(userInfoJson.optInt("is_certificate"));
                    if ("0".equals(isCertificate) || "1".equals(isCertificate)) {
                        RealNameTimeManager.getInstance().stopTimer();
                    }
                    String birthdayEncrypted = userInfoJson.optString("birthday_encrypted");
                    if (!FYStringUtils.isEmpty(birthdayEncrypted)) {
                        FYAESUtil.aesCBCEDecrypt(birthdayEncrypted, FYPlatConfig.getInstance().getmAppKey());
                    }
                    FYPLoginUserInfo fyPLoginUserInfo = FYPLoginUserInfo.getInstance();
                    fyPLoginUserInfo.setUnionId(userInfoJson.optString("union_id"));
                    fyPLoginUserInfo.setOpenId(userInfoJson.optString("open_id"));
                    fyPLoginUserInfo.setIsTrial(String.valueOf(userInfoJson.optInt("is_trial")));
                    fyPLoginUserInfo.setUsername(userInfoJson.optString("username"));
                    fyPLoginUserInfo.setIsCertificate(String.valueOf(userInfoJson.optInt("certification_status")));
                    fyPLoginUserInfo.setBirthdayEncrypted(userInfoJson.optString("birthday_encrypted"));
                    fyPLoginUserInfo.setToken(userInfoJson.optString("token"));
                    // Only seven fields are overwritten before the singleton goes to
                    // UserInfoStore.save; user type, user status and deregister time keep whatever
                    // values it already held.
                    UserInfoStore.getInstance().save(fyPLoginUserInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        FYPBindCallbackInfo bcb = new FYPBindCallbackInfo();
        bcb.setStatus(0);
        if (FYPListenerHolder.getInstence().getListener() != null) {
            FYPListenerHolder.getInstence().getListener().fypBindCallback(bcb);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FYLog.d("onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FYLog.d("onResume");
    }

    @Override
    public void initData() {
        // Read before the client is created, so the type is already known when onComplete fires.
        loginType = getIntent().getStringExtra("type");
        // 类型判断不影响后续流程，任何类型都会拉起QQ授权
        if ("qqlogin".equals(loginType) || "qqbind".equals(loginType) || "qqunbind".equals(loginType)
                || "vistorqqbind".equals(loginType)) {
        }
        FYLog.d("onActivityResult2");
        // login with "all" starts authorization; the outcome arrives through this activity's
        // IUiListener methods once onActivityResult forwards the result to the SDK.
        tencent = Tencent.createInstance(FYPlatConfig.getInstance().getmQQAppId(),this);
        tencent.login(this, "all", this);
    }

    @Override
    public IPresenter createPresenter() {
        return new QqLoginPresenter();
    }

    @Override
    public void onComplete(Object o) {
        // A result that is not a JSONObject finishes without a trace; a JSONObject is dispatched
        // by loginType and then reported at level 1 with code "0", even when no branch matched and
        // nothing was dispatched.
        if (o instanceof JSONObject) {
            JSONObject qqResult = (JSONObject) o;
            if ("qqlogin".equals(loginType)) {
                ((LoginContract.LoginPresenter)presenter).qqLogin(qqResult);
            } else if ("qqbind".equals(loginType)) {
                ((LoginContract.LoginPresenter)presenter).checkQqBind(qqResult, false);
            } else if ("vistorqqbind".equals(loginType)) {
                ((LoginContract.LoginPresenter)presenter).checkQqBind(qqResult, true);
            }
            //上报QQ授权结果
            FYLogTraceInfo info = new FYLogTraceInfo();
            info.setId("40027");
            info.setProject("fyp");
            info.setProjectVersion("3.3.39");
            info.setDesc("qq_auth_result");
            info.setLevel("1");
            Map<String,String> extr = new HashMap<>();
            extr.put("message", "打开QQ登录页面");
            extr.put("code", "0");
            JSONObject extra = new JSONObject(extr);
            info.setExtra(FYJSONUtils.jsonObjectToJSON(extra));
            FYLogTrace.getInstance().report(info);
        } else {
            finish();
        }

    }

    @Override
    public void onError(final UiError uiError) {
        // A null UiError skips the trace but still finishes the activity.
        if (uiError != null) {
            int errorCode = uiError.errorCode;
            String errorMessage = FYStringUtils.clearNull(uiError.errorMessage);
            //上报QQ授权结果
            FYLogTraceInfo info = new FYLogTraceInfo();
            info.setId("40027");
            info.setProject("fyp");
            info.setProjectVersion("3.3.39");
            info.setDesc("qq_auth_result");
            info.setLevel("2");
            // The map holds Object values so the int errorCode goes into the extra as a JSON
            // number rather than text.
            Map<String,Object> extr =  new HashMap<>();
            extr.put("message", "QQ登录失败");
            extr.put("errorCode", errorCode);
            extr.put("errorMessage", FYStringUtils.clearNull(errorMessage));
            extr.put("code", "1");
            JSONObject extra = new JSONObject(extr);
            info.setExtra(FYJSONUtils.jsonObjectToJSON(extra));
            FYLogTrace.getInstance().report(info);
        }
        finish();
    }

    @Override
    public void onCancel() {
        //上报QQ授权结果
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("40027");
        info.setProject("fyp");
        info.setProjectVersion("3.3.39");
        info.setDesc("qq_auth_result");
        // Cancellation is reported at level 1 with code "1", whereas onError uses level 2.
        info.setLevel("1");
        Map<String,Object> extr = new HashMap<>();
        extr.put("message", "取消QQ授权");
        extr.put("code", "1");
        JSONObject extra = new JSONObject(extr);
        info.setExtra(FYJSONUtils.jsonObjectToJSON(extra));
        FYLogTrace.getInstance().report(info);
        // The toast is deferred through a short DelayedActionTimer while finish runs at once, so
        // the activity is already closing when the toast is shown.
        DelayedActionTimer timer = new DelayedActionTimer();
        timer.callback = new DelayedActionTimer.ActionCallback() {
            @Override
            public void onFinished() {
                LoginToast.show("取消授权");
            }
        };
        timer.withShortDuration().start();
        finish();
    }
}
