/*
 * Opens the login status screen when a DelayedActionTimer finishes, starting FYPLoginStatusActity
 * from the Application context.
 */
package com.brivania.platform.app;

import android.content.Intent;
import android.os.Bundle;

import com.brivania.core.base.FYAPP;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.dialog.DelayedActionTimer;
import com.brivania.platform.dialogactvity.FYPLoginStatusActity;

/**
 * Holds no state, so one instance can serve as the callback for any number of timers.
 */
public final class ShowLoginStatusCallback implements DelayedActionTimer.ActionCallback {
    @Override
    public void onFinished() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        // Required because the activity is started from the Application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if ("1".equals(FYPLoginUserInfo.getInstance().getIsTrial())) {
            intent.setClass(FYAPP.getInstance().getApplication(), FYPLoginStatusActity.class);
        } else {
            intent.setClass(FYAPP.getInstance().getApplication(), FYPLoginStatusActity.class);
        }
        FYAPP.getInstance().getApplication().startActivity(intent);
    }
}
