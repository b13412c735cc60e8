/*
 * Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk), which no registry here
 * serves; one-key login needs a carrier network, which cannot be had here. Only the members the
 * SDK uses.
 */
package com.chuanglan.shanyan_sdk.listener;

/** The outcome of the number pre-fetch; 1022 = ready for one-key login. */
public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
