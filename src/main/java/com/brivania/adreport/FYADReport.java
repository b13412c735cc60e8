/*
 * Fans each ad conversion call from Unity out to two reporting SDKs: GDTBridge and the static
 * RangersAppLogBridge. bridgeCallFunc parses params first, then picks the event by name and calls
 * GDT and/or AppLog with fields taken from the JSON. The object keeps no state of its own. Order
 * matters only in that "init" hands both SDKs their keys, which the other events are reported
 * through.
 */
package com.brivania.adreport;

import com.brivania.bridge.RangersAppLogBridge;
import com.brivania.core.utils.FYLog;
import com.cybenix.GDTBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告转化上报: Unity 通过 FYSDKBridge.FYSDKBridgeCallFunc("FYADReport", data, params) 调用, 无需初始化.
 * 事件同时交给广点通 (GDTBridge) 和巨量引擎 (RangersAppLogBridge). data 与 params:
 * "init" {"gdt_action_set_id","gdt_secret_key","applog_app_id","applog_channel","enable_log","enable_play"};
 * "active" {}; "userId" {"user_id"}; "register" {"method","success"};
 * "purchase" {"order_id","product_id","product_name","product_type","currency","pay_type","price","quantity","success"};
 * "createRole" {"role_name"}; "updateLevel" {"level"}; "questFinish" {}.
 * 无效的 JSON 或缺少整数的事件不上报. 总是返回 "".
 */
public class FYADReport {

    /**
     * Created on the first getInstance call and kept for the rest of the process; no locking
     * guards the creation.
     */
    private static FYADReport instance;

    public static FYADReport getInstance() {
        if (instance == null) {
            instance = new FYADReport();
        }
        return instance;
    }

    public String bridgeCallFunc(String data, String params) {
        GDTBridge gdt = GDTBridge.getInstance();
        try {
            // Parsing comes before the switch, so a params string that is not JSON throws here and
            // no event at all is reported for this call.
            JSONObject json = new JSONObject(params);
            // A name that matches no case falls through with nothing reported, and the method
            // still returns "".
            switch (data) {
                case "init":
                    gdt.initGDT(json.optString("gdt_action_set_id"), json.optString("gdt_secret_key"));
                    RangersAppLogBridge.init(json.optString("applog_app_id"), json.optString("applog_channel"),
                            json.optBoolean("enable_log"), json.optBoolean("enable_play"));
                    break;
                case "active":
                    gdt.onAppActive();
                    break;
                case "userId":
                    gdt.setUserUniqueId(json.optString("user_id"));
                    RangersAppLogBridge.setUniqueID(json.optString("user_id"));
                    break;
                case "register":
                    // GDT hears only of a successful registration, while AppLog gets every attempt
                    // along with its success flag.
                    if (json.optBoolean("success")) {
                        gdt.onRegister();
                    }
                    RangersAppLogBridge.onEventRegister(json.optString("method"), json.optBoolean("success"));
                    break;
                case "purchase":
                    // Both numbers are parsed before either SDK is called, so a value such as
                    // "6.00" or "" throws NumberFormatException and the whole purchase goes
                    // unreported, even to GDT, which receives the raw strings rather than these
                    // ints.
                    int price = Integer.parseInt(json.optString("price"));
                    int quantity = Integer.parseInt(json.optString("quantity"));
                    if (json.optBoolean("success")) {
                        gdt.onPurchase(json.optString("order_id"), json.optString("product_id"),
                                json.optString("product_name"), json.optString("price"), json.optString("quantity"));
                    }
                    // AppLog gets the purchase whether or not it succeeded, with the parsed ints;
                    // for example, {"price":"600","quantity":"2"} gives price 600 and quantity 2.
                    RangersAppLogBridge.onEventPurchase(json.optString("product_name"), json.optString("product_type"),
                            json.optString("currency"), price, json.optString("pay_type"), json.optString("order_id"),
                            json.optBoolean("success"), quantity);
                    break;
                case "createRole":
                    gdt.onCreateRole(json.optString("role_name"));
                    // The role name is wrapped as a one-key JSON object {"0": role_name} and sent
                    // as AppLog event 7; GDT gets the bare name.
                    RangersAppLogBridge.reportEvent(7, new JSONObject().put("0", json.optString("role_name")).toString());
                    break;
                case "updateLevel":
                    // A level that is not an integer stops both reports, because the parse runs
                    // before the GDT call.
                    int level = Integer.parseInt(json.optString("level"));
                    gdt.onUpdateLevel(level);
                    // Unlike the role name, the level goes into the payload as a number, e.g.
                    // {"0":12}.
                    RangersAppLogBridge.reportEvent(9, new JSONObject().put("0", level).toString());
                    break;
                case "questFinish":
                    gdt.onQuestFinish();
                    break;
            }
        } catch (JSONException | NumberFormatException e) {
            // Bad JSON and bad numbers are only logged, with the event name, and never reach the
            // caller.
            FYLog.d("FYADReport " + data + ": " + e.getMessage());
        }
        return "";
    }
}
