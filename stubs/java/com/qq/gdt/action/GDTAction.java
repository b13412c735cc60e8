/*
 * Stand-in for the GDT (Tencent ads) user-action SDK, com.qq.gdt.action, which no registry here
 * serves: only the members com.cybenix.GDTBridge uses. Nothing is sent anywhere: each action
 * prints one line and is recorded in log, which ActionUtils shares.
 */
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {
    public static final List<String> log = Collections.synchronizedList(new ArrayList<>());

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        record("init(" + userActionSetId + ", " + appSecretKey + ")");
    }

    public static void logAction(String actionType) {
        record("logAction(" + actionType + ")");
    }

    public static void setUserUniqueId(String uniqueId) {
        record("setUserUniqueId(" + uniqueId + ")");
    }

    static void record(String line) {
        log.add(line);
        System.out.println("GDT " + line);
    }
}
