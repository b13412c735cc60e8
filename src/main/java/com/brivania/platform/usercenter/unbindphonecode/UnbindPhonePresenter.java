/*
 * Runs the unbind step for the current phone number: it sends an SMS code with purpose "unbind"
 * and verifies the code the user enters. On success it stores the returned verify token in
 * FYPUserCenterInfo, where RebindPhonePresenter later reads it as unbind_verify_token. Responses
 * pass the same checks in order: transport success, empty body, unparseable JSON, then status. A
 * confirmed send starts a 60-second resend countdown on a main-thread handler, which onDestroy
 * cancels.
 */
package com.brivania.platform.usercenter.unbindphonecode;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.base.BasePresenter;
import com.brivania.platform.bean.FYPUserCenterInfo;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.dialog.RegexUtils;
import com.brivania.platform.manager.account.AccountApi;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑的presenter
 */
public final class UnbindPhonePresenter extends BasePresenter<UnbindPhoneContract.UnbindPhoneView> implements UnbindPhoneContract.UnbindPhonePresenter {
    /**
     * The handler is bound to the main looper, so countdown ticks update the view on the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left on the resend timer. startCountdown resets it to 60, and each tick decrements
     * it before display.
     */
    public int countdown = 60;

    @Override
    public void verifyPhoneCode(final String mobile,String code) {

        // Codes shorter than 4 characters never reach the server. The view shows a hint and the
        // input is cleared.
        if(code.length() < 4){
            view.showCodeHint("请输入验证码");
            LoginToast.show("验证码输入错误，请重新输入");
            view.resetCodeInput();
            return;
        }
        AccountApi.getInstance();
        //调接口验证code
        AccountApi.verifyCode(mobile, "unbind", code, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String responseJson, Map headers) {
                FYNetErrorResponse fyNetErrorResponse = new FYNetErrorResponse(headers,false);
                // Unlike the rebind verify call, a transport failure here goes to onRequestFailed,
                // and the view is notified before the toast.
                if (!isSuccess) {
                    // 网络异常
                    view.onRequestFailed();
                    LoginToast.show(fyNetErrorResponse.getDataValue());
                    return;
                }

                FYLog.d(responseJson);

                if (FYStringUtils.isEmpty(responseJson)) {
                    // 接口返回数据异常
                    LoginToast.show(fyNetErrorResponse.getDataValue());
                    view.onRequestFailed();
                    return;
                }
                // 网络请求成功 解析
                JSONObject result = FYJSONUtils.jsonToJSONObject(responseJson);

                if (null == result) {
                    // 接口返回数据异常
                    LoginToast.show(fyNetErrorResponse.getDataValue());
                    view.onRequestFailed();
                    return;
                }

                JSONObject data = result.optJSONObject("data");

                // Compared as a string. A missing or non-numeric status reads as 0, which is the
                // success value; without data it fails like a wrong code.
                String status = String.valueOf(result.optInt("status"));
                String msg = result.optString("message");
                // For example, {"status":0,"data":{"verify_token":"t"}} succeeds. A response with
                // status 0 and no data object reaches onVerifyFailed.
                if ("0".equals(status) && data != null) {
                    String verifyToken = data.optString("verify_token");
                    JSONObject phoneInfo = new JSONObject();
                    try {
                        phoneInfo.put("verifyToken",verifyToken);
                        phoneInfo.put("mobile",mobile);
                        // The token is stored before the view is notified, so the rebind step can
                        // read it. A later successful verification overwrites it.
                        FYPUserCenterInfo.getInstance().setmVerifyToken(verifyToken);
                        view.onCodeVerified(phoneInfo);
                    } catch (JSONException e) {
                        // If building phoneInfo throws, the token is already stored, but the view
                        // receives no callback.
                        e.printStackTrace();
                    }
                } else {
                    LoginToast.show(msg);
                    view.onVerifyFailed();
                }
            }
        });
    }

    @Override
    public void sendCode(String mobile) {
        // Accepts only 11 digits starting with 1, such as 13800000000. Invalid input only produces
        // a toast.
        if (FYStringUtils.isEmpty(mobile) || !RegexUtils.matches("^[1]\\d{10}$",mobile)) {
            LoginToast.show("手机号错误，请输入正确的手机号");
        }else {
            AccountApi.getInstance();
            AccountApi.sendSmsCode(mobile, "unbind", new FYVolley.FYVolleyResponse() {
                @Override
                public void onResponse(boolean isSuccess, String responseJson, Map headers) {
                    FYNetErrorResponse fyNetErrorResponse = new FYNetErrorResponse(headers,false);
                    if (!isSuccess) {
                        // 网络异常
                        view.onRequestFailed();
                        LoginToast.show(fyNetErrorResponse.getDataValue());
                        return;
                    }

                    FYLog.d(responseJson);

                    if (FYStringUtils.isEmpty(responseJson)) {
                        // 接口返回数据异常
                        LoginToast.show(fyNetErrorResponse.getDataValue());
                        view.onRequestFailed();
                        return;
                    }
                    // 网络请求成功 解析
                    JSONObject result = FYJSONUtils.jsonToJSONObject(responseJson);

                    if (null == result) {
                        // 接口返回数据异常
                        LoginToast.show(fyNetErrorResponse.getDataValue());
                        view.onRequestFailed();
                        return;
                    }

                    JSONObject data = result.optJSONObject("data");

                    String status = String.valueOf(result.optInt("status"));
                    String msg = result.optString("message");
                    // The timer starts only once the server confirms the code was sent.
                    if ("0".equals(status)) {
                        startCountdown();
                        view.resetCodeInput();
                    } else {
                        LoginToast.show(msg);
                        view.onRequestFailed();
                    }
                }
            });
        }
    }


    /**
     * 获取验证码倒计时Runnable
     */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // With countdown at 60, the first run shows 59s and reposts every 1000 ms. At 0 the
            // button is re-enabled and no further run is posted.
            countdown--;
            if (countdown == 0) {
                view.updateSendButton("重新发送", true);
                handler.removeCallbacks(countdownRunnable);
            } else {
                view.updateSendButton("重新发送(" + countdown + "s)", false);
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued tick so the runnable cannot reach the view after destroy.
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * 开始获取验证码倒计时
     */
    @Override
    public void startCountdown() {
        // Reset first, then post at once, so the first tick counts down from 60.
        countdown = 60;
        handler.post(countdownRunnable);
    }
}
