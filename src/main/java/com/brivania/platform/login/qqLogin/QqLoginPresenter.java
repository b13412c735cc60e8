/*
 * Drives QQ sign-in and QQ account binding for a login screen. Each public method reads an
 * access_token from the authorization JSON, sends a signed request, and turns the JSON reply into
 * calls on the shared view, plus toasts, trace reports and, for bind failures, the host's bind
 * listener. qqLogin fills the FYPLoginUserInfo singleton, and the bind and check methods later
 * read the session token from that same singleton, so a successful login must come first for them
 * to send a token. checkQqBind is the entry point for binding: a reply of bound 0 chains into
 * bindQq or bindQqOnTriLogin, which issue a second request with the same JSON. Replies arrive
 * through FYVolleyResponse callbacks, so apart from qqLogin's empty-token path, every view call
 * happens inside those callbacks.
 */
package com.brivania.platform.login.qqLogin;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.base.BasePresenter;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.dialog.DelayedActionTimer;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.manager.LoginUrlProvider;
import com.brivania.platform.manager.account.AccountApi;
import com.brivania.platform.net.ApiRequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter bound to a LoginContract.LoginView through BasePresenter; it keeps no fields of its
 * own, so all state lives in the view, the FYPLoginUserInfo singleton and the request helper
 * singletons.
 */
public final class QqLoginPresenter extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter {

    /*
     * QQ授权后用 access_token 登录
     */
    @Override
    public void qqLogin(JSONObject jsonObject) {
        // Starts as null so that a missing key, which makes getString throw JSONException, falls
        // into the emptiness check below; only JSONException is caught, so a null jsonObject
        // throws out of the method.
        String accessToken = null;
        try {
            accessToken = jsonObject.getString("access_token");
        } catch (JSONException e) {
            // 取不到时按空处理
        }
        // An empty or absent token is reported as trace 40027 and ends the login at once with
        // onLoginFailed(""), before any network call is made.
        if (FYStringUtils.isEmpty(accessToken)) {
            FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
            fyLogTraceInfo.setId("40027");
            fyLogTraceInfo.setProject("fyp");
            fyLogTraceInfo.setProjectVersion("3.3.39");
            fyLogTraceInfo.setDesc("qq_auth_result");
            fyLogTraceInfo.setLevel("2");
            Map<String, String> extra = new HashMap<>();
            extra.put("code", "1");
            extra.put("message", "QQ登录失败");
            extra.put("extraMessage", "QQ access_token为空");
            // The extra map is wrapped in a JSONObject and serialized, so the trace carries it as
            // one JSON string.
            fyLogTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(fyLogTraceInfo); //上报错误
            view.onLoginFailed("");
            return;
        }
        AccountApi.init();
        FYVolley.FYVolleyResponse responseHandler = new FYVolley.FYVolleyResponse() {

            @Override
            public void onResponse(boolean isSuccess, String response, Map header) {
                // Built from the response headers before any branch, because the three early
                // failure paths all toast its data value.
                FYNetErrorResponse fyNetErrorResponse = new FYNetErrorResponse(header, false);
                // Failure ladder: a transport failure or an empty body passes "" to onLoginFailed,
                // while a body that will not parse, or a parsed reply with a nonzero status or no
                // data, passes the raw response text.
                if (!isSuccess) {
                    LoginToast.show(fyNetErrorResponse.getDataValue());
                    view.onLoginFailed("");
                    return;
                }
                FYLog.d(response);
                if (FYStringUtils.isEmpty(response)) {
                    LoginToast.show(fyNetErrorResponse.getDataValue());
                    view.onLoginFailed("");
                    return;
                }
                JSONObject resultObj = FYJSONUtils.jsonToJSONObject(response);
                if (resultObj == null) {
                    LoginToast.show(fyNetErrorResponse.getDataValue());
                    view.onLoginFailed(response);
                    return;
                }
                JSONObject dataObj = resultObj.optJSONObject("data");
                // optInt returns 0 when "status" is missing or not numeric, so a reply without a
                // status takes the success branch when it carries data.
                String resultCode = String.valueOf(resultObj.optInt("status"));
                String msg = resultObj.optString("message");
                FYLog.d(resultCode);
                // Worked example: {"status":0,"data":{"token":"t"}} gives resultCode "0" and
                // non-null data, so the user is filled in; {"status":5,"message":"m"} toasts m and
                // passes the whole body to onLoginFailed.
                if ("0".equals(resultCode) && dataObj != null) {
                    // Fields are written into the process-wide user singleton, overwriting any
                    // earlier session; for keys the data lacks, optString leaves "" and the
                    // optInt-based fields leave "0".
                    FYPLoginUserInfo fypLoginUserInfo = FYPLoginUserInfo.getInstance();
                    fypLoginUserInfo.setUnionId(dataObj.optString("union_id"));
                    fypLoginUserInfo.setIsTrial(String.valueOf(dataObj.optInt("is_trial")));
                    fypLoginUserInfo.setOpenId(dataObj.optString("open_id"));
                    fypLoginUserInfo.setToken(dataObj.optString("token"));
                    fypLoginUserInfo.setUsername(dataObj.optString("username"));
                    fypLoginUserInfo.setBirthdayEncrypted(dataObj.optString("birthday_encrypted"));
                    fypLoginUserInfo.setIsCertificate(String.valueOf(dataObj.optInt("certification_status")));
                    // The user status comes from data.status, which is separate from the top-level
                    // status that chose this branch.
                    fypLoginUserInfo.setUserStatus(String.valueOf(dataObj.optInt("status")));
                    fypLoginUserInfo.setMderegisterAt(dataObj.optString("deregister_at_str"));
                    fypLoginUserInfo.setUserType(String.valueOf(dataObj.optInt("user_type")));

                    view.onLoginSuccess(fypLoginUserInfo);
                } else {
                    LoginToast.show(msg);
                    view.onLoginFailed(response);
                }
            }
        };
        // Unlike the bind calls, which go through AccountApi.bindQq, login builds its request here
        // from the common params and the configured login URL.
        ApiRequestHelper request = ApiRequestHelper.getInstance();
        String baseUrl = LoginUrlProvider.getInstance().getLoginUrl();
        String url = baseUrl + "/qq/login";
        Map<String, String> params = request.getCommonParams();
        params.put("access_token", accessToken);
        // The signature is computed over the params before "sign" is added, so the sign key never
        // feeds into its own value; a param added after this line would go unsigned.
        String sign = FYSignUtils.sign(params, FYPlatConfig.getInstance().getmAppKey());
        params.put("sign", sign);
        // The method code is set on the shared helper's volley right before each request, since
        // the same instance serves every call.
        request.volley.setHttpMethod(1);
        request.volley.request(url, params, responseHandler);
    }

