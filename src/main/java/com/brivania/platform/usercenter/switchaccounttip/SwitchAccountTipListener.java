/*
 * onCancel defaults to doing nothing, so this is a one-method interface and a caller can pass a
 * lambda for confirm alone.
 */
package com.brivania.platform.usercenter.switchaccounttip;

/**
 * A tip listener that only acts on confirm.
 */
public interface SwitchAccountTipListener extends FYSwitchAccountTip.SwitchAccountListener {
    @Override
    default void onCancel() {
    }
}
