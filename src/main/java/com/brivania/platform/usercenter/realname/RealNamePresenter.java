/*
 * Sends the real name and ID number from the view to the account service together with the current
 * login token, and maps the asynchronous reply to one of the view's callbacks. Transport failures,
 * empty bodies and unparseable JSON show a toast built from the response headers and re-enable the
 * confirm button. A reply with status 0 and a data object passes the encrypted birthday to
 * onVerifySuccess. Two specific status codes toast the server message and call exitAndLogout.
 * Anything else reports a failure trace, re-enables the button and toasts the message.
 */
package com.brivania.platform.usercenter.realname;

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
import com.brivania.platform.manager.account.AccountApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *	实名
 */
public final class RealNamePresenter extends BasePresenter<RealNameContract.RealNameView> implements RealNameContract.RealNameActions {

    /**
     * No local validation happens here; the view's watchers are what keep confirm disabled until
     * both fields look complete. Both inputs are trimmed, so surrounding spaces never reach the
     * server.
     */
    @Override
    public void submit() {
        //获取姓名和身份证号
        String realName = this.view.getNameInput().getText().toString().trim();
        String id = this.view.getIdInput().getText().toString().trim();
        String token = FYPLoginUserInfo.getInstance().getToken();
        AccountApi.getInstance();
        AccountApi.verifyRealName(realName, id, token, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String result, Map header) {
                // Built from the headers before any check, so each early failure branch can show
                // its data value as the toast.
                FYNetErrorResponse response = new FYNetErrorResponse(header, false);

                if (!isSuccess) {
                    LoginToast.show(response.getDataValue());
                    // Each failure path re-enables confirm, since onClick disabled it before
                    // submit.
                    view.enableSureButton();
                    return;
                }

                FYLog.d(result);

                if (FYStringUtils.isEmpty(result)) {
                    LoginToast.show(response.getDataValue());
                    view.enableSureButton();
                    return;
                }

                JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(result);

                if (jsonObject == null) {
                    LoginToast.show(response.getDataValue());
                    view.enableSureButton();
                    return;
                }

                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                // optInt yields 0 when status is missing or not a number, and 0 takes the success
                // branch below when data came with it. Without data it is a failure.
                String status = String.valueOf(jsonObject.optInt("status"));
                String message = jsonObject.optString("message");

                if ("0".equals(status) && dataJsonObject != null) {
                    //返回成功
                    String birthday = dataJsonObject.optString("birthday_encrypted");
                    view.onVerifySuccess(birthday);

                } else if ("3110617".equals(status) || "3110604".equals(status)) {
                    LoginToast.show(message);
                    // Confirm is not re-enabled on this path, because exitAndLogout finishes the
                    // top activity and logs out.
                    view.exitAndLogout();
                } else {
                    // Example: {"status":5,"message":"x"} lands here, reports extraMessage "x",
                    // re-enables confirm and toasts "x". A status 0 reply without a data object
                    // also ends here, with an empty message if none was sent.
                    FYLogTraceInfo traceInfo = new FYLogTraceInfo();

                    traceInfo.setId("40018");
                    traceInfo.setProject("fyp");
                    traceInfo.setProjectVersion("3.3.39");
                    traceInfo.setDesc("realname_result");
                    traceInfo.setLevel("1");
                    Map<String, String> extra = new HashMap<>();
                    extra.put("code", "0");
                    extra.put("message", "实名认证失败");
                    extra.put("extraMessage", message);
                    JSONObject extraObj = new JSONObject(extra);
                    traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(extraObj));
                    FYLogTrace.getInstance().report(traceInfo);

                    view.enableSureButton();
                    LoginToast.show(message);
                }
            }
        });
    }
}
