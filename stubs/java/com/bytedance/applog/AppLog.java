/*
 * Stand-in for the AppLog analytics SDK (com.bytedance.applog), which no registry here serves:
 * only the members com.brivania.bridge.RangersAppLogBridge uses. Nothing is sent
 * anywhere: each call prints one line, is recorded in log and goes to the logger of the config
 * given to init, when it has one.
 */
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    public static final List<String> log = Collections.synchronizedList(new ArrayList<>());
    public static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        record("init", initConfig.appId, initConfig.channel);
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID", id);
    }

    public static void onEventV3(String event, JSONObject params) {
        record("onEventV3", event, params);
    }

    /** Records a call named name with its arguments, as "name(a, b, ...)". */
    static void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "" : ", ").append(args[i]);
        }
        line.append(')');
        log.add(line.toString());
        System.out.println("AppLog " + line);
        if (config != null && config.logger != null) {
            config.logger.log(line.toString(), null);
        }
    }
}
