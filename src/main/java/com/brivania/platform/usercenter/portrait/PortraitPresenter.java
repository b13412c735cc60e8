/*
 * Drives the personal-center page: loading account details, unbinding a phone, QQ or WeChat,
 * binding a mobile, and checking a number returned by the server before binding it. Each method
 * sends one request and handles its reply in a callback that checks transport failure, empty body,
 * unparsable JSON and then the status field, where the two expiry statuses always lead to
 * onLoginExpired. loadUserDetail, unbindQq and unbindWechat build their own signed request from
 * ApiRequestHelper's common parameters; the other methods go through AccountApi. State is shared
 * through singletons: FYPLoginUserInfo supplies the session token and is rewritten after a bind,
 * and FYPUserCenterInfo is filled from the detail reply before showUserInfo. checkPhoneBound hands
 * its second step to PhoneCheckCallback.
 */
package com.brivania.platform.usercenter.portrait;

import android.os.Bundle;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.base.BasePresenter;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPUserCenterInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.login2.UserInfoStore;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.dialog.OneKeyLoginUi;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.manager.LoginUrlProvider;
import com.brivania.platform.manager.RealNameTimeManager;
import com.brivania.platform.manager.account.AccountApi;
import com.brivania.platform.net.ApiRequestHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public final class PortraitPresenter extends BasePresenter<PortraitContract.View>
        implements PortraitContract.Presenter {

    /**
     * The page shows the account's details as soon as it opens.
     */
    @Override
    public void onReady() {
        loadUserDetail();
    }

    /**
     * Requests an SMS code with purpose "unbind" for the given mobile. Status 0 hands the same
     * mobile to onCodeSent.
     */
    @Override
    public void unbindPhone(String mobile) {
        AccountApi.getInstance().sendSmsCode(mobile, "unbind",
                new FYVolley.FYVolleyResponse() {
                    @Override
                    public void onResponse(boolean isSuccess, String result, Map info) {
                        // Failures before the status is read only toast; 3101408 goes to
                        // onAccountRestricted without a toast, and an unlisted status only toasts
                        // the server message.
                        FYNetErrorResponse errorResponse = new FYNetErrorResponse(info, false);
                        if (isSuccess) {
                            if (FYStringUtils.isEmpty(result)) {
                                LoginToast.show(errorResponse.getDataValue());
                            } else {
                                JSONObject js = FYJSONUtils.jsonToJSONObject(result);
                                if (js == null) {
                                    LoginToast.show(errorResponse.getDataValue());
                                } else {
                                    JSONObject data = js.optJSONObject("data");
                                    String status = String.valueOf(js.optInt("status"));
                                    String message = js.optString("message");
                                    if ("0".equals(status)) {
                                        view.onCodeSent(mobile);
                                    } else if ("3110617".equals(status) || "3110604".equals(status)) {
                                        LoginToast.show(message);
                                        view.onLoginExpired();
                                    } else if ("3101408".equals(status)) {
                                        view.onAccountRestricted();
                                    } else {
                                        LoginToast.show(message);
                                    }

                                }

                            }
                        } else {
                            // A transport failure toasts the error response's data value and the
                            // view gets no callback.
                            LoginToast.show(errorResponse.getDataValue());
                        }
                    }
                });
    }

    /**
     * Unbinds QQ with a hand-built request: the common parameters plus the given token, signed
     * with the app key and sent to /qq/unbind under the login host.
     */
    @Override
    public void unbindQq(final String token) {
        AccountApi.getInstance();
        FYVolley.FYVolleyResponse unbindCallback = new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String result, Map info) {
                FYNetErrorResponse errorResponse = new FYNetErrorResponse(info, false);
                if (isSuccess) {
                    if (FYStringUtils.isEmpty(result)) {
                        LoginToast.show(errorResponse.getDataValue());
                    } else {
                        JSONObject js = FYJSONUtils.jsonToJSONObject(result);
                        if (js == null) {
                            LoginToast.show(errorResponse.getDataValue());
                        } else {
                            JSONObject data = js.optJSONObject("data");
                            String status = String.valueOf(js.optInt("status"));
                            String message = js.optString("message");
                            // Status 0 toasts success and calls onBindStateChanged so the page can
                            // react to the changed binding.
                            if ("0".equals(status)) {
                                LoginToast.show("解绑成功");
                                Bundle bundle = new Bundle();
                                view.onBindStateChanged();
                                return;
                            } else if ("3110617".equals(status) || "3110604".equals(status)) {
                                LoginToast.show(message);
                                view.onLoginExpired();
                            } else if ("3101408".equals(status)) {
                                view.onAccountRestricted();
                            } else {
                                LoginToast.show(message);
                            }

                        }
                    }

                } else {
                    LoginToast.show(errorResponse.getDataValue());
                }
            }
        };
        ApiRequestHelper requestHelper = ApiRequestHelper.getInstance();
        String url = LoginUrlProvider.getInstance().getLoginUrl() + "/qq/unbind";

        // token is put in before signing, so the signature covers it; the signature is computed
        // before the sign entry itself is added.
        Map params = requestHelper.getCommonParams();
        params.put("token", token);
        params.put("sign", FYSignUtils.sign(params, FYPlatConfig.getInstance().getmAppKey()));
        // The HTTP method is set on requestHelper.volley immediately before request, since
        // loadUserDetail sets a different value (0) on it.
        requestHelper.volley.setHttpMethod(1);
        requestHelper.volley.request(url, params, unbindCallback);
    }

    /**
     * Follows the same flow and status handling as unbindQq, sent to /wechat/unbind instead.
     */
    @Override
    public void unbindWechat(final String token) {
        AccountApi.getInstance();
        FYVolley.FYVolleyResponse unbindCallback = new FYVolley.FYVolleyResponse() {

            @Override
            public void onResponse(boolean isSuccess, String result, Map info) {
                FYNetErrorResponse errorResponse = new FYNetErrorResponse(info, false);
                if (isSuccess) {
                    if (FYStringUtils.isEmpty(result)) {
                        LoginToast.show(errorResponse.getDataValue());
                    } else {
                        JSONObject js = FYJSONUtils.jsonToJSONObject(result);
                        if (js == null) {
                            LoginToast.show(errorResponse.getDataValue());
                        } else {
                            JSONObject data = js.optJSONObject("data");
                            String status = String.valueOf(js.optInt("status"));
                            String message = js.optString("message");
                            if ("0".equals(status)) {
                                LoginToast.show("解绑成功");
                                Bundle bundle = new Bundle();
                                view.onBindStateChanged();
                            } else if ("3110617".equals(status) || "3110604".equals(status)) {
                                LoginToast.show(message);
                                view.onLoginExpired();
                            } else if ("3101408".equals(status)) {
                                view.onAccountRestricted();
                            } else {
                                LoginToast.show(message);
                            }

                        }

                    }
                } else {
                    LoginToast.show(errorResponse.getDataValue());
                }

            }
        };
        ApiRequestHelper requestHelper = ApiRequestHelper.getInstance();
        String url = LoginUrlProvider.getInstance().getLoginUrl() + "/wechat/unbind";

        Map params = requestHelper.getCommonParams();
        params.put("token", token);
        params.put("sign", FYSignUtils.sign(params, FYPlatConfig.getInstance().getmAppKey()));
        requestHelper.volley.setHttpMethod(1);
        requestHelper.volley.request(url, params, unbindCallback);
    }

    /**
     * Binds the given mobile and verifyToken together with the current session token. On status
     * 0 it traces, clears the trial flag, refreshes the stored user from the response, then
     * notifies the bind listener and the view.
     */
    @Override
    public void bindAccount(String mobile, String verifyToken) {
        // The session token is read when bindAccount is called, not when the reply arrives.
        AccountApi.getInstance().bindMobile(mobile, verifyToken,
                FYPLoginUserInfo.getInstance().getToken(), new FYVolley.FYVolleyResponse() {

                    @Override
                    public void onResponse(boolean isSuccess, String result, Map info) {
                        FYNetErrorResponse errorResponse = new FYNetErrorResponse(info, false);

                        if (isSuccess) {

                            if (FYStringUtils.isEmpty(result)) {
                                LoginToast.show(errorResponse.getDataValue());
                            } else {
                                JSONObject js = FYJSONUtils.jsonToJSONObject(result);
                                if (js == null) {
                                    LoginToast.show(errorResponse.getDataValue());
                                } else {
                                    JSONObject data = js.optJSONObject("data");
                                    String status = String.valueOf(js.optInt("status"));
                                    String message = js.optString("message");
                                    // The success trace is sent before the stored user is
                                    // refreshed below, so it carries the openId held before this
                                    // bind.
                                    if ("0".equals(status)) {
                                        // 打点
                                        FYLogTraceInfo logTmp = new FYLogTraceInfo();
                                        logTmp.setId("40016");
                                        logTmp.setProject("fyp");
                                        logTmp.setProjectVersion("3.3.39");
                                        logTmp.setDesc("bind_result");
                                        logTmp.setLevel("1");
                                        logTmp.setExtra("code:0,message:绑定成功,openId:"
                                                + FYPLoginUserInfo.getInstance().getOpenId());
                                        FYLogTrace.getInstance().report(logTmp);
                                        // The trial flag is cleared as soon as status 0 arrives,
                                        // even when the response data later turns out empty or
                                        // lacks open_id or token.
                                        if ("1".equals(FYPLoginUserInfo.getInstance().getIsTrial())) {// 试玩
                                            FYPLoginUserInfo.getInstance().setIsTrial("0");
                                        }
                                        LoginToast.show("绑定成功");

                                        // 用户信息
                                        String jsonFormatInfo = FYStringUtils
                                                .clearNull(FYJSONUtils.jsonObjectToJSON(data));

                                        // If the cleaned data text is empty, FYPLoginUserInfo
                                        // keeps everything but the trial flag, yet the bind
                                        // listener and the view are still told of success below.
                                        if (!FYStringUtils.isEmpty(jsonFormatInfo)) {
                                            try {
                                                JSONObject json = new JSONObject(jsonFormatInfo);
                                                String openId = json.optString("open_id");
                                                // This token comes from the response data.
                                                String token = json.optString("token");
                                                // The stored user is rewritten only when the reply
                                                // carries both open_id and token; otherwise the
                                                // previous session token stays in use.
                                                if (!FYStringUtils.isEmpty(openId)
                                                        && !FYStringUtils.isEmpty(token)) {
                                                    String isCertificate = String.valueOf(json
                                                            .optInt("is_certificate"));

                                                    // A missing is_certificate also reads as 0 through
                                                    // optInt, so it stops the RealNameTimeManager timer
                                                    // too; any other value such as 2 leaves the timer
                                                    // running.
                                                    if ("0".equals(isCertificate)
                                                            || "1".equals(isCertificate)) {

                                                        RealNameTimeManager.getInstance()
                                                                .stopTimer();
                                                    }
                                                    String birthdayEncrypt = json
                                                            .optString("birthday_encrypted");
                                                    if (!FYStringUtils.isEmpty(birthdayEncrypt)) {
                                                        FYAESUtil.aesCBCEDecrypt(birthdayEncrypt,
                                                                FYPlatConfig.getInstance()
                                                                        .getmAppKey());
                                                    }

                                                    // is_trial and certification_status pass through
                                                    // optInt, so missing values are stored as "0", while
                                                    // the optString fields become empty strings.
                                                    FYPLoginUserInfo.getInstance().setUnionId(
                                                            json.optString("union_id"));
                                                    FYPLoginUserInfo.getInstance().setOpenId(
                                                            json.optString("open_id"));
                                                    FYPLoginUserInfo.getInstance().setIsTrial(
                                                            String.valueOf(json
                                                                    .optInt("is_trial")));

                                                    FYPLoginUserInfo.getInstance().setUsername(
                                                            json.optString("username"));
                                                    FYPLoginUserInfo.getInstance().setIsCertificate(
                                                            String.valueOf(json
                                                                    .optInt("certification_status")));
                                                    FYPLoginUserInfo.getInstance()
                                                            .setBirthdayEncrypted(
                                                                    json.optString("birthday_encrypted"));
                                                    FYPLoginUserInfo.getInstance().setToken(
                                                            json.optString("token"));
                                                    // save runs after every field, the new token
                                                    // included, has been set, so the saved copy matches
                                                    // the in-memory user.
                                                    UserInfoStore.getInstance().save(FYPLoginUserInfo.getInstance());
                                                }
                                            } catch (org.json.JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The listener gets status 0 and the view is notified only
                                        // after the user object has been refreshed.
                                        FYPBindCallbackInfo bindCallbackInfo = new FYPBindCallbackInfo();
                                        bindCallbackInfo.setStatus(0);
                                        if (FYPListenerHolder.getInstence().getListener() != null) {
                                            FYPListenerHolder.getInstence().getListener()
                                                    .fypBindCallback(bindCallbackInfo);
                                        }
                                        Bundle bundle = new Bundle();
                                        view.onBindStateChanged();
                                    } else if ("3110617".equals(status) || "3110604".equals(status)) {
                                        LoginToast.show(message);
                                        view.onLoginExpired();
                                    } else {
                                        // 打点(绑定回调)
                                        FYLogTraceInfo logTmp = new FYLogTraceInfo();
                                        logTmp.setId("40016");
                                        logTmp.setProject("fyp");
                                        logTmp.setProjectVersion("3.3.39");
                                        logTmp.setDesc("bind_result");
                                        logTmp.setLevel("1");
                                        logTmp.setExtra("code:1,message:" + message);
                                        FYLogTrace.getInstance().report(logTmp);
                                        LoginToast.show(message);
                                    }

                                }

                            }
                        } else {
                            // A transport failure only toasts; no trace is sent and the bind
                            // listener is not called.
                            LoginToast.show(errorResponse.getDataValue());
                        }

                    }
                });
    }

    /**
     * Sends the given loginToken with the carrier code and session token, then chains a bound check
     * on the number the server returns. PhoneCheckCallback handles that second reply.
     */
    @Override
    public void checkPhoneBound(String loginToken) {
        // The carrier code is read once, before the request, and sent with the loginToken and the
        // session token.
        String carrierCode = OneKeyLoginUi.getCarrierCode();
        AccountApi.getInstance().getOneKeyMobile(loginToken, carrierCode,
                FYPLoginUserInfo.getInstance().getToken(), new FYVolley.FYVolleyResponse() {
                    @Override
                    public void onResponse(boolean isSuccess, String result, Map info) {
                        FYNetErrorResponse errorResponse = new FYNetErrorResponse(info, false);
                        if (isSuccess) {
                            if (FYStringUtils.isEmpty(result)) {
                                LoginToast.show(errorResponse.getDataValue());
                            } else {
                                JSONObject js = FYJSONUtils.jsonToJSONObject(result);
                                if (js == null) {
                                    LoginToast.show(errorResponse.getDataValue());
                                } else {
                                    JSONObject data = js.optJSONObject("data");
                                    String status = String.valueOf(js.optInt("status"));
                                    String message = js.optString("message");

                                    // Status 0 without data only shows the message.
                                    if ("0".equals(status) && data != null) {

                                        String mobileEncrypted = data.optString("mobile_encrypted");
                                        // verify_token is final so it can be captured and handed
                                        // to PhoneCheckCallback, which passes it on with the
                                        // decrypted number to showBindPhone or showBoundConfirm.
                                        final String verifyToken = data.optString("verify_token");
                                        JSONObject json = new JSONObject();
                                        try {
                                            // The chained check uses the number decrypted with
                                            // the app key.
                                            String mobile = FYAESUtil.aesCBCEDecrypt(mobileEncrypted,
                                                    FYPlatConfig.getInstance().getmAppKey());
                                            json.put("mobile", mobile);
                                            json.put("verifyToken", verifyToken);
                                            //校验手机号的绑定情况
                                            AccountApi.getInstance().checkMobileBound(mobile,
                                                    FYPLoginUserInfo.getInstance().getToken(),
                                                    new PhoneCheckCallback(PortraitPresenter.this, mobile, verifyToken
                                            ));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else if ("3110617".equals(status) || "3110604".equals(status)) {
                                        LoginToast.show(message);
                                        view.onLoginExpired();
                                    } else {
                                        // Statuses other than 0 and the expiry ones, 3101408 among
                                        // them, only toast here; this step has no
                                        // onAccountRestricted call.
                                        LoginToast.show(message);
                                    }
                                }
                            }
                        } else {
                            LoginToast.show(errorResponse.getDataValue());
                        }
                    }
                });
    }

    /**
     * Fetches /user/detail with the session token as a signed request and fills FYPUserCenterInfo
     * from the reply before calling showUserInfo.
     */
    @Override
    public void loadUserDetail() {
        AccountApi.getInstance();
        String token = FYPLoginUserInfo.getInstance().getToken();
        FYVolley.FYVolleyResponse userCenterLoadCallback = new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String result, Map info) {
                // Empty or unparsable bodies end silently here, without the toast the other
                // callbacks show; only a transport failure toasts.
                if (isSuccess) {
                    if (FYStringUtils.isEmpty(result)) {
                        return;
                    } else {
                        JSONObject js = FYJSONUtils.jsonToJSONObject(result);
                        if (js == null) {
                            return;
                        } else {
                            JSONObject data = js.optJSONObject("data");
                            String status = String.valueOf(js.optInt("status"));
                            String message = js.optString("message");
                            // Status 0 without data only shows the message.
                            if ("0".equals(status) && data != null) {
                                // The bind flags are stored before the account status is checked,
                                // so they are refreshed even when the account turns out
                                // restricted.
                                FYPUserCenterInfo.getInstance()
                                        .setEnableUnbind(data.optString("enable_unbind"));
                                // is_qq_bind goes through optInt, so a missing value is stored as
                                // "0", while enable_unbind and is_wechat_bind are stored as raw
                                // strings and become empty when missing.
                                FYPUserCenterInfo.getInstance()
                                        .setIsQQBind(String.valueOf(data.optInt("is_qq_bind")));
                                FYPUserCenterInfo.getInstance()
                                        .setIsWechatBind(data.optString("is_wechat_bind"));
                                String accountStatus = data.optString("status");
                                // The status inside data decides the result here: empty or "0"
                                // fills the page, and any other value, for example "1", calls
                                // onAccountRestricted without storing the remaining fields.
                                if (FYStringUtils.isEmpty(accountStatus) || "0".equals(accountStatus)) {

                                    // Mobile and name are decrypted with the app key only when
                                    // non-empty; an empty value is stored as it is.
                                    String mobileEncry = data.optString("mobile_encrypted");
                                    if (!FYStringUtils.isEmpty(mobileEncry)) {
                                        mobileEncry =
                                                FYAESUtil.aesCBCEDecrypt(mobileEncry, FYPlatConfig.getInstance().getmAppKey());
                                    }
                                    String nameEncry = data.optString("name_encrypted");
                                    if (!FYStringUtils.isEmpty(nameEncry)) {
                                        nameEncry =
                                                FYAESUtil.aesCBCEDecrypt(nameEncry, FYPlatConfig.getInstance().getmAppKey());

                                    }
                                    FYPUserCenterInfo.getInstance().setMobile(data.optString(mobileEncry));
                                    FYPUserCenterInfo.getInstance().setUsername(data.optString("username"));
                                    FYPUserCenterInfo.getInstance().setMobile(mobileEncry);
                                    FYPUserCenterInfo.getInstance().setName(nameEncry);
                                    FYPUserCenterInfo.getInstance()
                                            .setQqNickName(data.optString("qq_nickname"));
                                    FYPUserCenterInfo.getInstance()
                                            .setWechatNickName(data.optString("wechat_nickname"));
                                    FYPUserCenterInfo.getInstance().setCertificationStatus(
                                            data.optString("certification_status"));
                                    // The singleton itself is handed to the view, so it reads the
                                    // values just set above.
                                    view.showUserInfo(FYPUserCenterInfo
                                            .getInstance());

                                } else {
                                    view.onAccountRestricted();
                                }
                            } else if ("3110617".equals(status) || "3110604".equals(status)) {
                                LoginToast.show(message);
                                view.onLoginExpired();
                            } else {
                                LoginToast.show(message);
                            }
                        }
                    }
                } else {
                    FYNetErrorResponse errorResponse = new FYNetErrorResponse(info, false);
                    LoginToast.show(errorResponse.getDataValue());
                }
            }
        };
        ApiRequestHelper requestHelper = ApiRequestHelper.getInstance();
        String url = LoginUrlProvider.getInstance().getLoginUrl() + "/user/detail";

        // Only token is added to the common parameters before the whole map is signed with the app
        // key and the signature is put under sign.
        Map params = requestHelper.getCommonParams();
        params.put("token", token);

        String sign = FYSignUtils.sign(params, FYPlatConfig.getInstance().getmAppKey());

        params.put("sign", sign);
        // Method 0 is set here, while unbindQq and unbindWechat set 1 on requestHelper.volley
        // before their requests.
        requestHelper.volley.setHttpMethod(0);
        requestHelper.volley.request(url, params, userCenterLoadCallback);
    }

}
