/*
 * Stand-in for the AppLog analytics SDK (com.bytedance.applog), which no registry here serves:
 * only the members com.brivania.bridge.RangersAppLogBridge uses. The game events are recorded in
 * AppLog.log.
 */
package com.bytedance.applog;

public class GameReportHelper {
    /**
     * The real GameReportHelper reports each of these through AppLog.onEventV3 with an event name
     * and parameter object; this stub records the helper's own name and arguments and never calls
     * onEventV3.
     */
    public static void onEventRegister(String method, boolean success) {
        AppLog.record("onEventRegister", method, success);
    }

    public static void onEventPurchase(String item, String itemType, String currencyType, int unitPrice,
                                       String category, String orderId, boolean success, int amount) {
        AppLog.record("onEventPurchase", item, itemType, currencyType, unitPrice, category, orderId, success, amount);
    }

    public static void onEventAccessAccount(String type, boolean success) {
        AppLog.record("onEventAccessAccount", type, success);
    }

    public static void onEventAccessPaymentChannel(String channel, boolean success) {
        AppLog.record("onEventAccessPaymentChannel", channel, success);
    }

    public static void onEventAddCart(String item, String itemType, String itemId, int count, boolean success) {
        AppLog.record("onEventAddCart", item, itemType, itemId, count, success);
    }

    public static void onEventAddToFavorite(String item, String itemType, String itemId, int count, boolean success) {
        AppLog.record("onEventAddToFavorite", item, itemType, itemId, count, success);
    }

    public static void onEventCheckOut(String item, String itemType, String itemId, int count, boolean virtualCurrency,
                                       String virtualCurrencyName, String currency, boolean success, int amount) {
        AppLog.record("onEventCheckOut", item, itemType, itemId, count, virtualCurrency, virtualCurrencyName,
                currency, success, amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.record("onEventCreateGameRole", roleId);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.record("onEventLogin", method, success);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.record("onEventUpdateLevel", level);
    }

    public static void onEventQuest(String questId, String questType, String questName, int questNo,
                                    boolean success, String desc) {
        AppLog.record("onEventQuest", questId, questType, questName, questNo, success, desc);
    }

    public static void onEventViewContent(String contentType, String contentName, String contentId) {
        AppLog.record("onEventViewContent", contentType, contentName, contentId);
    }
}
