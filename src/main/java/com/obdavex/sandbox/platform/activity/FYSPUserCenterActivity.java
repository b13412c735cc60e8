/*
 * Hosts the user center as a single fragment slot. It opens on the portrait page, then swaps among
 * the portrait, real-name and bind pages when onBindTypeChange is called through the listener it
 * registers in CallbackHolder. It clears that registration on destroy only if the registration
 * still points to this instance.
 */
package com.obdavex.sandbox.platform.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.obdavex.sandbox.platform.action.CallbackHolder;
import com.obdavex.sandbox.platform.action.PageSwitchListener;
import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.page.FYSPBindDialog;
import com.obdavex.sandbox.platform.page.FYSPUserPortraitDialog;
import com.obdavex.sandbox.platform.page.FYSPUserRealNameDialog;
import com.brivania.core.utils.FYResUtils;

public class FYSPUserCenterActivity extends Activity implements PageSwitchListener {
    private FYSPUserPortraitDialog portraitDialog;
    private FYSPUserRealNameDialog realNameDialog;
    private FYSPBindDialog bindDialog;

    /**
     * The back key is consumed so the user center cannot be closed that way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Orientation follows the activity behind only on API 26. Elsewhere, "1" in the config
        // means portrait, and anything else, null included, means landscape.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (!"1".equals(FYSPPlatConfig.getInstance().getOrientation())) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            setRequestedOrientation(orientation);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
        // The global holder keeps a reference to this activity until it is destroyed. Page switches
        // from the dialogs arrive through it, so the newest instance wins.
        CallbackHolder.getInstance().pageSwitchListener = this;
        setContentView(FYResUtils.getLayoutId("fysp_activity_user_center"));
        // On a fresh instance the field is always null here, so each creation adds a new portrait
        // page.
        if (this.portraitDialog == null) {
            this.portraitDialog = new FYSPUserPortraitDialog();
        }
        getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), this.portraitDialog).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder lets go of this screen once it is gone.
        if (CallbackHolder.getInstance().pageSwitchListener == this) {
            CallbackHolder.getInstance().pageSwitchListener = null;
        }
    }

    @Override
    public final void onBindTypeChange(Bundle bundle) {
        // String.valueOf turns a missing bindType into "null", which matches no branch, so the
        // current page stays.
        String bindType = String.valueOf(bundle.getString("bindType"));
        if ("portraitRealName".equals(bindType)) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Page fields are reused while set, and a page's field is nulled when it is replaced.
            // So portraitRealName followed by RealBackPortraitCenter builds a new portrait page.
            if (this.realNameDialog == null) {
                this.realNameDialog = new FYSPUserRealNameDialog();
            }
            transaction.replace(FYResUtils.getId("content"), this.realNameDialog).commitAllowingStateLoss();
            this.portraitDialog = null;
        } else if ("RealBackPortraitCenter".equals(bindType)) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (this.portraitDialog == null) {
                this.portraitDialog = new FYSPUserPortraitDialog();
            }
            transaction.replace(FYResUtils.getId("content"), this.portraitDialog).commitAllowingStateLoss();
            this.realNameDialog = null;
        } else if ("portraitBind".equals(bindType)) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (this.bindDialog == null) {
                this.bindDialog = new FYSPBindDialog();
            }
            // bindDialog is never cleared, so moving to binding again reuses the same fragment
            // instance.
            transaction.replace(FYResUtils.getId("content"), this.bindDialog).commitAllowingStateLoss();
            this.portraitDialog = null;
        }
    }
}
