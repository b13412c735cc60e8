/*
 * Dispatches bridge calls by the data string. getLanguage returns the local language code from
 * FYKefuReSourceUtil. openService parses params as JSON, initialises SobotBridge with the callback
 * object name, app key and host, and then opens the chat with the message, partner id, user name
 * and remark.
 */
package com.brivania.service;

import com.brivania.core.utils.FYLog;
import com.brivania.service.widget.FYKefuReSourceUtil;
import com.cybenix.SobotBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服模块: Unity 通过 FYSDKBridge.FYSDKBridgeCallFunc("FYService", data, params) 调用, 无需初始化.
 * data "openService": params {"app_key","api_host","partner_id","user_name","remark","msg"}, 打开智齿客服;
 * 转人工时 Unity 的 FYServiceBridgeCallback 收到 OnTransferStart(msg).
 * data "getLanguage": 返回系统语言 "1" 简体中文, "2" 繁体中文, "3" 英文, "4" 其他.
 */
public class FYService {

    private static FYService instance;

    public static FYService getInstance() {
        if (instance == null) {
            instance = new FYService();
        }
        return instance;
    }

    /**
     * Every data value, including openService and unknown ones, gets "" back. A missing JSON key
     * becomes "" through optString, and params that cannot be parsed are only logged.
     */
    public String bridgeCallFunc(String data, String params) {
        if ("getLanguage".equals(data)) {
            return FYKefuReSourceUtil.getLocalLanguage();
        }
        if ("openService".equals(data)) {
            try {
                JSONObject json = new JSONObject(params);
                SobotBridge sobot = SobotBridge.getInstance();
                // Initialisation runs on every open and always before OpenZCChat.
                sobot.initSobot("FYServiceBridgeCallback", json.optString("app_key"), json.optString("api_host"));
                sobot.OpenZCChat(json.optString("msg"), json.optString("partner_id"),
                        json.optString("user_name"), json.optString("remark"));
            } catch (JSONException e) {
                FYLog.d("FYService openService: " + e.getMessage());
            }
        }
        return "";
    }
}
