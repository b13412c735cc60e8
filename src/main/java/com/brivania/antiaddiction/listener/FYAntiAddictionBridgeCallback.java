/*
 * Callback through which FYAntiAddiction hands timeout events to the Unity bridge.
 */
package com.brivania.antiaddiction.listener;

/**
 * FYSDKBridge 的回调：data 为 Unity 的方法名，json 为内容。
 */
public interface FYAntiAddictionBridgeCallback {
    void callback(String data, String json);
}
