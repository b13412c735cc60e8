/*
 * Turns a bridge call into a queued HTTP report. report() parses the JSON, flattens the event's
 * params into a string map and adds the shared fields. It then hands the map, a new random task id
 * and the environment's URL to a FYCPollingQueue. pollListener decides from each response whether
 * the queue moves on or retries, and the single instance holds that queue for the life of the
 * process.
 */
package com.brivania.gamereport2;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.model.FYCPollingQueueResponse;
import com.brivania.core.polling.FYCPollingQueue;
import com.brivania.core.polling.FYCPollingQueueTask;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPlatConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 游戏事件上报: Unity 通过 FYSDKBridge.FYSDKBridgeCallFunc("FYGameReport2", "report", params) 调用, 无需初始化.
 * params {"event": 事件id, "params": {键: 值}}; 事件与它的参数连同公共参数发到上报地址, 同 OnlineReporter.
 * 无效的 JSON 或没有 event 时不上报. 总是返回 "".
 */
public class FYGameReport2 {

    private static FYGameReport2 instance;
    private FYCPollingQueue queue;

    /** 200 发下一个; 其他状态隔 10 秒重试, 第五次重试后跳过. */
    private FYCPollingQueue.FYCPollingQueueListener pollListener = new FYCPollingQueue.FYCPollingQueueListener() {
        @Override
        public void response(FYCPollingQueueResponse response) {
            FYCPollingQueueTask task = response.getTask();
            // A response without a task always takes the retry branch, whatever its status.
            if (task != null && (response.getHttpStatus() == 200 || response.getRetryTimes() >= 5)) {
                queue.next(task.getTaskId());
            } else {
                queue.retry(10);
            }
        }
    };

    private FYGameReport2() {
        // Field initializers run before the constructor body, so pollListener is already set when
        // it is passed here.
        queue = new FYCPollingQueue("FYGameReport2", pollListener);
    }

    public static FYGameReport2 getInstance() {
        if (instance == null) {
            instance = new FYGameReport2();
        }
        return instance;
    }

    public String bridgeCallFunc(String data, String params) {
        // Any data other than "report" is ignored.
        if ("report".equals(data)) {
            report(params);
        }
        return "";
    }

    private void report(String json) {
        JSONObject event;
        try {
            event = new JSONObject(json);
        } catch (JSONException e) {
            FYLog.d("FYGameReport2 report: " + e.getMessage());
            return;
        }
        if (FYStringUtils.isEmpty(event.optString("event"))) {
            FYLog.d("FYGameReport2 report: no event");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // A "params" value that is not an object is ignored. Values go through optString, so 3
        // becomes "3" and a nested object becomes its JSON text.
        JSONObject eventParams = event.optJSONObject("params");
        if (eventParams != null) {
            for (Iterator<String> keys = eventParams.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, eventParams.optString(key));
            }
        }
        // The shared fields are put after the event's own, so an event param named, for example,
        // "app_id" or "event_id" is overwritten. Example:
        // {"event":"level_up","params":{"level":3}} sends level="3" and event_id="level_up" plus
        // these fields.
        params.put("event_id", event.optString("event"));
        params.put("app_id", FYPlatConfig.getInstance().getmAppId());
        // Only channel_id, device_id and union_id are forced to non-null here; the other shared
        // values go in as their getters return them.
        params.put("channel_id", FYStringUtils.clearNull(FYPlatConfig.getInstance().getmChannelId()));
        params.put("company_id", FYPlatConfig.getInstance().getCompanyId());
        params.put("device_id", FYStringUtils.clearNull(FYDeviceInfo.getDeviceUUID()));
        params.put("data_version", FYCoreConfigManager.getInstance().getGameExtra("data_version"));
        params.put("sdk_version", "3.3.39");
        params.put("os", "1");
        params.put("up_type", "android_sdk");
        params.put("up_source", "1");
        // The event time comes from FYServerConfigManager rather than the device clock.
        params.put("event_time", FYServerConfigManager.getInstance().getServerTime());
        params.put("startup_id", FYServerConfigManager.getInstance().getStartUpId());
        params.put("union_id", FYStringUtils.clearNull(FYPLoginUserInfo.getInstance().getUnionId()));
        // Each report gets its own 32-character random task id, and the URL is chosen anew, so an
        // environment change applies from the next report.
        queue.addTask(new FYCPollingQueueTask(FYStringUtils.getRandomUUID(), reportUrl(), params));
        queue.tick();
    }

    /** 上报地址按环境选择, 同 OnlineReporter. */
    private static String reportUrl() {
        // Any environment other than "dev" or "sit", including null, gets the production address.
        // In dev, a missing map or entry falls back to the built-in dev address.
        String environmentType = FYCUrlService.getInstance().getEnvironmentType();
        if ("dev".equals(environmentType)) {
            Map<String, String> devUrlMap = FYCUrlService.getInstance().getDevURLMap();
            String devUrl = devUrlMap == null ? null : devUrlMap.get("FY_PLATFORM_REPORT_URL");
            return FYStringUtils.isEmpty(devUrl) ? "http://report-dev.example/ps" : devUrl;
        } else if ("sit".equals(environmentType)) {
            return "https://report-sit.example/ps";
        }
        return "https://report.example/ps";
    }
}
