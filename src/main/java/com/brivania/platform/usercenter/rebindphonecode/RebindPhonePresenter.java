/*
 * Runs the rebind step for the new phone number: it sends an SMS code, checks the code the user
 * enters, then submits the rebind with both verification tokens. Each server call is asynchronous
 * through Volley. Its callback checks transport success, then an empty body, then unparseable
 * JSON, then the "status" field, and reports the outcome to the view. A confirmed send starts a
 * countdown on a main-thread handler that relabels the resend button once a second, and onDestroy
 * cancels any pending tick. rebindPhone reads the unbind token that UnbindPhonePresenter stores
 * after verifying the old number, and it takes the rebind token from its caller.
 */
package com.brivania.platform.usercenter.rebindphonecode;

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
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPUserCenterInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.dialog.RegexUtils;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.manager.LoginUrlProvider;
import com.brivania.platform.manager.account.AccountApi;
import com.brivania.platform.net.ApiRequestHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换绑的presenter
 */
public final class RebindPhonePresenter extends BasePresenter<RebindPhoneContract.RebindPhoneView> implements RebindPhoneContract.RebindPhonePresenter {
    /**
     * The handler is bound to the main looper, so countdown ticks touch the view on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left on the resend timer. startCountdown resets it to 60, and each tick decrements
     * it before display, so the first label shows 59s.
     */
    public int countdown = 60;

