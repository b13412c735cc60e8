/*
 * Handles the network side of binding a phone to the logged-in account: sending an SMS code,
 * checking the entered code, then binding with the token that check returns. Every AccountApi
 * reply passes the same gate. A transport failure, an empty body or JSON that fails to parse shows
 * a message taken from the response headers and calls onRequestFailed. Parsed replies branch on
 * "status", where "0" means success. The presenter also owns the 60-second resend countdown on the
 * main looper, which detachView stops.
 */
package com.brivania.platform.usercenter.bindcode;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.base.BasePresenter;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.dialog.RegexUtils;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.manager.account.AccountApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindCodePresenter extends BasePresenter<BindCodeContract.IView> implements BindCodeContract.IPresenter {

    /**
     * Bound to the main looper so countdown ticks update the view on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left. startCountdown resets it to 60, and each tick takes one off.
     */
    public int countdown = 60;
    /**
     * Trace: the first tick runs at once and shows 59 s, and later ticks follow once a second. The
     * 60th tick, about 59 s after the start, reaches 0, shows the plain label, makes resend
     * clickable and ends the chain by not reposting.
     */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown == 0) {
                view.updateCountdown("重新发送", true);
                handler.removeCallbacks(countdownRunnable);
                return;
            }
            view.updateCountdown("重新发送" + "(" + countdown + "s)", false);
            handler.postDelayed(this, 1000);
        }
    };


    @Override
    public final void detachView() {
        super.detachView();
        // Cancels the pending tick so no countdown update reaches the view after it is detached.
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public final void startCountdown() {
        // Resets before posting so each start counts down from 60 again.
        countdown = 60;
        handler.post(countdownRunnable);
    }

    /**
     * 请求网络
     */
    @Override
    public final void verifyCode(final String phone, final String code) {

        // Shorter codes, such as 3 digits, are rejected locally, with no request sent and resend
        // enabled again. code must be non-null here.
        if (code.length() < 4) {
            view.showMessage("请输入验证码");
            LoginToast.show("验证码输入错误，请重新输入");
            view.enableResend();
            return;
        }

        // Uses the same "bind" scene as sendCode.
        AccountApi.getInstance().verifyCode(phone, "bind", code, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String responseJson, Map headers) {
                FYNetErrorResponse errorResponse = new FYNetErrorResponse(headers, false);
                if (!success) {
                    LoginToast.show(errorResponse.getDataValue());
                    view.onRequestFailed();
                    return;
                } else {
                    FYLog.d(responseJson);
                    if (FYStringUtils.isEmpty(responseJson)) {
                        LoginToast.show(errorResponse.getDataValue());
                        view.onRequestFailed();
                        return;
                    }
                    JSONObject response = FYJSONUtils.jsonToJSONObject(responseJson);
                    if (response == null) {
                        LoginToast.show(errorResponse.getDataValue());
                        view.onRequestFailed();
                        return;
                    }
                    // optJSONObject gives null when "data" is missing or is not an object, and the
                    // success branch below then rejects the reply.
                    JSONObject data = response.optJSONObject("data");
                    // A missing status reads as 0 and counts as success, unless data is missing.
                    String status = String.valueOf(response.optInt("status"));
                    String message = response.optString("message");

                    // Success also needs data. The verify token and the phone are packed for the
                    // view, which passes them on to bindPhone.
                    if ("0".equals(status) && data != null) {
                        String verifyToken = data.optString("verify_token");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("verifyToken",verifyToken);
                            jsonObject.put("mobile",phone);
                            view.onVerifySuccess(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A wrong code shows the server message and empties the input, without
                        // calling onRequestFailed.
                        LoginToast.show(message);
                        view.clearCode();
                    }
                }
            }
        });

    }

    @Override
    public final void bindPhone(String mobile, String verifyToken) {
        // 用户token
        String token = FYPLoginUserInfo.getInstance().getToken();
        // The bind request carries the verify token from verifyCode together with the current
        // login token.
        AccountApi.getInstance().bindMobile(mobile, verifyToken, token, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String responseJson, Map headers) {
                FYNetErrorResponse errorResponse = new FYNetErrorResponse(headers, false);
                if (!isSuccess) {
                    LoginToast.show(errorResponse.getDataValue());
                    view.onRequestFailed();
                    return;
                } else {
                    FYLog.d(responseJson);
                    if (FYStringUtils.isEmpty(responseJson)) {
                        LoginToast.show(errorResponse.getDataValue());
                        view.onRequestFailed();
                        return;
                    }
                    JSONObject response = FYJSONUtils.jsonToJSONObject(responseJson);
                    if (response == null) {
                        LoginToast.show(errorResponse.getDataValue());
                        view.onRequestFailed();
                        return;
                    }
                    JSONObject data = response.optJSONObject("data");
                    String status = String.valueOf(response.optInt("status"));
                    String message = response.optString("message");

                    if ("0".equals(status)) {
                       // On success the whole data object is serialized and handed over.
                       // FYUserConfirmCode reads the login fields back out of this string.
                       String userCenterStr =  FYStringUtils.clearNull(FYJSONUtils.jsonObjectToJSON(data));
                        view.onBindSuccess(userCenterStr);
                    } else {
                        //绑定手机失败情况的触发
                        FYLogTraceInfo bindInfo = new FYLogTraceInfo();
                        // A failed bind is reported to the trace with the server message, then
                        // shown, then passed to any registered listener with status 310501.
                        bindInfo.setId("40016");
                        bindInfo.setProject("fyp");
                        bindInfo.setProjectVersion("3.3.39");
                        bindInfo.setDesc("bind_result");
                        bindInfo.setLevel("1");
                        Map<String,String> reportInfo = new HashMap<>();
                        reportInfo.put("extraMessage",message);
                        reportInfo.put("message","绑定失败");
                        reportInfo.put("code","1");
                        JSONObject  jsonObject = new JSONObject(reportInfo);
                        bindInfo.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));
                        FYLogTrace.getInstance().report(bindInfo);//触发上报
                        LoginToast.show(message);
                        view.onRequestFailed();

                        FYPBindCallbackInfo fypBindCallbackInfo = new FYPBindCallbackInfo();
                        fypBindCallbackInfo.setStatus(310501);
                        if (FYPListenerHolder.getInstence().getListener() != null){//绑定手机失败
                            FYPListenerHolder.getInstence().getListener().fypBindCallback(fypBindCallbackInfo);
                        }

                    }
                }
            }
        });
    }

    /**
     * Worked case for the check: "12345678901" passes because it is 11 digits starting with 1.
     * "2345678901", an empty phone or a null phone stops here with a toast, no request and no call
     * to the view.
     */
    @Override
    public final void sendCode(final String phone) {
        //手机号校验
        if (FYStringUtils.isEmpty(phone) || !RegexUtils.matches("^[1]\\d{10}$", phone)) {
            LoginToast.show("手机号错误，请输入正确的手机号");
            return;
        }
        AccountApi.getInstance().sendSmsCode(phone, "bind", new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String responseJson, Map headers) {
                FYNetErrorResponse errorResponse = new FYNetErrorResponse(headers, false);
                if (!isSuccess) {
                    LoginToast.show(errorResponse.getDataValue());
                    view.onRequestFailed();
                    return;
                } else {
                    FYLog.d(responseJson);
                    if (FYStringUtils.isEmpty(responseJson)) {
                        LoginToast.show(errorResponse.getDataValue());
                        view.onRequestFailed();
                        return;
                    }
                    JSONObject response = FYJSONUtils.jsonToJSONObject(responseJson);
                    if (response == null) {
                        LoginToast.show(errorResponse.getDataValue());
                        view.onRequestFailed();
                        return;
                    }
                    JSONObject data = response.optJSONObject("data");
                    String status = String.valueOf(response.optInt("status"));
                    String message = response.optString("message");

                    if ("0".equals(status)) {
                        // Starts a fresh countdown, then re-enables the resend view. The
                        // countdown's non-clickable state still blocks taps until it ends.
                        startCountdown();
                        view.enableResend();
                    } else if("3101408".equals(status)) {
                        view.showAccountCancelTip();
                        // The resend stays usable once the tip is dismissed.
                        view.onRequestFailed();
                    }else {
                        // Any other status shows the server message.
                        LoginToast.show(message);
                        view.onRequestFailed();
                    }

                }
            }
        });
    }

}
