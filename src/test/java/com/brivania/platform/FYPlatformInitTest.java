/*
 * Each test sets the server-side online_report_interval for app "10001", and tearDown clears it
 * again with null. The listener keeps only init statuses, in order. When the server is stopped,
 * init still calls back and the config request waits in the platform's request queue. The tests
 * then move the main looper on in 10 s steps until the retry has run against the restarted server.
 */
package com.brivania.platform;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.brivania.platform.bean.FYInitServerConfig;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPInitCallbackInfo;
import com.brivania.platform.bean.FYPInitInfo;
import com.brivania.platform.bean.FYPLoginCallbackInfo;
import com.brivania.platform.bean.FYPLogoutCallbackInfo;
import com.brivania.platform.bean.FYPRealnameCallbackInfo;
import com.brivania.platform.listener.FYPlatformListener;
import com.brivania.platform.manager.FYAction;
import com.brivania.platform.queue.RequestQueue;
import com.brivania.test.Await;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.game.GameActivity;
import stubs.server.AccountServer;

/**
 * The platform's init as a game calls it: FYPlatform.doInit against the stub server's
 * /passport/config/get.
 */
@RunWith(RobolectricTestRunner.class)
public class FYPlatformInitTest {
    /**
     * Init statuses in call order; the tests read the first.
     */
    private final List<Integer> inits = new ArrayList<>();
    private final FYPlatformListener listener = new FYPlatformListener() {
        @Override
        public void fypInitCallback(FYPInitCallbackInfo info) {
            inits.add(info.getStatus());
        }

        @Override
        public void fypLoginCallback(FYPLoginCallbackInfo info) {
        }

        @Override
        public void fypLogoutCallback(FYPLogoutCallbackInfo info) {
        }

        @Override
        public void fypRealnameCallback(FYPRealnameCallbackInfo info) {
        }

        @Override
        public void fypBindCallback(FYPBindCallbackInfo info) {
        }
    };
    private AccountServer server;

    @Before
    public void setUp() {
        server = AccountServer.ensureStarted();
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    @After
    public void tearDown() {
        // null clears the value this class set, so later tests see the server's own value.
        server.setConfig("10001", "online_report_interval", null);
    }

    @Test
    public void initReportsStatus0AndKeepsTheServerConfig() {
        // Set as a number on the server and read back from the config as the string "45".
        server.setConfig("10001", "online_report_interval", 45);
        FYPlatform.getInstance().doInit(new FYPInitInfo(), listener);
        Await.until(() -> !inits.isEmpty());
        assertEquals(Integer.valueOf(0), inits.get(0));
        assertEquals("45", FYInitServerConfig.getInstance().getOnlineReportInterval());
    }

    /** Without the server, init still answers 0, and the queued config request is signed and sent again later. */
    @Test
    public void initWithoutServerRetriesTheConfigLater() {
        // Stopped before init, so the first config request fails.
        server.stop();
        FYPlatform.getInstance().doInit(new FYPInitInfo(), listener);
        Await.until(() -> !inits.isEmpty());
        assertEquals(Integer.valueOf(0), inits.get(0));
        // the queued request has failed once and its retry is scheduled before the server is back
        Await.until(() -> Shadows.shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        server = AccountServer.ensureStarted();
        // A value init could not have seen, so "30" proves the retried request got through.
        server.setConfig("10001", "online_report_interval", 30);
        // the queue tries again 10 s after each failed send
        Await.until(() -> {
            // Each round runs the tasks due in the next 10 s, so the queued retry gets its turn
            // without real waiting.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return "30".equals(FYInitServerConfig.getInstance().getOnlineReportInterval());
        });
    }

    /** A retried config answered 0 without data is taken as sent and leaves the config as it was. */
    @Test
    public void aRetriedConfigWithoutDataLeavesTheConfig() {
        server.stop();
        FYPlatform.getInstance().doInit(new FYPInitInfo(), listener);
        Await.until(() -> !inits.isEmpty());
        Await.until(() -> Shadows.shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        // Kept to compare against after the data-less reply.
        String interval = FYInitServerConfig.getInstance().getOnlineReportInterval();
        server = AccountServer.ensureStarted();
        server.setConfig("10001", "online_report_interval", 30);
        // Affects only the next reply on this path: status 0 with an empty message and no data.
        server.answerNextCall("/passport/config/get", "{\"status\":0,\"message\":\"\"}");
        // the queue drops the task as it hands the reply on
        Await.until(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // A new RequestQueue under the queue's name is used to read its task keys; empty means
            // the config task was removed.
            return new RequestQueue(FYAction.QUEUE_NAME, null).taskKeys.isEmpty();
        });
        // Still the value from before, although the server's config now holds 30.
        assertEquals(interval, FYInitServerConfig.getInstance().getOnlineReportInterval());
    }
}
