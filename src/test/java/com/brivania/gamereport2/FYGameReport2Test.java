/*
 * Checks that FYGameReport2's "report" call reaches AccountServer's reports, waiting because the
 * send is not immediate.
 */
package com.brivania.gamereport2;

import static org.junit.Assert.assertEquals;

import com.brivania.test.Await;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class FYGameReport2Test {

    @Test
    public void reportSendsTheGameEventAndItsParamsAndDropsBadJson() {
        AccountServer server = AccountServer.ensureStarted();
        FYGameReport2 report = FYGameReport2.getInstance();

        // Broken JSON still returns "" and sends nothing.
        assertEquals("", report.bridgeCallFunc("report", "{\"event\":"));
        assertEquals("", report.bridgeCallFunc("report", "{\"event\":\"level_up\",\"params\":{\"level\":14,\"role_id\":\"r1\"}}"));
        Await.until(() -> server.reports().stream().anyMatch(r -> "level_up".equals(r.get("event_id"))));

        Map<String, String> sent = server.reports().stream().filter(r -> "level_up".equals(r.get("event_id"))).findFirst().get();
        // The params sit flat beside app_id and data_version in the sent report, with the number
        // 14 as "14"; joining them gives one comparison.
        assertEquals("14 r1 10001 1", sent.get("level") + " " + sent.get("role_id") + " " + sent.get("app_id") + " " + sent.get("data_version"));
    }
}
