/*
 * Holds one deferred request and can flatten it into a single string map for storage.
 */
package com.brivania.core.queue;

import java.util.HashMap;
import java.util.Map;

/**
 * A request a persistent queue sends later. getMap() is what the queue stores: the params with
 * the url beside them under URL_KEY, which the queue takes out again before sending.
 */
public class FYRequestQueueTask {
    public static final String URL_KEY = "fy_queue_url";
    private final String taskId;
    private final String url;
    private final Map<String, String> params;

    public FYRequestQueueTask(String taskId, String url, Map<String, String> params) {
        this.taskId = taskId;
        this.url = url;
        // A null params map becomes an empty one, so getMap always works.
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getMap() {
        // Copies the params, so adding the url leaves the task's own map unchanged.
        Map<String, String> map = new HashMap<String, String>(params);
        // A param that is itself named URL_KEY gets overwritten, e.g. {a=1} with url u gives {a=1,
        // fy_queue_url=u}.
        map.put(URL_KEY, url);
        return map;
    }
}
