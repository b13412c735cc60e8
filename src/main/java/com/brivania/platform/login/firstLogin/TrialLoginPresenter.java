/*
 * Runs the two quick sign-in requests, one-click carrier login and trial login, and reports each
 * outcome to the attached view. Both methods cancel pending account requests through AccountApi,
 * take the common parameter map and add their own fields. They then sign the map with the app key,
 * add the signature and post it with method code 1 to a path under the login base URL. In each
 * response handler, a parsed body with status 0 and a data object copies the account fields into
 * the shared FYPLoginUserInfo singleton and calls onLoginSuccess; other bodies lead to a toast and
 * usually onMessage. Only loginAsTrial wraps the request in showLoading and hideLoading and calls
 * onRequestFailed on a network failure.
 */
package com.brivania.platform.login.firstLogin;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.base.BasePresenter;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.dialog.OneKeyLoginUi;
import com.brivania.platform.manager.LoginUrlProvider;
import com.brivania.platform.manager.account.AccountApi;
import com.brivania.platform.net.ApiRequestHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description : 一键登录、游客登录
 */
public final class TrialLoginPresenter extends BasePresenter<FirstLoginContract.LoginView> implements FirstLoginContract.LoginPresenter {

    @Override
    public void loginWithOneKey(final String accessToken) {
        // Read once when the method starts and sent below as mobile_carrier next to the access
        // token.
        final String carrierCode = OneKeyLoginUi.getCarrierCode();
        ////清空所有已缓存的请求
        AccountApi.clearRequests();
        // Outcomes: an empty body shows only the header-derived error text. An unparsable body
        // also passes the raw text to onMessage. Status 0 with data fills the shared user singleton
        // and reports success. Any other status, or one without data, shows the server message and
        // passes it to onMessage. A network failure shows a toast and gives the view no callback.
        FYVolley.FYVolleyResponse resultHandler =new  FYVolley.FYVolleyResponse() {
                @Override
                public void onResponse(boolean isResponseSuccess, String result, Map responseHeaders) {
                    // Built before any branching so the empty-body, unparsable-body and
                    // network-failure branches can all toast its getDataValue text, which is built
                    // from the response headers rather than the body.
                    FYNetErrorResponse errorResponse = new FYNetErrorResponse(responseHeaders, false);
                    if (isResponseSuccess){//走到正常返回
                        if (FYStringUtils.isEmpty(result)){//返回值为null或者“”
                            LoginToast.show(errorResponse.getDataValue());
                            return;
                        }
                        JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(result);
                        if (jsonObject == null) {
                            LoginToast.show(errorResponse.getDataValue());
                            view.onMessage(result);
                            return;
                        }
                        JSONObject data = jsonObject.optJSONObject("data");
                        // optInt returns 0 when "status" is missing or not numeric, so such a body
                        // takes the success path when it carries data.
                        String status = String.valueOf(jsonObject.optInt("status"));
                        FYLog.d(status);
                        // Example: {"status":0,"data":{"token":"t"}} logs in with token "t", while
                        // {"status":0} or {"status":2,"message":"m"} both end in the else branch,
                        // showing "" or "m".
                        if ("0".equals(status) && data != null) {
                            FYPLoginUserInfo userInfo = FYPLoginUserInfo.getInstance();
                            userInfo.setUnionId(data.optString("union_id"));
                            // optInt turns a missing or non-numeric is_trial into 0, so the stored
                            // flag is a number string that reads "0" when the server omits it; the
                            // same holds for the other optInt fields below.
                            userInfo.setIsTrial(String.valueOf(data.optInt("is_trial")));
                            userInfo.setOpenId(data.optString("open_id"));
                            userInfo.setToken(data.optString("token"));
                            userInfo.setUsername(data.optString("username"));
                            userInfo.setBirthdayEncrypted(data.optString("birthday_encrypted"));
                            userInfo.setIsCertificate(String.valueOf(data.optInt("certification_status")));
                            userInfo.setUserType(String.valueOf(data.optInt("user_type")));
                            userInfo.setUserStatus(String.valueOf(data.optInt("status")));
                            // opt returns null for a missing key and String.valueOf then yields
                            // the text "null", so an absent deregister_at_str is stored as "null";
                            // loginAsTrial uses optString and stores "" instead.
                            userInfo.setMderegisterAt(String.valueOf(data.opt("deregister_at_str")));
                            view.onLoginSuccess(userInfo);
                        }else {
                            String message = jsonObject.optString("message");
                            LoginToast.show(message);
                            view.onMessage(message);
                        }
                    }else {//走到网络异常
                        LoginToast.show(errorResponse.getDataValue());

                    }
                }
            };
        ApiRequestHelper requestHelper = ApiRequestHelper.getInstance();
        String baseUrl = LoginUrlProvider.getInstance().getLoginUrl();
        String url = baseUrl+"/oneClick/login";
        Map<String, String> params = requestHelper.getCommonParams();
        params.put("access_token",accessToken);
        params.put("mobile_carrier",carrierCode);//运营商编码
        // The signature covers access_token and mobile_carrier because they are added first. sign
        // itself is added afterwards, so it is not part of the signed map, and a parameter added
        // after this line would go out unsigned.
        String sign = FYSignUtils.sign(params, FYPlatConfig.getInstance().getmAppKey());
        params.put("sign", sign);
        // The volley instance belongs to the shared ApiRequestHelper singleton, so the method code
        // is set on it right before each request.
        requestHelper.volley.setHttpMethod(1);
        requestHelper.volley.request(url, params,resultHandler);
    }

