/*
 * Checks which AppLog calls RangersAppLogBridge makes, as recorded in the AppLog log list, which
 * is cleared before each test.
 */
package com.brivania.bridge;

import static org.junit.Assert.assertEquals;

import com.bytedance.applog.AppLog;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RangersAppLogBridgeTest {

    @Before
    public void setUp() {
        AppLog.log.clear();
    }

    @Test
    public void initAndUserIdReachAppLog() {
        RangersAppLogBridge.init("al-1", "taptap", true, true);
        RangersAppLogBridge.setUniqueID("u9");

        assertEquals(Arrays.asList("init(al-1, taptap)", "setUserUniqueID(u9)"), AppLog.log);
    }

    @Test
    public void eachEventTypeTakesItsKeys() {
        // One object serves every type: keys "0" to "8" are slots each event type picks from, and
        // "1" shows up as true where a call takes a boolean.
        String json = "{\"0\":\"10\",\"1\":\"1\",\"2\":\"12\",\"3\":\"13\",\"4\":\"1\",\"5\":\"15\",\"6\":\"16\",\"7\":\"1\",\"8\":\"1\"}";
        // Types 0 to 12 give exactly one call each, in this order.
        for (int type = 0; type <= 12; type++) {
            RangersAppLogBridge.reportEvent(type, json);
        }

        // Type 12 sends the whole JSON through onEventV3, named by key "2" with "_self" added.
        assertEquals(Arrays.asList(
                "onEventRegister(10, true)",
                "onEventPurchase(10, 1, 12, 13, 1, 15, true, 16)",
                "onEventAccessAccount(10, true)",
                "onEventAccessPaymentChannel(10, true)",
                "onEventAddCart(10, 1, 12, 13, true)",
                "onEventAddToFavorite(10, 1, 12, 13, true)",
                "onEventCheckOut(10, 1, 12, 13, true, 15, 16, true, 1)",
                "onEventCreateGameRole(10)",
                "onEventLogin(10, true)",
                "onEventUpdateLevel(10)",
                "onEventQuest(10, 1, 12, 13, false, 1)",
                "onEventViewContent(10, 1, 12)",
                "onEventV3(12_self, " + json + ")"), AppLog.log);
    }

    @Test
    public void anEventWithBadJsonIsDropped() {
        // Unterminated JSON gives no call at all.
        RangersAppLogBridge.reportEvent(0, "{\"0\":");

        assertEquals(0, AppLog.log.size());
    }
}
