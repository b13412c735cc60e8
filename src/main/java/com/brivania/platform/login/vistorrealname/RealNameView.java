/*
 * One-call view contract, driven by RealNamePresenter from onReady.
 */
package com.brivania.platform.login.vistorrealname;

public interface RealNameView {
    /**
     * Shows the forced or the plain text, by the page's isForce argument.
     */
    void updateTipText();
}
