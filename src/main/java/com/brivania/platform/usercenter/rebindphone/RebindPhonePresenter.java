/*
 * Handles the first steps of rebinding a phone number. verifyPhone validates the typed number and
 * asks the account service whether it is already bound, and sendBindCode requests an SMS code for
 * that number. A number is accepted only when it is 11 digits starting with 1. When the check
 * reports the number unbound, verifyPhone calls sendBindCode directly, which re-reads and
 * re-validates the same input field. A bound number instead goes to the view as a confirm payload.
 * Each reply is mapped to a view callback, and verifyPhone also reports a trace event for every
 * parsed reply except one restricted status.
 */
package com.brivania.platform.usercenter.rebindphone;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.base.BasePresenter;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.dialog.RegexUtils;
import com.brivania.platform.manager.account.AccountApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	重绑手机
 */
public final class RebindPhonePresenter extends BasePresenter<RebindPhoneContract.RebindPhoneView> implements RebindPhoneContract.RebindPhoneActions {


    @Override
    public void verifyPhone() {
        final String phone = this.view.getPhoneInput().getText().toString().trim();

        //检查手机合法性
        if (FYStringUtils.isEmpty(phone) || !(RegexUtils.matches("^[1]\\d{10}$", phone))) {
            // Reached for an empty field or any text failing the pattern. Example: "10000000000"
            // passes, while a 10-digit number or one starting with 2 fails.
            LoginToast.show("手机号错误，请输入正确的手机号");
            view.onPhoneCheckFailed();
            return;
        }

        // The bound check sends the login token; the SMS request in sendBindCode sends none.
        String token = FYPLoginUserInfo.getInstance().getToken();

        AccountApi.getInstance();
        AccountApi.checkMobileBound(phone, token, new FYVolley.FYVolleyResponse() {

            @Override
            public void onResponse(boolean isSuccess, String result, Map header) {
                FYNetErrorResponse response = new FYNetErrorResponse(header, false);

                if (!isSuccess) {
                    LoginToast.show(response.getDataValue());
                    // A transport failure is reported as onPhoneCheckFailed, whereas an empty or
                    // unparseable body below is reported as onRequestFailed.
                    view.onPhoneCheckFailed();
                    return;
                }

                FYLog.d(result);

                if (FYStringUtils.isEmpty(result)) {
                    LoginToast.show(response.getDataValue());
                    view.onRequestFailed();
                    return;
                }

                JSONObject json = FYJSONUtils.jsonToJSONObject(result);

                if (json == null) {
                    LoginToast.show(response.getDataValue());
                    view.onRequestFailed();
                    return;
                }

                JSONObject dataJsonObject = json.optJSONObject("data");
                String status = String.valueOf(json.optInt("status"));
                String message = json.optString("message");

                if ("0".equals(status)) {
                    //手机未被绑定,发送验证码至未被绑定的手机
                    // A reply without data reads as bound 0.
                    String bound = String.valueOf(dataJsonObject == null ? 0 : dataJsonObject.optInt("bound"));
                    // Bound 0 goes straight to requesting the code, and 1 passes confirm and the
                    // validated phone to the view. Any other value triggers neither, and only the
                    // trace below runs.
                    if ("0".equals(bound)) {
                        sendBindCode();
                    } else if ("1".equals(bound)) {
                        // dataJsonObject cannot be null here, because a missing data object yields
                        // bound 0.
                        String confirm = dataJsonObject.optString("confirm");

                        JSONObject params = new JSONObject();

                        try {
                            params.put("confirm", confirm);
                            params.put("mobile", phone);
                            view.showBoundConfirm(params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Reported after every status 0 reply, whatever the bound value, with
                    // extraMessage "phone,0," followed by the raw response body. The other two
                    // reporting branches use "phone,1," instead.
                    FYLogTraceInfo traceInfo = new FYLogTraceInfo();

                    traceInfo.setId("40030");
                    traceInfo.setProject("fyp");
                    traceInfo.setProjectVersion("3.3.39");
                    traceInfo.setDesc("bind_check");
                    traceInfo.setLevel("1");
                    Map<String, String> extra = new HashMap<>();
                    extra.put("code", "0");
                    extra.put("message", "绑定检查");
                    extra.put("extraMessage", "phone,0," + result);
                    JSONObject extraObj = new JSONObject(extra);
                    traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(extraObj));
                    FYLogTrace.getInstance().report(traceInfo);
                } else if ("3110617".equals(status) || "3110604".equals(status)) {
                    // These are the same two codes the real-name flow handles; here they go to
                    // onTokenInvalid instead of a logout.
                    LoginToast.show(message);
                    view.onTokenInvalid();

                    FYLogTraceInfo traceInfo = new FYLogTraceInfo();

                    traceInfo.setId("40030");
                    traceInfo.setProject("fyp");
                    traceInfo.setProjectVersion("3.3.39");
                    traceInfo.setDesc("bind_check");
                    traceInfo.setLevel("1");
                    Map<String, String> extra = new HashMap<>();
                    extra.put("code", "0");
                    extra.put("message", "绑定检查");
                    extra.put("extraMessage", "phone,1," + result);
                    JSONObject extraObj = new JSONObject(extra);
                    traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(extraObj));
                    FYLogTrace.getInstance().report(traceInfo);
                } else {
                    // This status returns early to onBindRestricted, so the presenter shows no
                    // toast and reports no trace for it.
                    if ("3101408".equals(status)) {
                        view.onBindRestricted();
                        return;
                    }

                    // Example: {"status":5,"message":"x"} calls onRequestFailed, toasts "x" and
                    // reports "phone,1," followed by the raw body.
                    view.onRequestFailed();
                    LoginToast.show(message);

                    FYLogTraceInfo traceInfo = new FYLogTraceInfo();

                    traceInfo.setId("40030");
                    traceInfo.setProject("fyp");
                    traceInfo.setProjectVersion("3.3.39");
                    traceInfo.setDesc("bind_check");
                    traceInfo.setLevel("1");
                    Map<String, String> extra = new HashMap<>();
                    extra.put("code", "0");
                    extra.put("message", "绑定检查");
                    extra.put("extraMessage", "phone,1," + result);
                    JSONObject extraObj = new JSONObject(extra);
                    traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(extraObj));
                    FYLogTrace.getInstance().report(traceInfo);
                }
            }
        });
    }