    @Override
    public void loginAsTrial() {
        view.showLoading("");
        AccountApi.clearRequests();
        FYVolley.FYVolleyResponse resultHandler = new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isResponseSuccess, String result, Map responseHeaders) {
                // Hiding the loader first means every path below, including a network failure,
                // clears the indicator shown at the start of loginAsTrial.
                view.hideLoading();
                FYNetErrorResponse errorResponse = new FYNetErrorResponse(responseHeaders, false);
                if (isResponseSuccess){//走到正常返回
                    if (FYStringUtils.isEmpty(result)){//返回值为null或者“”
                        LoginToast.show(errorResponse.getDataValue());
                        // Every branch of this handler ends in exactly one view callback
                        // (onMessage, onLoginSuccess or onRequestFailed); here the message is
                        // empty because there is no body to show.
                        view.onMessage("");
                        return;
                    }
                    JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(result);
                    if (jsonObject == null) {
                        LoginToast.show(errorResponse.getDataValue());
                        view.onMessage(result);
                        return;
                    }
                    JSONObject data = jsonObject.optJSONObject("data");
                    String status = String.valueOf(jsonObject.optInt("status"));
                    // Read before the status check because both the no-data success branch and the
                    // failure branch show it; optString gives "" when the key is absent.
                    String message = jsonObject.optString("message");

                    FYLog.d(status);
                    if ("0".equals(status)) {
                        if (data == null) {
                            // A success without data is shown as a failure.
                            LoginToast.show(message);
                            view.onMessage(message);
                            return;
                        }
                        FYPLoginUserInfo userInfo = FYPLoginUserInfo.getInstance();
                        userInfo.setUnionId(data.optString("union_id"));
                        userInfo.setIsTrial(String.valueOf(data.optInt("is_trial")));
                        userInfo.setOpenId(data.optString("open_id"));
                        userInfo.setToken(data.optString("token"));
                        userInfo.setUsername(data.optString("username"));
                        userInfo.setBirthdayEncrypted(data.optString("birthday_encrypted"));
                        userInfo.setIsCertificate(String.valueOf(data.optInt("certification_status")));
                        userInfo.setUserType(String.valueOf(data.optInt("user_type")));
                        userInfo.setUserStatus(String.valueOf(data.optInt("status")));
                        userInfo.setMderegisterAt(data.optString("deregister_at_str"));
                        view.onLoginSuccess(userInfo);
                    }else {
                        LoginToast.show(message);
                        view.onMessage(message);
                    }
                }else {//走到网络异常
                    LoginToast.show(errorResponse.getDataValue());
                    view.onRequestFailed();
                }
            }
        };
        ApiRequestHelper requestHelper = ApiRequestHelper.getInstance();
        String baseUrl = LoginUrlProvider.getInstance().getLoginUrl();
        String url = baseUrl+"/trial/login";
        // There are no business params, so the signature covers only what getCommonParams provides.
        Map<String, String> params = requestHelper.getCommonParams();
        String sign = FYSignUtils.sign(params, FYPlatConfig.getInstance().getmAppKey());
        params.put("sign", sign);
        requestHelper.volley.setHttpMethod(1);
        requestHelper.volley.request(url, params,resultHandler);
    }
}
