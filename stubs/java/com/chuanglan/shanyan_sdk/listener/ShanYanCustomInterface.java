/*
 * Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk), which no registry here
 * serves; one-key login needs a carrier network, which cannot be had here. Only the members the
 * SDK uses.
 */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/** A tap on a view the app added to the authorization page. */
public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
