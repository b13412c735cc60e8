/*
 * Limits play time for accounts whose certificate flag is "-1" (not yet verified). startTimer
 * restores the seconds already played from storage, keyed by openId, and then calls
 * checkRealNameTime. checkRealNameTime blocks play outside the allowed window and otherwise
 * reports the remaining trial time. While time remains, it starts a 10-second FYTimer whose ticks
 * add 10 seconds, save the total and run the check again, until the window closes or the trial
 * runs out and stopTimer ends the ticks. Every path reports to the listener with status 310403,
 * and reportTimerLog sends a trace only on every 30th count.
 */
package com.brivania.platform.manager;

import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimer;
import com.brivania.platform.app.PlatformActions;
import com.brivania.platform.bean.FYInitServerConfig;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPRealnameCallbackInfo;
import com.brivania.platform.listener.FYPListenerHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实名计时管理器
 */
public final class RealNameTimeManager {

    /**
     * Sends only when the counter has reached 30 and then resets it to 0. Only the in-trial branch
     * of checkRealNameTime increments the counter, so the first call sends, and later sends need
     * 30 in-trial checks, about 300 seconds of ticks. The other branches send only if the counter
     * is already at 30.
     */
    private void reportTimerLog(String message){

        if(reportCounter >= 30){
            reportCounter = 0;
            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setId("40019");
            traceInfo.setProject("");
            traceInfo.setProjectVersion("3.3.39");
            traceInfo.setDesc("timer_active");
            traceInfo.setLevel("1");

            Map<String,String> map = new HashMap<String,String>();
            map.put("code","0");
            // The values in the message are joined with no separator between them.
            map.put("message",message);
            traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
            FYLogTrace.getInstance().report(traceInfo);
        }
    }



    private static RealNameTimeManager instance;

    private RealNameTimeManager(){

    }
    private int lastReportedSeconds=0;
    private int reportCounter;
    public static RealNameTimeManager getInstance() {
        if (instance == null) {
            instance = new RealNameTimeManager();
        }
        return instance;
    }
    {

        playedSeconds = 0;
        lastReportedSeconds = 0;
        reportCounter = 30;

    }
    private FYTimer timer;
    /**
     * Ticks count only while a user is logged in and the timer is neither time-up nor paused.
     */
    private FYTimer.FYTimerListener timerListener = new FYTimer.FYTimerListener() {

        @Override
        public void onTick() {
            if(FYStringUtils.isEmpty(FYPLoginUserInfo.getInstance().getOpenId())){
                return;
            }
            if (isTimeUp) {
                return;
            }
            if(isPaused){
                return;
            }
            playedSeconds += 10;
            // Saved per openId after every tick so that startTimer can resume from this total
            // later.
            storage.setMapItem("FYP3_RealManagerTime", FYPLoginUserInfo.getInstance().getOpenId(), String.valueOf(playedSeconds));
            // Rechecks on each tick, so reaching the trial length or leaving the window stops the
            // timer within 10 seconds.
            checkRealNameTime();
        }

        @Override
        public void onFinish() {

        }
    };
    public boolean isTimeUp = false;//实名时间到标识符
    /**
     * While true, ticks add no time. Nothing in this class sets it.
     */
    boolean isPaused =false;
    int playedSeconds = 0;//玩家已玩游戏时间,单位/秒
    FYStorageUtils storage = new FYStorageUtils();//游戏数据存储



