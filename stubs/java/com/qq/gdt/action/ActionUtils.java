/*
 * Stand-in for the GDT (Tencent ads) user-action SDK, com.qq.gdt.action, which no registry here
 * serves: the event helpers com.cybenix.GDTBridge uses. Each event is recorded in GDTAction.log.
 */
package com.qq.gdt.action;

/**
 * Formats each game event as one line of its name and arguments in call order, e.g.
 * onUpdateLevel(5), and adds it to GDTAction's log; the real SDK reports these events instead.
 */
public class ActionUtils {
    public static void onRegister(String method, boolean success) {
        GDTAction.record("onRegister(" + method + ", " + success + ")");
    }

    public static void onCreateRole(String roleName) {
        GDTAction.record("onCreateRole(" + roleName + ")");
    }

    public static void onUpdateLevel(int level) {
        GDTAction.record("onUpdateLevel(" + level + ")");
    }

    public static void onPurchase(String orderId, String productId, String productName, int price,
                                  String payType, String currencyType, int quantity, boolean success) {
        GDTAction.record("onPurchase(" + orderId + ", " + productId + ", " + productName + ", " + price
                + ", " + payType + ", " + currencyType + ", " + quantity + ", " + success + ")");
    }

    public static void onQuestFinish(String questId, String questType, String questDesc, int number,
                                     String desc, boolean success) {
        GDTAction.record("onQuestFinish(" + questId + ", " + questType + ", " + questDesc + ", " + number
                + ", " + desc + ", " + success + ")");
    }
}
