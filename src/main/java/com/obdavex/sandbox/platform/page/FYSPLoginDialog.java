/*
 * Collects a username and password and sends them to ServerApi.login. The dialog cannot be
 * cancelled, so it closes only after a successful reply. onLogin is the one success path shared
 * with the auto-login dialog. It stores the record, which also sets FYSPLoginUserInfo, starts the
 * TaskQueueManager, and then calls the game's loginCallback with that shared user info.
 */
package com.obdavex.sandbox.platform.page;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.obdavex.sandbox.platform.account.UserDataStore;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.net.ServerApi;
import com.obdavex.sandbox.platform.task.TaskQueueManager;

import org.json.JSONObject;

/**
 * Login with a username and password; an unknown username is registered by the server.
 */
public class FYSPLoginDialog extends DialogFragment implements View.OnClickListener {
    private EditText usernameInput;
    private EditText passwordInput;
    private Button loginButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_login"), container, false);
        usernameInput = view.findViewById(FYResUtils.getId("et_username"));
        passwordInput = view.findViewById(FYResUtils.getId("et_password"));
        loginButton = view.findViewById(FYResUtils.getId("btn_login"));
        loginButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String username = usernameInput.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are sent as typed, unlike the
        // username.
        String password = passwordInput.getText().toString();
        // Blank input stops here without a request; for example, a username of only spaces trims
        // to "" and shows the prompt.
        if (FYStringUtils.isEmpty(username) || FYStringUtils.isEmpty(password)) {
            FYBaseToast.show("请输入账号和密码");
            return;
        }
        // The button stays disabled until the reply arrives, and onFail re-enables it for another
        // try.
        loginButton.setEnabled(false);
        ServerApi.getInstance().login(username, password, new ServerApi.Result() {
            @Override
            public void onSuccess(JSONObject data) {
                dismissAllowingStateLoss();
                onLogin(data);
            }

            @Override
            public void onFail(String message) {
                FYBaseToast.show(message);
                loginButton.setEnabled(true);
            }
        });
    }

    /**
     * A login that succeeded, typed or automatic: the user is saved, the online report starts and
     * the game gets the login callback.
     */
    static void onLogin(JSONObject data) {
        // Saving comes first because saveUser sets FYSPLoginUserInfo, which the callback below
        // passes to the game. With the order reversed, the game would receive the previous user.
        UserDataStore.getInstance().saveUser(data);
        TaskQueueManager.getInstance().start();
        FYSPListenerHolder.getInstence().getListener().loginCallback(FYSPLoginUserInfo.getInstence());
    }
}
