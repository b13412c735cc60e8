/*
 * A page fragment inside FYSPRealNameActivity that sends the trimmed name and ID number to
 * ServerApi.realName, which encrypts both and adds the current token. On success, the returned
 * record replaces the stored user, and the game receives realNameCallback status 0 with the
 * birthday decrypted from birthday_encrypted. The activity then finishes. Back reports the close
 * status and finishes the activity as well.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.obdavex.sandbox.platform.account.UserDataStore;
import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.net.ServerApi;

import org.json.JSONObject;

/**
 * The real-name form of FYSPRealNameActivity: a name and an ID number, checked by the sandbox
 * server. A refused one shows the server's message and stays.
 */
public class FYSPLoginRealNameDialog extends Fragment implements View.OnClickListener {
    private EditText nameInput;
    private EditText idInput;
    private View submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_realname"), container, false);
        nameInput = view.findViewById(FYResUtils.getId("et_real_name"));
        idInput = view.findViewById(FYResUtils.getId("et_verified_id"));
        submitButton = view.findViewById(FYResUtils.getId("rl_sure"));
        submitButton.setOnClickListener(this);
        view.findViewById(FYResUtils.getId("btn_back")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == FYResUtils.getId("btn_back")) {
            onBack();
            return;
        }
        // The button is disabled while the reply is awaited. Only onFail re-enables it, since
        // success finishes the activity.
        submitButton.setEnabled(false);
        ServerApi.getInstance().realName(nameInput.getText().toString().trim(), idInput.getText().toString().trim(),
                new ServerApi.Result() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // The record is stored before the callback, so the game's handler already
                        // sees the new certification status in FYSPLoginUserInfo.
                        UserDataStore.getInstance().saveUser(data);
                        FYBaseToast.show("实名认证成功");
                        // The birthday is decrypted with the same sandbox app key that ServerApi
                        // uses for encryption, and it passes through clearNull before reaching the
                        // game.
                        FYSPListenerHolder.getInstence().getListener().realNameCallback(0, FYStringUtils.clearNull(
                                FYAESUtil.aesCBCEDecrypt(data.optString("birthday_encrypted"), FYSPPlatConfig.getInstance().getAppKey())));
                        onVerified();
                    }

                    @Override
                    public void onFail(String message) {
                        FYBaseToast.show(message);
                        submitButton.setEnabled(true);
                    }
                });
    }

    // Closing the page tells the game 310402.
    void onBack() {
        FYSPListenerHolder.getInstence().getListener().realNameCallback(310402, "");
        getActivity().finish();
    }

    /**
     * The game was already told in onSuccess, so this only closes the activity.
     */
    void onVerified() {
        getActivity().finish();
    }
}
