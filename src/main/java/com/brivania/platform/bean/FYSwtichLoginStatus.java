package com.brivania.platform.bean;

/**
 * True while an account switch was asked for, which skips the auto-login of the saved account.
 */
public class FYSwtichLoginStatus {
    private static FYSwtichLoginStatus instance;
    private boolean codeSucess;

    public static FYSwtichLoginStatus getInstance() {
        if (instance == null) {
            instance = new FYSwtichLoginStatus();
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
