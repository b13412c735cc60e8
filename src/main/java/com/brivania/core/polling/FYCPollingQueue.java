/*
 * Sends report tasks one by one over FYVolley, in order. tick posts the head task; the head stays
 * queued until the listener answers by calling next(taskId), which removes it and sends the
 * following one, or retry(delay), which sends the head again later on the main thread. The sending
 * flag allows only one request in flight, and the list and flag share the object lock.
 */
package com.brivania.core.polling;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.model.FYCPollingQueueResponse;
import com.brivania.core.utils.FYLog;
import com.brivania.core.volley.FYVolley;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * An in-memory queue of report requests. tick() sends the head task and hands the listener its
 * HTTP status; the listener then calls next(taskId) to drop it or retry(delay) to send it again.
 */
public class FYCPollingQueue {

    public interface FYCPollingQueueListener {
        void response(FYCPollingQueueResponse response);
    }

    private final String name;
    private final FYCPollingQueueListener listener;
    private final LinkedList<FYCPollingQueueTask> tasks = new LinkedList<FYCPollingQueueTask>();
    /**
     * Tied to the main looper, so delayed retries always run tick on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FYVolley volley = new FYVolley();
    /**
     * True from the start of a send until its response; it makes tick calls in between do nothing.
     */
    private boolean sending;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public FYCPollingQueue(String name, FYCPollingQueueListener listener) {
        this.name = name;
        this.listener = listener;
        volley.setHttpMethod(1);
    }

    /**
     * Null is ignored. Adding does not send anything; the caller must call tick.
     */
    public synchronized void addTask(FYCPollingQueueTask task) {
        if (task != null) {
            tasks.add(task);
        }
    }

    /**
     * Cancels a pending retry, but a send already in flight still reports to the listener.
     */
    public synchronized void removeAllTask() {
        tasks.clear();
        handler.removeCallbacks(tickRunnable);
    }

    /** Sends the head task unless the queue is empty or a send is in flight. */
    public synchronized void tick() {
        if (sending || tasks.isEmpty()) {
            return;
        }
        sending = true;
        // The head is read but not removed, so a response alone never moves the queue forward.
        final FYCPollingQueueTask task = tasks.getFirst();
        volley.request(task.url, task.params, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isOk, String response, Map headers) {
                Object status = headers == null ? null : headers.get(FYVolley.HTTP_STATUS);
                // A missing status header gives 0, the no-connection value.
                int httpStatus = status == null ? 0 : Integer.parseInt(status.toString());
                FYLog.d(name + " " + task.taskId + " -> " + httpStatus);
                // Cleared before the listener runs so that a next or retry called from inside it
                // can send again.
                synchronized (FYCPollingQueue.this) {
                    sending = false;
                }
                if (listener != null) {
                    // No listener means nobody calls next or retry, so the queue stops at this
                    // task.
                    listener.response(new FYCPollingQueueResponse(httpStatus, task, task.retryTimes));
                }
            }
        });
    }

    /** Drops the task with this id and sends the following one. */
    public void next(String taskId) {
        synchronized (this) {
            Iterator<FYCPollingQueueTask> it = tasks.iterator();
            while (it.hasNext()) {
                // Compares ids as strings and removes only the first match; an id that is not
                // found removes nothing, but the head is still sent again.
                if (String.valueOf(it.next().taskId).equals(taskId)) {
                    it.remove();
                    break;
                }
            }
        }
        tick();
    }

    /** Sends the head task again after delaySeconds. */
    public synchronized void retry(int delaySeconds) {
        if (tasks.isEmpty()) {
            return;
        }
        // Counted when the retry is scheduled, e.g. two retry calls raise it from 0 to 2.
        tasks.getFirst().retryTimes++;
        // Any earlier pending tick is dropped, so at most one delayed send is ever waiting.
        handler.removeCallbacks(tickRunnable);
        // Seconds are turned into milliseconds and negatives are clamped, e.g. 5 gives 5000 ms and
        // -3 gives 0.
        handler.postDelayed(tickRunnable, Math.max(0, delaySeconds) * 1000L);
    }
}
