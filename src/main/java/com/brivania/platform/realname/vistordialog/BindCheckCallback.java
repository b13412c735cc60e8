/*
 * Handles the server's reply to the mobile-bound check that FYPVistorBindPresenter.checkPhoneBound
 * sends once it has decrypted the one-key phone number. A status-0 reply is routed by data.bound:
 * 0 submits the phone straight to the view for binding, and 1 asks the view to show a confirmation
 * tip built from the server's confirm text. Status 3101408 opens the cancelled-account tip,
 * 3110617 and 3110604 toast and leave through exitToLogin, and any other status toasts the server
 * message. Transport failures, empty bodies and unparseable JSON all toast the error response's
 * data value. Every parsed reply except status 3101408 reports a trace event with id 40030.
 */
package com.brivania.platform.realname.vistordialog;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.dialog.LoginToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the decrypted phone and the verify token from the one-key reply, so that a direct bind or
 * a confirmed bind sends the same number that was checked; presenter gives access to the dialog
 * acting as view.
 */
final class BindCheckCallback implements FYVolley.FYVolleyResponse {
  final FYPVistorBindPresenter presenter;
  final String phone;
  final String verifyToken;

  BindCheckCallback(FYPVistorBindPresenter presenter, String phone, String verifyToken) {
    this.presenter = presenter;
    this.phone = phone;
    this.verifyToken = verifyToken;
  }

  @Override
  public void onResponse(final boolean success, final String responseString, final Map responseMap)
  {
    // Built before any branching so that each failure path (transport error, empty body,
    // unparseable JSON) can toast the same data value.
    FYNetErrorResponse errorResponse = new FYNetErrorResponse(responseMap, false);
    if (success)
    {
      if (FYStringUtils.isEmpty(responseString))
      {
        LoginToast.show(errorResponse.getDataValue());
      }
      else
      {
        JSONObject result = FYJSONUtils.jsonToJSONObject(responseString);
        if (result == null)
        {
          LoginToast.show(errorResponse.getDataValue());
        }
        else
        {
          JSONObject data = result.optJSONObject("data");
          // optInt returns 0 when status is missing or not numeric, so such a reply is handled as
          // status 0 here.
          String status = String.valueOf(result.optInt("status"));
          String message = result.optString("message");
          if ("0".equals(status))
          {
            // optInt gives 0 when "bound" is missing, so that case submits directly, and so does a
            // reply without data. A value other than 0 or 1 does nothing except send the trace below.
            String bound = String.valueOf(data == null ? 0 : data.optInt("bound"));
            if ("0".equals(bound))
            {
              // Keys "mobile" and "verifyToken" are the ones submitVerifiedPhone reads back; if a
              // put throws, the bind call in the same try is skipped and the exception is only
              // printed.
              JSONObject phoneInfo = new JSONObject();
              try
              {
                phoneInfo.put("mobile", this.phone);
                phoneInfo.put("verifyToken", this.verifyToken);
                presenter.view.submitVerifiedPhone(phoneInfo);
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
            }
            else if ("1".equals(bound))
            {
              // The phone is already bound elsewhere: ask the user to confirm
              String confirm = data.optString("confirm");
              // data is non-null here, because a null data gives bound 0 and takes the branch
              // above; the confirm text travels with the phone and token so that confirming can
              // resubmit all three.
              JSONObject phoneInfo = new JSONObject();
              try
              {
                phoneInfo.put("confirm", confirm);
                phoneInfo.put("mobile", this.phone);
                phoneInfo.put("verifyToken", this.verifyToken);
                presenter.view.showConfirmTip(phoneInfo);
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
            }
            // Reported for every status-0 reply, whatever bound is, and only after the view call
            // above has returned.
            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setId("40030");
            traceInfo.setProject("fyp");
            traceInfo.setProjectVersion("3.3.39");
            traceInfo.setDesc("bind_check");
            traceInfo.setLevel("1");
            Map extra = new HashMap();
            extra.put("message", "绑定检查");
            extra.put("extraMessage", "phone,0" + responseString);
            extra.put("code", "1");
            traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(traceInfo);
          }
          else if (!"3110617".equals(status) && !"3110604".equals(status))
          {
            // 3101408 shows the cancelled-account tip only, with no toast and no trace.
            if ("3101408".equals(status))
            {
              presenter.view.showCancelAccountTip();
            }
            else
            {
              // Any other failing status shows the server's message and reports a trace whose
              // extraMessage starts with "phone,1".
              LoginToast.show(message);
              FYLogTraceInfo traceInfo = new FYLogTraceInfo();
              traceInfo.setId("40030");
              traceInfo.setProject("fyp");
              traceInfo.setProjectVersion("3.3.39");
              traceInfo.setDesc("bind_check");
              traceInfo.setLevel("1");
              Map extra = new HashMap();
              extra.put("message", "绑定检查");
              extra.put("extraMessage", "phone,1" + responseString);
              extra.put("code", "1");
              traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
              FYLogTrace.getInstance().report(traceInfo);
            }
          }
          else
          {
            // 3110617 and 3110604 end the session: toast, then exitToLogin finishes the top
            // activity and logs out, then the trace is reported.
            LoginToast.show(message);
            presenter.view.exitToLogin();
            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setId("40030");
            traceInfo.setProject("fyp");
            traceInfo.setProjectVersion("3.3.39");
            traceInfo.setDesc("bind_check");
            traceInfo.setLevel("1");
            Map extra = new HashMap();
            extra.put("message", "绑定检查");
            extra.put("extraMessage", "phone,1" + responseString);
            extra.put("code", "1");
            traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(traceInfo);
          }
        }
      }
    }
    else
    {
      // A failed request never reaches the status checks and reports no trace.
      LoginToast.show(errorResponse.getDataValue());
    }
  }
}
