package com.brivania.platform.dialog;

import android.os.CountDownTimer;

/**
 *  计时器
 */
public final class DelayedActionTimer {
    private ActionCountDownTimer timer;
    public ActionCallback callback;
    private ActionTag tag;
    private long duration = 0;
    private long interval;

    public final DelayedActionTimer withShortDuration() {
        this.duration = 300;
        return this;
    }
    /**
     * The timer is built once, from the duration, interval, tag and callback set at that moment.
     * Later changes don't reach it.
     */
    public final void start() {
        if (timer == null) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (interval <= 0) {
                // The default interval is one second longer than the duration. For example, 300 ms
                // gives 1300, so only onFinish runs. A duration of 0 finishes almost at once.
                interval = duration + 1000;
            }
            timer = new ActionCountDownTimer(duration, interval);
            timer.tag = this.tag;
            timer.callback = this.callback;
        }
        timer.start();
    }

    private static final class ActionCountDownTimer extends CountDownTimer {
        ActionTag tag;
        ActionCallback callback;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ActionCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    public interface ActionTag {
    }

    public interface ActionCallback {
        void onFinished();
    }
}
