/*
 * Runs the first-login screen: it shows or hides each login option from server config flags,
 * reports trace events to FYLogTrace, and sends each tap to the matching login path. initView must
 * run first, because onClick and the presenter callbacks use the view fields it fills in. A tap on
 * the main button either opens the one-key mobile login SDK page or asks LoginCallbackHolder to
 * switch screens. Trial login goes through the presenter, and QQ and WeChat go through
 * PlatformActions. The presenter answers through onLoginSuccess, onRequestFailed or onMessage,
 * which finish the activity or re-enable the trial controls.
 */
package com.brivania.platform.login.firstLogin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.app.PlatFragment;
import com.brivania.platform.app.PlatformActions;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYInitServerConfig;
import com.brivania.platform.bean.FYOnclickLoginStatus;
import com.brivania.platform.bean.FYPLoginCallbackInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.callback.LoginCallbackHolder;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.dialog.OneKeyLoginUi;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.login2.LoginHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the click listener for its own views and the LoginView that the presenter calls
 * back into, so user input and presenter results meet here.
 */
public class FirstLoginFragment extends PlatFragment implements View.OnClickListener, FirstLoginContract.LoginView {

    /**
     * Every view field is null until initView runs; it is filled once from the inflated layout and
     * read by onClick and the presenter callbacks.
     */
    private ImageView fastGameIcon;
    private ImageView wechatIcon;
    private ImageView qqIcon;
    private RelativeLayout wechatLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout fastLoginLayout;
    private ImageView closeIcon;
    private RelativeLayout closeLayout;
    private TextView clauseText;
    private TextView privacyText;
    private Button loginButton;
    private RelativeLayout popupLayout;
    private ImageView popupCloseIcon;
    private RelativeLayout thirdPartyLayout;
    /**
     * Four thirdView items whose visibility is always the opposite of the third-party container's;
     * see the config check in initView.
     */
    private View thirdPartyItem1;
    private View thirdPartyItem2;
    private View thirdPartyItem3;
    private View thirdPartyItem4;
    private LinearLayout thirdPartyContainer;

    /**
     * Looks the layout up by resource name through FYResUtils rather than through a generated
     * constant, so the name must exist in the host's resources.
     */
    @Override
    public final int getLayoutId() {
        return FYResUtils.getLayoutId("fy_frist_login");
    }

