/*
 * Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk), which no registry here
 * serves; one-key login needs a carrier network, which cannot be had here. Only the members the
 * SDK uses. It answers as the SDK does on a phone whose user agrees on the authorization page;
 * each result is posted to the main looper, as the SDK delivers it.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    /** The phone's own number; the login token handed back names it at the account server. */
    public static String phone = "13800138000";

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    /** The authorization page's looks, as last set (portrait, landscape). */
    public ShanYanUIConfig portraitConfig;
    public ShanYanUIConfig landscapeConfig;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * This stub ignores context and appId and always answers 1022. The SDK checks the appId and
     * can answer with other codes.
     */
    public void init(Context context, String appId, InitListener listener) {
        post(() -> listener.getInitStatus(1022, "init ok"));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        post(() -> listener.getPhoneInfoStatus(1022, "number fetched"));
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    /** The page opens (1000), then the user agrees and the login token comes back (1000). */
    public void openLoginAuth(boolean finishOnSuccess, OpenLoginAuthListener pageListener,
                              OneKeyLoginListener loginListener) {
        post(() -> {
            pageListener.getOpenLoginAuthStatus(1000, "page shown");
            post(() -> loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"onekey-" + phone + "\"}"));
        });
    }

    /**
     * This stub always answers "CMCC". The SDK names the carrier of the phone's SIM.
     */
    public String getOperatorType(Context context) {
        return "CMCC";
    }

    private static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
