/*
 * Static wrappers over AppLog and GameReportHelper. init configures AppLog and starts it
 * automatically on the Application obtained from FYAPP. reportEvent decodes a positional JSON
 * object into one game event chosen by an integer type.
 */
package com.brivania.bridge;

import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.brivania.core.base.FYAPP;

import org.json.JSONException;
import org.json.JSONObject;

public class RangersAppLogBridge {
    public static void init(String appId, String channel, boolean enableLog,boolean enablePlay) {
        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0);
        config.setEnablePlay(enablePlay);
        // Only when enableLog is set does AppLog output reach Logcat, under the RangersAppLog tag.
        if(enableLog) {
            config.setLogger((msg, throwable) -> Log.d("RangersAppLog", msg, throwable));
        }
        config.setAutoStart(true);
        AppLog.init(FYAPP.getInstance().getApplication(), config);
    }

    public static void setUniqueID(String uid){
        AppLog.setUserUniqueID(uid);
    }

    public static void onEventRegister(String method, boolean success) {
        GameReportHelper.onEventRegister(method, success);
    }

    public static void onEventPurchase(String item, String itemType, String currencyType, int unitPrice, String category, String orderId, boolean success, int amount) {
        GameReportHelper.onEventPurchase(item, itemType, currencyType, unitPrice, category, orderId, success, amount);
    }

    /**
     * Arguments arrive in a JSON object keyed "0", "1" and so on. A flag is true only when its
     * value is exactly the string "1". Numeric fields go through Integer.parseInt, so a missing
     * key (optString gives "") or a non-numeric one throws NumberFormatException to the caller.
     */
    public static void reportEvent(int eventType, String json){
        JSONObject param = null;
        try{
            param = new JSONObject(json);
        }catch (JSONException e){
            // 无效的 JSON，下面直接返回
        }
        // Malformed JSON is swallowed, and the event is dropped without any report.
        if(param == null){
            return;
        }
        switch (eventType){
            case 0:
                onEventRegister(param.optString("0"), param.optString("1").equals("1"));
                break;
            case 1:
                // The keys do not follow the parameter order here: "7" holds the success flag and
                // "6" the amount.
                onEventPurchase(param.optString("0"),param.optString("1"),param.optString("2"),Integer.parseInt(param.optString("3")), param.optString("4"),param.optString("5"),param.optString("7").equals("1"),Integer.parseInt(param.optString("6")));
                break;
            case 2:
                GameReportHelper.onEventAccessAccount(param.optString("0"), param.optString("1").equals("1"));
                break;
            case 3:
                GameReportHelper.onEventAccessPaymentChannel(param.optString("0"), param.optString("1").equals("1"));
                break;
            case 4:
                GameReportHelper.onEventAddCart(param.optString("0"), param.optString("1"),param.optString("2"), Integer.parseInt(param.optString("3")), param.optString("4").equals("1"));
                break;
            case 5:
                GameReportHelper.onEventAddToFavorite(param.optString("0"), param.optString("1"),param.optString("2"), Integer.parseInt(param.optString("3")), param.optString("4").equals("1"));
                break;
            case 6:
                // For checkout the success flag sits under "8" and the count under "7", after the
                // two strings at "5" and "6".
                GameReportHelper.onEventCheckOut(param.optString("0"), param.optString("1"),param.optString("2"), Integer.parseInt(param.optString("3")), param.optString("4").equals("1"),param.optString("5"),param.optString("6"),param.optString("8").equals("1"), Integer.parseInt(param.optString("7")));
                break;
            case 7:
                GameReportHelper.onEventCreateGameRole(param.optString("0"));
                break;
            case 8:
                GameReportHelper.onEventLogin(param.optString("0"), param.optString("1").equals("1"));
                break;
            case 9:
                GameReportHelper.onEventUpdateLevel(Integer.parseInt(param.optString("0")));
                break;
            case 10:
                // Quest reads its flag from "5" and passes the string at "4" last.
                GameReportHelper.onEventQuest(param.optString("0"), param.optString("1"),param.optString("2"), Integer.parseInt(param.optString("3")), param.optString("5").equals("1"),param.optString("4"));
                break;
            case 11:
                GameReportHelper.onEventViewContent(param.optString("0"), param.optString("1"),param.optString("2"));
                break;
            default:
                // Any other type becomes a custom event named after the number, so type 12 is sent
                // as "12_self" with the whole parsed object as its properties.
                AppLog.onEventV3(eventType+"_self", param);
                break;
        }
    }



}
