/*
 * Shows the saved username and immediately sends the saved token to /user/autoLogin. The dialog
 * cannot be cancelled, so the reply decides what happens next. Success closes it and runs the
 * shared FYSPLoginDialog.onLogin path. Failure shows the message, closes the dialog and opens the
 * account switch page through SandboxPages.
 */
package com.obdavex.sandbox.platform.page;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYResUtils;
import com.obdavex.sandbox.platform.account.UserDataStore;
import com.obdavex.sandbox.platform.net.ServerApi;
import com.obdavex.sandbox.platform.ui.SandboxPages;

import org.json.JSONObject;

/**
 * Logs the saved user in again with their token, without input. When that fails the login
 * dialog opens instead.
 */
public class FYSPAutoLoginDialog extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_auto_login"), container, false);
        JSONObject user = UserDataStore.getInstance().getUser();
        ((TextView) view.findViewById(FYResUtils.getId("tv_username"))).setText(user.optString("username"));
        // The request starts inside onCreateView, so it is sent again each time the view is
        // created.
        ServerApi.getInstance().autoLogin(user.optString("token"), new ServerApi.Result() {
            @Override
            public void onSuccess(JSONObject data) {
                // dismissAllowingStateLoss is used because the reply can arrive after the activity
                // has saved its state.
                dismissAllowingStateLoss();
                FYSPLoginDialog.onLogin(data);
            }

            @Override
            public void onFail(String message) {
                FYBaseToast.show(message);
                dismissAllowingStateLoss();
                SandboxPages.openSwitchAccount();
            }
        });
        return view;
    }
}
