/*
 * A single callback through which a page asks for another page, named inside the Bundle.
 */
package com.obdavex.sandbox.platform.action;

import android.os.Bundle;

/**
 * Switches the user center's page; "bindType" names the page (see FYSPUserCenterActivity).
 */
public interface PageSwitchListener {
    void onBindTypeChange(Bundle bundle);
}
