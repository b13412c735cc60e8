/*
 * Activity that fixes its screen orientation and shows an FYLoginDialog over itself; its view and
 * click hooks are empty, and LoginActivityPresenter is supplied as its presenter.
 */
package com.brivania.platform.login.loginActivity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.app.PlatActivity;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.login.FYLoginDialog;

public class FYLoginActivity extends PlatActivity implements View.OnClickListener, LoginActivityView {

    private FYLoginDialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only API level 26 exactly takes this branch; every other level uses portrait when the
        // configured orientation is "1" and landscape for any other value, including null.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Android 8.0 上跟随下层Activity的方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else {
            if ("1".equals(FYPlatConfig.getInstance().getmOrientation())) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fy_activity_login");
    }




    //初始化view
    @Override
    public void initView(View view) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        // The dialog is created once per activity instance and reused by later initData calls.
        if (loginDialog == null){
            loginDialog = new FYLoginDialog();
        }
        try {
            // The checks skip showing an already added dialog or one over a finishing activity;
            // show can still throw IllegalStateException once the activity state is saved, and
            // that is only logged.
            if (!loginDialog.isAdded() && !this.isFinishing()) {
                loginDialog.show(getSupportFragmentManager(), "");
            }
        } catch (IllegalStateException e) {
            FYLog.d( e.toString());
        }
    }

    @Override
    public IPresenter createPresenter() {
        return new LoginActivityPresenter();
    }


}
