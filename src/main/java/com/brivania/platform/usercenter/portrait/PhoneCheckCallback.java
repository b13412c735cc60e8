/*
 * Handles the reply to the bound check that PortraitPresenter.checkPhoneBound starts for a number
 * returned by the server, carrying that number and its verify token through to the view. One
 * instance is created per check and holds only the presenter, mobile and verifyToken given to its
 * constructor. An unbound number leads to showBindPhone and a bound one to showBoundConfirm, both
 * with mobile and verifyToken; the two expiry statuses lead to onLoginExpired, 3101408 to
 * onAccountRestricted, and any other status is reported to the registered bind listener. Failures
 * before the status is read only toast.
 */
package com.brivania.platform.usercenter.portrait;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.listener.FYPListenerHolder;

import java.util.Map;

import org.json.JSONObject;

/**
 * Package-private, so only code in this package, such as PortraitPresenter, can create it.
 */
final class PhoneCheckCallback implements FYVolley.FYVolleyResponse {
    final String verifyToken;
    final String mobile;
    final PortraitPresenter presenter;

    /**
     * The presenter is kept for its view field, which is read only when the reply arrives, not
     * when the check is sent.
     */
    PhoneCheckCallback(PortraitPresenter presenter, String mobile, String verifyToken) {
        this.presenter = presenter;
        this.mobile = mobile;
        this.verifyToken = verifyToken;
    }

    @Override
    public void onResponse(boolean isSuccess, String result, Map info) {
        // Unlike the callbacks in BindPhonePresenter, a transport error, empty body or unparsable
        // JSON here only toasts; the view gets no callback for any of them.
        FYNetErrorResponse errorResponse = new FYNetErrorResponse(info, false);
        if (isSuccess) {
            if (FYStringUtils.isEmpty(result)) {
                LoginToast.show(errorResponse.getDataValue());
            } else {
                JSONObject js = FYJSONUtils.jsonToJSONObject(result);
                if (js == null) {
                    LoginToast.show(errorResponse.getDataValue());
                } else {
                    JSONObject data = js.optJSONObject("data");
                    String status = String.valueOf(js.optInt("status"));
                    String message = js.optString("message");
                    // optInt turns a missing status or bound into 0, so such a reply counts as
                    // success and unbound, and so does one without data.
                    if ("0".equals(status)) {
                        String bound = String.valueOf(data == null ? 0 : data.optInt("bound"));
                        if ("0".equals(bound)) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("mobile", this.mobile);
                                json.put("verifyToken", this.verifyToken);
                                // Both values go on to the view so it holds the same mobile and
                                // verifyToken pair that bindAccount takes.
                                this.presenter.view.showBindPhone(json);
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }
                        } else if ("1".equals(bound)) {
                            String confirm = data.optString("confirm");
                            JSONObject json = new JSONObject();
                            try {
                                json.put("confirm", confirm);
                                json.put("mobile", this.mobile);
                                json.put("verifyToken", this.verifyToken);
                                this.presenter.view.showBoundConfirm(json);
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Status 0 is traced whatever bound is, including values other than 0 or 1
                        // that reach no view call; the extra text is phone,0, followed by the raw
                        // body, e.g. phone,0,{"status":0}.
                        FYLogTraceInfo logTmp = new FYLogTraceInfo();
                        logTmp.setId("40030");
                        logTmp.setProject("fyp");
                        logTmp.setProjectVersion("3.3.39");
                        logTmp.setDesc("bind_check");
                        logTmp.setLevel("1");
                        StringBuilder extralMsg = new StringBuilder();
                        extralMsg.append("phone,");
                        extralMsg.append("0").append(",");
                        extralMsg.append(result);
                        logTmp.setExtra(extralMsg.toString());
                        FYLogTrace.getInstance().report(logTmp);
                    } else if ("3110604".equals(status) || "3110617".equals(status)) {
                        LoginToast.show(message);
                        // The expiry statuses and 3101408 end without a trace entry and without
                        // informing the bind listener.
                        this.presenter.view.onLoginExpired();
                    } else if ("3101408".equals(status)) {
                        this.presenter.view.onAccountRestricted();
                    } else {
                        LoginToast.show(message);
                        // Any other status reaches the app's bind listener, when one is
                        // registered, with status 310501, and is then traced with 1 in the extra
                        // text.
                        FYPBindCallbackInfo bindCallbackInfo = new FYPBindCallbackInfo();
                        bindCallbackInfo.setStatus(310501);
                        if (FYPListenerHolder.getInstence().getListener() != null) {
                            FYPListenerHolder.getInstence().getListener().fypBindCallback(bindCallbackInfo);
                        }
                        FYLogTraceInfo logTmp = new FYLogTraceInfo();
                        logTmp.setId("40030");
                        logTmp.setProject("fyp");
                        logTmp.setProjectVersion("3.3.39");
                        logTmp.setDesc("bind_check");
                        logTmp.setLevel("1");
                        StringBuilder extralMsg = new StringBuilder();
                        extralMsg.append("phone,");
                        extralMsg.append("1").append(",");
                        extralMsg.append(result);
                        logTmp.setExtra(extralMsg.toString());
                        FYLogTrace.getInstance().report(logTmp);
                    }
                }
            }
        } else {
            LoginToast.show(errorResponse.getDataValue());
        }
    }
}
