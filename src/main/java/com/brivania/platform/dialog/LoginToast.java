/*
 * Toast type that adds nothing to FYBaseToast beyond its no-argument constructor.
 */
package com.brivania.platform.dialog;

import com.brivania.core.utils.FYBaseToast;

/**
 * Toast
 */
public final class LoginToast extends FYBaseToast {

    public LoginToast() {
        super();
    }
}
