/*
 * Holds static helpers for the platform's UI entry points: WeChat and QQ login, account switching,
 * the real-name screens and an in-app web page. The two login methods share one debounce,
 * isRepeatedClick, through the static lastClickTime, and take their SDK handles from the
 * FYPlatform singleton. The switch and real-name helpers hand their work to a DelayedActionTimer
 * callback. The real-name helpers choose between the visitor and the regular activity from the
 * logged-in user's trial flag. Most methods also report a trace record with a fixed id.
 */
package com.brivania.platform.app;

import android.content.Intent;
import android.os.Bundle;

import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.dialog.DelayedActionTimer;
import com.brivania.platform.dialog.LoginActionHolder;
import com.brivania.platform.login.qqLogin.FYQQLoginActivity;
import com.brivania.platform.realname.FYPRealNameActivity;
import com.brivania.platform.realname.vistoractivity.FYPVisRealNameActivity;
import com.brivania.platform.webview.WebActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public final class PlatformActions {
    /**
     * Time in milliseconds of the last click that isRepeatedClick accepted. It starts at 0, so the
     * first call is always accepted.
     */
    private static long lastClickTime;

    public static void loginWeChat() {
        // A rejected repeated click skips the SDK request, but the trace below is still reported
        // on every call.
        if (!isRepeatedClick()) {
            // Set before sendReq, so the shared holder already names this action when the request
            // is sent.
            LoginActionHolder.getInstance().action = "wxlogin";
            FYPlatform.getInstance().getWXApi().registerApp(FYPlatConfig.getInstance().getmWeixinAppId());
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_login";
            FYPlatform.getInstance().getWXApi().sendReq(req);

        }
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("40009");
        info.setProject("fyp");
        info.setProjectVersion(FYPlatform.FYPlatformVersion);
        info.setDesc("weixin_login");
        info.setLevel("1");
        FYLogTrace.getInstance().report(info);

    }

    public static void loginQQ() {
        if (!isRepeatedClick()) {
            Tencent tencent = FYPlatform.getInstance().getmTencent();
            // With a non-null handle and isQQInstalled returning false, login goes through the
            // Tencent SDK here. Otherwise, including when getmTencent returns null,
            // FYQQLoginActivity is started with type qqlogin.
            if (tencent != null && !tencent.isQQInstalled(FYAPP.getInstance().getTopActivity())) {
                tencent.login(FYAPP.getInstance().getTopActivity(), "all",
                        new IUiListener() {
                            @Override
                            public void onComplete(final Object o) {
                            }

                            @Override
                            public void onError(final UiError uiError) {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } else {
                Intent intent = new Intent();
                intent.putExtra("type", "qqlogin");
                // Needed because the activity is started from the Application context rather than
                // from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(FYAPP.getInstance().getApplication(), FYQQLoginActivity.class);
                FYAPP.getInstance().getApplication().startActivity(intent);
            }
        }
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("40010");
        info.setProject("fyp");
        info.setProjectVersion(FYPlatform.FYPlatformVersion);
        info.setDesc("qq_login");
        info.setLevel("1");
        FYLogTrace.getInstance().report(info);

    }

    public static void confirmSwitchAccount() {
        // The switch runs from the timer callback rather than at once. The timer is set to its
        // short duration before start.
        DelayedActionTimer timer = new DelayedActionTimer();
        timer.callback = new DelayedActionTimer.ActionCallback() {
            @Override
            public void onFinished() {
                FYPlatform.getInstance().switchAccount();
            }
        };
        timer.withShortDuration().start();
    }

    public static void showRealName() {
        DelayedActionTimer timer = new DelayedActionTimer();
        timer.callback = new DelayedActionTimer.ActionCallback() {
            @Override
            public void onFinished() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The three real-name helpers differ only in these extras and in the trace extra:
                // showRealName sends isForce 0 and isTwoRealName 0, showForceRealName sends 1 and
                // 0, and showTwoRealName sends 1 and 1.
                bundle.putString("isForce", "0");
                bundle.putString("isTwoRealName", "0");
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The user info is read when the callback runs, not when showRealName is called. A
                // trial flag of exactly "1" picks the visitor screen; any other value, including
                // null, picks the regular one.
                if ("1".equals(FYPLoginUserInfo.getInstance().getIsTrial())) {
                    intent.setClass(FYAPP.getInstance().getApplication(), FYPVisRealNameActivity.class);
                } else {
                    intent.setClass(FYAPP.getInstance().getApplication(), FYPRealNameActivity.class);
                }
                FYAPP.getInstance().getApplication().startActivity(intent);
            }
        };
        timer.withShortDuration().start();
        // This trace is sent from the calling code right after start(), not from the callback.
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("40017");
        info.setProject("fyp");
        info.setProjectVersion(FYPlatform.FYPlatformVersion);
        info.setDesc("show_realname");
        info.setLevel("1");
        info.setExtra("code:1,message:展示实名页面");
        FYLogTrace.getInstance().report(info);

    }

    public static void showForceRealName() {
        DelayedActionTimer timer = new DelayedActionTimer();
        timer.callback = new DelayedActionTimer.ActionCallback() {
            @Override
            public void onFinished() {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("isForce", "1");
                bundle.putString("isTwoRealName", "0");
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if ("1".equals(FYPLoginUserInfo.getInstance().getIsTrial())) {
                    intent.setClass(FYAPP.getInstance().getApplication(), FYPVisRealNameActivity.class);
                } else {
                    intent.setClass(FYAPP.getInstance().getApplication(), FYPRealNameActivity.class);
                }
                FYAPP.getInstance().getApplication().startActivity(intent);

            }
        };
        timer.withShortDuration().start();

        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("40017");
        info.setProject("fyp");
        info.setProjectVersion(FYPlatform.FYPlatformVersion);
        info.setDesc("show_realname");
        info.setLevel("1");
        info.setExtra("code:0,message:强制实名页面");
        FYLogTrace.getInstance().report(info);

    }

    public static void showTwoRealName() {
        DelayedActionTimer timer = new DelayedActionTimer();
        timer.callback = new DelayedActionTimer.ActionCallback() {
            @Override
            public void onFinished() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("isForce", "1");
                bundle.putString("isTwoRealName", "1");
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if ("1".equals(FYPLoginUserInfo.getInstance().getIsTrial())) {
                    intent.setClass(FYAPP.getInstance().getApplication(), FYPVisRealNameActivity.class);
                } else {
                    intent.setClass(FYAPP.getInstance().getApplication(), FYPRealNameActivity.class);
                }
                FYAPP.getInstance().getApplication().startActivity(intent);

            }
        };
        timer.withShortDuration().start();
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("40017");
        info.setProject("fyp");
        info.setProjectVersion(FYPlatform.FYPlatformVersion);
        info.setDesc("show_realname");
        info.setLevel("1");
        // Unlike the other two real-name traces, this extra is the bare string 0 rather than a
        // code and message pair.
        info.setExtra("0");
        FYLogTrace.getInstance().report(info);

    }

    public static void openWebPage(String title, String url) {
        // The activity is started from the current top activity, so unlike the helpers above no
        // FLAG_ACTIVITY_NEW_TASK is added. title and url go into the extras as given.
        Intent intent = new Intent(FYAPP.getInstance().getApplication(), WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        FYAPP.getInstance().getTopActivity().startActivity(intent);
    }

    // True when called again within 1.5 seconds of the last accepted click.
    public static boolean isRepeatedClick() {
        // Shared by loginWeChat and loginQQ, so a tap on one within the window after an accepted
        // tap on the other is also rejected.
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        // A rejected click leaves lastClickTime unchanged, so the window counts from the last
        // accepted click. With lastClickTime at 10000, a call at 11000 gives 1000 and is rejected.
        // A call at 11600 gives 1600, is accepted and moves lastClickTime to 11600. An elapsed
        // time of zero or less, as in the same millisecond or after the clock moves back, is
        // accepted.
        if (elapsedTime > 0 && elapsedTime < 1500L) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }
}
