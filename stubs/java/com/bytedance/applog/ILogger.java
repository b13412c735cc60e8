/*
 * Stand-in for the AppLog analytics SDK (com.bytedance.applog), which no registry here serves:
 * only the members com.brivania.bridge.RangersAppLogBridge uses.
 */
package com.bytedance.applog;

/** Receives the SDK's own log lines when the app sets one in InitConfig. */
public interface ILogger {
    void log(String msg, Throwable throwable);
}
