/*
 * Both methods act on FYAPP's top activity: one shows the login dialog on its fragment manager
 * with an empty tag, the other starts the real-name activity.
 */
package com.obdavex.sandbox.platform.ui;

import android.app.Activity;
import android.content.Intent;

import com.brivania.core.base.FYAPP;
import com.obdavex.sandbox.platform.activity.FYSPRealNameActivity;
import com.obdavex.sandbox.platform.page.FYSPLoginDialog;

/**
 * Opens the sandbox's pages from the activity in front.
 */
public final class SandboxPages {
    // The login dialog, even when a saved user could log in automatically.
    public static void openSwitchAccount() {
        // Any exception, such as there being no top activity, is swallowed, so the call then does
        // nothing.
        try {
            new FYSPLoginDialog().show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        } catch (Exception e) {
        }
    }

    public static void openRealName() {
        Activity activity = FYAPP.getInstance().getTopActivity();
        Intent intent = new Intent(activity, FYSPRealNameActivity.class);
        // Both flags are sent as the string "0", not as booleans.
        intent.putExtra("isForce", "0");
        intent.putExtra("isTwoRealName", "0");
        activity.startActivity(intent);
    }
}
