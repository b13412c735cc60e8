/*
 * Bridges the anti-addiction module to Unity. bridgeDoInit wires the timeout listener through
 * FYAntiAddictionListenerHolder, loads the limits into FYANServerConfigManager and only then
 * starts the AntiAddictionManager timer. bridgeCallFunc then changes state on that same manager
 * singleton (the current user, the background flag) or asks it whether play is allowed. Any params
 * that are missing or not valid JSON are treated as an empty object.
 */
package com.brivania.antiaddiction;

import com.brivania.antiaddiction.listener.FYAntiAddictionBridgeCallback;
import com.brivania.antiaddiction.listener.FYAntiAddictionListener;
import com.brivania.antiaddiction.listener.FYAntiAddictionListenerHolder;
import com.brivania.antiaddiction.manager.AntiAddictionManager;
import com.brivania.antiaddiction.manager.FYANServerConfigManager;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.antiaddiction.model.FYANUser;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import org.json.JSONObject;

/**
 * 防沉迷模块的入口，由 Unity 桥 FYSDKBridge 调用。
 */
public class FYAntiAddiction {

    /**
     * 到达防沉迷时间时回调给 Unity 的方法名，内容为 FYANResponse 的 JSON。
     */
    public static final String TIME_OUT_CALLBACK = "FYANTimeOutCallback";
    /**
     * bridgeCallFunc：设置当前用户，params {"open_id","adult","white_list"}（"1" 为是），返回 ""。
     */
    public static final String SET_USER = "setUser";
    /**
     * bridgeCallFunc：游戏进入或离开后台，params {"background":"1"|"0"}，返回 ""。
     */
    public static final String SET_BACKGROUND = "setBackground";
    /**
     * bridgeCallFunc：当前是否可玩，返回 "1" 可玩，"2" 超出可玩时长，"3" 不在可玩时间段。
     */
    public static final String CHECK_PLAYABLE = "checkPlayable";

    /**
     * Lazily created on first use, without locking.
     */
    private static FYAntiAddiction instance;

    public static FYAntiAddiction getInstance() {
        if (instance == null) {
            instance = new FYAntiAddiction();
        }
        return instance;
    }

    /**
     * 注册超时回调，读取配置（见 FYANServerConfigManager.setConfig），启动计时器。
     */
    public void bridgeDoInit(String params, final FYAntiAddictionBridgeCallback callback) {
        // Each init replaces the previous listener, so only the last callback passed in receives
        // timeouts.
        FYAntiAddictionListenerHolder.getInstence().setListener(new FYAntiAddictionListener() {
            @Override
            public void fyanTimeOutCallback(FYANResponse response) {
                callback.callback(TIME_OUT_CALLBACK, response.toJSON());
            }
        });
        // Limits are stored before the timer starts, so they are already in place when it begins
        // running.
        FYANServerConfigManager.getInstance().setConfig(toJSONObject(params));
        AntiAddictionManager.getInstance().timer.start();
    }

    public String bridgeCallFunc(String data, String params) {
        JSONObject json = toJSONObject(params);
        AntiAddictionManager manager = AntiAddictionManager.getInstance();
        // Unknown call names change nothing and return "".
        if (SET_USER.equals(data)) {
            // Building a new FYANUser reads the play time saved for this open_id, so switching
            // back to an earlier user resumes that user's count.
            manager.setUser(new FYANUser(json.optString("open_id"), FYStringUtils.isEnable(json.optString("adult")),
                    FYStringUtils.isEnable(json.optString("white_list"))));
        } else if (SET_BACKGROUND.equals(data)) {
            // Writes the manager's public field directly; nothing else runs when the flag changes.
            manager.background = FYStringUtils.isEnable(json.optString("background"));
        } else if (CHECK_PLAYABLE.equals(data)) {
            // The manager's int result is returned as its decimal text.
            return String.valueOf(manager.checkPlayable());
        }
        return "";
    }

    /**
     * Never returns null, so callers can use optString without checking for null.
     */
    private static JSONObject toJSONObject(String params) {
        JSONObject json = FYJSONUtils.jsonToJSONObject(params);
        return json == null ? new JSONObject() : json;
    }
}
