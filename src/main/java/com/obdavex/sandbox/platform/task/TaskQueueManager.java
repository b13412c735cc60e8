/*
 * Keeps one polling queue and one timer in a lazily made singleton, and start creates each only
 * when it is missing. Calling start again therefore just sends another report. Every report goes
 * through report, which replaces whatever is still queued. The queue listener moves the queue past
 * a task once its response arrives.
 */
package com.obdavex.sandbox.platform.task;

import com.brivania.core.model.FYCPollingQueueResponse;
import com.brivania.core.polling.FYCPollingQueue;
import com.brivania.core.polling.FYCPollingQueueTask;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimer;
import com.obdavex.sandbox.platform.action.ServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.net.ServerApi;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user's online report: start() sends one to /user/online at once and then one
 * every online_report_interval seconds, until logout stops the timer and empties the queue. A
 * report that fails is dropped; the next tick sends a fresh one.
 */
public final class TaskQueueManager {
    private static TaskQueueManager instance;

    public FYTimer timer;
    public FYCPollingQueue taskQueue;

    private FYCPollingQueue.FYCPollingQueueListener queueListener = new FYCPollingQueue.FYCPollingQueueListener() {
        @Override
        public void response(FYCPollingQueueResponse response) {
            // Any response that carries its task advances the queue, whatever its result, so a
            // failed report is not sent again.
            if (response.getTask() != null) {
                taskQueue.next(response.getTask().getTaskId());
            }
        }
    };

    public static synchronized TaskQueueManager getInstance() {
        if (instance == null) {
            instance = new TaskQueueManager();
        }
        return instance;
    }

    public void start() {
        if (taskQueue == null) {
            taskQueue = new FYCPollingQueue("FYSPOnlineReport", queueListener);
        }
        // The interval is read only when the timer is made; a later config change is not used
        // while this timer exists.
        if (timer == null) {
            int interval;
            try {
                // Integer.valueOf throws on null or on text such as "abc", and that falls back to
                // 60 s; "45" gives 45.
                interval = Integer.valueOf(FYSPInitServerConfig.getInstance().getOnlineReportInterval());
            } catch (Exception e) {
                interval = 60;
            }
            timer = new FYTimer();
            timer.setIntervalSecond(interval);
            timer.setListener(new FYTimer.FYTimerListener() {
                @Override
                public void onTick() {
                    report();
                }

                @Override
                public void onFinish() {
                }
            });
            timer.start();
        }
        // Sends the first report at once instead of after a full interval.
        report();
    }

    private void report() {
        Map<String, String> params = new HashMap<>();
        // The token is read on each report, so the latest login's token is the one sent.
        params.put("token", FYSPLoginUserInfo.getInstence().getToken());
        FYCPollingQueueTask task = new FYCPollingQueueTask(FYStringUtils.getRandomUUID(),
                ServerConfig.getInstance().getHost() + "/user/online", ServerApi.getInstance().sign(params));
        // Clearing first keeps at most one report waiting, the newest one.
        taskQueue.removeAllTask();
        taskQueue.addTask(task);
        taskQueue.tick();
    }
}
