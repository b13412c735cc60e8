/*
 * Shows the screen where a visitor types the SMS code for a phone bind, and reacts to each outcome
 * reported by VistorBindCodePresenter. Filling every code box triggers verifyCode. A verified code
 * comes back through onCodeVerified, which calls the presenter's bindPhone with the returned
 * verify token, and a successful bind lands in onBindSuccess. That method reports to the trace
 * log, informs the registered bind listener, rewrites and saves the shared login user info, closes
 * the top activity and may open a real-name screen. The phone number arrives as a fragment
 * argument and is kept in a field for every later request.
 */
package com.brivania.platform.realname.vistorbindcode;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.app.PlatFragment;
import com.brivania.platform.app.PlatformActions;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPVistorBindStatus;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.event.BindEventHolder;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.manager.RealNameTimeManager;
import com.brivania.platform.realname.vistorbindcode.VistorBindCodeContract.LoginPresenter;
import com.brivania.platform.realname.vistorbindcode.VistorBindCodeContract.LoginView;
import com.brivania.platform.login2.UserInfoStore;
import com.brivania.platform.widget.vcview.VerificationCodeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FYPVistorBindConfirmCode extends PlatFragment implements View.OnClickListener, LoginView {
    private TextView tipView;
    /**
     * Set once in initData from the phone argument and reused for the verify and resend calls; it
     * stays null until initData has run.
     */
    private String phone;
    private VerificationCodeView codeView;
    /**
     * Resend link; a tap disables it until the presenter re-enables it, and the countdown drives
     * its label, colour and clickability.
     */
    private TextView getCodeView;
    private Button sureButton;
    private ImageView backView;

    public FYPVistorBindConfirmCode() {
    }

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fy_login_vercode");
    }

    /**
     * Wires the click handlers and starts verification as soon as the code view reports a complete
     * code, so the code needs no separate submit tap.
     */
    @Override
    public void initView(View contentView) {
        this.backView = contentView.findViewById(FYResUtils.getId("iv_back"));
        this.backView.setOnClickListener(this);
        this.codeView = contentView.findViewById(FYResUtils.getId("et_code"));
        this.getCodeView = contentView.findViewById(FYResUtils.getId("tv_get_code"));
        this.getCodeView.setOnClickListener(this);
        this.tipView = contentView.findViewById(FYResUtils.getId("tv_tip"));
        this.sureButton = contentView.findViewById(FYResUtils.getId("zoom_sure"));
        this.sureButton.setOnClickListener(this);
        this.codeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
            }

            // The presenter checks the length of content and rejects anything shorter than four
            // characters before any request is made.
            @Override
            public void onComplete(View view, String content) {
                ((LoginPresenter)FYPVistorBindConfirmCode.this.presenter).verifyCode(FYPVistorBindConfirmCode.this.phone, content);
            }
        });
    }

    /**
     * Assumes the fragment was created with an arguments bundle holding phone; the countdown
     * starts at once on entry, so the resend link is locked for the first minute.
     */
    @Override
    public void initData() {
        this.phone = this.getArguments().getString("phone");
        this.tipView.setText("验证码已发送至:" + this.phone);
        ((LoginPresenter)this.presenter).startCountdown();
    }

    @Override
    public IPresenter createPresenter() {
        return new VistorBindCodePresenter();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back does not pop the fragment itself; it hands a bundle carrying the bindType value to
        // the listener held by BindEventHolder.
        if (id == FYResUtils.getId("iv_back")) {
            Bundle bundle = new Bundle();
            bundle.putString("bindType", "vistorBcakBindType");
            BindEventHolder.getInstance().listener.onResult(bundle);
        } else if (id == FYResUtils.getId("tv_get_code")) {
            // Disabling first blocks repeated taps while the request is in flight; enableGetCode
            // or onRequestFailed turns the link back on.
            this.getCodeView.setEnabled(false);
            ((LoginPresenter)this.presenter).sendCode(this.phone);
        } else {
            FYResUtils.getId("zoom_sure");
        }

    }

    /**
     * Called on each countdown tick; isClick is true only when the count reaches zero, which
     * switches the link to the red, clickable style.
     */
    @Override
    public void updateResendButton(String content, boolean isClick) {
        this.getCodeView.setText(content);
        if (isClick) {
            this.getCodeView.setClickable(true);
            this.getCodeView.setTextColor(ContextCompat.getColor(FYAPP.getInstance().getApplication(), FYResUtils.getColorId("color_red")));
        } else {
            this.getCodeView.setClickable(false);
            this.getCodeView.setTextColor(ContextCompat.getColor(FYAPP.getInstance().getApplication(), FYResUtils.getColorId("text_sub_part")));
        }

    }

    @Override
    public void enableGetCode() {
        this.getCodeView.setEnabled(true);
    }

    /**
     * Has the same effect as enableGetCode, letting the user request a code again after a failure.
     */
    @Override
    public void onRequestFailed() {
        this.getCodeView.setEnabled(true);
    }

    @Override
    public void clearCode() {
        // Used after a rejected code so the user can type a fresh one.
        this.codeView.setEmpty();
    }

    @Override
    public void onCodeVerified(JSONObject obj) {
        // The number is taken from the object rather than the phone field, so the bind uses
        // exactly the number the presenter verified.
        String verifyToken = obj.optString("verifyToken");
        String phone = obj.optString("mobile");
        ((LoginPresenter)this.presenter).bindPhone(phone, verifyToken);
    }

    @Override
    public void onBindSuccess(String dataValue) {
        // Traced before any parsing, so a success is logged even when the response data is empty
        // or malformed.
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("40016");
        traceInfo.setProject("fyp");
        traceInfo.setProjectVersion("3.3.39");
        traceInfo.setDesc("bind_result");
        traceInfo.setLevel("1");
        Map<String, String> extra = new HashMap();
        extra.put("message", "绑定成功");
        extra.put("code", "0");
        traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
        FYLogTrace.getInstance().report(traceInfo);
        // This first callback carries only status 0; when the data holds open_id and token, a
        // second, fuller callback follows, so the listener can be called twice for one bind.
        FYPBindCallbackInfo callInfo = new FYPBindCallbackInfo();
        callInfo.setStatus(0);
        if (FYPListenerHolder.getInstence().getListener() != null) {
            FYPListenerHolder.getInstence().getListener().fypBindCallback(callInfo);
        }

        // Marks the user as no longer trial up front; when the data is usable, the is_trial value
        // below overwrites this.
        FYPLoginUserInfo.getInstance().setIsTrial("0");
        // The bind response carries the account data of the now formal user
        if (!FYStringUtils.isEmpty(dataValue)) {
            JSONObject outJson = null;

            try {
                // A parse failure is only printed; execution still reaches the activity finish and
                // the real-name check below.
                outJson = new JSONObject(dataValue);
                String openId = outJson.optString("open_id");
                String token = outJson.optString("token");
                // Both open_id and token must be non-empty; otherwise the stored user info keeps
                // its old values apart from the trial flag.
                if (!FYStringUtils.isEmpty(openId) && !FYStringUtils.isEmpty(token)) {
                    // optInt reads a missing field as 0, so a reply without is_certificate also
                    // stops the real-name timer; only some other present value leaves it running.
                    String isCertificate = String.valueOf(outJson.optInt("is_certificate"));
                    if ("0".equals(isCertificate) || "1".equals(isCertificate)) {
                        RealNameTimeManager.getInstance().stopTimer();
                    }

                    String birthdayDecode = "";
                    String birthdayEncrypted = outJson.optString("birthday_encrypted");
                    if (!FYStringUtils.isEmpty(birthdayEncrypted)) {
                        // The birthday arrives encrypted and is decrypted with the app key from
                        // FYPlatConfig; the decrypted text is what setBirthdayEncrypted stores and
                        // what the callback carries.
                        birthdayDecode = FYAESUtil.aesCBCEDecrypt(birthdayEncrypted, FYPlatConfig.getInstance().getmAppKey());
                    }

                    FYPLoginUserInfo.getInstance().setUnionId(outJson.optString("union_id"));
                    FYPLoginUserInfo.getInstance().setOpenId(outJson.optString("open_id"));
                    FYPLoginUserInfo.getInstance().setIsTrial(String.valueOf(outJson.optInt("is_trial")));
                    FYPLoginUserInfo.getInstance().setUsername(outJson.optString("username"));
                    // certification_status, not is_certificate, sets the stored certificate flag
                    // that the real-name check below reads.
                    FYPLoginUserInfo.getInstance().setIsCertificate(String.valueOf(outJson.optInt("certification_status")));
                    FYPLoginUserInfo.getInstance().setBirthdayEncrypted(birthdayDecode);
                    FYPLoginUserInfo.getInstance().setToken(outJson.optString("token"));
                    // Saved after every setter, so the persisted copy holds the new token and ids.
                    UserInfoStore.getInstance().save(FYPLoginUserInfo.getInstance());
                    FYPBindCallbackInfo info = new FYPBindCallbackInfo();
                    info.setStatus(0);
                    info.setUnionId(outJson.optString("union_id"));
                    info.setOpenId(outJson.optString("open_id"));
                    info.setUserName(outJson.optString("username"));
                    info.setBirthday(birthdayDecode);
                    info.setToken(outJson.optString("token"));
                    if (FYPListenerHolder.getInstence().getListener() != null) {
                        FYPListenerHolder.getInstence().getListener().fypBindCallback(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Finishes whatever activity is on top before any real-name screen is opened.
        FYAPP.getInstance().getTopActivity().finish();
        // Only a stored flag of -1 opens a real-name screen, the forced one when the visitor bind
        // status is 1; if the data was empty, this reads the value left from before the bind.
        if ("-1".equals(FYPLoginUserInfo.getInstance().getIsCertificate())) {
            if ("1".equals(FYPVistorBindStatus.getInstance().getmIsForce())) {
                PlatformActions.showForceRealName();
            } else {
                PlatformActions.showRealName();
            }
        }

    }

    @Override
    public void onTokenInvalid() {
        // The screen closes first, then the platform logs the user out.
        FYAPP.getInstance().getTopActivity().finish();
        FYPlatform.getInstance().logout();
    }
}