    /**
     * Binds views by resource name, hides options the server config disables, reports one
     * availability trace each for QQ, WeChat and one-key login, and finally reports that the
     * screen was shown.
     */
    @Override
    public void initView(View rootView) {
        // Every id named here must exist in the layout, because most lookups are followed at once
        // by setOnClickListener on the result.
        popupLayout = rootView.findViewById(FYResUtils.getId("fy_login_po_relayout"));
        popupCloseIcon = rootView.findViewById(FYResUtils.getId("fy_login_po_close"));
        loginButton = rootView.findViewById(FYResUtils.getId("zoom_login"));
        loginButton.setOnClickListener(this);
        fastGameIcon = rootView.findViewById(FYResUtils.getId("iv_fastgame"));
        fastGameIcon.setOnClickListener(this);
        wechatIcon = rootView.findViewById(FYResUtils.getId("iv_wechat"));
        wechatIcon.setOnClickListener(this);
        wechatLayout = rootView.findViewById(FYResUtils.getId("zoom_wechat"));
        wechatLayout.setOnClickListener(this);
        qqLayout = rootView.findViewById(FYResUtils.getId("zoom_qq"));
        qqLayout.setOnClickListener(this);
        fastLoginLayout = rootView.findViewById(FYResUtils.getId("zoom_fast_login"));
        fastLoginLayout.setOnClickListener(this);
        qqIcon = rootView.findViewById(FYResUtils.getId("iv_qq"));
        qqIcon.setOnClickListener(this);
        closeLayout = rootView.findViewById(FYResUtils.getId("login_close_relayout"));
        closeLayout.setOnClickListener(this);
        closeIcon = rootView.findViewById(FYResUtils.getId("fyfristclose"));
        closeIcon.setOnClickListener(this);
        clauseText = rootView.findViewById(FYResUtils.getId("webclause"));
        clauseText.setOnClickListener(this);
        privacyText = rootView.findViewById(FYResUtils.getId("webprivatetext"));
        thirdPartyLayout = rootView.findViewById(FYResUtils.getId("rl_third"));
        thirdPartyItem1 = rootView.findViewById(FYResUtils.getId("thirdView"));
        thirdPartyItem2 = rootView.findViewById(FYResUtils.getId("thirdView2"));
        thirdPartyItem3 = rootView.findViewById(FYResUtils.getId("thirdView3"));
        thirdPartyItem4 = rootView.findViewById(FYResUtils.getId("thirdView4"));
        thirdPartyContainer = rootView.findViewById(FYResUtils.getId("ll_third"));
        privacyText.setOnClickListener(this);
        popupCloseIcon.setOnClickListener(this);
        popupLayout.setOnClickListener(this);
        // A QQ option that is enabled reports the fixed message "04"; a disabled one reports a
        // two-character code built below.
        if (FYInitServerConfig.getInstance().isEnableQQLogin()) {
            qqLayout.setVisibility(View.VISIBLE);
            qqIcon.setVisibility(View.VISIBLE);
            reportQqAvailable("04");
        } else {
            qqLayout.setVisibility(View.GONE);
            qqIcon.setVisibility(View.GONE);
            // The first character is "0" when the Tencent client says QQ is installed and "1"
            // otherwise; the second comes from reading the flag again, "4" when enabled and "5"
            // when not. Example: QQ installed with the flag still off gives "05".
            reportQqAvailable((FYPlatform.getInstance().getmTencent().isQQInstalled(FYAPP.getInstance().getTopActivity()) ? "0" : "1") + (FYInitServerConfig.getInstance().isEnableQQLogin() ? "4" : "5"));
        }

        // WeChat follows the same scheme as QQ, with "04" when enabled.
        if (FYInitServerConfig.getInstance().isEnableWechatLogin()) {
            wechatLayout.setVisibility(View.VISIBLE);
            wechatIcon.setVisibility(View.VISIBLE);
            reportWechatAvailable("04");
        } else {
            wechatLayout.setVisibility(View.GONE);
            wechatIcon.setVisibility(View.GONE);
            // The ternary is written negated, but the result matches QQ: a disabled flag gives
            // "5". Example: WeChat not installed and disabled gives "1" + "5" = "15". getWXApi()
            // is dereferenced directly here, while onClick checks it for null first.
            reportWechatAvailable((FYPlatform.getInstance().getWXApi().isWXAppInstalled() ? "0" : "1") + (!FYInitServerConfig.getInstance().isEnableWechatLogin() ? "5" : "4"));
        }
        // Trial login has no availability trace; only the two trial views are toggled.
        if (FYInitServerConfig.getInstance().isEnableTrialLogin()) {
            fastLoginLayout.setVisibility(View.VISIBLE);
            fastGameIcon.setVisibility(View.VISIBLE);
        } else {
            fastGameIcon.setVisibility(View.GONE);
            fastLoginLayout.setVisibility(View.GONE);
        }

        // One-key login counts as available only when the SDK reports ready and mobile login is
        // enabled, the same test onClick uses on the main button.
        if (FYOnclickLoginStatus.getInstance().isOneKeyReady() && FYInitServerConfig.getInstance().isEnableMobileLogin()) {
            reportOneKeyAvailable("02");
        } else {
            // The first character is "1" if mobile login is disabled and "0" if enabled; the
            // second is "2" if one-key is ready and "3" if not. Example: enabled but not ready
            // gives "03"; disabled but ready gives "12".
            reportOneKeyAvailable((!FYInitServerConfig.getInstance().isEnableMobileLogin() ? "1" : "0") + (FYOnclickLoginStatus.getInstance().isOneKeyReady() ? "2" : "3"));
        }

        // The third-party row appears when at least one of QQ, trial or WeChat is enabled; mobile
        // login plays no part in this test.
        if (FYInitServerConfig.getInstance().isEnableQQLogin() || FYInitServerConfig.getInstance().isEnableTrialLogin() || FYInitServerConfig.getInstance().isEnableWechatLogin()) {
            thirdPartyContainer.setVisibility(View.VISIBLE);
            thirdPartyLayout.setVisibility(View.VISIBLE);
            thirdPartyItem1.setVisibility(View.GONE);
            thirdPartyItem2.setVisibility(View.GONE);
            thirdPartyItem3.setVisibility(View.GONE);
            thirdPartyItem4.setVisibility(View.GONE);
        } else {
            thirdPartyContainer.setVisibility(View.GONE);
            thirdPartyLayout.setVisibility(View.GONE);
            thirdPartyItem1.setVisibility(View.VISIBLE);
            thirdPartyItem2.setVisibility(View.VISIBLE);
            thirdPartyItem3.setVisibility(View.VISIBLE);
            thirdPartyItem4.setVisibility(View.VISIBLE);

        }
        // Sets the agreement label text. The privacy text is set separately, and both views open
        // server-provided URLs in onClick.
        clauseText.setText("《用户协议》、");
        privacyText.setText("");
        // Reported last, after all visibility and availability traces, so show_login follows the
        // can_use_* events.
        FYLogTraceInfo nowInfo = new FYLogTraceInfo();
        nowInfo.setId("40002");
        nowInfo.setProject("");
        nowInfo.setProjectVersion("3.3.39");
        nowInfo.setDesc("show_login");
        nowInfo.setLevel("1");
        FYLogTrace.getInstance().report(nowInfo);
    }


