/*
 * A write-only record of one debugger request, filled by setters and read only through toString,
 * which prints unset fields as "null". For example, module "user", method "login", status "200"
 * and statusText "OK" give "user.login url:null status:200/OK message:null params:null".
 */
package com.brivania.debuger.model;

public class FYDebuggerInfo {
    private String module;
    private String method;
    private String params;
    private String url;
    private String message;
    private String status;
    private String statusText;

    public void setModule(String module) {
        this.module = module;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    @Override
    public String toString() {
        return module + "." + method + " url:" + url + " status:" + status + "/" + statusText + " message:" + message + " params:" + params;
    }
}
