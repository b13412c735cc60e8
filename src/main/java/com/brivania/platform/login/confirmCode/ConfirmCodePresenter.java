/*
 * Drives the resend countdown on a main-thread Handler and three chained network steps: sending an
 * SMS code, checking it for a verify token, and logging in with that token. Each response goes
 * through the same checks in order. A transport failure, an empty body, unparsable JSON or a
 * non-zero status ends with a toast and a view reset. countdownSeconds is shared by startCountdown
 * and countdownTask, and onDestroy removes pending runs.
 */
package com.brivania.platform.login.confirmCode;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.base.BasePresenter;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.dialog.RegexUtils;
import com.brivania.platform.manager.LoginUrlProvider;
import com.brivania.platform.manager.account.AccountApi;
import com.brivania.platform.net.ApiRequestHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfirmCodePresenter extends BasePresenter<ConfirmCodeContract.View> implements ConfirmCodeContract.Presenter {
    /**
     * Bound to the main looper, so countdownTask always updates the view on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left before a resend is allowed; written by startCountdown and counted down by
     * countdownTask.
     */
    public int countdownSeconds = 60;

    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The count drops before the check. startCountdown sets 60 and posts at once, so the
            // first run shows 59s. The run that reaches 0, about 59 seconds later, makes the label
            // clickable and posts nothing more.
            countdownSeconds--;
            if (countdownSeconds == 0) {
                view.setGetCodeButton("重新发送", true);
                // Also drops any copy of the task still waiting in the queue.
                handler.removeCallbacks(countdownTask);
            } else {
                view.setGetCodeButton( "重新发送(" + countdownSeconds + "s)", false);
                handler.postDelayed(this, 1000L);
            }
        }
    };

    @Override
    public void sendSmsCode(String phone) {
        // Accepts exactly 11 digits starting with 1; anything else shows a toast and sends no
        // request.
        if (FYStringUtils.isEmpty(phone) || !RegexUtils.matches("^[1]\\d{10}$", phone)) {
            LoginToast.show("手机号错误，请输入正确的手机号");
            return;
        }
        AccountApi.getInstance();
        AccountApi.getInstance().sendSmsCode(phone, "login", new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String result, Map headers) {
                // The error headers are wrapped up front so every failure branch can show their
                // data value.
                FYNetErrorResponse errorResponse = new FYNetErrorResponse(headers, false);
                if (success) {
                    FYLog.d(result);
                    if (FYStringUtils.isEmpty(result)) {
                        LoginToast.show(errorResponse.getDataValue());
                        view.restoreSendButton();
                        return;
                    }

                    JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(result);
                    if (jsonObject == null) {
                        view.restoreSendButton();
                        return;
                    }

                    jsonObject.optJSONObject("data");
                    int status = jsonObject.optInt("status");

                    // optInt returns 0 when status is missing or not a number, so such a response
                    // also counts as sent. On success the 60-second countdown restarts.
                    if ("0".equals(String.valueOf(status))) {
                        startCountdown();
                        view.enableSendButton();
                    } else {
                        LoginToast.show(jsonObject.optString("message"));
                        view.restoreSendButton();
                    }
                } else {
                    LoginToast.show(errorResponse.getDataValue());
                    view.restoreSendButton();
                }
            }
        });
    }

    @Override
    public void verifyLoginCode(String phone, String verificationCode) {
        // Codes shorter than four characters are rejected without a request, with both a view
        // message and a toast.
        if (verificationCode.length()  < 4)
        {
            view.showMessage("请输入验证码");
            LoginToast.show("验证码输入错误，请重新输入");
            view.enableSendButton();
            return;
        }
        AccountApi.getInstance();
        AccountApi.getInstance().verifyCode(phone, "login",verificationCode, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String result, Map headers) {
                FYNetErrorResponse errorResponse = new FYNetErrorResponse(headers, false);
                if (success) {
                    FYLog.d(result);
                    if (FYStringUtils.isEmpty(result)) {
                        LoginToast.show(errorResponse.getDataValue());
                        view.restoreSendButton();
                        return;
                    }

                    JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(result);
                    if (jsonObject == null) {
                        LoginToast.show(errorResponse.getDataValue());
                        view.restoreSendButton();
                        return;
                    }

                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    int status = jsonObject.optInt("status");

                    // Status 0 without a data object is refused like a wrong code.
                    if ("0".equals(String.valueOf(status)) && dataJson != null) {
                        // The token is repackaged with the phone under the verifyToken and mobile
                        // keys. The fragment reads these and calls loginWithVerifyToken, which
                        // chains the second request.
                        String verifyToken = dataJson.optString("verify_token");
                        JSONObject tokenJson = new JSONObject();
                        try {
                            tokenJson.put("verifyToken",verifyToken);
                            tokenJson.put("mobile",phone);
                            view.onVerifyTokenReceived(tokenJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                     LoginToast.show(jsonObject.optString("message"));
                     // A refused code empties the code view, so filling it again triggers a fresh
                     // verification.
                     view.clearCodeInput();
                    }
                } else {
                    // A transport failure only shows a toast; the entered code stays in place.
                    LoginToast.show(errorResponse.getDataValue());
                }
            }
        });
    }

    @Override
    public void loginWithVerifyToken(String phone, String verifyToken) {
        AccountApi.getInstance();
        FYVolley.FYVolleyResponse callback = new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String result, Map headers) {
                FYNetErrorResponse errorResponse = new FYNetErrorResponse(headers, false);
                if (!success) {
                    LoginToast.show(errorResponse.getDataValue());
                    return;
                }
                if (FYStringUtils.isEmpty(result)) {
                    view.restoreSendButton();
                    LoginToast.show(errorResponse.getDataValue());
                    return;
                }
                JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(result);
                if (jsonObject == null) {
                    LoginToast.show(errorResponse.getDataValue());
                    view.restoreSendButton();
                    return;
                }

                JSONObject dataJson = jsonObject.optJSONObject("data");
                int status = jsonObject.optInt("status");
                String resultStatusStr = String.valueOf(status);
                FYLog.d(resultStatusStr);
                // Status 0 without a data object fails like any other refusal.
                if("0".equals(resultStatusStr) && dataJson != null) {

                    // Fields are copied into the shared FYPLoginUserInfo singleton. Integer fields
                    // are stored as strings, so a missing is_trial, certification_status or status
                    // becomes "0". That data-level status is what the fragment checks before its
                    // success toast.
                    FYPLoginUserInfo loginUserInfo = FYPLoginUserInfo.getInstance();
                    loginUserInfo.setUnionId(dataJson.optString("union_id"));
                    loginUserInfo.setIsTrial(String.valueOf(dataJson.optInt("is_trial")));
                    loginUserInfo.setOpenId(dataJson.optString("open_id"));
                    loginUserInfo.setToken(dataJson.optString("token"));
                    loginUserInfo.setUsername(dataJson.optString("username"));
                    loginUserInfo.setBirthdayEncrypted(dataJson.optString("birthday_encrypted"));
                    loginUserInfo.setIsCertificate(String.valueOf(dataJson.optInt("certification_status")));
                    loginUserInfo.setUserStatus(String.valueOf(dataJson.optInt("status")));
                    loginUserInfo.setMderegisterAt(dataJson.optString("deregister_at_str"));
                    view.onLoginSuccess(loginUserInfo);
                } else {
                    LoginToast.show(jsonObject.optString("message"));
                    view.restoreSendButton();
                }
            }
        };
        ApiRequestHelper requestHelper = ApiRequestHelper.getInstance();
        String url = LoginUrlProvider.getInstance().getLoginUrl() + "/mobile/login";
        Map map = requestHelper.getCommonParams();
        // The phone goes out AES-CBC encrypted with the app key under mobile_encrypted.
        map.put("mobile_encrypted", FYAESUtil.aesCBCEncrypt(phone, FYPlatConfig.getInstance().getmAppKey()));
        map.put("verify_token", verifyToken);
        // sign is computed last, over the common parameters plus the two entries above. A
        // parameter added after this line would not be covered by the signature.
        map.put("sign", FYSignUtils.sign(map, FYPlatConfig.getInstance().getmAppKey()));
        requestHelper.volley.setHttpMethod(1);
        requestHelper.volley.request(url, map, callback);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pending countdown runs are removed so the handler stops calling into the view once the
        // presenter is destroyed.
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public void startCountdown() {
        // Resetting before posting starts a full 60-second count on every call, for example after
        // a successful resend.
        countdownSeconds = 60;
        handler.post(countdownTask);
    }
}
