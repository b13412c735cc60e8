/*
 * Stand-in for the QQ SDK (com.tencent.tauth), which no registry here serves. QQ sign-in cannot be
 * had here; this stand-in answers as QQ does when the user consents. Only the members the SDK uses.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Tencent {
    /** The QQ user who consents; the access token handed back names this user at the account server. */
    public static String user = "qquser1";

    /** The codes an activity's onActivityResult gets back from QQ's sign-in. */
    private static final int REQUEST_API = 10100;
    private static final int REQUEST_LOGIN = 11101;

    /** The extra of the Intent QQ returns that carries the sign-in result. */
    private static final String RESULT = "result";

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * This stub always answers true. The SDK checks whether QQ is installed on the device.
     */
    public boolean isQQInstalled(Context context) {
        return true;
    }

    /**
     * QQ signs the user in and returns to the activity. An activity that takes results (it
     * overrides onActivityResult) gets the return there, as Android would deliver it, and hands the
     * result on through onActivityResultData; any other caller's listener gets it directly.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        Map<String, String> fields = new HashMap<>();
        fields.put("access_token", "qqtoken-" + user);
        fields.put("openid", user);
        JSONObject result = new JSONObject(fields);
        Method onActivityResult = resultMethod(activity);
        Intent returned = new Intent().putExtra(RESULT, result.toString());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onActivityResult == null) {
                listener.onComplete(result);
                return;
            }
            try {
                onActivityResult.invoke(activity, REQUEST_API, REQUEST_LOGIN, returned);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Hands the sign-in result that data carries to listener, on every call, as QQ's SDK does. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_API || resultCode != REQUEST_LOGIN || data == null || data.getStringExtra(RESULT) == null) {
            return false;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra(RESULT)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** The activity's own onActivityResult, or null when it has none (or there is no activity). */
    private static Method resultMethod(Activity activity) {
        for (Class<?> c = activity == null ? Activity.class : activity.getClass();
             c != Activity.class && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