    /**
     * Builds a trace with code "0" and stores the given code under "extraMessage". The QQ and
     * one-key helpers store theirs under "message", so readers of these events must check
     * different keys.
     */
    private static void reportWechatAvailable(String extraMessage) {
        FYLogTraceInfo nowInfo = new FYLogTraceInfo();
        nowInfo.setId("40022");
        nowInfo.setProject("");
        nowInfo.setProjectVersion("3.3.39");
        nowInfo.setDesc("can_use_weixin");
        nowInfo.setLevel("1");
        Map<String, String> extra = new HashMap<>();
        extra.put("code", "0");
        extra.put("extraMessage", extraMessage);
        nowInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
        FYLogTrace.getInstance().report(nowInfo);
    }

    /**
     * Same shape as the WeChat helper, but with its own trace id and the "message" key.
     */
    private static void reportQqAvailable(String message) {
        FYLogTraceInfo nowInfo = new FYLogTraceInfo();
        nowInfo.setId("40024");
        nowInfo.setProject("");
        nowInfo.setProjectVersion("3.3.39");
        nowInfo.setDesc("can_use_qq");
        nowInfo.setLevel("1");
        Map<String, String> extra = new HashMap<>();
        extra.put("code", "0");
        extra.put("message", message);
        nowInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
        FYLogTrace.getInstance().report(nowInfo);
    }

    /**
     * Reports one-key availability under its own trace id, using the "message" key like the QQ
     * helper.
     */
    private static void reportOneKeyAvailable(String message) {
        FYLogTraceInfo nowInfo = new FYLogTraceInfo();
        nowInfo.setId("40023");
        nowInfo.setProject("");
        nowInfo.setProjectVersion("3.3.39");
        nowInfo.setDesc("can_use_onekey");
        nowInfo.setLevel("1");
        Map<String, String> extra = new HashMap<>();
        extra.put("code", "0");
        extra.put("message", message);
        nowInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
        FYLogTrace.getInstance().report(nowInfo);
    }

