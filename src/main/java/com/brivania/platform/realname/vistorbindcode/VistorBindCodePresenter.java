/*
 * Backs the code screen with three server calls and a resend countdown: sending a bind SMS code,
 * verifying the typed code, and binding the phone with the resulting verify token. Each reply is
 * checked for transport failure, empty body and unparsable JSON before its status picks the view
 * callback. Verification and binding are chained through the view: a good code goes to
 * onCodeVerified, and the view answers by calling bindPhone. The countdown state lives in public
 * fields shared by startCountdown and a repeating Runnable posted to the main looper.
 */
package com.brivania.platform.realname.vistorbindcode;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.base.BasePresenter;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.manager.account.AccountApi;
import com.brivania.platform.realname.vistorbindcode.VistorBindCodeContract.LoginPresenter;
import com.brivania.platform.realname.vistorbindcode.VistorBindCodeContract.LoginView;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.dialog.RegexUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class VistorBindCodePresenter extends BasePresenter<LoginView> implements LoginPresenter {
    /**
     * Bound to the main looper, so each countdown tick updates the views on the UI thread.
     */
    public Handler handler;
    /**
     * Seconds left before resend is allowed; startCountdown resets it to 60, and each tick
     * decrements it before displaying it.
     */
    public int countdown;
    public Runnable countdownTask;

    public VistorBindCodePresenter() {
        this.handler = new Handler(Looper.getMainLooper());
        this.countdown = 60;
        // Ticks once per second until the resend button can be used again
        this.countdownTask = new Runnable() {
            // Trace: after startCountdown sets 60, the first run shows 59s, then one run every
            // 1000 ms counts down to 1s; the sixtieth run reaches 0, shows the plain label and
            // stops by not reposting.
            @Override
            public void run() {
                --VistorBindCodePresenter.this.countdown;
                if (VistorBindCodePresenter.this.countdown == 0) {
                    VistorBindCodePresenter.this.view.updateResendButton("重新发送", true);
                    // removeCallbacks drops any copy of the task still queued, so nothing ticks
                    // after zero.
                    VistorBindCodePresenter.this.handler.removeCallbacks(VistorBindCodePresenter.this.countdownTask);
                } else {
                    VistorBindCodePresenter.this.view.updateResendButton("重新发送" + "(" + VistorBindCodePresenter.this.countdown + "s)", false);
                    // Reposting this same Runnable keeps the chain going; all state lives in
                    // countdown, not in the task.
                    VistorBindCodePresenter.this.handler.postDelayed(this, 1000L);
                }

            }
        };
    }

    @Override
    public void verifyCode(final String phone, String codeNumber) {
        // Fewer than four characters, such as a three-digit entry, never reaches the network; the
        // view shows a prompt, a toast appears and the resend link is enabled again.
        if (codeNumber.length() < 4) {
            this.view.showMessage("请输入验证码");
            LoginToast.show("验证码输入错误，请重新输入");
            this.view.enableGetCode();
        } else {
            AccountApi.getInstance();
            AccountApi.verifyCode(phone, "bind", codeNumber, new FYVolley.FYVolleyResponse() {
                @Override
                public void onResponse(boolean isSuccess, String responseString, Map headers) {
                    FYNetErrorResponse errObj = new FYNetErrorResponse(headers, false);
                    // A transport failure only shows a toast; no view callback runs in this case.
                    if (!isSuccess) {
                        LoginToast.show(errObj.getDataValue());
                    } else {
                        if (FYStringUtils.isEmpty(responseString)) {
                            LoginToast.show(errObj.getDataValue());
                            VistorBindCodePresenter.this.view.onRequestFailed();
                        } else {
                            JSONObject outJson = FYJSONUtils.jsonToJSONObject(responseString);
                            if (outJson == null) {
                                LoginToast.show(errObj.getDataValue());
                                VistorBindCodePresenter.this.view.onRequestFailed();
                            } else {
                                JSONObject dataObj = outJson.optJSONObject("data");
                                // optInt turns a numeric or numeric-string status into an int, and
                                // the string form is what is compared below.
                                String status = String.valueOf(outJson.optInt("status"));
                                // Status 0 without data is refused like a wrong code.
                                if ("0".equals(status) && dataObj != null) {
                                    // The reply's verify_token is stored as verifyToken in the
                                    // object the view receives, next to the number that was
                                    // verified.
                                    String verifyToken = dataObj.optString("verify_token");
                                    JSONObject obj = new JSONObject();

                                    try {
                                        obj.put("mobile", phone);
                                        obj.put("verifyToken", verifyToken);
                                        // FYPVistorBindConfirmCode answers this by calling
                                        // bindPhone with these two values; this presenter never
                                        // calls bindPhone itself.
                                        VistorBindCodePresenter.this.view.onCodeVerified(obj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    String message = outJson.optString("message");
                                    LoginToast.show(message);
                                    // The code boxes are cleared so a new code can be typed, after
                                    // the toast has shown the server message.
                                    VistorBindCodePresenter.this.view.clearCode();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Completes the bind with the verify token plus the current session token; the bind listener
     * hears about failures here and about success through the view.
     */
    @Override
    public void bindPhone(final String phone, String verifyToken) {
        String token = FYPLoginUserInfo.getInstance().getToken();
        AccountApi.getInstance();
        AccountApi.bindMobile(phone, verifyToken, token, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String responseString, Map headers) {
                FYNetErrorResponse errObj = new FYNetErrorResponse(headers, false);
                if (!isSuccess) {
                    LoginToast.show(errObj.getDataValue());
                    VistorBindCodePresenter.this.view.onRequestFailed();
                } else {
                    if (FYStringUtils.isEmpty(responseString)) {
                        LoginToast.show(errObj.getDataValue());
                        VistorBindCodePresenter.this.view.onRequestFailed();
                    } else {
                        JSONObject outJson = FYJSONUtils.jsonToJSONObject(responseString);
                        if (outJson == null) {
                            LoginToast.show(errObj.getDataValue());
                            VistorBindCodePresenter.this.view.onRequestFailed();
                        } else {
                            JSONObject dataObj = outJson.optJSONObject("data");
                            String status = String.valueOf(outJson.optInt("status"));
                            String message = outJson.optString("message");
                            // On success the data object goes as a JSON string to onBindSuccess,
                            // which parses the account fields from it and skips parsing when the
                            // string is empty.
                            if ("0".equals(status)) {
                                String dataValue = FYStringUtils.clearNull(FYJSONUtils.jsonObjectToJSON(dataObj));
                                VistorBindCodePresenter.this.view.onBindSuccess(dataValue);
                            } else if (!"3110617".equals(status) && !"3110604".equals(status)) {
                                FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                                traceInfo.setId("40016");
                                traceInfo.setProject("fyp");
                                traceInfo.setProjectVersion("3.3.39");
                                traceInfo.setDesc("bind_result");
                                traceInfo.setLevel("1");
                                Map<String, String> extra = new HashMap();
                                extra.put("message", "绑定结果");
                                // The server message is kept in the trace so a failed bind can be
                                // diagnosed later.
                                extra.put("extraMessage", message);
                                extra.put("code", "0");
                                traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                                FYLogTrace.getInstance().report(traceInfo);
                                LoginToast.show(message);
                                FYPBindCallbackInfo callInfo = new FYPBindCallbackInfo();
                                // Both failure branches give the listener the same status value,
                                // so the callback alone does not tell them apart.
                                callInfo.setStatus(310501);
                                if (FYPListenerHolder.getInstence().getListener() != null) {
                                    FYPListenerHolder.getInstence().getListener().fypBindCallback(callInfo);
                                }

                                // Enables the resend link again so the user can get a new code and
                                // retry.
                                VistorBindCodePresenter.this.view.onRequestFailed();
                            } else {
                                LoginToast.show(message);
                                FYPBindCallbackInfo info = new FYPBindCallbackInfo();
                                info.setStatus(310501);
                                if (FYPListenerHolder.getInstence().getListener() != null) {
                                    FYPListenerHolder.getInstence().getListener().fypBindCallback(info);
                                }

                                // Ends with onTokenInvalid, which on the code screen closes the
                                // activity and logs out, after the listener has been told.
                                VistorBindCodePresenter.this.view.onTokenInvalid();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Resend path: validates the number with the same eleven-digit pattern and requests a new bind
     * code.
     */
    @Override
    public void sendCode(String phone) {
        // The caller has already disabled the resend link; an invalid number only shows a toast
        // here.
        if (!FYStringUtils.isEmpty(phone) && RegexUtils.matches("^[1]\\d{10}$", phone)) {
            AccountApi.getInstance();
            AccountApi.sendSmsCode(phone, "bind", new FYVolley.FYVolleyResponse() {
                @Override
                public void onResponse(boolean isSuccess, String responseString, Map headers) {
                    FYNetErrorResponse errObj = new FYNetErrorResponse(headers, false);
                    if (!isSuccess) {
                        LoginToast.show(errObj.getDataValue());
                    } else {
                        FYLog.d(responseString);
                        if (FYStringUtils.isEmpty(responseString)) {
                            LoginToast.show(errObj.getDataValue());
                            VistorBindCodePresenter.this.view.onRequestFailed();
                        } else {
                            JSONObject outJson = FYJSONUtils.jsonToJSONObject(responseString);
                            if (outJson == null) {
                                LoginToast.show(errObj.getDataValue());
                                VistorBindCodePresenter.this.view.onRequestFailed();
                            } else {
                                JSONObject dataObj = outJson.optJSONObject("data");
                                String status = String.valueOf(outJson.optInt("status"));
                                if ("0".equals(status)) {
                                    // The countdown restarts only after the server accepts the
                                    // request, while a failed resend goes to onRequestFailed and
                                    // leaves the link usable.
                                    VistorBindCodePresenter.this.startCountdown();
                                    // startCountdown only queues the first tick, which then marks
                                    // the link unclickable; enabled and clickable are separate
                                    // view flags, so taps stay blocked until the count ends.
                                    VistorBindCodePresenter.this.view.enableGetCode();
                                } else {
                                    String message = outJson.optString("message");
                                    LoginToast.show(message);
                                    VistorBindCodePresenter.this.view.onRequestFailed();
                                }
                            }
                        }
                    }
                }
            });
        } else {
            LoginToast.show("手机号错误，请输入正确的手机号");
        }
    }

    @Override
    public void startCountdown() {
        // Resetting before posting makes a resend restart the full minute instead of continuing
        // from a finished count.
        this.countdown = 60;
        // post runs the first tick on a later pass of the main loop, not inline.
        this.handler.post(this.countdownTask);
    }
}
