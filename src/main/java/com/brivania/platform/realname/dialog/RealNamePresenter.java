/*
 * Sends the trimmed name, the trimmed ID and the login token through AccountApi.verifyRealName and
 * maps the reply onto the view. A transport failure, an empty body or a body that is not JSON
 * shows a toast with the value from the response headers and re-enables submit. Status 0 with a
 * data object leads to onVerifySuccess, status 3110617 or 3110604 shows the message and logs out,
 * and any other reply sends a level-2 trace, re-enables submit and shows the server message.
 */
package com.brivania.platform.realname.dialog;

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
 * presenter
 */
public final class RealNamePresenter extends BasePresenter<RealNameContract.RealNameView>
        implements RealNameContract.RealNamePresenterContract {

    @Override
    public final void submitRealName() {

        // Values are trimmed here, so input padded with spaces is sent without them.
        String name = view.getNameInput().getText().toString().trim();
        String id = view.getIdInput().getText().toString().trim();
        String token = FYPLoginUserInfo.getInstance().getToken();

        AccountApi.getInstance();
        AccountApi.verifyRealName(name, id, token, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(final boolean isSuccess, final String responseString,
                                   final Map headers) {
                // Built from the headers before success is known, so all three early failures show
                // the same header-derived text.
                FYNetErrorResponse response = new FYNetErrorResponse(headers, false);
                if (!isSuccess) {
                    LoginToast.show(response.getDataValue());
                    view.enableSubmit();
                    return;
                }
                FYLog.d(responseString);
                if (FYStringUtils.isEmpty(responseString)) {
                    LoginToast.show(response.getDataValue());
                    view.enableSubmit();
                    return;
                }
                JSONObject json = FYJSONUtils.jsonToJSONObject(responseString);
                if (json == null) {
                    LoginToast.show(response.getDataValue());
                    view.enableSubmit();
                    return;
                }
                JSONObject realNameInfo = json.optJSONObject("data");
                // optInt yields 0 when status is missing or not numeric. A reply with no status
                // but with a data object therefore counts as success.
                String status = String.valueOf(json.optInt("status"));
                String message = json.optString("message");

                // Status 0 without data fails like a refused ID.
                if ("0".equals(status) && realNameInfo != null) {
                    // A missing field gives an empty string, which is still passed on for
                    // decryption.
                    String birthdayEncrypted = realNameInfo.optString("birthday_encrypted");
                    view.onVerifySuccess(birthdayEncrypted);
                } else if ("3110617".equals(status) || "3110604".equals(status)) {
                    LoginToast.show(message);
                    view.onVerifyLogout();
                } else {
                    // Rejections are traced with code "1", and the server's text goes under
                    // extraMessage.
                    FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                    traceInfo.setId("40018");
                    traceInfo.setProject("");
                    traceInfo.setProjectVersion("3.3.39");
                    traceInfo.setDesc("realname_result");
                    traceInfo.setLevel("2");

                    Map<String,String> map = new HashMap<String,String>();
                    map.put("code","1");
                    map.put("message","");
                    map.put("extraMessage",message);
                    traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
                    FYLogTrace.getInstance().report(traceInfo);
                    view.enableSubmit();
                    LoginToast.show(message);
                }
            }
        });

    }

}
