/*
 * Checks the hyperlink listener that SobotBridge installs when it opens the chat. A support link
 * is taken over and becomes a transfer message to the Unity object named in initSobot. Other links
 * are left for the chat to open.
 */
package com.cybenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.listener.NewHyperlinkListener;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class SobotBridgeTest {

    private NewHyperlinkListener links;

    @Before
    public void openChat() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(GameActivity.class).setup().get();
        UnityPlayer.messages.clear();
        SobotBridge.getInstance().initSobot("KefuObject", "kefu-key", "https://kefu.example");
        SobotBridge.getInstance().OpenZCChat("order 7", "u1", "Ann", "vip3");
        links = ZCSobotApi.hyperlinkListener;
    }

    @Test
    public void aSupportLinkTransfersToAPerson() {
        assertTrue(links.onUrlClick(ZCSobotApi.chatContext, "https://support.example/agent?id=3"));
        assertArrayEquals(new String[]{"KefuObject", "OnTransferStart", "order 7"}, UnityPlayer.messages.get(0));
    }

    @Test
    public void anyOtherLinkIsLeftToTheChat() {
        // False means the chat handles the link itself, and no message may reach Unity.
        assertFalse(links.onUrlClick(ZCSobotApi.chatContext, "https://help.example/faq"));
        assertEquals(0, UnityPlayer.messages.size());
    }
}
