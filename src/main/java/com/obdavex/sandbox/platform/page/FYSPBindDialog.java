/*
 * A page fragment with a phone field. The bind button sends the trimmed number to
 * ServerApi.bindMobile, which encrypts it and adds the current token. The reply is stored as the
 * new login record through UserDataStore, and the page then switches to "RealBackPortraitCenter"
 * through FYSPUserPortraitDialog. Back switches there at once.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYResUtils;
import com.obdavex.sandbox.platform.account.UserDataStore;
import com.obdavex.sandbox.platform.net.ServerApi;

import org.json.JSONObject;

/**
 * Binds a phone number to the logged-in user, then returns to the portrait page.
 */
public class FYSPBindDialog extends Fragment implements View.OnClickListener {
    private EditText phoneInput;
    private View bindButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_bind"), container, false);
        phoneInput = view.findViewById(FYResUtils.getId("et_phone"));
        bindButton = view.findViewById(FYResUtils.getId("btn_bind"));
        bindButton.setOnClickListener(this);
        view.findViewById(FYResUtils.getId("btn_back")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click other than back counts as bind, since only these two views get this listener.
        if (v.getId() == FYResUtils.getId("btn_back")) {
            FYSPUserPortraitDialog.switchPage("RealBackPortraitCenter");
            return;
        }
        // The button is disabled while the request runs so that one press sends one request.
        // onFail turns it back on, while success leaves the page.
        bindButton.setEnabled(false);
        ServerApi.getInstance().bindMobile(phoneInput.getText().toString().trim(), new ServerApi.Result() {
            @Override
            public void onSuccess(JSONObject data) {
                UserDataStore.getInstance().saveUser(data);
                FYBaseToast.show("绑定成功");
                FYSPUserPortraitDialog.switchPage("RealBackPortraitCenter");
            }

            @Override
            public void onFail(String message) {
                FYBaseToast.show(message);
                bindButton.setEnabled(true);
            }
        });
    }
}
