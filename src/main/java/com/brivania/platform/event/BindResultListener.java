/*
 * Receives each bind step as a Bundle keyed by "bindType".
 */
package com.brivania.platform.event;

import android.os.Bundle;

/**
 * The visitor bind flow's side of BindEventHolder: it shows or ends the step named by "bindType".
 */
public interface BindResultListener {
    void onResult(Bundle bundle);
}