    /**
     * Returns true only when play may go on. Every call is a no-op returning false once the
     * certificate flag is no longer "-1", which is how a successful verification makes pending
     * ticks harmless.
     */
    final boolean checkRealNameTime(){
        if (!"-1".equals(FYPLoginUserInfo.getInstance().getIsCertificate())) {
            return false;
        }
        //1.获取服务器时间戳
        long currentTimestamp = Long.valueOf(FYServerConfigManager.getInstance().getServerTime());
        //2.把当前时间戳转为date
        Date date = new Date(currentTimestamp * 1000);
        //3.获取当前小时
        String hour = new SimpleDateFormat("HH", Locale.getDefault()).format(date);

        // The hour comes from a SimpleDateFormat using the device's default time zone.
        int currentHour = Integer.valueOf(hour);
        // Trial length in seconds, compared directly with playedSeconds.
        int totalTime = Integer.valueOf(FYInitServerConfig.getInstance().getTrialTime());//试玩时长
        long startTime = 0;//非宵禁生效：玩家游戏起始时间
        long endTime = 0;//非宵禁生效：玩家游戏结束时间

        //获取可游戏时间段
        JSONArray gameSection = FYInitServerConfig.getInstance().getGameSection();

        FYLog.d("玩家已玩时间" + playedSeconds + FYPLoginUserInfo.getInstance().getOpenId());

        // With fewer than two entries in gameSection, the fixed window of 08:00 to 21:59 applies.
        // For example, hour 21 passes and hour 22 blocks.
        if (gameSection == null || gameSection.length() <= 1) {
            //八点前或22点后不允许玩游戏
            if (currentHour < 8 || currentHour >= 22) {
                FYPRealnameCallbackInfo realnameCallbackInfo = new FYPRealnameCallbackInfo();
                realnameCallbackInfo.setStatus(310403);
                realnameCallbackInfo.setRemainTime("0");
                realnameCallbackInfo.setTotalTime(String.valueOf(totalTime));
                realnameCallbackInfo.setBirthday("");
                FYPListenerHolder.getInstence().getListener().fypRealnameCallback(realnameCallbackInfo);
                stopTimer();
                PlatformActions.showForceRealName();
                if(playedSeconds>=totalTime){
                    reportTimerLog(""+currentTimestamp+""+playedSeconds+""+totalTime);
                }else{
                    reportTimerLog(""+currentTimestamp+""+playedSeconds+""+totalTime);
                }
                return false;
            }
        } else {
            //判断当前时间也否在宵禁之内
            startTime = gameSection.optLong(0);
            // optLong gives 0 for a missing or non-numeric entry.
            endTime = gameSection.optLong(1);
            //如果当前时间在宵禁时间内 不让玩
            if (currentTimestamp < startTime || currentTimestamp > endTime) {
                FYPRealnameCallbackInfo realnameCallbackInfo = new FYPRealnameCallbackInfo();
                realnameCallbackInfo.setStatus(310403);
                realnameCallbackInfo.setRemainTime("0");
                realnameCallbackInfo.setTotalTime(String.valueOf(totalTime));
                realnameCallbackInfo.setBirthday("");
                FYPListenerHolder.getInstence().getListener().fypRealnameCallback(realnameCallbackInfo);
                stopTimer();
                if(playedSeconds>=totalTime){
                    reportTimerLog(""+currentTimestamp+""+startTime+""+ endTime+""+playedSeconds+""+totalTime);
                }else{
                    reportTimerLog(""+currentTimestamp+""+startTime+""+ endTime+""+playedSeconds+""+totalTime);
                }
                PlatformActions.showForceRealName();
                return false;
            }

        }

        //可游戏时段内 按试玩时长计算
        if (playedSeconds < totalTime) {
            //开始累计游戏时间
            if (timer == null) {
                timer = new FYTimer();
                timer.setIntervalSecond(10);
                timer.setListener(timerListener);
                timer.start();
            }

            FYPRealnameCallbackInfo realnameCallbackInfo = new FYPRealnameCallbackInfo();
            realnameCallbackInfo.setStatus(310403);
            int remainTime = totalTime - playedSeconds;
            realnameCallbackInfo.setRemainTime(String.valueOf(remainTime));
            realnameCallbackInfo.setTotalTime(String.valueOf(totalTime));
            realnameCallbackInfo.setBirthday("");
            FYLog.d("remainTime:" + remainTime + "totalTime:" + totalTime);

            FYPListenerHolder.getInstence().getListener().fypRealnameCallback(realnameCallbackInfo);
            reportCounter++;
            reportTimerLog(""+currentTimestamp+""+startTime+""+ endTime+""+playedSeconds+""+totalTime);

            return true;
        } else {
            FYPRealnameCallbackInfo realnameCallbackInfo = new FYPRealnameCallbackInfo();
            realnameCallbackInfo.setStatus(310403);
            realnameCallbackInfo.setRemainTime("0");
            realnameCallbackInfo.setTotalTime(String.valueOf(totalTime));
            realnameCallbackInfo.setBirthday("");
            FYPListenerHolder.getInstence().getListener().fypRealnameCallback(realnameCallbackInfo);
            stopTimer();
            PlatformActions.showForceRealName();
            reportTimerLog(""+currentTimestamp+""+startTime+""+ endTime+""+playedSeconds+""+totalTime);
            return false;
        }
    }

    /**
     * Does nothing unless certification is enabled and the account is unverified. The real-name
     * screen is shown only when the initial check allows play.
     */
    public final void startTimer() {
        if(!FYInitServerConfig.getInstance().isEnableCertification()){
            return;
        }
        if (!"-1".equals(FYPLoginUserInfo.getInstance().getIsCertificate())) {
            return;
        }
        //计算游戏时间
        String playedTime = storage.getMapItem("FYP3_RealManagerTime", FYPLoginUserInfo.getInstance().getOpenId());
        // No stored value for this openId starts the count at zero. A non-numeric stored value
        // makes Integer.valueOf throw.
        if (FYStringUtils.isEmpty(playedTime)) {
            playedSeconds = 0;
        } else {
            playedSeconds = Integer.valueOf(playedTime);
        }
        if (checkRealNameTime()) {
            PlatformActions.showRealName();
        }
    }

    /**
     * Clearing the field lets checkRealNameTime create a new timer later.
     */
    public final void stopTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }



}
