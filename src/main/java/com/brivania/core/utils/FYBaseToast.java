/*
 * Shows a short toast from any thread: the Toast call runs directly when already on the main
 * looper and is otherwise posted to a Handler on the main looper.
 */
package com.brivania.core.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brivania.core.base.FYAPP;

/** A short toast on the main thread, from any thread; empty or null text shows nothing. */
public class FYBaseToast {

    public FYBaseToast() {
    }

    public static void show(final String msg) {
        final Application app = FYAPP.getInstance().getApplication();
        if (FYStringUtils.isEmpty(msg) || app == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // Looper.myLooper() is null on a thread without a looper, so such threads also take the
        // posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
