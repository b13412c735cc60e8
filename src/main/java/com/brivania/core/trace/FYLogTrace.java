/*
 * Writes trace events to the debug log as JSON text; nothing is sent anywhere.
 */
package com.brivania.core.trace;

import com.brivania.core.utils.FYLog;

/** Fire-and-forget trace events, written to the log. */
public class FYLogTrace {
    private static FYLogTrace instance;

    public static synchronized FYLogTrace getInstance() {
        if (instance == null) {
            instance = new FYLogTrace();
        }
        return instance;
    }

    public void report(FYLogTraceInfo info) {
        // A null event is ignored quietly.
        if (info != null) {
            FYLog.d("trace " + info);
        }
    }
}
