package com.brivania.platform.bean;

/**
 * Whether the one-key (Shanyan) init and number pre-fetch succeeded, so one-key login can open.
 */
public class FYOnclickLoginStatus {
    private static FYOnclickLoginStatus instance;
    private boolean codeSucess;

    public static FYOnclickLoginStatus getInstance() {
        if (instance == null) {
            instance = new FYOnclickLoginStatus();
        }
        return instance;
    }

    public boolean isCodeSucess() {
        return codeSucess;
    }

    public void setCodeSucess(boolean codeSucess) {
        this.codeSucess = codeSucess;
    }
}
