/*
 * A write-only record of one debug log entry, filled by setters and read through toString, which
 * puts the time first and prints unset fields as "null". For example, setting only module "user",
 * method "login" and status "1" gives "null user.login status:1 message:null params:null".
 */
package com.brivania.debuger.model;

public class FYDebuggerLogInfo {
    private String module;
    private String method;
    private String message;
    private String status;
    private String params;
    private String time;

    public void setModule(String module) {
        this.module = module;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return time + " " + module + "." + method + " status:" + status + " message:" + message + " params:" + params;
    }
}
