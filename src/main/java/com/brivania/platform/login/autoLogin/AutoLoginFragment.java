package com.brivania.platform.login.autoLogin;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.base.FYBaseDialog;
import com.brivania.platform.app.PlatformActions;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.login2.LoginHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AutoLoginFragment extends FYBaseDialog implements View.OnClickListener, AutoLoginContract.AutoLoginView {
    /**
     * Auto-login screen. initView asks the presenter to log in with the saved accounts, shows a
     * loading state and reports trace event 40003. The presenter then calls back onLoginSuccess,
     * onLoginError or onAutoLoginCancel, and each one finishes the host activity. Success hands
     * the user info to LoginHelper; error and cancel go on to confirmSwitchAccount. Success and
     * error each report a "login_result" trace, at level 1 or 2.
     */
    @Override
    public final int getLayoutId() {
        return FYResUtils.getLayoutId("fy_auto_login");
    }

    @Override
    public void initView(View contentView) {
        ((AutoLoginContract.AutoLoginPresenterApi) presenter).loginSavedAccounts();
        showLoading("");
        FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
        fyLogTraceInfo.setId("40003");
        fyLogTraceInfo.setProject("fyp");
        fyLogTraceInfo.setProjectVersion("3.3.39");
        fyLogTraceInfo.setDesc("auto_login");
        fyLogTraceInfo.setLevel("1");
        FYLogTrace.getInstance().report(fyLogTraceInfo);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final IPresenter createPresenter() {
        return new AutoLoginPresenter();
    }

    @Override
    public final void onLoginSuccess(FYPLoginUserInfo userInfo) {
        if (getActivity() != null) {
            getActivity().finish();
        }
        // The presenter fills userStatus with optInt, so a response with no "status" in its data
        // also counts as "0" and shows the toast.
        if ("0".equals(userInfo.getUserStatus())) {
            LoginToast.show("\u767b\u5f55\u6210\u529f");
        }
        LoginHelper.getInstance().handleLoginResult(userInfo);
        FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
        fyLogTraceInfo.setId("40015");
        fyLogTraceInfo.setProject("fyp");
        fyLogTraceInfo.setProjectVersion("3.3.39");
        fyLogTraceInfo.setDesc("login_result");
        fyLogTraceInfo.setLevel("1");
        // Trace extras go out as a JSON string: code "0" for success, along with the user's ids
        // and certification state.
        Map<String, String> map = new HashMap<>();
        map.put("unionId", userInfo.getUnionId());
        map.put("openId", userInfo.getOpenId());
        map.put("message", "\u767b\u5f55\u6210\u529f");
        map.put("IsCertificate", userInfo.getIsCertificate());
        map.put("code", "0");
        JSONObject jsonObject = new JSONObject(map);
        fyLogTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));
        FYLogTrace.getInstance().report(fyLogTraceInfo);
    }

    @Override
    public final void onLoginError(String errorMessage) {
        if (getActivity() != null) {
            getActivity().finish();
        }
        PlatformActions.confirmSwitchAccount();
        FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
        fyLogTraceInfo.setId("40015");
        fyLogTraceInfo.setProject("fyp");
        fyLogTraceInfo.setProjectVersion("3.3.39");
        fyLogTraceInfo.setDesc("login_result");
        fyLogTraceInfo.setLevel("2");
        Map<String, String> map = new HashMap<>();
        // Code "1" and level "2" mark the failed result in the trace.
        map.put("message", "\u767b\u5f55\u5931\u8d25");
        map.put("errorMessage", errorMessage);
        map.put("code", "1");
        JSONObject jsonObject = new JSONObject(map);
        fyLogTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));
        FYLogTrace.getInstance().report(fyLogTraceInfo);
    }

    @Override
    public final void onAutoLoginCancel() {
        PlatformActions.confirmSwitchAccount();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
