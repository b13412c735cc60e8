/*
 * Lazily creates one shared instance under a class lock. log and send both write the info's
 * toString to the debug log, ignore null, and send nothing anywhere else.
 */
package com.brivania.debuger;

import com.brivania.core.utils.FYLog;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;

/** Debug-console output, fire-and-forget, written to the log. */
public class FYDebugger {
    private static FYDebugger instance;

    public static synchronized FYDebugger getInstance() {
        if (instance == null) {
            instance = new FYDebugger();
        }
        return instance;
    }

    public void log(FYDebuggerLogInfo info) {
        if (info != null) {
            FYLog.d("debugger log " + info);
        }
    }

    public void send(FYDebuggerInfo info) {
        if (info != null) {
            FYLog.d("debugger send " + info);
        }
    }
}
