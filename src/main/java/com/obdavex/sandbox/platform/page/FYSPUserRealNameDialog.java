/*
 * Reuses the login real-name form and only redirects its two exits, both to the portrait page
 * under one page key.
 */
package com.obdavex.sandbox.platform.page;

/**
 * The real-name form inside the user center: back and success return to the portrait page.
 */
public class FYSPUserRealNameDialog extends FYSPLoginRealNameDialog {
    @Override
    void onBack() {
        FYSPUserPortraitDialog.switchPage("RealBackPortraitCenter");
    }

    @Override
    void onVerified() {
        FYSPUserPortraitDialog.switchPage("RealBackPortraitCenter");
    }
}
