/*
 * Sends a periodic online heartbeat with event_id "501" through a polling queue. The first
 * report() call starts an FYTimer whose ticks call report() again, so after one outside call
 * reporting repeats on its own. Each call refreshes a shared parameter map from login, device,
 * platform and server state, picks the target URL by environment, and, when login data and URL are
 * present, replaces the queued tasks with one new task. pollListener decides after each send:
 * advance on HTTP 200 or after 5 retries, otherwise retry after a fifth of the report interval.
 */
package com.brivania.platform.report;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.model.FYCPollingQueueResponse;
import com.brivania.core.polling.FYCPollingQueue;
import com.brivania.core.polling.FYCPollingQueueTask;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimer;
import com.brivania.platform.bean.FYInitServerConfig;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.manager.LoginPauseManager;
import com.brivania.platform.manager.LoginUrlProvider;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public final class OnlineReporter {
    private static OnlineReporter instance = null;
    public FYTimer timer = null;
    public FYCPollingQueue queue = null;
    /**
     * One map instance reused across calls: each report() overwrites the same keys and hands this
     * same object to the new task.
     */
    private Map params = null;
    private boolean paused;
    /**
     * Each timer tick runs a full report(); onFinish does nothing.
     */
    private FYTimer.FYTimerListener tickListener = new FYTimer.FYTimerListener() {
        @Override
        public final void onTick() {
            report();
        }

        @Override
        public final void onFinish() {
        }
    };
    private FYCPollingQueue.FYCPollingQueueListener pollListener = new FYCPollingQueue.FYCPollingQueueListener() {
        @Override
        public final void response(FYCPollingQueueResponse response) {
            int httpStatus = response.getHttpStatus();
            FYCPollingQueueTask task = response.getTask();
            int retryTimes = response.getRetryTimes();
            // Only exactly 200 counts as success; other 2xx codes take the retry path.
            if (httpStatus == HttpURLConnection.HTTP_OK) {
                queue.next(task.getTaskId());
            } else {
                // At 5 or more retries the task is abandoned and the queue moves on; a null task
                // always takes the retry branch instead.
                if (task != null && retryTimes >= 5) {
                    queue.next(task.getTaskId());
                } else {
                    queue.retry(getRetryInterval());
                }
            }
        }
    };

    /**
     * Runs once from getInstance; creates the queue with pollListener and ticks it before report()
     * has added anything.
     */
    private OnlineReporter() {
        queue = new FYCPollingQueue("FYPTractOnlineReport", pollListener);
        queue.tick();
    }

    public static OnlineReporter getInstance() {
        if (instance == null) {
            instance = new OnlineReporter();
        }
        return instance;
    }

    public final void report() {
        // The timer is created and started on the first call, before the guards below, so it keeps
        // ticking even when that first report is skipped for missing login data, and later ticks
        // try again.
        if (timer == null) {
            int intervalSecond;
            try {
                // A null or non-numeric config value throws and falls back to 60 seconds.
                intervalSecond = Integer.valueOf(FYInitServerConfig.getInstance().getOnlineReportInterval());
            } catch (Exception e) {
                intervalSecond = 60;
            }
            timer = new FYTimer();
            timer.setIntervalSecond(intervalSecond);
            timer.setListener(tickListener);
            timer.start();
        }
        String startUpId = FYServerConfigManager.getInstance().getStartUpId();
        if (params == null) {
            params = new HashMap();
        }
        String eventTime = FYServerConfigManager.getInstance().getServerTime();

        // pause mirrors LoginPauseManager.isPaused at the moment of each report: "1" when paused,
        // "0" otherwise.
        paused = LoginPauseManager.getInstance().isPaused;
        if (paused) {
            params.put("pause", "1");
        } else {
            params.put("pause", "0");

        }

        String dataVersion = FYCoreConfigManager.getInstance().getGameExtra("data_version");
        params.put("event_id", "501");// 事件id
        params.put("app_id", FYPlatConfig.getInstance().getmAppId());                     // 游戏id
        params.put("device_id", FYStringUtils.clearNull(FYDeviceInfo.getDeviceUUID()));   // 设备id
        params.put("channel_id", FYStringUtils.clearNull(FYPlatConfig.getInstance().getmChannelId()));    // 渠道id
        params.put("event_type", "default");                          // 事件类型
        params.put("data_version", dataVersion);                      // 游戏内数据版本号
        params.put("company_id", FYPlatConfig.getInstance().getCompanyId());               // 公司id
        params.put("sdk_version", "3.3.39");              // sdk版本号
        params.put("os", "1");                        // 操作系统
        params.put("device_type", FYStringUtils.clearNull(FYDeviceInfo.getDeviceModel())); // 设备型号
        params.put("up_type", "android_sdk");         // 操作类型
        params.put("up_source", "1");         // 数据来源
        params.put("event_time", eventTime);
        params.put("startup_id", startUpId);                 // 应用标识
        params.put("union_id", FYPLoginUserInfo.getInstance().getUnionId());             // 用户id
        params.put("session_id", FYMD5Utils.md5(FYPLoginUserInfo.getInstance().getToken())); // session_id
        params.put("user_type", FYPLoginUserInfo.getInstance().getUserType());
        Map reportParams = params;
        // 根据环境选择上报地址
        LoginUrlProvider urlProvider = LoginUrlProvider.getInstance();
        // The URL is written into the shared LoginUrlProvider singleton, so other readers of
        // reportUrl see the latest choice; dev reads FY_PLATFORM_REPORT_URL from the dev URL map
        // with a built-in fallback, while sit and every other value, null included, get fixed
        // URLs.
        String environmentType = FYCUrlService.getInstance().getEnvironmentType();
        if ("dev".equals(environmentType)) {
            // In dev the provider's urlMap is replaced by the dev map, or by an empty map when
            // that is null.
            urlProvider.urlMap = FYCUrlService.getInstance().getDevURLMap();
            if (urlProvider.urlMap == null) {
                urlProvider.urlMap = new HashMap<>();
            }
            String devUrl = urlProvider.urlMap.get("FY_PLATFORM_REPORT_URL");
            urlProvider.reportUrl = FYStringUtils.isEmpty(devUrl) ? "http://report-dev.example/ps" : devUrl;
        } else if ("sit".equals(environmentType)) {
            urlProvider.reportUrl = "https://report-sit.example/ps";
        } else {
            urlProvider.reportUrl = "https://report.example/ps";
        }
        String reportUrl = urlProvider.reportUrl;
        // 安全校验
        if (queue == null) {
            FYLog.d("queue is null");
            return;
        }
        // These checks run after params are filled and the URL chosen, so a skipped report still
        // overwrites the map and LoginUrlProvider's fields.
        if (FYStringUtils.isEmpty(FYPLoginUserInfo.getInstance().getUnionId())) {
            FYLog.d("UnionId is null");
            return;
        }
        if (FYStringUtils.isEmpty(FYPLoginUserInfo.getInstance().getToken())) {
            FYLog.d("Token is null");
            return;
        }
        if (reportParams == null) {
            FYLog.d("params is null");
            return;
        }
        if (FYStringUtils.isEmpty(reportUrl)) {
            FYLog.d("url is null");
            return;
        }

        String taskId = FYStringUtils.getRandomUUID();
        FYCPollingQueueTask task = new FYCPollingQueueTask(taskId, reportUrl, reportParams);
        // Clearing first removes any unsent earlier report before this newer snapshot is queued.
        queue.removeAllTask();
        queue.addTask(task);
        queue.tick();
    }

    /**
     * Retry delay is the report interval divided by 5 with integer division: "60" gives 12, "3"
     * gives 0; an unparseable value keeps the default 10.
     */
    static int getRetryInterval() {
        int retryInterval = 10;
        try {
            int onlineReportInterval = Integer.valueOf(FYInitServerConfig.getInstance().getOnlineReportInterval());
            retryInterval = onlineReportInterval / 5;
        } catch (Exception e) {
        }
        return retryInterval;
    }
}
