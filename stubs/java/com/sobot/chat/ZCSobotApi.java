/*
 * Stand-in for the Sobot customer-service chat SDK (com.sobot.chat), which no registry here
 * serves: only the members com.cybenix.SobotBridge uses. No chat screen is
 * shown: each call prints one line and is recorded in log; the last chat opened and the link
 * listener are kept so a test can read them or click a link.
 */
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.model.Information;
import com.sobot.chat.listener.NewHyperlinkListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZCSobotApi {
    public static final List<String> log = Collections.synchronizedList(new ArrayList<>());
    public static Context chatContext;
    public static Information chatInformation;
    public static NewHyperlinkListener hyperlinkListener;

    public static void initSobotSDK(Context context, String appkey, String partnerid) {
        record("initSobotSDK(" + appkey + ", " + partnerid + ")");
    }

    public static void setSwitchMarkStatus(int flag, boolean on) {
        record("setSwitchMarkStatus(" + flag + ", " + on + ")");
    }

    public static void openZCChat(Context context, Information info) {
        chatContext = context;
        chatInformation = info;
        record("openZCChat(" + info + ")");
    }

    public static void setNewHyperlinkListener(NewHyperlinkListener listener) {
        hyperlinkListener = listener;
        record("setNewHyperlinkListener");
    }

    private static void record(String line) {
        log.add(line);
        System.out.println("Sobot " + line);
    }
}
