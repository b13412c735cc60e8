package com.brivania.platform.login.autoLogin;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.base.BasePresenter;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.login2.UserInfoStore;
import com.brivania.platform.manager.LoginUrlProvider;
import com.brivania.platform.manager.account.AccountApi;
import com.brivania.platform.net.ApiRequestHelper;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with the accounts saved in UserInfoStore. The saved text is a JSON object keyed by
 * account name, and each entry holds username, token and unionId. For each entry, one signed
 * request goes to the login URL plus "/fast/login". Each response's callback hides the view's
 * loading state and turns the result into exactly one view call: success, login error or cancel.
 * Several saved accounts mean several requests, and each response reaches the view on its own.
 */
public final class AutoLoginPresenter extends BasePresenter<AutoLoginContract.AutoLoginView> implements AutoLoginContract.AutoLoginPresenterApi {
    @Override
    public final void loginSavedAccounts() {
        JSONObject accountObject = new JSONObject();
        String accountsInfo = UserInfoStore.getInstance().getSavedAccounts();
        // When nothing is saved, no request is made and the view gets no callback.
        if (!FYStringUtils.isEmpty(accountsInfo)) {
            JSONObject accountsObject = FYJSONUtils.jsonToJSONObject(accountsInfo);
            try {
                // The keys come back as Objects, hence the cast to String.
                for (Iterator it = accountsObject.keys(); it.hasNext(); ) {
                    String name = (String) it.next();
                    //每个账号的信息
                    JSONObject jsonObject = accountsObject.getJSONObject(name);
                    String username = jsonObject.optString("username");
                    String token = jsonObject.optString("token");
                    String unionId = jsonObject.optString("unionId");
                    FYLog.d("name:" + username);
                    AccountApi.getInstance();
                    FYVolley.FYVolleyResponse callback = new FYVolley.FYVolleyResponse() {
                        @Override
                        public void onResponse(boolean success, String data, Map headers) {
                            view.hideLoading();
                            FYNetErrorResponse errorResponse = new FYNetErrorResponse(headers, false);
                            if (success) {

                                // A successful call with an empty body counts as a cancel, with
                                // the message taken from the response headers.
                                if (FYStringUtils.isEmpty(data)) {
                                    LoginToast.show(errorResponse.getDataValue());
                                    view.onAutoLoginCancel();
                                    return;
                                }
                                JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(data);

                                // A body that does not parse is a login error, and the view gets
                                // the raw body.
                                if (jsonObject == null) {
                                    LoginToast.show(errorResponse.getDataValue());
                                    view.onLoginError(data);
                                    return;
                                }
                                JSONObject json_data = jsonObject.optJSONObject("data");
                                // optInt gives 0 when "status" is missing or not a number, so such
                                // a response takes the success branch when it carries data.
                                String status = String.valueOf(jsonObject.optInt("status"));
                                FYLog.d(status);
                                if ("0".equals(status) && json_data != null) {
                                    // Status 0 without a "data" object is a login error. The
                                    // object's fields fill the shared user info, and missing
                                    // fields become "" or "0".
                                    FYPLoginUserInfo userInfo = FYPLoginUserInfo.getInstance();
                                    userInfo.setUnionId(json_data.optString("union_id"));
                                    userInfo.setIsTrial(String.valueOf(json_data.optInt("is_trial")));
                                    userInfo.setOpenId(json_data.optString("open_id"));
                                    userInfo.setToken(json_data.optString("token"));
                                    userInfo.setUsername(json_data.optString("username"));
                                    userInfo.setBirthdayEncrypted(json_data.optString("birthday_encrypted"));
                                    userInfo.setIsCertificate(String.valueOf(json_data.optInt("certification_status")));
                                    userInfo.setUserType(String.valueOf(json_data.optInt("user_type")));
                                    userInfo.setUserStatus(String.valueOf(json_data.optInt("status")));
                                    userInfo.setMderegisterAt(json_data.optString("deregister_at_str"));
                                    view.onLoginSuccess(userInfo);
                                    return;
                                }
                                // For a non-zero status, the server's own "message" is the toast,
                                // and the view gets the raw body as its error.
                                LoginToast.show(jsonObject.optString("message"));
                                view.onLoginError(data);
                            } else {
                                // A failed request cancels auto login instead of reporting an
                                // error.
                                LoginToast.show(errorResponse.getDataValue());
                                view.onAutoLoginCancel();
                            }
                        }
                    };
                    ApiRequestHelper requestHelper = ApiRequestHelper.getInstance();
                    String url = LoginUrlProvider.getInstance().getLoginUrl() + "/fast/login";
                    // The common parameters are extended with the account fields, then signed with
                    // the app key. The sign is computed after username, token and union_id are
                    // added, so it covers them; a parameter added after this line would not be
                    // signed.
                    Map params = requestHelper.getCommonParams();
                    params.put("username", username);
                    params.put("token", token);
                    params.put("union_id", unionId);
                    params.put("sign", FYSignUtils.sign(params, FYPlatConfig.getInstance().getmAppKey()));
                    // The method is set on the shared helper's volley before every request.
                    requestHelper.volley.setHttpMethod(1);
                    requestHelper.volley.request(url, params, callback);
                }
            } catch (JSONException e) {
                // A bad entry is only printed, and the view gets no callback for it.
                e.printStackTrace();
            }
        }
    }
}
