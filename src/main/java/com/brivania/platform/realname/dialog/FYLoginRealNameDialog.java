/*
 * Collects a name and an 18-character ID and hands them to RealNamePresenter. The two text
 * watchers enable the submit button only when the name is non-empty and the trimmed ID is exactly
 * 18 characters long. Tapping submit disables the button and calls submitRealName, and the
 * presenter answers through enableSubmit, onVerifySuccess or onVerifyLogout. Back either asks to
 * log out (forced or second real-name) or reports status 310402 and closes the screen. Success
 * marks the user verified, reports status 0 with the decrypted birthday, stops RealNameTimeManager
 * and finishes the top activity.
 */
package com.brivania.platform.realname.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.app.PlatFragment;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPRealnameCallbackInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.dialog.ChineseInputFilters;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.manager.RealNameTimeManager;
import com.brivania.platform.usercenter.switchaccounttip.FYSwitchAccountTip;
import com.brivania.platform.usercenter.switchaccounttip.SwitchAccountTipListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * realname
 */
public class FYLoginRealNameDialog extends PlatFragment implements View.OnClickListener,
        RealNameContract.RealNameView {

    private RelativeLayout backLayout;

    private ImageView backIcon;

    private Button submitButton;

    private EditText nameInput;

    private EditText idInput;

    /**
     * Both flags come from the fragment arguments in initData. While they are null, back takes the
     * plain close path.
     */
    private String isForce;

    private String isTwoRealName;

    private RelativeLayout popLayout;

    private ImageView popCloseIcon;

    private TextView tipText;

    @Override
    public void onClick(final View v) {

        // The back icon and its surrounding layout share one handler.
        int vId = v.getId();
        if (vId == FYResUtils.getId("iv_back")
                || vId == FYResUtils.getId("iv_back_relayout")) {
            // A forced or second real-name cannot just be closed. The user must confirm leaving,
            // which finishes the top activity and logs out.
            if("1".equals(isForce)||"1".equals(isTwoRealName)){
                Bundle bundle = new Bundle();
                bundle.putString("title","");
                bundle.putString("content","确定退出当前账号吗？");
                FYSwitchAccountTip switchDialog = new FYSwitchAccountTip();
                switchDialog.setArguments(bundle);
                switchDialog.listener = new SwitchAccountTipListener() {
                    @Override
                    public void onConfirm() {
                        FYAPP.getInstance().getTopActivity().finish();
                        FYPlatform.getInstance().logout();
                    }
                };
                try {
                    // The dialog was created just above, so isAdded is false and show runs. Any
                    // exception from show is swallowed, and then no prompt appears.
                    if (switchDialog.isAdded()) {
                        //nothing.
                    } else {
                        switchDialog.show(getFragmentManager(), "");
                    }
                } catch (Exception e) {
                }
            }else {
                FYPRealnameCallbackInfo realnameCallbackInfo = new FYPRealnameCallbackInfo();
                // Status 310402 tells the listener the user left without verifying, before the top
                // activity is finished.
                realnameCallbackInfo.setStatus(310402);
                FYPListenerHolder.getInstence().getListener().fypRealnameCallback(realnameCallbackInfo);
                FYAPP.getInstance().getTopActivity().finish();
            }


        } else if (vId == FYResUtils.getId("rl_sure")) {
            // Disabled before the request so repeated taps cannot send it twice. The presenter
            // re-enables the button on every failure, but not on success or logout.
            submitButton.setEnabled(false);
            ((RealNameContract.RealNamePresenterContract) presenter).submitRealName();
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        int resId = FYResUtils.getLayoutId("fy_realname");
        // Orientation "0" selects the landscape layout, and every other value the portrait one.
        if("0".equals(FYPlatConfig.getInstance().getmOrientation())){
            resId = FYResUtils.getLayoutId("fyp_landuserceter_realname");
        }
        return resId;
    }

    @Override
    public void initView(final View v) {
        popLayout = v.findViewById(FYResUtils.getId("fyreal_po_relayout"));
        popCloseIcon = v.findViewById(FYResUtils.getId("fyreal_po_close"));
        tipText = v.findViewById(FYResUtils.getId("fyp_realname_text"));
        nameInput = v.findViewById(FYResUtils.getId("et_real_name"));
        idInput = v.findViewById(FYResUtils.getId("et_verified_id"));
        backLayout = v.findViewById(FYResUtils.getId("iv_back_relayout"));
        backIcon = v.findViewById(FYResUtils.getId("iv_back"));
        submitButton = v.findViewById(FYResUtils.getId("rl_sure"));

        backIcon.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        popCloseIcon.setOnClickListener(this);
        popLayout.setOnClickListener(this);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The name is checked untrimmed while the ID is trimmed, so a name of only spaces
                // enables submit here, even though the presenter trims it to empty.
                if (s.toString().length() != 0 ) {
                    // A trimmed length of 17 keeps the gray button, 18 enables it, and 19 turns it
                    // gray again.
                    if(idInput.getText().toString().trim().length() == 18) {
                        submitButton.setEnabled(true);
                        submitButton.setBackgroundResource(FYResUtils.getDrawableId("loginbutton"));
                    }else {
                        submitButton.setEnabled(false);
                        submitButton.setBackgroundResource(FYResUtils.getDrawableId("login_gray_button"));
                    }
                }else{
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(FYResUtils.getDrawableId("login_gray_button"));

                }
            }
        });

        idInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Mirrors the name watcher, so whichever field changes last decides the button
                // state.
                if (s.toString().length() != 0 && s.toString().trim().length() == 18) {
                    if(nameInput.getText().toString().length()!=0){
                        submitButton.setEnabled(true);
                        submitButton.setBackgroundResource(FYResUtils.getDrawableId("loginbutton"));
                    }else {
                        submitButton.setEnabled(false);
                        submitButton.setBackgroundResource(FYResUtils.getDrawableId("login_gray_button"));
                    }
                }else{
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(FYResUtils.getDrawableId("login_gray_button"));

                }
            }
        });

        FYAPP.getInstance().getApplication();
        ChineseInputFilters.applyFilter(nameInput);

    }

    @Override
    public final void initData() {
        // Without arguments, the flags stay null and the tip text keeps what the layout defines.
        if (getArguments() != null) {
            isForce = getArguments().getString("isForce");
            isTwoRealName = getArguments().getString("isTwoRealName");
            FYLog.d("isTwoRealName:"+isTwoRealName);
            // "0" picks the fy_realnameinfo4 text. Any other value, null included, picks
            // fy_realnameinfo5, and both set the same close icon.
            if("0".equals(isTwoRealName)){
                tipText.setText(FYResUtils.getStringId("fy_realnameinfo4"));
                backIcon.setImageResource(FYResUtils.getDrawableId("fyloginclose"));;
            }else{
                tipText.setText(FYResUtils.getStringId("fy_realnameinfo5"));
                backIcon.setImageResource(FYResUtils.getDrawableId("fyloginclose"));;
            }
        }
    }

    @Override
    public final IPresenter createPresenter() {
        return new RealNamePresenter();
    }

    @Override
    public final EditText getNameInput() {
        return nameInput;
    }

    @Override
    public final EditText getIdInput() {
        return idInput;
    }

    @Override
    public final void enableSubmit() {
        submitButton.setEnabled(true);
    }

    @Override
    public final void onVerifySuccess(final String birthdayEncrypted) {
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("40018");
        traceInfo.setProject("");
        traceInfo.setProjectVersion("3.3.39");
        traceInfo.setDesc("realname_result");
        traceInfo.setLevel("1");

        Map<String,String> map = new HashMap<String,String>();
        map.put("message","实名认证成功");
        map.put("code","0");
        traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
        FYLogTrace.getInstance().report(traceInfo);

        LoginToast.show("");
        FYPLoginUserInfo.getInstance().setIsCertificate("0");

        FYPRealnameCallbackInfo realnameCallbackInfo = new FYPRealnameCallbackInfo();
        realnameCallbackInfo.setStatus(0);
        realnameCallbackInfo.setRemainTime("");
        realnameCallbackInfo.setTotalTime("");
        // The birthday arrives encrypted and is decrypted with the app key from FYPlatConfig
        // before it reaches the listener.
        realnameCallbackInfo.setBirthday(FYStringUtils.clearNull(FYAESUtil.aesCBCEDecrypt(birthdayEncrypted, FYPlatConfig.getInstance().getmAppKey())));
        FYPListenerHolder.getInstence().getListener().fypRealnameCallback(realnameCallbackInfo);
        RealNameTimeManager.getInstance().stopTimer();
        // Finishes whichever activity is currently on top, normally the real-name host.
        FYAPP.getInstance().getTopActivity().finish();

    }

    @Override
    public final void onVerifyLogout() {
        FYAPP.getInstance().getTopActivity().finish();
        FYPlatform.getInstance().logout();
    }

}