    @Override
    public void sendBindCode() {
        // As a public action, this can run apart from verifyPhone, so the number is validated
        // again here rather than trusting the caller.
        final String phone = this.view.getPhoneInput().getText().toString().trim();
        if (FYStringUtils.isEmpty(phone) || !(RegexUtils.matches("^[1]\\d{10}$", phone))) {
            LoginToast.show("手机号错误，请输入正确的手机号");
            view.onPhoneCheckFailed();
            return;
        }

        //向新手机发送验证码
        AccountApi.getInstance();
        // Only the number and the "rebind" purpose are sent; no login token is passed.
        AccountApi.sendSmsCode(phone, "rebind", new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String result, Map header) {
                FYNetErrorResponse response = new FYNetErrorResponse(header, false);

                // Unlike the other failure paths, a transport failure here only toasts and calls
                // no view method.
                if (!isSuccess) {
                    LoginToast.show(response.getDataValue());
                    return;
                }

                FYLog.d(result);

                if (FYStringUtils.isEmpty(result)) {
                    LoginToast.show(response.getDataValue());
                    view.onRequestFailed();
                    return;
                }

                JSONObject json = FYJSONUtils.jsonToJSONObject(result);

                if (json == null) {
                    LoginToast.show(response.getDataValue());
                    view.onRequestFailed();
                    return;
                }

                json.optJSONObject("data");
                String status = String.valueOf(json.optInt("status"));
                String message = json.optString("message");

                if ("0".equals(status)) {
                    // phone is the trimmed, validated number captured when the request was sent,
                    // not a fresh read of the input field.
                    view.onCodeSent(phone);
                } else if ("3110617".equals(status) || "3110604".equals(status)) {
                    LoginToast.show(message);
                    view.onTokenInvalid();
                } else {
                    view.onRequestFailed();
                    LoginToast.show(message);
                }
            }
        });
    }
}