    /**
     * Matches the clicked view's id against ids looked up by name in an if/else chain; the first
     * match wins, and an id matching no branch does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For the main login button, the branch choice uses the same readiness-and-enabled test as
        // the availability report in initView.
        if (id == FYResUtils.getId("zoom_login")) {
            // The auth theme config must be set before openLoginAuth, so the page opens with it;
            // the same builder is called once for each of the two arguments.
            if (FYOnclickLoginStatus.getInstance().isOneKeyReady() && FYInitServerConfig.getInstance().isEnableMobileLogin()) {
                //设置授权界面参数
                OneKeyLoginManager.getInstance().
                        setAuthThemeConfig(
                                OneKeyLoginUi.buildLoginDialogConfig(FYAPP.getInstance().getApplication()),
                                OneKeyLoginUi.buildLoginDialogConfig(FYAPP.getInstance().getApplication()));
                //拉起授权页调起页
                OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                    // Reports only whether the auth page opened. Code 1000 is treated as success,
                    // and any other code is treated as failure.
                    @Override
                    public void getOpenLoginAuthStatus(int code, String result) {
                        FYLog.d("code:" + code + "result:" + result);
                        if (1000 == code) {
                            FYLogTraceInfo nowInfo = new FYLogTraceInfo();
                            nowInfo.setId("40007");
                            nowInfo.setProject("");
                            nowInfo.setProjectVersion("3.3.39");
                            nowInfo.setDesc("onekey_login");
                            Map<String, String> extra = new HashMap<>();
                            extra.put("message", "拉起一键授权页成功");
                            extra.put("code", "0");
                            nowInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                            nowInfo.setLevel("1");
                            FYLogTrace.getInstance().report(nowInfo);
                        } else {
                            try {
                                // optInt yields 0 when "innerCode" is absent, and 0 is in none of
                                // the listed values, so no screen switch happens in that case.
                                JSONObject json = new JSONObject(result);
                                int innerCode = json.optInt("innerCode");
                                FYLog.d("innerCode:" + innerCode);
                                // For these listed innerCode values, the same "firstLogin" bundle
                                // as the fallback branch is sent, handing the user to the other
                                // login screen. If result is not JSON, the catch skips the switch.
                                if (80004 == innerCode || 1023 == innerCode
                                        || 200022 == innerCode
                                        || 1022 == innerCode
                                        || 200023 == innerCode
                                        || 200027 == innerCode
                                        || 102103 == innerCode) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("loginType", "firstLogin");
                                    LoginCallbackHolder.getInstance().callback.onLoginTypeChange(bundle);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                FYLog.d("" + e.getMessage());
                            }
                            // Sits outside the try, so the failure trace is sent even when parsing
                            // result fails; the raw result goes under "extraMessage".
                            FYLogTraceInfo nowInfo = new FYLogTraceInfo();
                            nowInfo.setId("40007");
                            nowInfo.setProject("");
                            nowInfo.setProjectVersion("3.3.39");
                            nowInfo.setDesc("onekey_login");
                            Map<String, String> extra = new HashMap<>();
                            extra.put("message", "拉起一键授权页失败");
                            extra.put("extraMessage", result);
                            extra.put("code", "1");
                            nowInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                            nowInfo.setLevel("1");
                            FYLogTrace.getInstance().report(nowInfo);

                        }
                    }
                }, new OneKeyLoginListener() {
                    // Gets the outcome of the auth page itself. Only code 1000 carries a token,
                    // which is passed to the presenter for the server login.
                    @Override
                    public void getOneKeyLoginStatus(int code, String result) {
                        FYLog.d("code:" + code + "result" + result);
                        if (1000 == code) {
                            try {
                                JSONObject json = new JSONObject(result);
                                // optString yields an empty string when "token" is missing, and
                                // that value still goes to loginWithOneKey. A JSONException skips
                                // the presenter call, but the success trace below is still sent.
                                String token = json.optString("token");
                                ((FirstLoginContract.LoginPresenter) presenter).loginWithOneKey(token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The extra map holds Object values so that the failure branch can
                            // store the int code as a JSON number rather than a string.
                            FYLogTraceInfo nowInfo = new FYLogTraceInfo();
                            nowInfo.setId("40028");
                            nowInfo.setProject("");
                            nowInfo.setProjectVersion("3.3.39");
                            nowInfo.setDesc("onekey_auth_result");
                            Map<String, Object> extra = new HashMap<>();
                            extra.put("message", "");
                            extra.put("code", "0");
                            nowInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                            nowInfo.setLevel("1");
                            FYLogTrace.getInstance().report(nowInfo);

                        } else {
                            // On failure, nothing reaches the presenter; the SDK code and raw
                            // result are only traced.
                            FYLogTraceInfo nowInfo = new FYLogTraceInfo();
                            nowInfo.setId("40028");
                            nowInfo.setProject("");
                            nowInfo.setProjectVersion("3.3.39");
                            nowInfo.setDesc("onekey_auth_result");
                            Map<String, Object> extra = new HashMap<>();
                            extra.put("message", "");
                            extra.put("extraMessage", result);
                            extra.put("extraCode", code);
                            extra.put("code", "1");
                            nowInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                            nowInfo.setLevel("1");
                            FYLogTrace.getInstance().report(nowInfo);
                        }

                    }
                });

                // Reported once openLoginAuth returns, whatever either listener reports.
                FYLogTraceInfo nowInfo = new FYLogTraceInfo();
                nowInfo.setId("40020");
                nowInfo.setProject("");
                nowInfo.setProjectVersion("3.3.39");
                nowInfo.setDesc("onekey_login_page");
                nowInfo.setLevel("1");
                Map<String, String> extra = new HashMap<>();
                extra.put("message", "进入一键登录页面");
                extra.put("code", "0");
                nowInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                FYLogTrace.getInstance().report(nowInfo);
            } else {
                // When one-key is not usable, this asks the host to change the login type. It
                // sends the same "firstLogin" bundle as the innerCode path, then reports
                // sms_login_page.
                Bundle bundle = new Bundle();
                bundle.putString("loginType", "firstLogin");
                LoginCallbackHolder.getInstance().callback.onLoginTypeChange(bundle);

                FYLogTraceInfo nowInfo = new FYLogTraceInfo();
                nowInfo.setId("40021");
                nowInfo.setProject("");
                nowInfo.setProjectVersion("3.3.39");
                nowInfo.setDesc("sms_login_page");
                nowInfo.setLevel("1");
                Map<String, String> extra = new HashMap<>();
                extra.put("message", "");
                extra.put("code", "0");
                nowInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                FYLogTrace.getInstance().report(nowInfo);
            }
        } else if (id == FYResUtils.getId("iv_fastgame") || id == FYResUtils.getId("zoom_fast_login")) {
            // Both trial controls are disabled before the request starts, so repeated taps cannot
            // start a second trial login. Only onRequestFailed and onMessage enable them again;
            // onLoginSuccess finishes the activity instead.
            fastLoginLayout.setEnabled(false);
            fastGameIcon.setEnabled(false);
            ((FirstLoginContract.LoginPresenter) presenter).loginAsTrial();

            FYLogTraceInfo nowInfo = new FYLogTraceInfo();
            nowInfo.setId("40011");
            nowInfo.setProject("");
            nowInfo.setProjectVersion("3.3.39");
            nowInfo.setDesc("sw_login");
            nowInfo.setLevel("1");
            Map<String, String> extra = new HashMap<>();
            extra.put("message", "");
            extra.put("code", "0");
            nowInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(nowInfo);
        } else if (id == FYResUtils.getId("iv_qq") || id == FYResUtils.getId("zoom_qq")) {
            // QQ login is started without an install check, unlike WeChat below.
            PlatformActions.loginQQ();
        } else if (id == FYResUtils.getId("iv_wechat") || id == FYResUtils.getId("zoom_wechat")) {
            // A null api or a missing WeChat client shows a toast and stops there, so loginWeChat
            // only runs with an installed client.
            IWXAPI api = FYPlatform.getInstance().getWXApi();
            if (api == null || !api.isWXAppInstalled()) {
                LoginToast.show("");
            } else {
                PlatformActions.loginWeChat();
            }
        } else if (id == FYResUtils.getId("login_close_relayout") || id == FYResUtils.getId("fyfristclose")) {
            // Closing reports login_result with code "0" before the activity is finished, the same
            // event id and desc that a successful login uses.
            FYLogTraceInfo nowInfo = new FYLogTraceInfo();
            nowInfo.setId("40015");
            nowInfo.setProject("");
            nowInfo.setProjectVersion("3.3.39");
            nowInfo.setDesc("login_result");
            nowInfo.setLevel("1");
            Map<String, String> extra = new HashMap<>();
            extra.put("message", "");
            extra.put("code", "0");
            nowInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(nowInfo);
            // Finishes whatever activity FYAPP reports on top, not getActivity(), unlike
            // onLoginSuccess.
            FYAPP.getInstance().getTopActivity().finish();
            // The game's listener is told about the close only if one is registered; with none,
            // the screen just closes.
            if (FYPListenerHolder.getInstence().getListener() != null) {
                FYPLoginCallbackInfo loginCallBack = new FYPLoginCallbackInfo();
                loginCallBack.setStatus(310202);
                FYPListenerHolder.getInstence().getListener().fypLoginCallback(loginCallBack);
            }
        } else if (id == FYResUtils.getId("webclause")) {
            // Both agreement links open URLs from the server config, so their targets follow that
            // config and not the app.
            PlatformActions.openWebPage("", FYInitServerConfig.getInstance().getmServiceUrl());
        } else if (id == FYResUtils.getId("webprivatetext")) {
            PlatformActions.openWebPage("", FYInitServerConfig.getInstance().getmPrivacyUrl());
        }

    }

    /**
     * Empty because the fragment holds nothing beyond its views.
     */
    @Override
    public final void releaseResources() {
    }


