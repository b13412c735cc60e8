/*
 * Shows the code-entry screen for binding a phone and drives BindCodePresenter through the steps.
 * A full code triggers verifyCode, and a successful verify triggers bindPhone. A successful bind
 * is reported, returns to the portrait screen, updates and saves the stored login info, and
 * notifies the registered bind listener. The resend label also serves as the countdown display: it
 * is disabled before each resend request and enabled again by the presenter's callbacks.
 */
package com.brivania.platform.usercenter.bindcode;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.bind.PhoneBindHandler;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.manager.RealNameTimeManager;
import com.brivania.platform.login2.UserInfoStore;
import com.brivania.platform.usercenter.switchaccounttip.FYSwitchAccountTip;
import com.brivania.platform.widget.vcview.VerificationCodeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The enter-the-code step of binding a phone. The number arrives as argument "phone". Results come
 * from BindCodePresenter, and navigation goes through PhoneBindHandler's callback.
 */
public class FYUserConfirmCode extends PlatFragment implements View.OnClickListener, BindCodeContract.IView {
    private VerificationCodeView codeView;
    private TextView timeView;
    private TextView tvTip;
    private ImageView ivBack;
    private RelativeLayout backLayout;
    /**
     * The number being bound. It is read from the arguments in initData and sent back when
     * leaving.
     */
    private String phone;
    @Override
    public void onClick(View view) {
        int clickId = view.getId();
        // The back icon and the layout around it both lead back to the bind screen.
        if(clickId == FYResUtils.getId("iv_back")|| clickId== FYResUtils.getId("iv_back_relayout")) {
            Bundle bundle = new Bundle();
            bundle.putString("bindType","BackBindPhone");
            bundle.putString("phone", FYStringUtils.clearNull(phone));
            // Does nothing when no activity is registered.
            if (PhoneBindHandler.getInstance().callback != null){
                PhoneBindHandler.getInstance().callback.onBind(bundle);
            }

        } else if(clickId == FYResUtils.getId("tv_get_code")) {//重发
            // Disabled first so repeated taps do nothing while the request runs. enableResend or
            // onRequestFailed turn it back on.
            timeView.setEnabled(false);
            ((BindCodeContract.IPresenter) presenter).sendCode(phone);
        }
    }



    @Override
    public final int getLayoutId() {
        int portraitLayoutId = FYResUtils.getLayoutId("fy_usercenter_vercode");
        // Config "0" selects the landscape layout, and any other value, null included, selects the
        // portrait one.
        if ("0".equals(FYPlatConfig.getInstance().getmOrientation())) {
            return FYResUtils.getLayoutId("fy_land_usercenter_bindcode");
        } else {
            return portraitLayoutId;
        }
    }

