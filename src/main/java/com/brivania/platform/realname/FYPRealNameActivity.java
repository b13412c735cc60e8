/*
 * Hosts the real-name flow. onCreate registers this screen as the BindEventHolder listener and
 * sets the orientation. initFragment reads isForce and isTwoRealName from the intent extras and
 * passes them on in a Bundle. Trial users get the visitor-bind dialog, and everyone else gets
 * FYLoginRealNameDialog placed into the "content" container. The back key is swallowed, so the
 * screen closes only through the dialogs' own actions, and onDestroy clears the holder's listener.
 */
package com.brivania.platform.realname;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.app.PlatActivity;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPVistorBindStatus;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.event.BindEventHolder;
import com.brivania.platform.event.BindResultListener;
import com.brivania.platform.realname.dialog.FYLoginRealNameDialog;
import com.brivania.platform.realname.vistordialog.FYPVistorBindDialog;

public class FYPRealNameActivity extends PlatActivity implements View.OnClickListener, BindResultListener, RealNameActivityView {

    private FYLoginRealNameDialog realNameDialog;

    private FYPVistorBindDialog visitorBindDialog;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back here means the hardware back key never finishes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initView(View v) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public final int getLayoutId() {
        int resId = FYResUtils.getLayoutId("fy_activity_user_center");
        // Trial users get the login layout instead of the user-centre one.
        if("1".equals(FYPLoginUserInfo.getInstance().getIsTrial())){
            resId = FYResUtils.getLayoutId("fy_activity_login");
        }
        return resId;
    }

    @Override
    public final void initFragment() {
        // The intent must carry extras: getExtras() returns null otherwise and this line throws. A
        // missing key yields a null string.
        String isForce = getIntent().getExtras().getString("isForce");
        String isTwoRealName = getIntent().getExtras().getString("isTwoRealName");

        FYPVistorBindStatus.getInstance().setmIsForce(isForce);
        visitorBindDialog = new FYPVistorBindDialog();
        realNameDialog = new FYLoginRealNameDialog();
        Bundle bundle = new Bundle();
        bundle.putString("isForce", isForce);
        bundle.putString("isTwoRealName",isTwoRealName);
        if ("1".equals(FYPLoginUserInfo.getInstance().getIsTrial())) {
            visitorBindDialog = new FYPVistorBindDialog();
            visitorBindDialog.setArguments(bundle);
            if(visitorBindDialog.isAdded()){
                //nothing
                
            }else {
                // show() throws IllegalStateException once the activity's state is saved. The
                // exception is caught, and then no dialog appears.
                try {
                    visitorBindDialog.show(getSupportFragmentManager(),"");
                } catch (IllegalStateException e) {
                    
                }
            }
        } else {
            realNameDialog.setArguments(bundle);
            // commitAllowingStateLoss does not throw after state is saved, but the fragment may
            // then be missing when the activity is restored.
            getSupportFragmentManager().beginTransaction().
                    replace(FYResUtils.getId("content"), realNameDialog).commitAllowingStateLoss();
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        BindEventHolder.getInstance().listener = this;
        int apiVersion = Build.VERSION.SDK_INT;
        // Android 8.0 (API 26) gets SCREEN_ORIENTATION_BEHIND. Other versions lock to portrait
        // when the configured orientation is "1" and to landscape for any other value.
        if (apiVersion != Build.VERSION_CODES.O) {
            if ("1".equals(FYPlatConfig.getInstance().getmOrientation())) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder lets go of this screen once it is gone.
        if (BindEventHolder.getInstance().listener == this) {
            BindEventHolder.getInstance().listener = null;
        }
    }

    @Override
    public final void onResult(final Bundle data) {
        // The bind result is only logged; nothing else reacts to it.
        FYLog.d(data.getString("bindType"));
    }

    @Override
    public final IPresenter createPresenter() {
        return new RealNameActivityPresenter();
    }
}
