/*
 * Single-method view for LoginStatusPresenter, which calls it once the screen is ready.
 */
package com.brivania.platform.dialogactvity;

public interface LoginStatusView {
    /**
     * Asks a user whose account is pending deregistration whether to go on with it.
     */
    void showSwitchAccountTip();
}
