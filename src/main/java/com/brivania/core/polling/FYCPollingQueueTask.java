/*
 * Holds one FYCPollingQueue request: an id, a target url and form params.
 */
package com.brivania.core.polling;

import java.util.Map;

/** One request of an FYCPollingQueue: its params are posted as a form to its url. */
public class FYCPollingQueueTask {
    final String taskId;
    final String url;
    final Map params;
    /**
     * Package-private and changed only by FYCPollingQueue.retry; it starts at 0.
     */
    int retryTimes;

    public FYCPollingQueueTask(String taskId, String url, Map params) {
        this.taskId = taskId;
        this.url = url;
        this.params = params;
    }

    public String getTaskId() {
        return taskId;
    }
}
