/*
 * Immutable record of one send result that FYCPollingQueue passes to its listener.
 */
package com.brivania.core.model;

import com.brivania.core.polling.FYCPollingQueueTask;

/** The answer to one send of a polling queue's head task. */
public class FYCPollingQueueResponse {
    private final int httpStatus;
    /**
     * A live reference; the task's own retryTimes can change after this response is built.
     */
    private final FYCPollingQueueTask task;
    /**
     * A copy taken when the response arrived, so a later retry leaves it unchanged.
     */
    private final int retryTimes;

    public FYCPollingQueueResponse(int httpStatus, FYCPollingQueueTask task, int retryTimes) {
        this.httpStatus = httpStatus;
        this.task = task;
        this.retryTimes = retryTimes;
    }

    /** 0 when no connection could be made. */
    public int getHttpStatus() {
        return httpStatus;
    }

    public FYCPollingQueueTask getTask() {
        return task;
    }

    /** How many retries were already made for this task. */
    public int getRetryTimes() {
        return retryTimes;
    }
}
