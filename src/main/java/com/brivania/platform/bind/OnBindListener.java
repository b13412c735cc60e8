/*
 * One callback; the Bundle's "bindType" picks the step.
 */
package com.brivania.platform.bind;

import android.os.Bundle;

/**
 * The user center's side of PhoneBindHandler: it shows the step named by "bindType".
 */
public interface OnBindListener {
    void onBind(Bundle bundle);
}
