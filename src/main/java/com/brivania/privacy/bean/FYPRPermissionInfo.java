/*
 * Immutable pair read from the init response's permissions array, one per entry.
 */
package com.brivania.privacy.bean;

/**
 * 协议配置里的一项系统权限：type 对应图标 fypr_&lt;type&gt;，desc 为用途说明。
 */
public class FYPRPermissionInfo {

    private final String type;
    private final String desc;

    public FYPRPermissionInfo(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
