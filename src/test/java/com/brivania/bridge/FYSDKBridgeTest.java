/*
 * Calls FYSDKBridge's entry points as Unity would and reads the replies from UnityPlayer.messages,
 * where each entry holds the game object, the method and the payload. Most tests drive
 * FYAntiAddiction: initAnti sets a play window and the allowed seconds, setMinor picks the user,
 * and ticks moves the main looper so AntiAddictionManager's timer runs in 10 s steps. The @After
 * method stops that timer so it does not tick into the next test. setUp starts AccountServer and a
 * game activity and empties the message list.
 */
package com.brivania.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivania.antiaddiction.manager.AntiAddictionManager;
import com.brivania.test.Await;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.game.GameActivity;
import stubs.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class FYSDKBridgeTest {
    /**
     * Seconds since the epoch, the unit that min_time and max_time take, so each test can place
     * its play window around the current time.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() {
        AccountServer.ensureStarted();
        Robolectric.buildActivity(GameActivity.class).setup();
        UnityPlayer.messages.clear();
    }

    @After
    public void stopTimer() {
        AntiAddictionManager.getInstance().timer.stop();
    }

    // The last message Unity's game object got through that method; null when none.
    private static String received(String gameObject, String method) {
        String last = null;
        // Iterates under the list's own lock so a message added during the scan cannot break the
        // loop.
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                // Keeps scanning to the end so the latest matching message wins.
                if (message[0].equals(gameObject) && message[1].equals(method)) {
                    last = message[2];
                }
            }
        }
        return last;
    }

    private static String timeout() {
        return received("FYAntiAddictionBridgeCallback", "FYANTimeOutCallback");
    }

    private static String anti(String data, String params) {
        return FYSDKBridge.FYSDKBridgeCallFunc("FYAntiAddiction", data, params);
    }

    private static void initAnti(long minTime, long maxTime, int gameDuration) {
        // Every value is sent as a JSON string, and anti_addiction "1" switches the check on.
        FYSDKBridge.FYSDKBridgeDoInit("FYAntiAddiction", "{\"anti_addiction\":\"1\",\"min_time\":\"" + minTime
                + "\",\"max_time\":\"" + maxTime + "\",\"game_duration\":\"" + gameDuration + "\"}");
    }

    private static void setMinor(String openId) {
        // adult "0" and white_list "0" make a minor to whom the limit applies.
        anti("setUser", "{\"open_id\":\"" + openId + "\",\"adult\":\"0\",\"white_list\":\"0\"}");
    }

    // Runs the anti-addiction timer for that many of its 10 s ticks.
    private static void ticks(int count) {
        // Moves the main looper's clock ahead and runs every task that falls due, so the timer
        // ticks without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10L * count));
    }

    @Test
    public void combineInitReachesUnityInitCallback() throws Exception {
        FYSDKBridge.FYSDKBridgeDoInit("FYCombine", "{\"login_style\":\"1\",\"shanyan_app_id\":\"sy-1\"}");

        // The init callback comes after the server reply, so the test waits for it.
        Await.until(() -> received("FYCombineBridgeCallback", "FYPInitCallback") != null);
        assertEquals(0, new JSONObject(received("FYCombineBridgeCallback", "FYPInitCallback")).getInt("status"));
    }

    @Test
    public void timeoutReachesUnityWithTotalAndRemainingTime() throws Exception {
        // Window from a minute ago to an hour ahead, with 20 s of play allowed. There is no
        // timeout after two 10 s ticks. After the third there is one with total_time 20 and
        // remain_time 0, and checkPlayable turns from "1" to "2".
        initAnti(now - 60, now + 3600, 20);
        setMinor("minor-1");
        assertEquals("1", anti("checkPlayable", ""));

        ticks(2);
        assertNull(timeout());
        ticks(1);

        JSONObject response = new JSONObject(timeout());
        assertEquals(0, response.getInt("status"));
        assertEquals("20", response.getJSONObject("data").getString("total_time"));
        assertEquals("0", response.getJSONObject("data").getString("remain_time"));
        assertEquals("2", anti("checkPlayable", ""));
    }

    @Test
    public void adultsAndWhiteListedUsersPlayOn() {
        // The window ended an hour ago and zero play time is allowed, yet both users stay at "1"
        // and no timeout comes within 30 s.
        initAnti(now - 7200, now - 3600, 0);
        anti("setUser", "{\"open_id\":\"adult-1\",\"adult\":\"1\"}");
        assertEquals("1", anti("checkPlayable", ""));
        anti("setUser", "{\"open_id\":\"listed-1\",\"white_list\":\"1\"}");
        assertEquals("1", anti("checkPlayable", ""));

        ticks(3);
        assertNull(timeout());
    }

    @Test
    public void outsideThePlayWindowTimesOutAtTheNextTick() throws Exception {
        // Outside the window checkPlayable answers "3", and the first tick already sends the
        // timeout with all 100 s remaining.
        initAnti(now - 7200, now - 3600, 100);
        setMinor("minor-2");
        assertEquals("3", anti("checkPlayable", ""));

        ticks(1);
        JSONObject response = new JSONObject(timeout());
        assertEquals(0, response.getInt("status"));
        assertEquals("100", response.getJSONObject("data").getString("remain_time"));
    }

    @Test
    public void usedUpPlayTimeStaysWithItsUser() {
        // After minor-3 uses its 10 s, another minor still plays, and switching back to minor-3
        // answers "2".
        initAnti(now - 60, now + 3600, 10);
        setMinor("minor-3");
        ticks(1);
        setMinor("minor-4");
        assertEquals("1", anti("checkPlayable", ""));
        setMinor("minor-3");
        assertEquals("2", anti("checkPlayable", ""));
    }

    @Test
    public void inTheBackgroundPlayTimeIsNotCounted() {
        initAnti(now - 60, now + 3600, 10);
        setMinor("minor-5");
        // Three ticks in the background leave the user playable; two more in the foreground use up
        // the 10 s.
        anti("setBackground", "{\"background\":\"1\"}");
        ticks(3);
        assertNull(timeout());
        assertEquals("1", anti("checkPlayable", ""));

        anti("setBackground", "{\"background\":\"0\"}");
        ticks(2);
        assertTrue(timeout() != null);
    }
}
