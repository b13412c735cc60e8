/*
 * Turns a login result into the game's login callback. It decrypts the birthday, saves the user
 * info to UserInfoStore, and then, if a listener is registered, either schedules the
 * account-status prompt or runs the certification steps, the online report and the callback.
 * isLoggedIn reads the token back from UserInfoStore.
 */
package com.brivania.platform.login2;

import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.app.PlatformActions;
import com.brivania.platform.app.ShowLoginStatusCallback;
import com.brivania.platform.bean.FYPLoginCallbackInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.dialog.DelayedActionTimer;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.manager.RealNameTimeManager;
import com.brivania.platform.report.OnlineReporter;

public final class LoginHelper {
    public static LoginHelper instance;

    private LoginHelper() {
    }

    public static LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    public static boolean isLoggedIn() {
        // Being logged in here means only that UserInfoStore holds a token that is not empty.
        String token = UserInfoStore.getInstance().getToken();
        return !FYStringUtils.isEmpty(token);
    }


    public static void handleLoginResult(FYPLoginUserInfo userInfo) {
        // A null result is ignored: nothing is saved and no callback is sent.
        if (userInfo == null) {
            return;
        }

        FYPLoginCallbackInfo info = new FYPLoginCallbackInfo();
        //已加密过的生日字段
        String encryptedBirthday = userInfo.getBirthdayEncrypted();
        String birthday = "";
        if (!FYStringUtils.isEmpty(encryptedBirthday)) {
            birthday = FYAESUtil.aesCBCEDecrypt(encryptedBirthday, FYPlatConfig.getInstance().getmAppKey());
        }

        info.setBirthday(birthday);
        info.setOpenId(userInfo.getOpenId());
        info.setToken(userInfo.getToken());
        info.setUnionId(userInfo.getUnionId());
        info.setUserName(userInfo.getUsername());
        info.setStatus(0);

        String userStatus = userInfo.getUserStatus();

        // Saving comes before the listener check, so user info is stored even when no listener is
        // registered.
        UserInfoStore.getInstance().save(userInfo);

        userInfo.getOpenId();

        if (FYPListenerHolder.getInstence().getListener() != null) {
            // A non-empty userStatus other than "0" shows the cancellation prompt after a short
            // delay. The return skips the certification steps, the reporting and the callback.
            if (!FYStringUtils.isEmpty(userStatus) && !"0".equals(userStatus)) {
                DelayedActionTimer timer = new DelayedActionTimer();
                timer.callback = new DelayedActionTimer.ActionCallback() {
                    @Override
                    public void onFinished() {
                        // ShowLoginStatusCallback runs from the timer's finish callback, so the
                        // prompt appears only after the short delay.
                        new ShowLoginStatusCallback().onFinished();
                    }
                };
                timer.withShortDuration().start();
                return;
            }
            if ("2".equals(userInfo.getIsCertificate())) {
                PlatformActions.showTwoRealName();
            }
            // The same separate checks as in the activity: "2" shows the second real-name step,
            // "-1" starts the real-name timer, and other values skip both.
            if ("-1".equals(userInfo.getIsCertificate())) {
                RealNameTimeManager.getInstance().startTimer();
            }
            //登录成功后执行游戏在线上报
            OnlineReporter.getInstance().report();

            FYPListenerHolder.getInstence().getListener().fypLoginCallback(info);
        }
    }

}
