/*
 * Checks whether a typed mobile number is already bound and, from the server's answer, either
 * requests a bind SMS code or asks the view to confirm an already bound number. submitPhone
 * validates the input locally, sends checkMobileBound with the session token, and on status 0 with
 * bound 0 chains into requestBindPhone, whose reply ends at view.onCodeSent. Both replies are
 * checked in the same order: transport failure, empty body, unparsable JSON, then the status
 * field. Every outcome is reported through the view field inherited from BasePresenter, including
 * the synchronous validation failure in submitPhone.
 */
package com.brivania.platform.usercenter.bindphone;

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
 * <p>Description: 修改电话的控制器 </p>
 */

public final class BindPhonePresenter extends BasePresenter<BindPhoneContract.View> implements
        BindPhoneContract.Presenter {

    /**
     * Validation failures never reach the network; only a number that passes the pattern check
     * starts the bound check.
     */
    @Override
    public void submitPhone() {
        // Trimming first means leading or trailing spaces do not make an otherwise valid number
        // fail the pattern below.
        String phone = view.getPhoneInput().getText().toString().trim();
        // The pattern needs exactly eleven digits starting with 1: 13812345678 passes, while
        // 1381234567 (ten digits) and 23812345678 both fail and get the toast plus onSubmitFailed.
        if (FYStringUtils.isEmpty(phone) || !RegexUtils.matches("^[1]\\d{10}$", phone)) {
            LoginToast.show("手机号错误，请输入正确的手机号");
            view.onSubmitFailed();
        } else {
            // The check carries the current session token from FYPLoginUserInfo alongside the
            // typed number.
            String token = FYPLoginUserInfo.getInstance().getToken();
            AccountApi.getInstance().checkMobileBound(phone, token, new FYVolley.FYVolleyResponse() {

                @Override
                public void onResponse(boolean success, String result, Map info) {
                    // The error response is built from info up front so each failure branch can
                    // toast its data value; only a transport failure calls onSubmitFailed, while
                    // an empty or unparsable body calls onRequestError instead.
                    FYNetErrorResponse errorResponse = new FYNetErrorResponse(info, false);
                    if (!success) {
                        LoginToast.show(errorResponse.getDataValue());
                        view.onSubmitFailed();
                        return;
                    }
                    FYLog.d(result);
                    if (FYStringUtils.isEmpty(result)) {
                        LoginToast.show(errorResponse.getDataValue());
                        view.onRequestError();
                    } else {
                        JSONObject js = FYJSONUtils.jsonToJSONObject(result);
                        if (js == null) {
                            LoginToast.show(errorResponse.getDataValue());
                            view.onRequestError();
                        } else {
                            JSONObject data = js.optJSONObject("data");
                            // optInt reads a missing or non-numeric status as 0 and the value is
                            // compared as a string, so a reply without any status is handled like
                            // a success.
                            String status = String.valueOf(js.optInt("status"));
                            String message = js.optString("message");
                            if ("0".equals(status)) {
                                // A missing bound, or data, reads as 0 and so starts the SMS
                                // request. Any value other than 0 or 1 shows nothing but is still
                                // traced.
                                String bound = String.valueOf(data == null ? 0 : data.optInt("bound"));
                                if ("0".equals(bound)) {
                                    // For an unbound number the SMS request starts at once; the
                                    // view hears nothing more until requestBindPhone's reply
                                    // arrives.
                                    requestBindPhone(phone);
                                } else if ("1".equals(bound)) {
                                    // For bound 1 the server's confirm text and the typed number
                                    // are packed into one JSON object for showBoundConfirm; if
                                    // building it throws, the exception is only printed and
                                    // showBoundConfirm is not called.
                                    String confirm = data.optString("confirm");
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("confirm", confirm);
                                        json.put("mobile", phone);
                                        view.showBoundConfirm(json);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // 打点(绑定检查)
                                FYLogTraceInfo logTmp = new FYLogTraceInfo();
                                // All three trace entries in this method share id, project,
                                // version, desc and level; they differ only in the second field of
                                // extraMessage, 0 on the status-0 path and 1 on the other traced
                                // paths.
                                logTmp.setId("40030");
                                logTmp.setProject("fyp");
                                logTmp.setProjectVersion("3.3.39");
                                logTmp.setDesc("bind_check");
                                logTmp.setLevel("1");
                                Map extra = new HashMap<>();
                                // extraMessage is the fixed prefix, the flag and then the raw
                                // response body, so a body of {"status":0} is reported as
                                // phone,0,{"status":0}.
                                extra.put("extraMessage", "phone,0," + result);
                                extra.put("message", "绑定检查");
                                extra.put("code", "0");
                                JSONObject extraObj = new JSONObject(extra);
                                logTmp.setExtra(FYJSONUtils.jsonObjectToJSON(extraObj));
                                FYLogTrace.getInstance().report(logTmp);
                            } else if ("3110604".equals(status) || "3110617".equals(status)) {
                                // The two statuses that lead to onLoginExpired toast the server
                                // message first and are still traced, with 1 in extraMessage.
                                LoginToast.show(message);
                                view.onLoginExpired();

                                // 打点(绑定检查)
                                FYLogTraceInfo logTmp = new FYLogTraceInfo();
                                logTmp.setId("40030");
                                logTmp.setProject("fyp");
                                logTmp.setProjectVersion("3.3.39");
                                logTmp.setDesc("bind_check");
                                logTmp.setLevel("1");
                                Map extra = new HashMap<>();
                                extra.put("extraMessage", "phone,1," + result);
                                extra.put("message", "绑定检查");
                                extra.put("code", "0");
                                JSONObject extraObj = new JSONObject(extra);
                                logTmp.setExtra(FYJSONUtils.jsonObjectToJSON(extraObj));
                                FYLogTrace.getInstance().report(logTmp);
                            } else if ("3101408".equals(status)) {
                                // This status only calls onAccountRestricted, with no toast and no
                                // trace entry.
                                view.onAccountRestricted();
                            } else {
                                // Any unlisted status calls onRequestError before toasting the
                                // server message and is traced the same way as the expiry branch.
                                view.onRequestError();
                                LoginToast.show(message);
                                // 打点(绑定检查)
                                FYLogTraceInfo logTmp = new FYLogTraceInfo();
                                logTmp.setId("40030");
                                logTmp.setProject("fyp");
                                logTmp.setProjectVersion("3.3.39");
                                logTmp.setDesc("bind_check");
                                logTmp.setLevel("1");
                                Map extra = new HashMap<>();
                                extra.put("extraMessage", "phone,1," + result);
                                extra.put("message", "绑定检查");
                                extra.put("code", "0");
                                JSONObject extraObj = new JSONObject(extra);
                                logTmp.setExtra(FYJSONUtils.jsonObjectToJSON(extraObj));
                                FYLogTrace.getInstance().report(logTmp);
                            }

                        }

                    }
                }
            });
        }
    }

    /**
     * 获取短信
     * @param phone 手机号
     */
    @Override
    public void requestBindPhone(final String phone) {
        // Sends the SMS request with purpose "bind"; phone is final so the callback can hand the
        // same number to onCodeSent.
        AccountApi.getInstance().sendSmsCode(phone, "bind",
                new FYVolley.FYVolleyResponse() {

                    @Override
                    public void onResponse(boolean success, String result, Map info) {
                        FYNetErrorResponse errorResponse = new FYNetErrorResponse(info, false);

                        // Failures follow submitPhone's pattern, onSubmitFailed for transport
                        // errors and onRequestError for empty or unparsable bodies, but this reply
                        // has no expiry or restriction branches and sends no trace.
                        if (!success) {
                            LoginToast.show(errorResponse.getDataValue());
                            view.onSubmitFailed();
                            return;
                        }
                        FYLog.d(result);
                        if (FYStringUtils.isEmpty(result)) {
                            LoginToast.show(errorResponse.getDataValue());
                            view.onRequestError();
                        } else {
                            JSONObject js = FYJSONUtils.jsonToJSONObject(result);
                            if (js == null) {
                                LoginToast.show(errorResponse.getDataValue());
                                view.onRequestError();
                            } else {
                                JSONObject data = js.optJSONObject("data");
                                String status = String.valueOf(js.optInt("status"));
                                String message = js.optString("message");
                                // Status 0, which includes a reply with no status at all, means
                                // the code was sent; every other status, the expiry ones among
                                // them, gets onRequestError and a toast of the server message.
                                if ("0".equals(status)) {
                                    view.onCodeSent(phone);
                                } else {
                                    view.onRequestError();
                                    LoginToast.show(message);
                                }
                            }

                        }

                    }
                });
    }
}
