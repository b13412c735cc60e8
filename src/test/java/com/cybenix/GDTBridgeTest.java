package com.cybenix;

import static org.junit.Assert.assertEquals;

import com.qq.gdt.action.GDTAction;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class GDTBridgeTest {

    @Test
    public void initAndEachEventReachTheGdtSdk() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The log is static and shared across tests, so it is cleared before the calls whose order
        // is compared below.
        GDTAction.log.clear();
        GDTBridge gdt = GDTBridge.getInstance();

        gdt.initGDT("1110", "secret");
        gdt.onAppActive();
        gdt.onRegister();
        gdt.setUserUniqueId("u1");
        gdt.onCreateRole("Ann");
        gdt.onUpdateLevel(14);
        gdt.onQuestFinish();

        // The expected quest-finish line repeats level 14 from the onUpdateLevel call made just
        // before it.
        assertEquals(Arrays.asList("init(1110, secret)", "logAction(START_APP)",
                "onRegister(examplecorp, true)", "setUserUniqueId(u1)", "onCreateRole(Ann)", "onUpdateLevel(14)",
                "onQuestFinish(id1, 等级, 等级达到14级, 1, 等级达到14级, true)"), GDTAction.log);
    }
}
