/*
 * Runs the two network steps that bind a visitor account to a phone number. checkPhoneBound trades
 * the one-key login token for an encrypted mobile number and a verify token, decrypts the number
 * with the app key, and asks the server whether it is already bound, passing the reply to
 * BindCheckCallback. bindPhone sends the mobile and verify token with the current user token; on
 * success it updates and saves the shared FYPLoginUserInfo, notifies any registered bind listener
 * and calls view.onBindSuccess. Both methods treat statuses 3110617 and 3110604 as ending the
 * session and call view.exitToLogin.
 */
package com.brivania.platform.realname.vistordialog;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.base.BasePresenter;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.dialog.OneKeyLoginUi;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.login2.UserInfoStore;
import com.brivania.platform.manager.RealNameTimeManager;
import com.brivania.platform.manager.account.AccountApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view field from BasePresenter is the dialog, and every callback here reaches the UI through
 * it.
 */
public final class FYPVistorBindPresenter extends BasePresenter<BindContract.BindView>
  implements BindContract.BindPresenter
{
  @Override
  public final void checkPhoneBound(final String loginToken)
  {
    // The one-key token goes out together with the carrier code and the token of the currently
    // logged-in user.
    String carrierCode = OneKeyLoginUi.getCarrierCode();
    String userToken = FYPLoginUserInfo.getInstance().getToken();
    AccountApi.getInstance();
    AccountApi.getOneKeyMobile(loginToken, carrierCode, userToken, new FYVolley.FYVolleyResponse()
    {
      @Override
      public void onResponse(final boolean success, final String loginResponse, final Map responseMap)
      {
        FYNetErrorResponse errorResponse = new FYNetErrorResponse(responseMap, false);
        if (success)
        {
          if (FYStringUtils.isEmpty(loginResponse))
          {
            LoginToast.show(errorResponse.getDataValue());
          }
          else
          {
            JSONObject result = FYJSONUtils.jsonToJSONObject(loginResponse);
            if (result == null)
            {
              LoginToast.show(errorResponse.getDataValue());
            }
            else
            {
              JSONObject data = result.optJSONObject("data");
              // optInt gives 0 for a missing or non-numeric status, so such a response takes the
              // "0" branch when it carries data; without data it only shows the message.
              String status = String.valueOf(result.optInt("status"));
              String message = result.optString("message");
              if ("0".equals(status) && data != null)
              {
                // The number arrives encrypted and is decrypted with the app key; the decrypted
                // value is both the number checked for binding and the one later sent to
                // bindPhone.
                String mobileEncrypted = data.optString("mobile_encrypted");
                final String verifyToken = data.optString("verify_token");
                JSONObject phoneInfo = new JSONObject();
                try
                {
                  String mobile = FYAESUtil.aesCBCEDecrypt(mobileEncrypted, FYPlatConfig.getInstance().getmAppKey());
                  phoneInfo.put("mobile", mobile);
                  phoneInfo.put("verifyToken", verifyToken);
                  String token = FYPLoginUserInfo.getInstance().getToken();
                  AccountApi.getInstance();
                  // The callback receives this presenter, so its calls on view reach the same
                  // dialog, and it carries the mobile and verify token on to the bind step.
                  AccountApi.checkMobileBound(mobile, token, new BindCheckCallback(FYPVistorBindPresenter.this, mobile, verifyToken));
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                }
              }
              else if (!"3110617".equals(status) && !"3110604".equals(status))
              {
                // Any other status but 3110617 and 3110604, or 0 without data, only shows the message.
                LoginToast.show(message);
              }
              else
              {
                // These two statuses end the session: toast the message, then finish the top
                // activity and log out through the view.
                LoginToast.show(message);
                view.exitToLogin();
              }
            }
          }
        }
        else
        {
          // Transport failures only toast the error response's data value.
          LoginToast.show(errorResponse.getDataValue());
        }
      }
    });
  }

  @Override
  public final void bindPhone(final String mobile, String verifyToken)
  {
    // The user token is read when the request is made, not when the presenter was created.
    String userToken = FYPLoginUserInfo.getInstance().getToken();
    AccountApi.getInstance();
    AccountApi.bindMobile(mobile, verifyToken, userToken, new FYVolley.FYVolleyResponse() {

      @Override
      public void onResponse(boolean success, String response, Map responseMap)
      {
        FYNetErrorResponse errorResponse = new FYNetErrorResponse(responseMap, false);
        if (success)
        {
          if (FYStringUtils.isEmpty(response))
          {
            LoginToast.show(errorResponse.getDataValue());
          }
          else
          {
            JSONObject result = FYJSONUtils.jsonToJSONObject(response);
            if (result == null)
            {
              LoginToast.show(errorResponse.getDataValue());
            }
            else
            {
              JSONObject data = result.optJSONObject("data");
              // A reply without a status, such as an error body, is a failure.
              String status = String.valueOf(result.optInt("status", -1));
              String message = result.optString("message");
              // Example: a reply of {"message":"x"} gives status "-1", which is neither 0 nor a
              // session status, so it reports a failure trace, sends callback status 310501 and
              // toasts "x".
              if ("0".equals(status))
              {
                FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                traceInfo.setId("40016");
                traceInfo.setProject("fyp");
                traceInfo.setProjectVersion("3.3.39");
                traceInfo.setDesc("bind_result");
                traceInfo.setLevel("1");
                Map extra = new HashMap();
                extra.put("message", "绑定成功");
                extra.put("extraMessage", message);
                extra.put("code", "0");
                traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                FYLogTrace.getInstance().report(traceInfo);

                // Cleared first; when the reply carries open_id and token, setIsTrial below
                // overwrites it with the server's is_trial.
                if ("1".equals(FYPLoginUserInfo.getInstance().getIsTrial()))
                {
                  FYPLoginUserInfo.getInstance().setIsTrial("0");
                }

                LoginToast.show("绑定成功");
                // User fields are applied only when the serialized data is non-empty and has both
                // open_id and token; otherwise the shared user info keeps its old values apart
                // from the trial flag.
                String dataJson = FYStringUtils.clearNull(FYJSONUtils.jsonObjectToJSON(data));
                if (!FYStringUtils.isEmpty(dataJson))
                {
                  try
                  {
                    JSONObject userData = new JSONObject(dataJson);
                    String openId = userData.optString("open_id");
                    String token = userData.optString("token");
                    if (!FYStringUtils.isEmpty(openId) && !FYStringUtils.isEmpty(token))
                    {
                      // optInt gives 0 when is_certificate is missing, so a reply without it also
                      // stops the real-name timer; only other values, such as 2, leave it running.
                      String certificate = String.valueOf(userData.optInt("is_certificate"));
                      if ("0".equals(certificate) || "1".equals(certificate))
                      {
                        RealNameTimeManager.getInstance().stopTimer();
                      }
                      String birthdayEncrypted = userData.optString("birthday_encrypted");
                      if (!FYStringUtils.isEmpty(birthdayEncrypted))
                      {
                        FYAESUtil.aesCBCEDecrypt(birthdayEncrypted, FYPlatConfig.getInstance().getmAppKey());
                      }
                      FYPLoginUserInfo userInfo = FYPLoginUserInfo.getInstance();
                      userInfo.setUnionId(userData.optString("union_id"));
                      userInfo.setOpenId(userData.optString("open_id"));
                      userInfo.setIsTrial(String.valueOf(userData.optInt("is_trial")));
                      userInfo.setUsername(userData.optString("username"));
                      // isCertificate comes from certification_status, and onBindSuccess compares
                      // this stored value against "-1" to decide whether to open a real-name
                      // prompt.
                      userInfo.setIsCertificate(String.valueOf(userData.optInt("certification_status")));
                      userInfo.setBirthdayEncrypted(userData.optString("birthday_encrypted"));
                      userInfo.setToken(userData.optString("token"));
                      // Persists the updated shared user info after every field has been set.
                      UserInfoStore.getInstance().save(userInfo);
                    }
                  }
                  catch (JSONException e)
                  {
                    e.printStackTrace();
                  }
                }
                // Status 0 reports success to the game's bind listener, if one is registered.
                FYPBindCallbackInfo callbackInfo = new FYPBindCallbackInfo();
                callbackInfo.setStatus(0);
                if (FYPListenerHolder.getInstence().getListener() != null)
                {
                  FYPListenerHolder.getInstence().getListener().fypBindCallback(callbackInfo);
                }
                // Called last, after the user info is saved, so the dialog's certificate check
                // sees the updated values.
                view.onBindSuccess();
              }
              else if (!"3110617".equals(status) && !"3110604".equals(status))
              {
                // Any other failing status reports a failure trace and sends callback status
                // 310501 to the listener; the view is left open so the user can retry.
                FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                traceInfo.setId("40016");
                traceInfo.setProject("fyp");
                traceInfo.setProjectVersion("3.3.39");
                traceInfo.setDesc("bind_result");
                traceInfo.setLevel("1");
                Map extra = new HashMap();
                extra.put("message", "绑定失败");
                extra.put("extraMessage", message);
                extra.put("code", "1");
                traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                FYLogTrace.getInstance().report(traceInfo);
                FYPBindCallbackInfo callbackInfo = new FYPBindCallbackInfo();
                callbackInfo.setStatus(310501);
                if (FYPListenerHolder.getInstence().getListener() != null)
                {
                  FYPListenerHolder.getInstence().getListener().fypBindCallback(callbackInfo);
                }
                LoginToast.show(message);
              }
              else
              {
                // Session-ending statuses skip the listener callback and leave through
                // exitToLogin.
                LoginToast.show(message);
                view.exitToLogin();
              }
            }
          }
        }
        else
        {
          // Transport failures notify no listener and report no trace.
          LoginToast.show(errorResponse.getDataValue());
        }
      }
    });
  }
}
