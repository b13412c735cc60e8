/*
 * Implements the platform action interface for the login SDK. doInit stores the game's listener,
 * starts the one-key login SDK and fetches the server login config into the shared
 * FYInitServerConfig singleton. login, switchAccount, showUserCenter and realName open either the
 * login activity or a bottom login popup, depending on whether the login style is "2". When the
 * config request fails, tickTaskWithAction queues a signed copy of it in the persisted
 * RequestQueue created by doInit, and queueListener applies the same config fields when a queued
 * request returns. doInitApplication must run before doInit, because doInit hands shanyanAppId to
 * the one-key SDK.
 */
package com.brivania.platform.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.action.PlatformAction;
import com.brivania.platform.app.PlatformActions;
import com.brivania.platform.net.ApiRequestHelper;
import com.brivania.platform.bean.FYInitServerConfig;
import com.brivania.platform.bean.FYOnclickLoginStatus;
import com.brivania.platform.bean.FYPInitCallbackInfo;
import com.brivania.platform.bean.FYPInitInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPLogoutCallbackInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.bean.FYSwtichLoginStatus;
import com.brivania.platform.queue.RequestQueue;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.listener.FYPlatformListener;
import com.brivania.platform.listener.FYPopWindowListenerHolder;
import com.brivania.platform.listener.PopwindowLister;
import com.brivania.platform.login.loginActivity.FYLoginActivity;
import com.brivania.platform.login2.LoginHelper;
import com.brivania.platform.login2.UserInfoStore;
import com.brivania.platform.manager.account.AccountApi;
import com.brivania.platform.report.OnlineReporter;
import com.brivania.platform.usercenter.FYUserCenterActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State lives in instance fields, so one FYAction object must receive doInitApplication, doInit
 * and the later calls for shanyanAppId and mQueue to be set when they are read.
 */
public class FYAction implements PlatformAction {
    /**
     * Name passed to the RequestQueue built in doInit.
     */
    public static final String QUEUE_NAME = "FYPInitServerConfig";

    /**
     * Holds the popup that login and switchAccount get from showLogin; their posted Runnables read
     * this field only when they run, and it is the same object as popWindow.
     */
    private PopupWindow mPopupWindow;
    /**
     * Stays null until doInit runs; before that, tickTaskWithAction logs and returns without
     * queuing anything.
     */
    private RequestQueue mQueue;
    /**
     * One PopupWindow reused by every showLogin call; it is built with the first call's context,
     * and later calls only swap its content view and settings.
     */
    private PopupWindow popWindow;
    /**
     * Set only by doInitApplication and read by doInit when the one-key SDK starts.
     */
    private String shanyanAppId;

