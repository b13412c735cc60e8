package com.brivania.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sobot.chat.SobotUIConfig;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.api.model.SobotTransferOperatorParam;
import com.sobot.chat.utils.SobotOption;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class FYServiceTest {

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(GameActivity.class).setup().get();
        UnityPlayer.messages.clear();
    }

    @Test
    public void openServiceOpensTheSobotChatAndATransferToAPersonReachesUnity() {
        String answer = FYService.getInstance().bridgeCallFunc("openService", "{\"app_key\":\"kefu-key\","
                + "\"api_host\":\"https://kefu.example\",\"partner_id\":\"u1\",\"user_name\":\"Ann\","
                + "\"remark\":\"vip3\",\"msg\":\"order 7\"}");

        assertEquals("", answer);
        assertEquals(R.color.my_sobot_color, SobotUIConfig.sobot_titleBgColor);
        Information info = ZCSobotApi.chatInformation;
        // Traces the JSON keys to chat fields: app_key goes to app_key, partner_id to partnerid,
        // user_name to user_nick and remark to vip_level.
        assertEquals("kefu-key u1 Ann vip3", info.app_key + " " + info.partnerid + " " + info.user_nick + " " + info.vip_level);
        // Calls the interceptor that openService registered, as the chat would on a transfer; the
        // JSON's msg comes back as the third element of the message.
        SobotOption.transferOperatorInterceptor.onTransferStart(ZCSobotApi.chatContext, new SobotTransferOperatorParam());
        assertArrayEquals(new String[]{"FYServiceBridgeCallback", "OnTransferStart", "order 7"}, UnityPlayer.messages.get(0));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void getLanguageAnswersSimplifiedChineseInChina() {
        assertEquals("1", FYService.getInstance().bridgeCallFunc("getLanguage", ""));
    }
}