    /**
     * Presenter callback for a finished login. It reports the user's ids, finishes the hosting
     * activity, and passes the user on to LoginHelper.
     */
    @Override
    public final void onLoginSuccess(FYPLoginUserInfo userInfo) {
        FYLogTraceInfo nowInfo = new FYLogTraceInfo();
        nowInfo.setId("40015");
        nowInfo.setProject("");
        nowInfo.setProjectVersion("3.3.39");
        nowInfo.setDesc("login_result");
        nowInfo.setLevel("1");
        Map<String, Object> extra = new HashMap<>();
        // The ids come straight from the presenter's user info and are placed in the trace as
        // given.
        extra.put("unionId", userInfo.getUnionId());
        extra.put("openId", userInfo.getOpenId());
        extra.put("IsCertificate", userInfo.getIsCertificate());
        extra.put("message", "");
        extra.put("code", "0");
        nowInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
        FYLogTrace.getInstance().report(nowInfo);
        // getActivity() can be null once the fragment is detached, so the finish call is guarded.
        if (getActivity() != null) {
            getActivity().finish();
        }
        // The string literal is on the left of equals, so a null user status just skips the toast.
        if (("0").equals(userInfo.getUserStatus())) {
            LoginToast.show("");
        }

        LoginHelper.getInstance();
        // The result reaches LoginHelper only after the activity has been asked to finish, so
        // follow-up handling does not depend on this screen.
        LoginHelper.handleLoginResult(userInfo);
    }