    /**
     * Handles results of queued config requests; it acts only when isOk is true, the text parses
     * to an object, status is "0" and a data object is present, and it ignores everything else
     * silently.
     */
    private RequestQueue.QueueListener queueListener = new RequestQueue.QueueListener() {
        @Override
        public void onResult(boolean isOk, String result) {
            if (!isOk)
                return;
            JSONObject json = FYJSONUtils.jsonToJSONObject(result);
            String status, message;
            if(json == null){
                return;
            }
            status = json.optString("status", "");
            message = json.optString("message", "");
            JSONObject data = json.optJSONObject("data");
            // A success without data leaves the stored config as it is.
            if ("0".equals(status) && data != null) {
                JSONArray game_section = data.optJSONArray("game_section");
                // optInt gives 0 for a missing or non-numeric key, so a flag with no default
                // becomes "0" before isEnable judges it; for example, a missing enable_qq_login
                // yields the string "0".
                String enable_wechat_login = String.valueOf(data.optInt("enable_wechat_login"));
                String enable_qq_login = String.valueOf(data.optInt("enable_qq_login"));
                // Absent keys default as follows: trial login to 1, online report interval to 60
                // and trial time to 3600 seconds.
                String enable_trial_login = String.valueOf(data.optInt("enable_trial_login", 1));
                String enable_certification = String.valueOf(data.optInt("enable_certification"));
                String online_report_interval = String.valueOf(data.optInt("online_report_interval", 60));
                String trial_time = String.valueOf(data.optInt("trial_time", 3600));//s
                String enable_mobile_login_android = String.valueOf(data.optInt("enable_mobile_login_android"));
                String service_url = data.optString("service_url", "");//服务协议地址
                String privacy_url = data.optString("privacy_url", "");//隐私政策地址

                // optJSONArray returns null when game_section is missing or not an array, and that
                // null is stored as is.
                FYInitServerConfig.getInstance().setGameSection(game_section);
                FYInitServerConfig.getInstance().setTrialTime(trial_time);
                FYInitServerConfig.getInstance().setEnableQQLogin(FYStringUtils.isEnable(enable_qq_login));
                FYInitServerConfig.getInstance().setEnableTrialLogin(FYStringUtils.isEnable(enable_trial_login));
                FYInitServerConfig.getInstance().setEnableWechatLogin(FYStringUtils.isEnable(enable_wechat_login));
                FYInitServerConfig.getInstance().setEnableCertification(FYStringUtils.isEnable(enable_certification));
                FYInitServerConfig.getInstance().setEnableMobileLogin(FYStringUtils.isEnable(enable_mobile_login_android));
                FYInitServerConfig.getInstance().setmPrivacyUrl(privacy_url);
                FYInitServerConfig.getInstance().setmServiceUrl(service_url);
                FYInitServerConfig.getInstance().setOnlineReportInterval(online_report_interval);

                // Traces the applied config with id 40004 at level 1, with the whole raw result
                // under errorMessage.
                FYLogTraceInfo log = new FYLogTraceInfo();
                log.setId("40004");
                log.setProject("");
                log.setProjectVersion("3.3.39");
                log.setDesc("init_result");
                Map<String, String> extra = new HashMap<>();
                extra.put("message", "");
                extra.put("errorMessage", result);
                extra.put("code", "0");
                JSONObject jsonObject = new JSONObject(extra);
                log.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));
                log.setLevel("1");
                FYLogTrace.getInstance().report(log);
            }
        }
    };

    @Override
    public void doInit(FYPInitInfo info, FYPlatformListener callback){
        // The same info object, with status 0, goes to the game on every response path below,
        // whether the request succeeded or failed.
        FYPInitCallbackInfo initCallbackInfo = new FYPInitCallbackInfo();
        initCallbackInfo.setStatus(0);

        // Stored globally so that logout and other code reach the game's listener through
        // FYPListenerHolder.
        FYPListenerHolder.getInstence().setListener(callback);
        // A login style the game passes wins over the settings' one.
        if (!FYStringUtils.isEmpty(info.getLoginStyle())) {
            FYPlatConfig.getInstance().setLoginStyle(info.getLoginStyle());
        }
        // Each doInit builds a new queue and replaces any earlier one that tickTaskWithAction
        // used.
        mQueue = new RequestQueue(QUEUE_NAME, queueListener);
        // Style "2" forces the QQ and WeChat flags on at once, but a config response that arrives
        // later overwrites both with the server's values.
        if("2".equals(info.getLoginStyle())) {
            FYInitServerConfig.getInstance().setEnableQQLogin(true);
            FYInitServerConfig.getInstance().setEnableWechatLogin(true);
        }

        //闪验SDK
        OneKeyLoginManager.getInstance().init(FYAPP.getInstance().getApplication(), shanyanAppId, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                if(code == 1022) {
                    FYOnclickLoginStatus.getInstance().setOneKeyReady(true);
                    OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                        @Override
                        public void getPhoneInfoStatus(int code, String result) {
                            FYLog.d("" + code + "   result==" + result);
                            if(code == 1022) {
                                FYOnclickLoginStatus.getInstance().setOneKeyReady(true);
                            }else {
                                FYOnclickLoginStatus.getInstance().setOneKeyReady(false);
                                FYLogTraceInfo log = new FYLogTraceInfo();
                                log.setId("40028");
                                log.setProject("");
                                log.setProjectVersion("3.3.39");
                                log.setDesc("onekey_auth_result");
                                Map<String, Object> extra = new HashMap<>();
                                extra.put("message", "");
                                extra.put("errorMessage", result);
                                extra.put("errorCode", code);
                                extra.put("code", "1");
                                JSONObject jsonObject = new JSONObject(extra);
                                log.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));
                                log.setLevel("1");
                                FYLogTrace.getInstance().report(log);
                            }
                        }
                    });
                }else {
                    FYOnclickLoginStatus.getInstance().setOneKeyReady(false);
                }
            }
        });

        AccountApi.getInstance();
        // Handles the config response in five cases: empty body, unparseable body, no data object,
        // data present, or request failed. Each case sends one trace and calls the game's init
        // callback once.
        FYVolley.FYVolleyResponse initResponse = new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isOk, String response, Map headers) {
                if (isOk) {
                    // An empty body leaves the stored config untouched, traces at level 2 and ends
                    // after the callback.
                    if (FYStringUtils.isEmpty(response)) {
                        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                        traceInfo.setId("40004");
                        traceInfo.setProject("");
                        traceInfo.setProjectVersion("3.3.39");
                        traceInfo.setDesc("init_result");
                        Map<String, String> extra = new HashMap<String, String>();
                        extra.put("code", "1");
                        extra.put("extraMessage", "resp为null");
                        extra.put("message", "");
                        JSONObject jsonObject = new JSONObject(extra);
                        traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));
                        traceInfo.setLevel("2");
                        FYLogTrace.getInstance().report(traceInfo);
                        callback.fypInitCallback(initCallbackInfo);
                        return;
                    }
                    JSONObject json = FYJSONUtils.jsonToJSONObject(response);
                    if (json == null) {
                        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                        traceInfo.setId("40004");
                        traceInfo.setProject("");
                        traceInfo.setProjectVersion("3.3.39");
                        traceInfo.setDesc("init_result");
                        Map<String, Object> extra = new HashMap<String, Object>();
                        extra.put("code", "1");
                        extra.put("message", "");
                        extra.put("extraMessage", response);
                        JSONObject jsonObject = new JSONObject(extra);
                        traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));
                        traceInfo.setLevel("2");
                        FYLogTrace.getInstance().report(traceInfo);
                        callback.fypInitCallback(initCallbackInfo);
                        return;
                    }
                    // Any data object is applied here without reading the status field, and a body
                    // without one is traced as a level 2 failure.
                    JSONObject data = json.optJSONObject("data");
                    if (data == null) {
                        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                        traceInfo.setId("40004");
                        traceInfo.setProject("");
                        traceInfo.setProjectVersion("3.3.39");
                        traceInfo.setDesc("init_result");
                        Map<String, Object> extra = new HashMap<String, Object>();
                        extra.put("code", "1");
                        extra.put("message", "");
                        extra.put("extraMessage", response);
                        JSONObject jsonObject = new JSONObject(extra);
                        traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));
                        traceInfo.setLevel("2");
                        FYLogTrace.getInstance().report(traceInfo);
                        callback.fypInitCallback(initCallbackInfo);
                        return;
                    }

                    // Uses the same key conversions and defaults as queueListener, so both paths
                    // leave FYInitServerConfig in the same state for the same data.
                    String enable_wechat_login = String.valueOf(data.optInt("enable_wechat_login"));
                    String enable_qq_login = String.valueOf(data.optInt("enable_qq_login"));
                    String enable_trial_login = String.valueOf(data.optInt("enable_trial_login", 1));
                    String enable_certification = String.valueOf(data.optInt("enable_certification"));
                    String trial_time = String.valueOf(data.optInt("trial_time", 3600));//s
                    String enable_mobile_login_android = String.valueOf(data.optInt("enable_mobile_login_android"));
                    JSONArray game_section = data.optJSONArray("game_section");
                    String service_url = data.optString("service_url", "");//服务协议地址
                    String privacy_url = data.optString("privacy_url", "");//隐私政策地址
                    String online_report_interval = String.valueOf(data.optInt("online_report_interval", 60));

                    FYInitServerConfig.getInstance().setGameSection(game_section);
                    FYInitServerConfig.getInstance().setEnableQQLogin(FYStringUtils.isEnable(enable_qq_login));
                    FYInitServerConfig.getInstance().setEnableMobileLogin(FYStringUtils.isEnable(enable_mobile_login_android));
                    FYInitServerConfig.getInstance().setEnableTrialLogin(FYStringUtils.isEnable(enable_trial_login));
                    FYInitServerConfig.getInstance().setEnableWechatLogin(FYStringUtils.isEnable(enable_wechat_login));
                    FYInitServerConfig.getInstance().setEnableCertification(FYStringUtils.isEnable(enable_certification));
                    FYInitServerConfig.getInstance().setTrialTime(trial_time);
                    FYInitServerConfig.getInstance().setmPrivacyUrl(privacy_url);
                    FYInitServerConfig.getInstance().setmServiceUrl(service_url);
                    FYInitServerConfig.getInstance().setOnlineReportInterval(online_report_interval);

                    // The callback comes after every config field is stored, so the game sees the
                    // updated flags as soon as it continues.
                    callback.fypInitCallback(initCallbackInfo);

                    {
                        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                        traceInfo.setId("40004");
                        traceInfo.setProject("");
                        traceInfo.setProjectVersion("3.3.39");
                        traceInfo.setDesc("init_result");
                        // Unlike the other traces, this extra is a plain joined string, not JSON.
                        traceInfo.setExtra("code:0,message:" + response);
                        traceInfo.setLevel("1");
                        FYLogTrace.getInstance().report(traceInfo);
                    }
                } else {
                    FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                    traceInfo.setId("40004");
                    traceInfo.setProject("");
                    traceInfo.setProjectVersion("3.3.39");
                    traceInfo.setDesc("init_result");
                    Map<String, String> extra = new HashMap<String, String>();
                    extra.put("code", "1");
                    extra.put("extraMessage", response);
                    extra.put("message", "");
                    JSONObject jsonObject = new JSONObject(extra);
                    traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));
                    traceInfo.setLevel("2");
                    FYLogTrace.getInstance().report(traceInfo);

                    // Queues a signed copy of the config request before the callback; this relies
                    // on mQueue, which was assigned earlier in this doInit.
                    tickTaskWithAction();    //滴答一下

                    callback.fypInitCallback(initCallbackInfo);
                }
            }
        };
        ApiRequestHelper requestHelper = ApiRequestHelper.getInstance();
        // The sign is computed over the common params before it is added to them, so the signature
        // never covers its own value.
        String url = LoginUrlProvider.getInstance().getLoginUrl() + "/config/get";
        Map params = requestHelper.getCommonParams();
        params.put("sign", FYSignUtils.sign(params, FYPlatConfig.getInstance().getmAppKey()));
        requestHelper.volley.setHttpMethod(0);
        requestHelper.volley.request(url, params, initResponse);
    }

    @Override
    public void pay(){ }

    @Override
    public void login(){
        // With style "2", a logged-in user gets the login activity and anyone else gets the bottom
        // popup; every other style always opens the activity. Clearing the switch flag marks this
        // as a plain login, not an account switch.
        if("2".equals(FYPlatConfig.getInstance().getLoginStyle())) {
            FYSwtichLoginStatus.getInstance().setSwitchRequested(false);
            LoginHelper.getInstance();
            if (LoginHelper.isLoggedIn()) {
                Intent intent = new Intent(FYAPP.getInstance().getTopActivity(), FYLoginActivity.class);
                FYAPP.getInstance().getTopActivity().startActivity(intent);
            } else {
                mPopupWindow = showLogin(FYAPP.getInstance().getTopActivity());
                // Posting defers the show to the decor view's message queue, so it runs on the UI
                // thread after the current work finishes.
                FYAPP.getInstance().getTopActivity().getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissing first means a popup that is already visible is closed and
                        // shown again with the content showLogin just rebuilt.
                        if (mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }
                        if (!mPopupWindow.isShowing()) {
                            mPopupWindow.showAtLocation(FYAPP.getInstance().getTopActivity().getWindow().getDecorView(),
                                    Gravity.BOTTOM, 0, 0);
                        }
                    }
                });
            }
        }else {
            FYSwtichLoginStatus.getInstance().setSwitchRequested(false);
            Intent intent = new Intent(FYAPP.getInstance().getTopActivity(), FYLoginActivity.class);
            FYAPP.getInstance().getTopActivity().startActivity(intent);
        }
    }

    @Override
    public void switchAccount(){
        if("2".equals(FYPlatConfig.getInstance().getLoginStyle())) {
            // Setting the switch flag tells the login flow this is an account switch. Unlike
            // login, there is no logged-in check: style "2" always shows the popup, centred
            // horizontally at the bottom.
            FYSwtichLoginStatus.getInstance().setSwitchRequested(true);
            mPopupWindow = showLogin(FYAPP.getInstance().getTopActivity());
            FYAPP.getInstance().getTopActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    mPopupWindow.showAtLocation(FYAPP.getInstance().getTopActivity().getWindow().getDecorView(),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }else {
            FYSwtichLoginStatus.getInstance().setSwitchRequested(true);
            Intent intent = new Intent(FYAPP.getInstance().getTopActivity(), FYLoginActivity.class);
            FYAPP.getInstance().getTopActivity().startActivity(intent);
        }
    }

    @Override
    public void logout(){//发请求
        // The token is read first, because the user info it comes from is cleared further down.
        final String usertoken = FYPLoginUserInfo.getInstance().getToken();
        AccountApi.getInstance();
        // The server's answer is ignored, and local logout goes on at once without waiting for it.
        FYVolley.FYVolleyResponse volleyResponse = new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isOk, String response, Map headers) {
            }
        };
        ApiRequestHelper requestHelper = ApiRequestHelper.getInstance();
        String url = LoginUrlProvider.getInstance().getLoginUrl() + "/user/logout";
        Map params = requestHelper.getCommonParams();
        params.put("token", usertoken);
        params.put("sign", FYSignUtils.sign(params, FYPlatConfig.getInstance().getmAppKey()));
        requestHelper.volley.setHttpMethod(1);
        requestHelper.volley.request(url, params, volleyResponse);

        // Local state is cleared and the game is called back only when a listener is registered;
        // without one, only the server request goes out.
        if (FYPListenerHolder.getInstence().getListener() != null) {

            FYPLogoutCallbackInfo logoutCallbackInfo = new FYPLogoutCallbackInfo();
            logoutCallbackInfo.setStatus(0);

            // The real-name timer stops first, then the stored login state and the in-memory user
            // info are cleared.
            RealNameTimeManager.getInstance().stopTimer();
            UserInfoStore.getInstance().clearLoginState();
            FYPLoginUserInfo.getInstance().clearUserInfo();

            // stop online timer
            OnlineReporter onlineReporter = OnlineReporter.getInstance();
            // The timer is stopped and nulled, and pending report tasks are removed, so no online
            // report is sent after logout.
            if (onlineReporter.timer != null) {
                onlineReporter.timer.stop();
                onlineReporter.timer = null;
            }
            if (onlineReporter.queue != null) {
                onlineReporter.queue.removeAllTask();
            }

            FYPListenerHolder.getInstence().getListener().fypLogoutCallback(logoutCallbackInfo);
        }
    }

    public void initActivityOnCreate(){ }

    @Override
    public void showUserCenter() {
        // The user center opens only for a logged-in user; anyone else gets the account-switch
        // login UI.
        if (FYPLoginUserInfo.getInstance().isLogin()) {
            Intent intent = new Intent(FYAPP.getInstance().getTopActivity(), FYUserCenterActivity.class);
            FYAPP.getInstance().getTopActivity().startActivity(intent);
        } else {
            switchAccount();
        }
    }

    @Override
    public void realName(){
        if(!FYPLoginUserInfo.getInstance().isLogin()) {
            switchAccount();
        }else {
            PlatformActions.showRealName();
        }
    }

    @Override
    public boolean isRealName() {
        // Only exactly "-1" counts as not certified; null or any other value returns true.
        if("-1".equals(FYPLoginUserInfo.getInstance().getIsCertificate())){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public void doInitApplication(String shanyanAppId) {
        this.shanyanAppId = shanyanAppId;
    }

    @Override
    public boolean isBindAccount() {
        // Returns true only when the trial flag is exactly "1".
        if ("1".equals(FYPLoginUserInfo.getInstance().getIsTrial())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void bindAccount() {
        // Binding an account opens the same screen as real-name verification.
        PlatformActions.showRealName();
    }

    /**
     * Rebuilds the popup's content and listeners on every call and returns the shared popWindow
     * without showing it; the callers show it.
     */
    public PopupWindow showLogin(Context context){
        if (popWindow == null) {
            popWindow = new PopupWindow(context);
        }

        // A fresh view is inflated on each call, so the listeners below attach to new buttons and
        // the previous view is dropped.
        View view = inflateViewById(context, FYResUtils.getLayoutId("fy_popwindowlogin"));
        popWindow.setContentView(view);
        popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setClippingEnabled(false);
        // Context.getColor exists from API 23; older devices read the color through
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            popWindow.setBackgroundDrawable(new ColorDrawable(
                    context.getColor(FYResUtils.getColorId("fbutton_color_transparent"))));
        }else {
            popWindow.setBackgroundDrawable(new ColorDrawable(
                    context.getResources().getColor(FYResUtils.getColorId("fbutton_color_transparent"))));
        }

        // The close listener is registered globally; it dismisses the shared popWindow only if it
        // is showing, and otherwise does nothing.
        PopwindowLister pl = new PopwindowLister() {
            @Override
            public void closeWindow(String str) {
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                }
            }
        };
        FYPopWindowListenerHolder.getInstence().setListener(pl);
        // The WeChat API is read when the popup is built, and the click handler uses that
        // instance.
        IWXAPI api = FYPlatform.getInstance().getWXApi();

        TextView web = view.findViewById(FYResUtils.getId("webclause"));
        TextView webprivate = view.findViewById(FYResUtils.getId("webprivatetext"));
        web.setText("《用户协议》、");
        webprivate.setText("");
        web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatformActions.openWebPage("", FYInitServerConfig.getInstance().getmServiceUrl());
            }
        });
        webprivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatformActions.openWebPage("", FYInitServerConfig.getInstance().getmPrivacyUrl());
            }
        });

        Button wxbtn = view.findViewById(FYResUtils.getId("wxlogin1"));

        wxbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat login starts only when the API exists and the app is installed; otherwise
                // a toast is shown.
                if (api != null && api.isWXAppInstalled()) {
                    PlatformActions.loginWeChat();
                } else {
                    LoginToast.show("");
                }
            }
        });

        Button qqbtn = view.findViewById(FYResUtils.getId("qqlogin1"));
        // Both the QQ and WeChat buttons follow the config flags, which come from the config
        // response or from the style "2" override in doInit.
        if (FYInitServerConfig.getInstance().isEnableQQLogin()) {
            qqbtn.setVisibility(View.VISIBLE);
        } else {
            qqbtn.setVisibility(View.GONE);
        }
        qqbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatformActions.loginQQ();
            }
        });

        if (FYInitServerConfig.getInstance().isEnableWechatLogin()) {
            wxbtn.setVisibility(View.VISIBLE);
        } else {
            wxbtn.setVisibility(View.GONE);
        }

        // The window takes no focus and ignores outside touches, so it closes only through the
        // close listener or a later login or switchAccount call.
        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(false);
        return popWindow;
    }

    /**
     * Inflating with a null root and attach set to false drops the layout params of the XML root,
     * which is why showLogin sets the window width and height itself.
     */
    public static View inflateViewById(Context cxt, int id) {
        LayoutInflater factory = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return factory.inflate(id, null, false);
    }

    /**
     * Builds the config request by hand with device and app fields, signs it, stores it in
     * mQueue's memory and storage, and starts the queue if it is not yet running; queueListener
     * later handles the result.
     */
    private void tickTaskWithAction() {
        if (mQueue == null) {
            FYLog.d("queue is null");
            return;
        }

        String deviceId = FYDeviceInfo.getDeviceUUID();
        // Device ids longer than 32 characters are replaced by their MD5 hex digest, which is 32
        // characters, so device_id never exceeds 32; a 36-character id, for example, becomes a
        // 32-character hash.
        if (deviceId.length() > 32) {
            deviceId = FYMD5Utils.md5(deviceId);
        }
        String serverTime = FYServerConfigManager.getInstance().getServerTime();
        // The nonce is the first 8 characters of a fresh random UUID.
        String nonce = FYStringUtils.getRandomUUID().substring(0, 8);

        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", FYPlatConfig.getInstance().getmAppId());
        map.put("channel_id", FYPlatConfig.getInstance().getmChannelId());
        map.put("device_id", deviceId);
        map.put("os", "1");
        map.put("mac", FYStringUtils.clearNull(FYDeviceInfo.getMacAddress()));
        map.put("idfa", "");
        map.put("aaid", "");
        map.put("imei", FYStringUtils.clearNull(FYDeviceInfo.getIMEI()));
        map.put("network_mode", FYNetworkUtils.networkType(FYAPP.getInstance().getApplication()));
        map.put("device_type", FYStringUtils.clearNull(FYDeviceInfo.getDeviceModel()));
        map.put("os_version", FYStringUtils.clearNull(FYDeviceInfo.getOSVersion()));
        map.put("sdk_version", FYPlatform.getInstance().version());
        map.put("timestamp", serverTime);
        map.put("sign_type", "");
        map.put("sign_nonce", nonce);
        map.put("sign_version", "1.0");
        map.put("source", "");
        map.put("api_version", "1.1");
        map.put("company_id", FYPlatConfig.getInstance().getCompanyId());
        map.put("union_id", FYPLoginUserInfo.getInstance().getUnionId());

        String taskId = FYStringUtils.getRandomUUID();
        String url = LoginUrlProvider.getInstance().getLoginUrl() + "/config/get";

        // The signature is computed over every field before "sign" is added to the map.
        String sign = FYSignUtils.sign(map, FYPlatConfig.getInstance().getmAppKey());

        map.put("sign", sign);

        FYRequestQueueTask task = new FYRequestQueueTask(taskId, url, map);
        RequestQueue queue = mQueue;
        // A task with an empty id or url is only logged and never stored, but the queue is still
        // started below.
        if (FYStringUtils.isEmpty(task.getTaskId())) {
            FYLog.i("taskId empty");
        } else if (FYStringUtils.isEmpty(task.getUrl())) {
            FYLog.i("url empty");
        } else {
            // keep the task in memory and persist it so it survives a restart
            synchronized (queue) {
                String taskKey = queue.buildKey(task.getTaskId());
                queue.taskKeys.add(taskKey);
                queue.tasks.put(taskKey, task);
                String storageKey = queue.buildKey(task.getTaskId());
                queue.storage.setListItem(queue.buildKey("REQUEST_QUEUE_LIST"), storageKey);
                Map taskMap = task.getMap();
                if (FYStringUtils.isEmpty(queue.encryptKey)) {
                    queue.storage.setMap(storageKey, taskMap);
                } else {
                    queue.storage.setEncryptMap(storageKey, taskMap, queue.encryptKey);
                }
            }
        }
        RequestQueue runningQueue = mQueue;
        // The started flag is set before start, so repeated failures add tasks without starting
        // the queue a second time.
        if (!runningQueue.started) {
            runningQueue.started = true;
            runningQueue.start();
        }
    }
}