    /*
     * 将QQ绑定到当前账号
     */
    @Override
    public void bindQq(JSONObject jsonObject) {
        // optString yields "" for a missing key and no emptiness check follows, so an absent token
        // is still sent to the server.
        String accessToken = jsonObject.optString("access_token");
        // Reads the session token that an earlier qqLogin stored in the singleton; the bind
        // request carries whatever value the singleton holds.
        String token = FYPLoginUserInfo.getInstance().getToken();
        AccountApi.init();
        AccountApi.bindQq(accessToken, token, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map header) {
                // The early exits mirror qqLogin, but each one ends in onBindFailed with no
                // arguments.
                FYNetErrorResponse fyNetErrorResponse = new FYNetErrorResponse(header, false);
                if (!isSuccess) {
                    LoginToast.show(fyNetErrorResponse.getDataValue());
                    view.onBindFailed();
                    return;
                }
                FYLog.d(response);
                if (FYStringUtils.isEmpty(response)) {
                    LoginToast.show(fyNetErrorResponse.getDataValue());
                    view.onBindFailed();
                    return;
                }
                JSONObject resultObj = FYJSONUtils.jsonToJSONObject(response);
                if (resultObj == null) {
                    LoginToast.show(fyNetErrorResponse.getDataValue());
                    view.onBindFailed();
                    return;
                }
                JSONObject dataObj = resultObj.optJSONObject("data");
                String resultCode = String.valueOf(resultObj.optInt("status"));
                String msg = resultObj.optString("message");
                // Only status decides success here; data may be missing and is still serialized
                // and passed through clearNull to onBindSuccess.
                if ("0".equals(resultCode)) {
                    LoginToast.show("绑定成功");
                    String userInfo = FYStringUtils.clearNull(FYJSONUtils.jsonObjectToJSON(dataObj));
                    view.onBindSuccess(userInfo);
                } else if ("3110617".equals(resultCode) || "3110604".equals(resultCode)) {
                    LoginToast.show(msg);
                    view.onBindConflict();
                    // 失败
                    FYPBindCallbackInfo callBackInfo = new FYPBindCallbackInfo();
                    callBackInfo.setStatus(310501);
                    // The host listener is optional; without one, only the view learns of the
                    // result.
                    if (FYPListenerHolder.getInstence().getListener() != null) {
                        FYPListenerHolder.getInstence().getListener().fypBindCallback(callBackInfo);
                    }

                } else {
                    // Any other status is reported as trace 40016 with the server message, then
                    // toasted, sent to the listener as 310501 and finally passed to onBindFailed.
                    FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
                    fyLogTraceInfo.setId("40016");
                    fyLogTraceInfo.setProject("fyp");
                    fyLogTraceInfo.setProjectVersion("3.3.39");
                    fyLogTraceInfo.setDesc("bind_result");
                    fyLogTraceInfo.setLevel("2");
                    Map<String, String> extra = new HashMap<>();
                    extra.put("code", "1");
                    extra.put("message", "qq绑定失败");
                    extra.put("extraMessage", msg);
                    fyLogTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                    FYLogTrace.getInstance().report(fyLogTraceInfo); //上报错误

                    LoginToast.show(msg);
                    // 失败
                    FYPBindCallbackInfo callBackInfo = new FYPBindCallbackInfo();
                    callBackInfo.setStatus(310501);
                    if (FYPListenerHolder.getInstence().getListener() != null) {
                        FYPListenerHolder.getInstence().getListener().fypBindCallback(callBackInfo);
                    }
                    view.onBindFailed();
                }
            }
        });
    }

    /*
     * 三方登录时将QQ绑定到当前账号
     */
    @Override
    public void bindQqOnTriLogin(JSONObject jsonObject) {
        // Uses the same request and failure handling as bindQq; only the success and conflict
        // callbacks differ, going to the TriLogin variants of the view methods.
        String accessToken = jsonObject.optString("access_token");
        String token = FYPLoginUserInfo.getInstance().getToken();
        AccountApi.init();
        AccountApi.bindQq(accessToken, token, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map header) {
                FYNetErrorResponse fyNetErrorResponse = new FYNetErrorResponse(header, false);
                if (!isSuccess) {
                    LoginToast.show(fyNetErrorResponse.getDataValue());
                    view.onBindFailed();
                    return;
                }
                FYLog.d(response);
                if (FYStringUtils.isEmpty(response)) {
                    LoginToast.show(fyNetErrorResponse.getDataValue());
                    view.onBindFailed();
                    return;
                }
                JSONObject resultObj = FYJSONUtils.jsonToJSONObject(response);
                if (resultObj == null) {
                    LoginToast.show(fyNetErrorResponse.getDataValue());
                    view.onBindFailed();
                    return;
                }
                JSONObject dataObj = resultObj.optJSONObject("data");
                String resultCode = String.valueOf(resultObj.optInt("status"));
                String msg = resultObj.optString("message");
                if ("0".equals(resultCode)) {
                    LoginToast.show("绑定成功");
                    String userInfo = FYStringUtils.clearNull(FYJSONUtils.jsonObjectToJSON(dataObj));
                    view.onTriLoginBindSuccess(userInfo);
                } else if ("3110617".equals(resultCode) || "3110604".equals(resultCode)) {
                    LoginToast.show(msg);
                    view.onTriLoginBindConflict();
                    // 失败
                    FYPBindCallbackInfo callBackInfo = new FYPBindCallbackInfo();
                    callBackInfo.setStatus(310501);
                    if (FYPListenerHolder.getInstence().getListener() != null) {
                        FYPListenerHolder.getInstence().getListener().fypBindCallback(callBackInfo);
                    }
                } else {
                    // Here onBindFailed runs before the trace and listener calls, the reverse of
                    // the order in bindQq.
                    LoginToast.show(msg);
                    view.onBindFailed();
                    FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
                    fyLogTraceInfo.setId("40016");
                    fyLogTraceInfo.setProject("fyp");
                    fyLogTraceInfo.setProjectVersion("3.3.39");
                    fyLogTraceInfo.setDesc("bind_result");
                    fyLogTraceInfo.setLevel("2");
                    Map<String, String> extra = new HashMap<>();
                    extra.put("code", "1");
                    extra.put("message", "qq绑定失败");
                    extra.put("extraMessage", msg);
                    fyLogTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                    FYLogTrace.getInstance().report(fyLogTraceInfo); //上报错误
                    // 失败
                    FYPBindCallbackInfo callBackInfo = new FYPBindCallbackInfo();
                    callBackInfo.setStatus(310501);
                    if (FYPListenerHolder.getInstence().getListener() != null) {
                        FYPListenerHolder.getInstence().getListener().fypBindCallback(callBackInfo);
                    }
                }
            }
        });
    }

    /*
     * 检测QQ绑定
     */
    @Override
    public void checkQqBind(final JSONObject jsonObject, final boolean isTrilogin) {
        // jsonObject and isTrilogin are final so the callback can read them; the callback may pass
        // jsonObject on to a bind call or write fields into it.
        String accessToken = jsonObject.optString("access_token");
        String token = FYPLoginUserInfo.getInstance().getToken();
        AccountApi.init();
        // Handles the check reply; a transport or parse failure ends in onBindFailed without
        // touching the host listener.
        FYVolley.FYVolleyResponse responseHandler = new FYVolley.FYVolleyResponse() {

            @Override
            public void onResponse(boolean isSuccess, final String response, Map header) {
                FYNetErrorResponse fyNetErrorResponse = new FYNetErrorResponse(header, false);
                if (!isSuccess) {
                    LoginToast.show(fyNetErrorResponse.getDataValue());
                    view.onBindFailed();
                    return;
                }
                FYLog.d(response);
                if (FYStringUtils.isEmpty(response)) {
                    LoginToast.show(fyNetErrorResponse.getDataValue());
                    view.onBindFailed();
                    return;
                }
                JSONObject resultObj = FYJSONUtils.jsonToJSONObject(response);
                if (resultObj == null) {
                    LoginToast.show(fyNetErrorResponse.getDataValue());
                    view.onBindFailed();
                    return;
                }
                JSONObject dataObj = resultObj.optJSONObject("data");
                String resultCode = String.valueOf(resultObj.optInt("status"));
                // Final so the delayed toast callback below can capture it.
                final String msg = resultObj.optString("message");
                if ("0".equals(resultCode)) {
                    // Only "0" and "1" are acted on. Any other value, including 0 from a missing
                    // field or data read as "0", still reaches the trace below.
                    String bound = String.valueOf(dataObj == null ? 0 : dataObj.optInt("bound"));
                    if ("0".equals(bound)) {
                        if (isTrilogin) {
                            // Chaining into a bind starts a second signed request that uses the
                            // same access_token from jsonObject.
                            bindQqOnTriLogin(jsonObject); // 未绑定，直接绑定
                        } else {
                            bindQq(jsonObject); // 未绑定，直接绑定
                        }
                    } else if ("1".equals(bound)) { // 已绑定
                        // dataObj cannot be null here, since bound is "1" only when it was read
                        // from dataObj.
                        String confirm = dataObj.optString("confirm");
                        try {
                            // Writes confirm, bound and isTrilogin into the caller's own JSON
                            // object, which is then handed to the view; isTrilogin is stored as
                            // the string "1" or "0". Worked example: data
                            // {"bound":1,"confirm":"c"} with isTrilogin false adds confirm "c",
                            // bound "1" and isTrilogin "0".
                            jsonObject.put("confirm", confirm);
                            jsonObject.put("bound", bound);
                            if (isTrilogin) {
                                jsonObject.put("isTrilogin", "1");
                            } else {
                                jsonObject.put("isTrilogin", "0");
                            }
                            view.onAlreadyBound(jsonObject);
                        } catch (JSONException e) {
                            // If a put throws, the view gets no callback, though the trace below
                            // is still sent.
                            e.printStackTrace();
                        }
                    }
                    // A level-1 trace 40030 is sent for every status-0 reply, with "qq,0" prefixed
                    // to the raw body.
                    FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
                    fyLogTraceInfo.setId("40030");
                    fyLogTraceInfo.setProject("fyp");
                    fyLogTraceInfo.setProjectVersion("3.3.39");
                    fyLogTraceInfo.setDesc("bind_check");
                    fyLogTraceInfo.setLevel("1");
                    Map<String, String> extra = new HashMap<>();
                    extra.put("code", "0");
                    extra.put("message", "qq绑定情况");
                    extra.put("extraMessage", "qq,0" + response);
                    fyLogTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                    FYLogTrace.getInstance().report(fyLogTraceInfo);
                } else if ("3101408".equals(resultCode)) {
                    // This status goes only to onAccountRestricted with the isTrilogin flag, with
                    // no toast, listener call or trace.
                    view.onAccountRestricted(isTrilogin);
                } else if (!"3110617".equals(resultCode) && !"3110604".equals(resultCode)) {

                    // 失败
                    FYPBindCallbackInfo callBackInfo = new FYPBindCallbackInfo();
                    // Every nonzero status other than the two conflict codes fails the check: the
                    // listener gets 310501, the view gets onBindFailed, and trace 40030 is sent
                    // with "qq,1" before the body while its code field still reads "0".
                    callBackInfo.setStatus(310501);
                    if (FYPListenerHolder.getInstence().getListener() != null) {
                        FYPListenerHolder.getInstence().getListener().fypBindCallback(callBackInfo);
                    }
                    view.onBindFailed();
                    FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
                    fyLogTraceInfo.setId("40030");
                    fyLogTraceInfo.setProject("fyp");
                    fyLogTraceInfo.setProjectVersion("3.3.39");
                    fyLogTraceInfo.setDesc("bind_check");
                    fyLogTraceInfo.setLevel("1");
                    Map<String, String> extra = new HashMap<>();
                    extra.put("code", "0");
                    extra.put("message", "qq绑定情况");
                    extra.put("extraMessage", "qq,1" + response);
                    fyLogTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                    FYLogTrace.getInstance().report(fyLogTraceInfo);
                    FYLog.d("qq,1" + response);
                    // The server message is toasted only after the timer's short delay elapses,
                    // not at once as in the other branches.
                    DelayedActionTimer toastTimer = new DelayedActionTimer();
                    toastTimer.callback = new DelayedActionTimer.ActionCallback() {
                        @Override
                        public void onFinished() {
                            LoginToast.show(msg);
                        }
                    };
                    toastTimer.withShortDuration().start();
                } else {
                    // 3110617 and 3110604 end the check as they end the bind itself.
                    LoginToast.show(msg);
                    view.onBindConflict();
                    FYPBindCallbackInfo callBackInfo = new FYPBindCallbackInfo();
                    callBackInfo.setStatus(310501);
                    if (FYPListenerHolder.getInstence().getListener() != null) {
                        FYPListenerHolder.getInstence().getListener().fypBindCallback(callBackInfo);
                    }
                }
            }
        };
        // Builds the check request the same way qqLogin does, against the /qq/checkBind path.
        ApiRequestHelper request = ApiRequestHelper.getInstance();
        String baseUrl = LoginUrlProvider.getInstance().getLoginUrl();
        String url = baseUrl + "/qq/checkBind";
        Map<String, String> params = request.getCommonParams();
        params.put("access_token", accessToken);
        // Both tokens are added before signing, so both are covered by the signature.
        params.put("token", token);
        String sign = FYSignUtils.sign(params, FYPlatConfig.getInstance().getmAppKey());
        params.put("sign", sign);
        request.volley.setHttpMethod(1);
        request.volley.request(url, params, responseHandler);
    }

}