    @Override
    public void verifyPhoneCode(final String mobile,String code) {

        // Codes shorter than 4 characters are rejected locally with no network call, and the input
        // is cleared.
        if(code.length() < 4){
            view.showCodeHint("请输入验证码");
            LoginToast.show("验证码输入错误，请重新输入");
            view.resetCodeInput();
            return;
        }
        AccountApi.getInstance();
        //调接口验证code
        AccountApi.verifyCode(mobile, "rebind", code, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String responseJson, Map headers) {
                // Built from the response headers before any check. Its data value is the text
                // toasted in all three failure branches below.
                FYNetErrorResponse fyNetErrorResponse = new FYNetErrorResponse(headers,false);
                // Here a transport failure goes to onVerifyFailed, while the other two requests in
                // this class use onRequestFailed.
                if (!isSuccess) {
                    // 网络异常
                    LoginToast.show(fyNetErrorResponse.getDataValue());
                    view.onVerifyFailed();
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

                // Status is compared as a string. optInt yields 0 when status is absent or not
                // numeric, and 0 is the success value when data came with it.
                String status = String.valueOf(result.optInt("status"));
                String msg = result.optString("message");
                // Success needs both status 0 and a data object. For example,
                // {"status":0,"data":{"verify_token":"t"}} yields onCodeVerified with
                // {"verifyToken":"t","mobile":mobile}, while {"status":0} with no data falls to
                // the else branch.
                if ("0".equals(status) && data != null) {
                    // optString returns an empty string when verify_token is absent, so that empty
                    // value is passed on to the view.
                    String verifyToken = data.optString("verify_token");
                    JSONObject phoneInfo = new JSONObject();
                    try {
                        phoneInfo.put("verifyToken",verifyToken);
                        phoneInfo.put("mobile",mobile);
                        view.onCodeVerified(phoneInfo);
                    } catch (JSONException e) {
                        // If building phoneInfo throws, the trace is printed and the view receives
                        // no callback.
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
    public void rebindPhone(String mobile,String rebindToken) {
        // Both tokens are read when the call is made. The unbind token is whatever
        // UnbindPhonePresenter last stored after a verified unbind code.
        String token = FYPLoginUserInfo.getInstance().getToken();
        String unbindToken = FYPUserCenterInfo.getInstance().getmVerifyToken();
        AccountApi.getInstance();
        FYVolley.FYVolleyResponse fyVolleyResponse = new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String responseJson, Map headers) {
                FYNetErrorResponse fyNetErrorResponse = new FYNetErrorResponse(headers,false);
                if (!isSuccess) {
                    // 网络异常
                    LoginToast.show(fyNetErrorResponse.getDataValue());
                    view.onRequestFailed();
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
                // Unlike verifyPhoneCode, success here depends only on status 0, and data is not
                // required.
                if ("0".equals(status)) {
                    //手机号换绑成功
                    view.onRebindSuccess();
                } else if ("3110617".equals(status) || "3110604".equals(status)) {
                    LoginToast.show(msg);
                    view.onRebindRejected();
                    FYPBindCallbackInfo cbInfo = new FYPBindCallbackInfo();
                    cbInfo.setStatus(310501);
                    if(FYPListenerHolder.getInstence().getListener() != null) {
                        FYPListenerHolder.getInstence().getListener().fypBindCallback(cbInfo);
                    }
                } else {
                    //提示换绑失败
                    LoginToast.show(msg);
                    view.onRequestFailed();
                    FYPBindCallbackInfo cbInfo = new FYPBindCallbackInfo();
                    cbInfo.setStatus(310501);
                    if(FYPListenerHolder.getInstence().getListener() != null) {
                        FYPListenerHolder.getInstence().getListener().fypBindCallback(cbInfo);
                    }
                }
            }
        };
        ApiRequestHelper requestHelper = ApiRequestHelper.getInstance();
        // The endpoint is the configured login base URL plus "/mobile/rebind".
        String url = LoginUrlProvider.getInstance().getLoginUrl() + "/mobile/rebind";
        // The shared common parameters are taken first, and the rebind fields are added to that
        // map.
        Map<String, String> params = requestHelper.getCommonParams();
        // The number is sent only in AES-CBC form, keyed with the app key from FYPlatConfig.
        params.put("mobile_encrypted", FYAESUtil.aesCBCEncrypt(mobile, FYPlatConfig.getInstance().getmAppKey()));
        params.put("unbind_verify_token", unbindToken);
        params.put("rebind_verify_token", rebindToken);
        params.put("token", token);
        // 签名须在所有参数放入之后计算
        params.put("sign", FYSignUtils.sign(params, FYPlatConfig.getInstance().getmAppKey()));
        requestHelper.volley.setHttpMethod(1);
        // The request is asynchronous, and fyVolleyResponse above handles the reply.
        requestHelper.volley.request(url, params, fyVolleyResponse);
    }

    @Override
    public void sendCode(String mobile) {
        // The number must be exactly 11 digits starting with 1. For example, 13800000000 passes,
        // but a 10-digit number or one starting with 2 fails with only a toast and no view
        // callback.
        if (FYStringUtils.isEmpty(mobile) || !RegexUtils.matches("^[1]\\d{10}$",mobile)) {
            LoginToast.show("手机号错误，请输入正确的手机号");
        }else {
            AccountApi.getInstance();
            AccountApi.sendSmsCode(mobile, "rebind", new FYVolley.FYVolleyResponse() {
                @Override
                public void onResponse(boolean isSuccess, String responseJson, Map headers) {
                    FYNetErrorResponse fyNetErrorResponse = new FYNetErrorResponse(headers,false);
                    if (!isSuccess) {
                        // 网络异常
                        LoginToast.show(fyNetErrorResponse.getDataValue());
                        view.onRequestFailed();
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
                    // The countdown starts only after the server confirms the send, and the code
                    // field is cleared at the same time.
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
            // Trace: startCountdown sets 60 and posts at once, so the first run shows "重新发送(59s)"
            // and reposts itself every 1000 ms. About 59 seconds later the count reaches 0, and
            // the button is re-enabled with the plain label.
            countdown--;
            if (countdown == 0) {
                view.updateSendButton("重新发送", true);
                // This clears any still-queued copy of the runnable so the chain ends here.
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
        // Cancels any queued tick so the runnable stops calling into the view after destroy.
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * 开始获取验证码倒计时
     */
    @Override
    public void startCountdown() {
        // The count is reset before the immediate post so the first tick decrements from a fresh
        // 60.
        countdown = 60;
        handler.post(countdownRunnable);
    }
}
