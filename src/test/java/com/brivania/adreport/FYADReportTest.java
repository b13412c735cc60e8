/*
 * Drives FYADReport through its bridge entry as the game would, and checks the calls recorded in
 * the GDTAction and AppLog log lists. Each test starts with both lists empty and a game activity
 * set as UnityPlayer.currentActivity.
 */
package com.brivania.adreport;

import static org.junit.Assert.assertEquals;

import com.bytedance.applog.AppLog;
import com.qq.gdt.action.GDTAction;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class FYADReportTest {

    /**
     * Has no price and no closing brace: the valid purchase appends both, and used alone the text
     * is broken JSON.
     */
    private static final String PURCHASE = "{\"order_id\":\"o1\",\"product_id\":\"p1\",\"product_name\":\"gems\","
            + "\"product_type\":\"pack\",\"currency\":\"CNY\",\"pay_type\":\"wechat\",\"quantity\":\"2\",\"success\":true";

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(GameActivity.class).setup().get();
        GDTAction.log.clear();
        AppLog.log.clear();
    }

    @Test
    public void initAndAPurchaseReachGdtAndAppLog() {
        FYADReport ad = FYADReport.getInstance();
        ad.bridgeCallFunc("init", "{\"gdt_action_set_id\":\"1110\",\"gdt_secret_key\":\"secret\","
                + "\"applog_app_id\":\"al-1\",\"applog_channel\":\"taptap\"}");
        assertEquals("", ad.bridgeCallFunc("purchase", PURCHASE + ",\"price\":\"6\"}"));

        // The one purchase reaches both SDKs, each with its own argument order; the quantity "2"
        // and the price "6" land in different places.
        assertEquals(Arrays.asList("init(1110, secret)", "onPurchase(o1, p1, gems, 6, examplecorp, CNY, 2, true)"),
                GDTAction.log);
        assertEquals(Arrays.asList("init(al-1, taptap)", "onEventPurchase(gems, pack, CNY, 6, wechat, o1, true, 2)"),
                AppLog.log);
    }

    @Test
    public void anEventWithBadJsonOrAMissingNumberIsNotReported() {
        assertEquals("", FYADReport.getInstance().bridgeCallFunc("purchase", PURCHASE));
        assertEquals("", FYADReport.getInstance().bridgeCallFunc("updateLevel", "{\"level\":"));

        // No call at all reaches either SDK after the logs were cleared.
        assertEquals(0, GDTAction.log.size() + AppLog.log.size());
    }
}
