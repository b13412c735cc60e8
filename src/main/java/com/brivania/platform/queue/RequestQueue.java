/*
 * Keeps one request in flight at a time. start takes the head key under the object lock and sends
 * outside it. The response re-enters the lock to drop the task from the lists and storage, or to
 * schedule a retry on the main-thread handler. The constructor rebuilds taskKeys and tasks from
 * storage, so storage is the copy that outlives the process.
 */
package com.brivania.platform.queue;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request queue that survives a restart. Callers add a task under buildKey(taskId) to taskKeys,
 * tasks and storage (the key list under buildKey(LIST_KEY), the task's map under its key), then
 * call start(). Each task is posted as a form to its url; an answered task is removed and its
 * body handed to the listener, and a task that can't be sent is tried again after a delay.
 */
public class RequestQueue {
    public static final String LIST_KEY = "REQUEST_QUEUE_LIST";
    /**
     * Delay before a failed head task is sent again.
     */
    private static final long RETRY_MILLIS = 10000;

    public interface QueueListener {
        void onResult(boolean isOk, String result);
    }

    public List<String> taskKeys = new ArrayList<String>();
    public Map<String, FYRequestQueueTask> tasks = new HashMap<String, FYRequestQueueTask>();
    public FYStorageUtils storage = new FYStorageUtils();
    /** Empty: tasks are stored plain. */
    public String encryptKey = "";
    /**
     * True from any call to start until start finds the queue empty; it stays true while a task
     * waits for its retry.
     */
    public boolean started;

    private final String name;
    private final QueueListener listener;
    private final FYVolley volley = new FYVolley();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set under the lock before a request goes out and cleared when it answers, so start never
     * sends a second one meanwhile.
     */
    private boolean sending;

    private final Runnable retry = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    public RequestQueue(String name, QueueListener listener) {
        this.name = name;
        this.listener = listener;
        volley.setHttpMethod(1);
        // restore the tasks stored by an earlier run
        String listKey = buildKey(LIST_KEY);
        for (String key : storage.getList(listKey)) {
            Map<String, String> map = FYStringUtils.isEmpty(encryptKey) ? storage.getMap(key) : storage.getEncryptMap(key, encryptKey);
            // The url is taken out of the map so that only form params remain. A stored task
            // without a url is deleted from storage and skipped.
            String url = map.remove(FYRequestQueueTask.URL_KEY);
            if (FYStringUtils.isEmpty(url)) {
                storage.removeListItem(listKey, key);
                storage.remove(key);
                continue;
            }
            taskKeys.add(key);
            // Recovers the task id by cutting off the "name_" prefix: with name "up", the key
            // "up_42" gives "42".
            tasks.put(key, new FYRequestQueueTask(key.substring(name.length() + 1), url, map));
        }
    }

    public String buildKey(String key) {
        return name + "_" + key;
    }

    /** Sends the head task unless one is in flight; goes on until the queue is empty. */
    public void start() {
        final String key;
        final FYRequestQueueTask task;
        synchronized (this) {
            started = true;
            if (sending) {
                return;
            }
            if (taskKeys.isEmpty()) {
                started = false;
                return;
            }
            key = taskKeys.get(0);
            task = tasks.get(key);
            // A listed key with no task is removed everywhere and the next key is tried. The
            // nested start call re-enters the lock, which Java's reentrant monitors allow.
            if (task == null) {
                taskKeys.remove(0);
                storage.removeListItem(buildKey(LIST_KEY), key);
                storage.remove(key);
                start();
                return;
            }
            sending = true;
        }
        Map<String, String> params = task.getMap();
        params.remove(FYRequestQueueTask.URL_KEY);
        volley.request(task.getUrl(), params, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isOk, String response, Map headers) {
                synchronized (RequestQueue.this) {
                    sending = false;
                    // The failed task stays at the head. removeCallbacks keeps retries from piling
                    // up, and the listener hears nothing, since onResult is only ever called with
                    // true.
                    if (!isOk) {
                        FYLog.d(name + ": " + key + " not sent, retrying");
                        handler.removeCallbacks(retry);
                        handler.postDelayed(retry, RETRY_MILLIS);
                        return;
                    }
                    taskKeys.remove(key);
                    tasks.remove(key);
                    storage.removeListItem(buildKey(LIST_KEY), key);
                    storage.remove(key);
                }
                // The listener runs outside the lock, and then the next task is sent.
                if (listener != null) {
                    listener.onResult(true, response);
                }
                start();
            }
        });
    }
}
