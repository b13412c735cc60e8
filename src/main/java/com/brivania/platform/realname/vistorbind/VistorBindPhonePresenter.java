/*
 * Drives the first step of binding a phone number to a visitor account. It reads the number from
 * the view, validates it, asks the server whether the number is already bound, and then either
 * requests a bind SMS code or hands the view a confirmation payload. checkPhoneBound is the entry
 * point and calls bindPhone itself when the number is free, so bindPhone reads and validates the
 * same input field again. Each server reply is checked in the same order: transport failure, empty
 * body, unparsable JSON, then the status field, with each outcome reported through its own view
 * callback.
 */
package com.brivania.platform.realname.vistorbind;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.base.BasePresenter;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.manager.account.AccountApi;
import com.brivania.platform.realname.vistorbind.VistorBindContract.UnbindPhoneContract;
import com.brivania.platform.realname.vistorbind.VistorBindContract.UnbindPhoneView;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.dialog.RegexUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; the phone number and session token are read fresh on each call, and
 * results go only to the view field inherited from BasePresenter.
 */
public final class VistorBindPhonePresenter extends BasePresenter<UnbindPhoneView> implements UnbindPhoneContract {
    public VistorBindPhonePresenter() {
    }

    @Override
    public void checkPhoneBound() {
        // The input is trimmed, so leading or trailing spaces typed by the user do not fail the
        // pattern check.
        final String phone = this.view.getPhoneInput().getText().toString().trim();
        // Accepts exactly eleven digits starting with 1: 12345678901 passes, while 1234567890 (ten
        // digits) or 22345678901 (wrong first digit) fall to the error toast in the else branch.
        if (!FYStringUtils.isEmpty(phone) && RegexUtils.matches("^[1]\\d{10}$", phone)) {
            // The check is sent with the token of the current login session, taken from the shared
            // user info singleton.
            String token = FYPLoginUserInfo.getInstance().getToken();
            AccountApi.getInstance();
            // The callback runs asynchronously; phone is final so the anonymous class can capture
            // it for the confirmation payload built below.
            AccountApi.checkMobileBound(phone, token, new FYVolley.FYVolleyResponse() {
                @Override
                public void onResponse(boolean isSuccess, String responseString, Map headers) {
                    // Built from the headers before any branching, so the same fallback message is
                    // available to every error path below.
                    FYNetErrorResponse errObj = new FYNetErrorResponse(headers, false);
                    if (!isSuccess) {
                        LoginToast.show(errObj.getDataValue());
                        // A transport failure calls onRequestFailed, while the empty-body and
                        // bad-JSON cases below call onResponseError, so the view can tell the two
                        // kinds apart.
                        VistorBindPhonePresenter.this.view.onRequestFailed();
                    } else {
                        FYLog.d(responseString);
                        if (FYStringUtils.isEmpty(responseString)) {
                            LoginToast.show(errObj.getDataValue());
                            VistorBindPhonePresenter.this.view.onResponseError();
                        } else {
                            JSONObject outJson = FYJSONUtils.jsonToJSONObject(responseString);
                            // A null result is handled exactly like an empty body: header-derived
                            // toast plus onResponseError.
                            if (outJson == null) {
                                LoginToast.show(errObj.getDataValue());
                                VistorBindPhonePresenter.this.view.onResponseError();
                            } else {
                                JSONObject dataObj = outJson.optJSONObject("data");
                                // optInt coerces the status whether the server sends a number or a
                                // numeric string, and a missing status reads as 0; String.valueOf
                                // turns it back into text for the string comparisons below.
                                String status = String.valueOf(outJson.optInt("status"));
                                // Read up front but shown only by the non-success branches.
                                String message = outJson.optString("message");
                                // On success the bound flag picks the next step. A 0 goes straight
                                // on to sending a code, and a 1 asks the user to confirm first.
                                // Any other value does neither but is still traced below. A reply
                                // without data reads as bound 0.
                                if ("0".equals(status)) {
                                    String bound = String.valueOf(dataObj == null ? 0 : dataObj.optInt("bound"));
                                    if ("0".equals(bound)) {
                                        // Calls this presenter's bindPhone, which reads the input
                                        // field again instead of using phone, so the SMS request
                                        // goes out only if the field still passes validation.
                                        VistorBindPhonePresenter.this.bindPhone();
                                    } else if ("1".equals(bound)) {
                                        // dataObj cannot be null here, because a null data object
                                        // yields bound 0 above.
                                        String confirm = dataObj.optString("confirm");
                                        // The view gets a new object joining the server's confirm
                                        // value with the checked number, so the confirmation step
                                        // knows which phone to continue with.
                                        JSONObject obj = new JSONObject();

                                        try {
                                            obj.put("confirm", confirm);
                                            obj.put("mobile", phone);
                                            VistorBindPhonePresenter.this.view.showBoundConfirm(obj);
                                        } catch (JSONException e) {
                                            // A put failure is only printed; showBoundConfirm is
                                            // skipped and no other view callback fires.
                                            e.printStackTrace();
                                        }
                                    }

                                    // Reported for every status 0 reply whatever the bound value,
                                    // with an extra message made of the prefix phone,0 directly
                                    // followed by the raw response body.
                                    FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                                    traceInfo.setId("40030");
                                    traceInfo.setProject("fyp");
                                    traceInfo.setProjectVersion("3.3.39");
                                    traceInfo.setDesc("bind_check");
                                    traceInfo.setLevel("1");
                                    Map<String, String> extra = new HashMap();
                                    extra.put("message", "检查绑定");
                                    extra.put("extraMessage", "phone,0" + responseString);
                                    extra.put("code", "0");
                                    traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                                    FYLogTrace.getInstance().report(traceInfo);
                                } else if (!"3110617".equals(status) && !"3110604".equals(status)) {
                                    if ("3101408".equals(status)) {
                                        // Only onBindCheckBlocked is called here; there is no
                                        // toast and no trace report.
                                        VistorBindPhonePresenter.this.view.onBindCheckBlocked();
                                    } else {
                                        VistorBindPhonePresenter.this.view.onResponseError();
                                        // The server message is shown here, unlike the transport
                                        // cases, which use the header-derived text.
                                        LoginToast.show(message);
                                        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                                        traceInfo.setId("40030");
                                        traceInfo.setProject("fyp");
                                        traceInfo.setProjectVersion("3.3.39");
                                        traceInfo.setDesc("bind_check");
                                        traceInfo.setLevel("1");
                                        Map<String, String> extra = new HashMap();
                                        extra.put("message", "检查绑定");
                                        // The prefix phone,1 marks a non-success check in the
                                        // trace; the token branch below uses the same prefix.
                                        extra.put("extraMessage", "phone,1" + responseString);
                                        extra.put("code", "0");
                                        traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                                        FYLogTrace.getInstance().report(traceInfo);
                                    }
                                } else {
                                    LoginToast.show(message);
                                    // onTokenInvalid comes after the toast, and this branch is
                                    // traced the same way as the generic error.
                                    VistorBindPhonePresenter.this.view.onTokenInvalid();
                                    FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                                    traceInfo.setId("40030");
                                    traceInfo.setProject("fyp");
                                    traceInfo.setProjectVersion("3.3.39");
                                    traceInfo.setDesc("bind_check");
                                    traceInfo.setLevel("1");
                                    Map<String, String> extra = new HashMap();
                                    extra.put("message", "检查绑定");
                                    extra.put("extraMessage", "phone,1" + responseString);
                                    extra.put("code", "0");
                                    traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                                    FYLogTrace.getInstance().report(traceInfo);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            // Invalid input never reaches the network; the view gets onRequestFailed just as for a
            // transport failure.
            LoginToast.show("手机号错误，请输入正确的手机号");
            this.view.onRequestFailed();
        }

    }

    /**
     * Requests a bind SMS code for the number in the input field; it is also reached from
     * checkPhoneBound when the number is not yet bound.
     */
    @Override
    public void bindPhone() {
        final String phone = this.view.getPhoneInput().getText().toString().trim();
        // The same eleven-digit pattern as in checkPhoneBound is checked again, since this method
        // can run on its own.
        if (!FYStringUtils.isEmpty(phone) && RegexUtils.matches("^[1]\\d{10}$", phone)) {
            AccountApi.getInstance();
            // The literal bind sets the purpose of the code; VistorBindCodePresenter uses the same
            // literal for its resend and verify requests.
            AccountApi.sendSmsCode(phone, "bind", new FYVolley.FYVolleyResponse() {
                @Override
                public void onResponse(boolean isSuccess, String responseString, Map headers) {
                    FYNetErrorResponse errObj = new FYNetErrorResponse(headers, false);
                    if (!isSuccess) {
                        LoginToast.show(errObj.getDataValue());
                        VistorBindPhonePresenter.this.view.onRequestFailed();
                    } else if (FYStringUtils.isEmpty(responseString)) {
                        LoginToast.show(errObj.getDataValue());
                        VistorBindPhonePresenter.this.view.onResponseError();
                    } else {
                        JSONObject outJson = FYJSONUtils.jsonToJSONObject(responseString);
                        // Unlike checkPhoneBound, a bad JSON body here calls onResponseError
                        // without showing a toast.
                        if (outJson == null) {
                            VistorBindPhonePresenter.this.view.onResponseError();
                        } else {
                            JSONObject dataObj = outJson.optJSONObject("data");
                            String status = String.valueOf(outJson.optInt("status"));
                            String message = outJson.optString("message");
                            if ("0".equals(status)) {
                                // onCodeSent receives the validated number, so the next screen can
                                // be told which phone the code went to.
                                VistorBindPhonePresenter.this.view.onCodeSent(phone);
                            } else {
                                // Any non-zero status, including the codes treated specially in
                                // checkPhoneBound, lands here as a plain failure with the server
                                // message.
                                VistorBindPhonePresenter.this.view.onRequestFailed();
                                LoginToast.show(message);
                            }
                        }
                    }
                }
            });
        } else {
            LoginToast.show("手机号错误，请输入正确的手机号");
            this.view.onRequestFailed();
        }

    }
}