    /**
     * Re-enables only the trial controls disabled in onClick, and sends no trace, unlike
     * onMessage.
     */
    @Override
    public final void onRequestFailed() {
        fastLoginLayout.setEnabled(true);
        fastGameIcon.setEnabled(true);
    }

    /**
     * Presenter error path: it restores the trial controls and reports login_result with code "1"
     * and the cleaned error text.
     */
    @Override
    public final void onMessage(String errorMessage) {
        fastLoginLayout.setEnabled(true);
        fastGameIcon.setEnabled(true);

        FYLogTraceInfo nowInfo = new FYLogTraceInfo();
        nowInfo.setId("40015");
        nowInfo.setProject("");
        nowInfo.setProjectVersion("3.3.39");
        nowInfo.setDesc("login_result");
        nowInfo.setLevel("1");
        Map<String, String> extra = new HashMap<>();
        extra.put("message", "");
        extra.put("errorMessage", FYStringUtils.clearNull(errorMessage));
        extra.put("code", "1");
        nowInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
        FYLogTrace.getInstance().report(nowInfo);
    }

    /**
     * Supplies the presenter that onClick casts to FirstLoginContract.LoginPresenter for the
     * one-key and trial logins.
     */
    @Override
    public final IPresenter createPresenter() {
        return new TrialLoginPresenter();
    }
}
