/*
 * Polls a condition for tests whose results reach the main looper from other threads, running the
 * queued main-looper work before each check.
 */
package com.brivania.test;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Waits for work that other threads post to the main looper. */
public final class Await {

    private Await() {
    }

    /** Idles the main looper and sleeps briefly until the condition holds; fails after 10 s. */
    public static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Posted callbacks run only when the looper is idled, so without this the condition
            // could never turn true.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
