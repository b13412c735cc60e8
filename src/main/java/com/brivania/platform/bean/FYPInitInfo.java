/*
 * Plain holder: loginStyle stays null unless setLoginStyle is called, and nothing here checks its
 * value.
 */
package com.brivania.platform.bean;

/**
 * What the game passes to doInit. A login style set here ("2" = the bottom popup) wins over the
 * one in the settings file.
 */
public class FYPInitInfo {
    private String loginStyle;

    public String getLoginStyle() {
        return loginStyle;
    }

    public void setLoginStyle(String loginStyle) {
        this.loginStyle = loginStyle;
    }
}
