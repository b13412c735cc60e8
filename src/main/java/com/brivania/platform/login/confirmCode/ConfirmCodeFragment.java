/*
 * Runs the SMS-code step of phone login. initData reads the phone from the arguments, shows it in
 * the tip and starts the presenter's resend countdown. When the code view is filled, the code goes
 * to the presenter's verifyLoginCode. The presenter hands the verify token back through
 * onVerifyTokenReceived, which starts loginWithVerifyToken. On success, onLoginSuccess closes the
 * activity, reports a trace and passes the user info to LoginHelper.
 */
package com.brivania.platform.login.confirmCode;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.app.PlatFragment;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.callback.LoginCallbackHolder;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.login2.LoginHelper;
import com.brivania.platform.widget.vcview.VerificationCodeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfirmCodeFragment extends PlatFragment implements View.OnClickListener, ConfirmCodeContract.View {

    /**
     * Phone number taken from the fragment arguments in initData; used for the tip text, resends
     * and verification.
     */
    private String phone;
    private ImageView ivBack;
    private VerificationCodeView codeView;
    private TextView getCodeView;
    private TextView tipView;
    private Button sureButton;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back hands a bundle with loginType phoneLoginCode to the shared login callback and
        // leaves the screen switch to it; the fragment does not pop itself.
        if (id == FYResUtils.getId("iv_back")) {
            Bundle bundle = new Bundle();
            bundle.putString("loginType", "phoneLoginCode");
            LoginCallbackHolder.getInstance().callback.onLoginTypeChange(bundle);
        } else if (id == FYResUtils.getId("tv_get_code")) {
            // Disabling first blocks repeat taps while the request runs, until the presenter calls
            // enableSendButton or restoreSendButton. setGetCodeButton toggles clickability
            // separately for the countdown, so the label reacts only when both allow it.
            getCodeView.setEnabled(false);
            ((ConfirmCodeContract.Presenter) presenter).sendSmsCode(phone);
        } else if (id == FYResUtils.getId("zoom_sure")) {
            // the code is submitted once all digits have been entered
        }
    }

    @Override
    public final int getLayoutId() {
        return FYResUtils.getLayoutId("fy_login_vercode");
    }

    @Override
    public void initView(View rootView) {
        ivBack = rootView.findViewById(FYResUtils.getId("iv_back"));
        ivBack.setOnClickListener(this);
        codeView = rootView.findViewById(FYResUtils.getId("et_code"));
        getCodeView = rootView.findViewById(FYResUtils.getId("tv_get_code"));
        getCodeView.setOnClickListener(this);
        tipView = rootView.findViewById(FYResUtils.getId("tv_tip"));
        sureButton = rootView.findViewById(FYResUtils.getId("zoom_sure"));
        sureButton.setOnClickListener(this);
        // Verification starts from the code view's completion callback, not from the confirm
        // button; text changes are ignored.
        codeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {

            }

            @Override
            public void onComplete(View view, String content) {
                ((ConfirmCodeContract.Presenter) presenter).verifyLoginCode(phone,content);
            }
        });
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public final void initData() {
        Bundle bundle = getArguments();
        // Requires arguments holding a phone entry; without arguments getArguments is null and
        // this line throws a NullPointerException.
        phone = bundle.getString("phone");
        tipView.setText("验证码已发送至:"+phone);
        ((ConfirmCodeContract.Presenter) presenter).startCountdown();
    }
    @Override
    public final IPresenter createPresenter() {
        return new ConfirmCodePresenter();
    }

    @Override
    public void setGetCodeButton(String text, boolean clickable) {
        getCodeView.setText(text);
        // Clickable text is drawn in color_red and the counting state in text_sub_part, so the
        // colour shows whether a resend is possible.
        if (clickable) {
            getCodeView.setClickable(true);
            getCodeView.setTextColor(
                    ContextCompat.getColor(FYAPP.getInstance().getApplication(), FYResUtils.getColorId("color_red"))
            );
        } else {
            getCodeView.setClickable(false);
            getCodeView.setTextColor(
                    ContextCompat.getColor(FYAPP.getInstance().getApplication(), FYResUtils.getColorId("text_sub_part"))
            );
        }
    }

    @Override
    public void enableSendButton() {
        getCodeView.setEnabled(true);
    }
    @Override
    public void restoreSendButton() {
        getCodeView.setEnabled(true);
    }

    @Override
    public void clearCodeInput() {
        codeView.setEmpty();
    }

    @Override
    public void onVerifyTokenReceived(JSONObject tokenJson) {
        // Keys match the JSON the presenter builds after a successful verify call; mobile is the
        // phone that was passed to verifyLoginCode.
        String verifyToken = tokenJson.optString("verifyToken");
        String mobile = tokenJson.optString("mobile");
        ((ConfirmCodeContract.Presenter) presenter).loginWithVerifyToken(mobile, verifyToken);
    }

    @Override
    public void onLoginSuccess(FYPLoginUserInfo loginUserInfo) {
        // getActivity is null once the fragment is detached; the finish is then skipped, but the
        // toast, report and hand-off below still run.
        if (getActivity() != null) {
            getActivity().finish();
        }
        // The success toast appears only when the user status from the login response's data was
        // 0.
        if ("0".equals(loginUserInfo.getUserStatus())) {
            LoginToast.show("登录成功");
        }
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("40015");
        info.setProject("fyp");
        info.setProjectVersion("3.3.39");
        info.setDesc("login_result");
        info.setLevel("1");
        // The trace extra carries the user ids and the certification flag as a JSON string, with a
        // fixed code of 0.
        Map map = new HashMap();
        map.put("unionId", loginUserInfo.getUnionId());
        map.put("openId", loginUserInfo.getOpenId());
        map.put("message", "登录成功");
        map.put("IsCertificate", loginUserInfo.getIsCertificate());
        map.put("code", "0");
        info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
        FYLogTrace.getInstance().report(info);
        // LoginHelper receives the same shared user-info singleton that the presenter filled.
        LoginHelper.getInstance().handleLoginResult(loginUserInfo);
    }


}
