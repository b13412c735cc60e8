/*
 * Repeats a Runnable on a main-looper Handler. start() posts the first tick one interval later,
 * each tick reposts itself while running is true, and stop() clears the flag and the pending tick.
 * The interval is read at every reposting, so setIntervalSecond takes effect from the next tick.
 */
package com.brivania.core.utils;

import android.os.Handler;
import android.os.Looper;

/** Calls onTick every interval on the main looper until stop(), which calls onFinish. */
public class FYTimer {

    public interface FYTimerListener {
        void onTick();

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int intervalSecond = 1;
    private FYTimerListener listener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Reposting before onTick means a stop() called from inside onTick still finds and
            // removes the next tick.
            handler.postDelayed(this, intervalMillis());
            if (listener != null) {
                listener.onTick();
            }
        }
    };

    public void setIntervalSecond(int intervalSecond) {
        this.intervalSecond = intervalSecond;
    }

    public void setListener(FYTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(tick, intervalMillis());
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onFinish();
        }
    }

    // at least a second, so a zero interval does not spin the main thread
    private long intervalMillis() {
        // An interval of 5 gives 5000 ms; a negative value is raised to 1, i.e. 1000 ms.
        return Math.max(1, intervalSecond) * 1000L;
    }
}
