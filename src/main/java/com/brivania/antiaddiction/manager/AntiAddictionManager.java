/*
 * Enforces play-time limits for one current user. A repeating timer calls onTick, which asks
 * checkPlayable for a status. While play is allowed, onTick adds one tick of seconds to the user's
 * play time; when play stops being allowed, it calls notifyTimeout once. checkPlayable takes its
 * limits either from a debug cache, which supplies only a duration, or from server config, which
 * supplies a switch, a server-time window and a duration. The singleton holds the user, the
 * background flag and the log counter as shared mutable state. Each return path of checkPlayable
 * and each early exit of onTick feeds reportTimerActive, which sends a trace every 30th call.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.listener.FYAntiAddictionListenerHolder;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.antiaddiction.model.FYANUser;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.utils.FYTimer;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.localdata.FYDCacheService;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 管理防沉迷逻辑
 */
public final class AntiAddictionManager {

    // 单例对象
    private static AntiAddictionManager instance;

    // 计时器 间距秒
    public static int tickIntervalSecond = 10;
    // 可以玩
    public static int statusPlayable = 1;
    // 超出游戏时长
    public static int statusExceeded = 2;
    // 不在可玩时间段
    public static int statusNotInPlayTime = 3;

    // 计时器每次触发时检查状态
    private FYTimer.FYTimerListener timerListener = new FYTimer.FYTimerListener() {
        // Runs once per timer interval. An empty user or a set background flag skips the check, so
        // play time stops growing, and a distinct code string goes to the trace helper instead.
        @Override
        public void onTick() {
            if (user.isIsEmptyUser()) {
                FYLog.d("防沉迷SDK>>当前没有用户");
                reportTimerActive("10");
                return;
            }

            if (background) {
                FYLog.d("防沉迷SDK>>置于后台");
                reportTimerActive("6");
                return;
            }

            // Both non-playable statuses share one rule: the user's timeout flag lets
            // notifyTimeout fire only on the first tick after play becomes disallowed, and only a
            // later playable tick clears it. Example: with duration 3600 and play time 3590 the
            // status is playable, so play time becomes 3600; the next tick returns exceeded and
            // notifies once, and the ticks after that stay silent.
            int status = checkPlayable();
            if (status == statusNotInPlayTime) {
                if (!user.isIsTimeoutCallback()) {
                    notifyTimeout();
                    user.setIsTimeoutCallback(true);
                }
            } else if (status == statusExceeded) {
                if (!user.isIsTimeoutCallback()) {
                    notifyTimeout();
                    user.setIsTimeoutCallback(true);
                }
            } else {
                // Play time grows by the configured interval rather than by measured elapsed time,
                // so each tick counts as exactly 10 seconds.
                user.updatePlayTime(user.getPlayTime() + tickIntervalSecond);
                user.setIsTimeoutCallback(false);
            }
        }

        @Override
        public void onFinish() {
        }
    };

    // 计时器
    public FYTimer timer = new FYTimer();

    // 当前用户
    public FYANUser user;

    // 是否置于后台
    public boolean background;

    // 打印日志计数器
    private int logCounter;

    /**
     * 初始化并获取单例对象
     *
     * @return 单例对象
     */
    public static AntiAddictionManager getInstance() {
        // Created on the first call; later calls return the same object, so its user and timer
        // state persist across callers.
        if (instance == null) {
            instance = new AntiAddictionManager();
        }
        return instance;
    }

    // 初始化各项参数
    private AntiAddictionManager() {
        // The timer period and the per-tick play-time increment both come from tickIntervalSecond,
        // which keeps counted play time in step with the ticks.
        timer.setIntervalSecond(tickIntervalSecond);
        timer.setListener(timerListener);
        // An empty user makes onTick skip its checks and checkPlayable return playable until
        // setUser replaces it.
        user = FYANUser.createEmptyUser();
        background = false;
        // Starting at 30 makes the first reportTimerActive call reach the threshold and send a
        // trace at once.
        logCounter = 30;
    }

