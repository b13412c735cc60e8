/*
 * Callback that AntiAddictionManager reaches through FYAntiAddictionListenerHolder.
 */
package com.brivania.antiaddiction.listener;

import com.brivania.antiaddiction.model.FYANResponse;

/**
 * 游戏的防沉迷监听：到达防沉迷时间时回调。
 */
public interface FYAntiAddictionListener {
    void fyanTimeOutCallback(FYANResponse response);
}
