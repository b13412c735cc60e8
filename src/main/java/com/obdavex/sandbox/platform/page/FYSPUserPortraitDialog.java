/*
 * Builds the user center's first screen from the logged-in user singleton. One click handler
 * serves the real-name row, the phone row and the back button. Page changes are not made here:
 * switchPage puts a page key into a Bundle and hands it to CallbackHolder's pageSwitchListener.
 * FYSPUserRealNameDialog uses the same method to come back to this page.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.obdavex.sandbox.platform.action.CallbackHolder;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;

/**
 * The user center's first page: the username, the real-name state and the bound phone, with the
 * ways to the real-name and bind pages.
 */
public class FYSPUserPortraitDialog extends Fragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_user_portrait"), container, false);
        FYSPLoginUserInfo user = FYSPLoginUserInfo.getInstence();
        ((TextView) view.findViewById(FYResUtils.getId("tv_username"))).setText(user.getUsername());
        TextView realNameText = view.findViewById(FYResUtils.getId("tv_realname"));
        // Only the exact value "-1" counts as not verified; null or any other value shows the
        // verified text.
        realNameText.setText("-1".equals(user.getIsCertificate()) ? "未实名" : "已实名");
        realNameText.setOnClickListener(this);
        TextView phoneText = view.findViewById(FYResUtils.getId("tv_phone"));
        // An empty mobile shows the unbound text in place of a number; tapping the row opens the
        // bind page either way.
        phoneText.setText(FYStringUtils.isEmpty(user.getMobile()) ? "未绑定手机号" : user.getMobile());
        phoneText.setOnClickListener(this);
        view.findViewById(FYResUtils.getId("btn_back")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by name at runtime, so an if chain is used instead of a switch on
        // constants.
        if (id == FYResUtils.getId("btn_back")) {
            getActivity().finish();
        } else if (id == FYResUtils.getId("tv_phone")) {
            switchPage("portraitBind");
        } else if ("-1".equals(FYSPLoginUserInfo.getInstence().getIsCertificate())) {
            switchPage("portraitRealName");
        } else {
            FYBaseToast.show("已实名");
        }
    }

    /**
     * Package-private and static so the real-name subclass can switch pages without an instance of
     * this fragment.
     */
    static void switchPage(String bindType) {
        Bundle bundle = new Bundle();
        bundle.putString("bindType", bindType);
        CallbackHolder.getInstance().pageSwitchListener.onBindTypeChange(bundle);
    }
}
