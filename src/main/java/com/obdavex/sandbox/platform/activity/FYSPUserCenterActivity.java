package com.obdavex.sandbox.platform.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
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
     * The back key (4) is consumed so the user center cannot be closed that way.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i == 4) {
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Same rule as the real-name screen: API 26 follows the activity beneath; otherwise "1"
        // gives portrait and anything else gives landscape.
        if (Build.VERSION.SDK_INT != 26) {
            int i=1;
            if (!"1".equals(FYSPPlatConfig.getInstance().getOrientation())) {
                i = 0;
            }
            setRequestedOrientation(i);
        } else {
            setRequestedOrientation(3);
        }
        // The global holder keeps a reference to this activity until it is destroyed. Page switches
        // from the dialogs arrive through it, so the newest instance wins.
        CallbackHolder.getInstance().pageSwitchListener = this;
        setContentView(FYResUtils.getLayoutId("fysp_activity_user_center"));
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

    /**
     * Swaps the single content slot between the portrait, real-name and bind pages. An absent
     * "bindType" becomes "null" through String.valueOf, which matches nothing, so the call does
     * nothing.
     */
    @Override
    public final void onBindTypeChange(Bundle bundle) {
        String valueOf = String.valueOf(bundle.getString("bindType"));
        if ("portraitRealName".equals(valueOf)) {
            FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
            if (this.realNameDialog == null) {
                this.realNameDialog = new FYSPUserRealNameDialog();
            }
            beginTransaction.replace(FYResUtils.getId("content"), this.realNameDialog).commitAllowingStateLoss();
            // Dropping the portrait page here means a return via "RealBackPortraitCenter" always
            // builds a fresh one.
            this.portraitDialog = null;
        } else if ("RealBackPortraitCenter".equals(valueOf)) {
            FragmentTransaction beginTransaction2 = getFragmentManager().beginTransaction();
            if (this.portraitDialog == null) {
                this.portraitDialog = new FYSPUserPortraitDialog();
            }
            beginTransaction2.replace(FYResUtils.getId("content"), this.portraitDialog).commitAllowingStateLoss();
            // The real-name page is dropped here, so the next visit builds a fresh one.
            this.realNameDialog = null;
        } else if ("portraitBind".equals(valueOf)) {
            FragmentTransaction beginTransaction3 = getFragmentManager().beginTransaction();
            // The bind page is never cleared, so later visits reuse the same instance.
            if (this.bindDialog == null) {
                this.bindDialog = new FYSPBindDialog();
            }
            beginTransaction3.replace(FYResUtils.getId("content"), this.bindDialog).commitAllowingStateLoss();
            this.portraitDialog = null;
        }
    }
}
