/*
 * Stand-in for the AppLog analytics SDK (com.bytedance.applog), which no registry here serves:
 * only the members com.brivania.bridge.RangersAppLogBridge uses.
 */
package com.bytedance.applog;

/** The settings AppLog.init starts with. */
public class InitConfig {
    public final String appId;
    public final String channel;
    public int uriConfig;
    public boolean enablePlay;
    public boolean autoStart;
    public ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
