/*
 * Process-wide holder for the single anti-addiction listener, which FYAntiAddiction sets during
 * init.
 */
package com.brivania.antiaddiction.listener;

/**
 * 保存游戏的防沉迷监听，由初始化设置，AntiAddictionManager 超时时读取。
 */
public final class FYAntiAddictionListenerHolder {
    private static FYAntiAddictionListenerHolder instance;
    /**
     * Null until bridgeDoInit runs, so any reader must allow for a missing listener.
     */
    private FYAntiAddictionListener listener;

    public static FYAntiAddictionListenerHolder getInstence() {
        if (instance == null) {
            instance = new FYAntiAddictionListenerHolder();
        }
        return instance;
    }

    public FYAntiAddictionListener getListener() {
        return listener;
    }

    /**
     * Replaces any earlier listener; only one is ever held.
     */
    public void setListener(FYAntiAddictionListener listener) {
        this.listener = listener;
    }
}
