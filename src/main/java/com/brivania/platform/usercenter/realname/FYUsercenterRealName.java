/*
 * A fragment screen that collects a real name and an ID number, keeps the confirm button enabled
 * only while both fields hold acceptable text, and hands submission to the presenter it creates.
 * Tapping confirm disables the button and calls the presenter's submit, which reads the two inputs
 * back through getNameInput and getIdInput. The presenter answers through one of three callbacks:
 * enableSureButton after a failure, exitAndLogout for two specific status codes, or
 * onVerifySuccess. onVerifySuccess updates the login state, notifies the registered listener,
 * signals the bind callback and reports a trace event. Both back views signal that same bind
 * callback with the same bindType.
 */
package com.brivania.platform.usercenter.realname;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPRealnameCallbackInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.bind.PhoneBindHandler;
import com.brivania.platform.dialog.ChineseInputFilters;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.manager.RealNameTimeManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *	实名
 */
public class FYUsercenterRealName extends PlatFragment implements
        RealNameContract.RealNameView, View.OnClickListener {
    private EditText mName;
    private EditText mID;
    private ImageView mBack;
    private RelativeLayout mBackView;
    private Button buttonSure;


    /**
     * Starts from the default layout and swaps in the alternate one only when the config's
     * orientation value is exactly "0"; any other value, including null, keeps the default.
     */
    @Override
    public int getLayoutId() {
        int id = FYResUtils.getLayoutId("fy_realname");

        if ("0".equals(FYPlatConfig.getInstance().getmOrientation())) {
            id = FYResUtils.getLayoutId("fyp_landuserceter_realname");
        }
        return id;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The back icon and its surrounding layout both route here, so either tap sends the same
        // bindType; the handler's callback must already be set when a back view is tapped.
        if (FYResUtils.getId("iv_back") == id || FYResUtils.getId("iv_back_relayout") == id) {
            Bundle bundle = new Bundle();
            bundle.putString("bindType", "RealBackPortraitCenter");
            PhoneBindHandler.getInstance().callback.onBind(bundle);
        } else if (FYResUtils.getId("rl_sure") == id) {
            // Disabled before submitting so further taps cannot start a second request while one
            // is pending; the presenter turns it back on through enableSureButton on failure, and
            // onVerifySuccess turns it back on after success. The cast holds because
            // createPresenter returns a RealNamePresenter.
            buttonSure.setEnabled(false);
            ((RealNameContract.RealNameActions) presenter).submit();
        }
    }

    /**
     * Binds the five views by resource name, makes this fragment the click listener for both back
     * views and the confirm button, and attaches the watchers that decide whether confirm is
     * enabled.
     */
    @Override
    public void initView(View contentView) {

        this.mName = contentView.findViewById(FYResUtils.getId("et_real_name"));
        this.mID = contentView.findViewById(FYResUtils.getId("et_verified_id"));
        mBackView = contentView.findViewById(FYResUtils.getId("iv_back_relayout"));
        this.mBack = contentView.findViewById(FYResUtils.getId("iv_back"));
        buttonSure = contentView.findViewById(FYResUtils.getId("rl_sure"));
        this.mBack.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        buttonSure.setOnClickListener(this);
        this.mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Enables confirm only when both fields are non-empty. This watcher checks only
                // that the ID field is non-empty; the 18-character rule is applied by the ID
                // field's own watcher, so the resulting state depends on which field was edited
                // last. The background drawable is switched together with the enabled flag so the
                // look matches the state.
                if (editable.toString().length() != 0) {
                    if (mID.getText().toString().length() != 0) {
                        buttonSure.setEnabled(true);
                        buttonSure.setBackgroundResource(FYResUtils.getDrawableId("loginbutton"));
                    } else {
                        buttonSure.setEnabled(false);
                        buttonSure.setBackgroundResource(FYResUtils.getDrawableId("login_gray_button"));
                    }
                } else {
                    buttonSure.setEnabled(false);
                    buttonSure.setBackgroundResource(FYResUtils.getDrawableId("login_gray_button"));
                }
            }

            public void beforeTextChanged(CharSequence value, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence value, int start,
                                      int before, int count) {
            }
        });
        this.mID.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable editable) {
                // The ID must be exactly 18 characters after trimming, so the first check is
                // implied by the second. Example: 17 characters leaves confirm disabled, while 18
                // characters plus a trailing space passes. The name field only needs to be
                // non-empty.
                if ((editable.toString().length() != 0)
                        && (editable.toString().trim().length() == 18)) {
                    if (mName.getText().toString()
                            .length() != 0) {
                        buttonSure.setEnabled(true);
                        buttonSure
                                .setBackgroundResource(FYResUtils.getDrawableId("loginbutton"));


                    } else {

                        buttonSure.setEnabled(false);
                        buttonSure
                                .setBackgroundResource(FYResUtils
                                        .getDrawableId("login_gray_button"));


                    }
                } else {
                    buttonSure.setEnabled(false);
                    buttonSure
                            .setBackgroundResource(FYResUtils
                                    .getDrawableId("login_gray_button"));


                }
            }

            public void beforeTextChanged(CharSequence value, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence value, int start,
                                      int before, int count) {
            }
        });
        FYAPP.getInstance().getApplication();
        // Only the name field gets this input filter; the ID field is left unfiltered.
        ChineseInputFilters.applyFilter(this.mName);



    }

    @Override
    public void setBackImage() {
        this.mBack.setImageResource(FYResUtils.getDrawableId("backbuttonnormal"));
    }


    /**
     * The argument holds the server's birthday_encrypted value. It is AES-CBC
     * decrypted with the app key and passed on as the birthday.
     */
    @Override
    public void onVerifySuccess(String birthdayEncrypted) {
        LoginToast.show("认证成功");
        // Re-enabled here because onClick disabled it before submit.
        buttonSure.setEnabled(true);
        Bundle bundle = new Bundle();

        // The user's certificate flag is set to "0" before the listener below is called.
        FYPLoginUserInfo.getInstance().setIsCertificate("0");

        FYPRealnameCallbackInfo callbackInfo = new FYPRealnameCallbackInfo();
        // Status 0 and the remaining and total times of "3600" are fixed values, whatever the
        // server sent; only the birthday comes from the reply.
        callbackInfo.setStatus(0);
        callbackInfo.setRemainTime("3600");
        callbackInfo.setTotalTime("3600");
        String birthday = FYStringUtils.clearNull(
                 FYAESUtil.aesCBCEDecrypt(birthdayEncrypted, FYPlatConfig.getInstance().getmAppKey())
        );
         callbackInfo.setBirthday(birthday);
        FYPListenerHolder.getInstence().getListener()
                .fypRealnameCallback(callbackInfo);
        bundle.putString("bindType", "RealBackPortraitCenter");
        // The timer is stopped before the bind callback fires with the same bindType the back
        // buttons send.
        RealNameTimeManager.getInstance().stopTimer();
        PhoneBindHandler.getInstance().callback.onBind(bundle);
        // The presenter reports failures under the same id and desc. Here the message text is the
        // success one and there is no extraMessage, while the failure report carries the server
        // message.
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();

        traceInfo.setId("40018");
        traceInfo.setProject("fyp");
        traceInfo.setProjectVersion("3.3.39");
        traceInfo.setDesc("realname_result");
        traceInfo.setLevel("1");
        Map<String, String> extra = new HashMap<>();
        extra.put("code", "0");
        extra.put("message", "实名认证成功");
        JSONObject extraObj = new JSONObject(extra);
        traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(extraObj));
        FYLogTrace.getInstance().report(traceInfo);

    }

    @Override
    public void exitAndLogout() {
        // Finishes the current top activity first, then logs out; the confirm button stays
        // disabled on this path.
        FYAPP.getInstance().getTopActivity().finish();
        FYPlatform.getInstance().logout();
    }

    /**
     * Read by the presenter on submit, which trims the text itself.
     */
    @Override
    public EditText getNameInput() {
        return mName;
    }

    @Override
    public EditText getIdInput() {
        return mID;
    }

    @Override
    public void enableSureButton() {
        // Only the enabled flag changes; the background set by the text watchers stays as it was.
        buttonSure.setEnabled(true);
    }

    @Override
    public IPresenter createPresenter() {
        // onClick casts the presenter to RealNameActions, so whatever is returned here must
        // implement that interface.
        return new RealNamePresenter();
    }
}