    /**
     * 判断当前是否可以玩
     *
     * @return 可以玩的状态
     */
    public final int checkPlayable() {
        // Returns one of the three status constants. The debug branch runs when the cached health
        // switch is on; it ignores the server switch and the time window and only compares play
        // time with the cached duration. Otherwise the server switch, the empty user, the white
        // list and the adult flag each short-circuit to playable before the window and duration
        // checks.
        FYLog.d("防沉迷SDK>>判断是否可玩");

        //debug模式开关打开
        if (FYDCacheService.getInstance().isOpenHealth()) {

            FYLog.d("防沉迷SDK>>调试开关开启");

            reportTimerActive("");

            //当前没有用户
            if (user.isIsEmptyUser()) {
                FYLog.d("防沉迷SDK>>当前没有用户>>可玩");

                reportTimerActive("");

                return statusPlayable;
            }

            if (user.isWhiteList()) {
                FYLog.d("防沉迷SDK>>在白名单内>>可玩");

                reportTimerActive("");

                return statusPlayable;
            }

            if (user.isAdult()) {
                FYLog.d("防沉迷SDK>>成年人>>可玩");

                reportTimerActive("");

                return statusPlayable;
            }

            // The cached duration is a string, so a non-numeric value makes Integer.valueOf throw
            // NumberFormatException out of checkPlayable.
            int duration = Integer.valueOf(FYDCacheService.getInstance().getHealthModuleInfo().getDuration());

            FYLog.d("防沉迷SDK>>debug可玩时间:" + duration +   ""+user.getPlayTime());

            // The comparison is inclusive: play time equal to the duration already counts as
            // exceeded, for example 3600 against 3600.
            if (user.getPlayTime() >= duration) {
                FYLog.d("防沉迷SDK>>已玩时间超出debug可玩时间");

                reportTimerActive("");

                return statusExceeded;
            } else {
                FYLog.d("");

                reportTimerActive("");

                return statusPlayable;
            }

        } else {
            // 防沉迷开关是否开启
            if (!FYANServerConfigManager.getInstance().isAntiAddiction()) {
                FYLog.d("防沉迷SDK>>开关没开>>可玩");

                reportTimerActive("");

                return statusPlayable;
            }

            // 当前没有用户
            if (user.isIsEmptyUser()) {
                FYLog.d("防沉迷SDK>>当前没有用户>>可玩");

                reportTimerActive("");

                return statusPlayable;
            }

            // 是否在白名单内
            if (user.isWhiteList()) {
                FYLog.d("防沉迷SDK>>在白名单内>>可玩");

                reportTimerActive("");

                return statusPlayable;
            }

            // 首先查看用户是否成年
            if (user.isAdult()) {
                FYLog.d("防沉迷SDK>>成年人>>可玩");

                reportTimerActive("");

                return statusPlayable;
            }

            // 获取可玩时间范围
            long min = FYANServerConfigManager.getInstance().getMinTime();
            long max = FYANServerConfigManager.getInstance().getMaxTime();
            // Server time arrives as a string and is parsed for comparison with min and max. The
            // window is inclusive at both ends, so a currentTime equal to max is still inside.
            long currentTime = Long.valueOf(FYServerConfigManager.getInstance().getServerTime());
            FYLog.d("防沉迷SDK>>可玩时间段:" + min + "~" + max + ""+currentTime);

            if (currentTime >= min && currentTime <= max) {
                // Inside the window the same inclusive duration rule as in the debug branch
                // applies, using the server-configured duration.
                int duration = FYANServerConfigManager.getInstance().getGameDuration();
                FYLog.d("防沉迷SDK>>可玩时间:" + duration + ""+user.getPlayTime());
                if (user.getPlayTime() >= duration) {
                    FYLog.d("防沉迷SDK>>已玩时间超出可玩时间");

                    reportTimerActive("");

                    return statusExceeded;
                }else{
                    FYLog.d("");

                    reportTimerActive("");

                    return statusPlayable;
                }
            } else {
                // Outside the window the status is not-in-play-time whatever the play time is.
                FYLog.d("防沉迷SDK>>没在可玩时间段内");

                reportTimerActive("");

                return statusNotInPlayTime;
            }
        }

    }