    @Override
    public void initView(View view) {
        ivBack = view.findViewById(FYResUtils.getId("iv_back"));
        ivBack.setOnClickListener(this);
        backLayout = view.findViewById(FYResUtils.getId("iv_back_relayout"));
        backLayout.setOnClickListener(this);
        codeView = view.findViewById(FYResUtils.getId("et_code"));
        timeView = view.findViewById(FYResUtils.getId("tv_get_code"));
        timeView.setOnClickListener(this);
        tvTip = view.findViewById(FYResUtils.getId("tv_tip"));
        // onComplete fires once every box is filled. It is the only place in this screen where
        // verification starts.
        codeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {

            @Override
            public void onTextChange(View view, String content) {

            }

            @Override
            public void onComplete(View view, String content) {
                ((BindCodeContract.IPresenter) presenter).verifyCode(phone, content);
            }
        });
    }

    @Override
    public final void initData() {
        // Arguments must be set before the fragment is shown, or this throws; onBind
        // always sets them for this screen. The countdown starts here without sending a code. Only
        // the resend tap calls sendCode.
        Bundle arguments = getArguments();
        phone = arguments.getString("phone");
        tvTip.setText("验证码已发送至:" + phone);
        ((BindCodeContract.IPresenter) presenter).startCountdown();
    }

    @Override
    public final void updateCountdown(final String text, boolean click) {
        timeView.setText(text);
        // true means the countdown has ended, so the label turns red and clickable. false means it
        // is still counting, so the label is grey and not clickable.
        if (click) {
            timeView.setClickable(true);
            timeView.setTextColor(ContextCompat.getColor(FYAPP.getInstance().getApplication(), FYResUtils.getColorId("color_red")));
        } else {
            timeView.setClickable(false);
            timeView.setTextColor(ContextCompat.getColor(FYAPP.getInstance().getApplication(), FYResUtils.getColorId("text_sub_part")));
        }
    }

    @Override
    public final void enableResend() {
        timeView.setEnabled(true);
    }

    @Override
    public final void onRequestFailed() {
        // Failures only re-enable resend, the same as enableResend, and leave the typed code in
        // place.
        timeView.setEnabled(true);
    }

    @Override
    public final IPresenter createPresenter() {
        return new BindCodePresenter();
    }

    @Override
    public final void onVerifySuccess(JSONObject jsonObject) {
        // The verify token goes straight into the bind request. The phone comes from the verify
        // reply rather than from the field.
        String verifyToken = jsonObject.optString("verifyToken");
        String mobile = jsonObject.optString("mobile");
        ((BindCodeContract.IPresenter) presenter).bindPhone(mobile,verifyToken);
    }

    @Override
    public final void clearCode() {
        // Called after a wrong code so the user can type again. A new full code triggers another
        // verify.
        codeView.setEmpty();
    }

    @Override
    public final void showAccountCancelTip() {
        // These arguments set FYSwitchAccountTip's text and button. Confirming finishes the host
        // activity and logs out, while cancelling leaves the screen as it is.
        Bundle bundle = new Bundle();
        bundle.putString("title","");
        bundle.putString("content","您已发起账号注销请求， 无法执行此操作。");
        bundle.putString("isShowBtn","0");
        bundle.putString("btntitle","退出登录");
        bundle.putString("mZoomSureColor","#FF5D76");
        FYSwitchAccountTip fySwitchAccountTip = new FYSwitchAccountTip();
        fySwitchAccountTip.setArguments(bundle);
        fySwitchAccountTip.listener = new FYSwitchAccountTip.SwitchAccountListener() {
            @Override
            public void onConfirm() {
                getActivity().finish();
                FYPlatform.getInstance().logout();
            }

            @Override
            public void onCancel() {

            }
        };

        // A freshly created tip is never added yet, so show is always attempted. An
        // IllegalStateException, for example after state was saved, is swallowed and the tip does
        // not appear.
        if (!fySwitchAccountTip.isAdded()){
            try {
                fySwitchAccountTip.show(getFragmentManager(), "");
            }catch (IllegalStateException e){

            }
        }
    }

    @Override
    public final void onBindSuccess(String userCenterStr) {
        //绑定手机成功后的触发上报
        FYLogTraceInfo bindInfo = new FYLogTraceInfo();
        // Uses the same trace id and fields as the failure report in BindCodePresenter, with code
        // "0" instead of "1".
        bindInfo.setId("40016");
        bindInfo.setProject("fyp");
        bindInfo.setProjectVersion("3.3.39");
        bindInfo.setDesc("bind_result");
        bindInfo.setLevel("1");
        Map<String,String> reportInfo = new HashMap<>();
        // The bind data goes into the report without the session token.
        JSONObject reportedData = FYJSONUtils.jsonToJSONObject(userCenterStr);
        if (reportedData != null) {
            reportedData.remove("token");
        }
        // If the data cannot be parsed, the raw string goes in instead, or "null" when it is null.
        reportInfo.put("extraMessage", reportedData == null ? String.valueOf(userCenterStr) : reportedData.toString());
        reportInfo.put("message","绑定成功");
        reportInfo.put("code","0");
        JSONObject  jsonObject = new JSONObject(reportInfo);
        bindInfo.setExtra( FYJSONUtils.jsonObjectToJSON(jsonObject));
        FYLogTrace.getInstance().report(bindInfo);//触发上报

        Bundle bundle = new Bundle();
        // Returns to the portrait screen before applying the data. The activity then drops this
        // fragment's cached instance.
        bundle.putString("bindType","VcodeBackPortraitCenter");
        PhoneBindHandler.getInstance().callback.onBind(bundle);

        if(!FYStringUtils.isEmpty(userCenterStr)) {
            try {
                JSONObject dataJson = new JSONObject(userCenterStr);
                String openId = dataJson.optString("open_id");
                String token = dataJson.optString("token");
                // The login info is updated only when both open_id and token are present.
                if (FYStringUtils.isEmpty(openId) || FYStringUtils.isEmpty(token)){

                }else {
                    // A missing is_certificate reads as 0, so it also stops the real-name timer.
                    String isCertificate = String.valueOf(dataJson.optInt("is_certificate"));
                    if ("0".equals(isCertificate) || "1".equals(isCertificate)){
                        RealNameTimeManager.getInstance().stopTimer();
                    }
                    String birthdayEncrypted = dataJson.optString("birthday_encrypted");
                    if (!FYStringUtils.isEmpty(birthdayEncrypted)){
                        String birthdayDecrypted = FYAESUtil.aesCBCEDecrypt(birthdayEncrypted, FYPlatConfig.getInstance().getmAppKey());
                    }

                    FYPLoginUserInfo loginUserInfo = FYPLoginUserInfo.getInstance();
                    loginUserInfo.setUnionId(dataJson.optString("union_id"));
                    loginUserInfo.setOpenId(dataJson.optString("open_id"));
                    loginUserInfo.setIsTrial(String.valueOf(dataJson.optInt("is_trial")));
                    loginUserInfo.setUsername(dataJson.optString("username"));
                    // The stored certification value is taken from "certification_status", and a
                    // missing key reads as 0.
                    loginUserInfo.setIsCertificate(String.valueOf(dataJson.optInt("certification_status")));
                    loginUserInfo.setBirthdayEncrypted(dataJson.optString("birthday_encrypted"));
                    loginUserInfo.setToken(dataJson.optString("token"));
                    // Saves the login info only after every field above has been set.
                    UserInfoStore.getInstance().save(loginUserInfo);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        FYPBindCallbackInfo bindCallbackInfo = new FYPBindCallbackInfo();
        // Status 0 reaches the listener whether or not the data carried login fields.
        bindCallbackInfo.setStatus(0);
        if (FYPListenerHolder.getInstence().getListener() != null){//绑定手机号回调
            FYPListenerHolder.getInstence().getListener().fypBindCallback(bindCallbackInfo);
        }
    }
}
