/*
 * Checks the typed phone number and asks the server to send a login SMS code, turning each outcome
 * into a view callback. The number is trimmed from the view's edit text and must be 11 digits
 * starting with 1; otherwise a toast and onSendCodeFailed end the call with no request. A valid
 * number cancels pending account requests and goes to AccountApi.sendSmsCode with "login" as its
 * second argument, and the handler reports success with onMessage(phone).
 */
package com.brivania.platform.login.phoneLogin;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.base.BasePresenter;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.dialog.RegexUtils;
import com.brivania.platform.manager.account.AccountApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description : 手机号验证码登录
 */
public final class PhoneLoginPresenter extends BasePresenter<PhoneLoginContract.LoginView> implements PhoneLoginContract.LoginPresenter {

    @Override
    public void sendVerifyCode() {
        final String phone = view.getPhoneEditText().getText().toString().trim();
        // Example: "12345678901" passes, while "+8612345678901" or a 10-digit number fails; the
        // empty check short-circuits, so the regex never runs on empty input.
        boolean isPhone = !FYStringUtils.isEmpty(phone) && RegexUtils.matches("^[1]\\d{10}$",phone);
        if(!isPhone) {
            LoginToast.show("手机号错误，请输入正确的手机号");
            view.onSendCodeFailed();
            return;
        }else {
            ////清空所有已缓存的请求
            AccountApi.clearRequests();
            AccountApi.sendSmsCode(phone, "login", new FYVolley.FYVolleyResponse() {
                @Override
                public void onResponse(boolean isResponseSuccess, String result, Map responseHeaders) {
                    FYNetErrorResponse errorResponse = new FYNetErrorResponse(responseHeaders, false);
                    if (isResponseSuccess){//走到正常返回
                        FYLog.d(result);
                        // Empty and unparsable bodies call onSendCodeError, while a non-zero
                        // status or a network failure calls onSendCodeFailed, so the two callbacks
                        // separate an unreadable reply from a refused one.
                        if (FYStringUtils.isEmpty(result)){//返回值为null或者“”
                            LoginToast.show(errorResponse.getDataValue());
                            view.onSendCodeError();
                            return;
                        }
                        JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(result);
                        if (jsonObject == null) {
                            LoginToast.show(errorResponse.getDataValue());
                            view.onSendCodeError();
                            return;
                        }
                        jsonObject.optJSONObject("data");
                        String status = String.valueOf(jsonObject.optInt("status"));
                        String message = jsonObject.optString("message");
                        if ("0".equals(status)) {
                            // Success passes the phone number itself, not the server message, to
                            // onMessage; the server message is only shown on failure.
                            view.onMessage(phone);
                        }else {
                            view.onSendCodeFailed();
                            LoginToast.show(message);
                        }
                    }else {//走到网络异常
                        view.onSendCodeFailed();
                        LoginToast.show(errorResponse.getDataValue());

                    }
                }
            });
        }
    }
}