    // 通知
    public final void notifyTimeout() {
        // Builds the response for the registered listener: status -1 with a not-reached message
        // while checkPlayable still reports playable, otherwise 0. Both time values stay "0"
        // unless the server switch is on and the user is a real, non-adult user who is not on the
        // white list.
        FYANResponse response = new FYANResponse();
        // 获取可玩时间
        String totalTime = "0";
        if (FYANServerConfigManager.getInstance().isAntiAddiction() && !user.isIsEmptyUser() && !user.isAdult() && !user.isWhiteList()) {
            totalTime = String.valueOf(FYANServerConfigManager.getInstance().getGameDuration());
        }
        // 获取剩余时间
        String remainTime = "0";
        if (FYANServerConfigManager.getInstance().isAntiAddiction() && !user.isIsEmptyUser() && !user.isAdult() && !user.isWhiteList()) {
            remainTime = String.valueOf(FYANServerConfigManager.getInstance().getGameDuration() - user.getPlayTime());
            // Remaining time is clamped at zero: a duration of 3600 with a play time of 3610 gives
            // -10, which is reported as "0".
            remainTime = Integer.valueOf(remainTime) < 0 ? "0" : remainTime;
        }
        // This calls checkPlayable a second time, which also counts toward reportTimerActive's
        // 30-call cycle.
        if (checkPlayable() == statusPlayable) {
            // 当前状态下可以玩、则再计时没有超时、通知
            response.setStatus(-1);
            response.setMessage("未到达防沉迷时间");
        } else {
            response.setStatus(0);
            response.setMessage("到达防沉迷时间");
        }
        response.setDataValue("total_time", totalTime);
        response.setDataValue("remain_time", remainTime);
        // With no listener registered, nothing is delivered and none of the debugger or trace
        // logging below runs.
        if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
            FYAntiAddictionListenerHolder.getInstence().getListener().fyanTimeOutCallback(response);

            //日志
            String params = response.toJSON();
            String status = response.getMessage();

            FYDebuggerLogInfo logInfo = new FYDebuggerLogInfo();
            logInfo.setModule("antiaddiction");
            logInfo.setMethod("FYANTimeOutCallback");
            logInfo.setMessage("");
            logInfo.setStatus(status);
            logInfo.setParams(params);
            logInfo.setTime(FYTimeUtils.getDate());
            FYDebugger.getInstance().log(logInfo);

            FYLog.d("SDK:FYAntiAddiction>>" + "antiaddiction" + " >>method:" + "FYANTimeOutCallback" + ">>message:" + "");

            FYDebuggerInfo debuggerInfo = new FYDebuggerInfo();
            debuggerInfo.setModule("antiaddiction");
            debuggerInfo.setMethod("FYANTimeOutCallback");
            debuggerInfo.setParams(params);
            debuggerInfo.setUrl("");
            debuggerInfo.setMessage("");
            debuggerInfo.setStatus("success");
            debuggerInfo.setStatusText(status);
            FYDebugger.getInstance().send(debuggerInfo);

            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setLevel("1");
            traceInfo.setId("11008");
            traceInfo.setDesc("timeout_callback");
            traceInfo.setProjectVersion("3.3.39");
            traceInfo.setProject("anti");

            // A response status of 0 is recorded as code:0, and any other status as code:1.
            if (response.getStatus() == 0) {
                traceInfo.setExtra("code:0,totalTime:" + totalTime + ",remainTime:" + remainTime);
            } else {
                traceInfo.setExtra("code:1,totalTime:" + totalTime + ",remainTime:" + remainTime);
            }

            FYLogTrace.getInstance().report(traceInfo);
        }
    }

    /**
     * 设置当前用户
     *
     * @param user 要设置的用户
     */
    public final void setUser(FYANUser user) {
        // Replacing the user also replaces its play time and timeout flag, since onTick reads both
        // from whichever user is current.
        this.user = user;
        FYLog.d("防沉迷SDK>>当前用户>>" + this.user.toString());
    }

    // 每调用 30 次上报一次计时器状态
    private void reportTimerActive(String code) {
        // Summarises server time, window bounds, play time and the duration in force. Like
        // checkPlayable, it takes the duration from the debug cache when that switch is on.
        StringBuilder sb = new StringBuilder();
        sb.append("extra:" + code);
        sb.append(",");
        sb.append("currentTime:" + Long.valueOf(FYServerConfigManager.getInstance().getServerTime()));
        sb.append(",");
        sb.append("min:" + FYANServerConfigManager.getInstance().getMinTime());
        sb.append(",");
        sb.append("max:" + FYANServerConfigManager.getInstance().getMaxTime());
        sb.append(",");
        sb.append("playTime:" + user.getPlayTime());
        sb.append(",");

        int gameDuration = 0;
        if (FYDCacheService.getInstance().isOpenHealth()) {
            gameDuration = Integer.valueOf(FYDCacheService.getInstance().getHealthModuleInfo().getDuration());
        } else {
            gameDuration = FYANServerConfigManager.getInstance().getGameDuration();
        }

        sb.append("gameDuration:" + gameDuration);

        // The counter runs from 0 to 30: after a send it resets to 0, so the next send comes on
        // the 30th call after that. The summary string is built on every call, even when nothing
        // is sent.
        logCounter++;
        if (logCounter >= 30) {
            logCounter = 0;

            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setLevel("1");
            traceInfo.setId("11009");
            traceInfo.setDesc("timer_active");

            Map<String, Object> extra = new HashMap<>();
            extra.put("code", "0");
            extra.put("message", FYStringUtils.clearNull(sb.toString()));

            traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            traceInfo.setProjectVersion("3.3.39");
            traceInfo.setProject("anti");
            traceInfo.setOpenId(user.getOpenId());
            FYLogTrace.getInstance().report(traceInfo);
        }
    }

}
