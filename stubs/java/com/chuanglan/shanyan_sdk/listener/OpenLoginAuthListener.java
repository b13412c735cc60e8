/*
 * Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk), which no registry here
 * serves; one-key login needs a carrier network, which cannot be had here. Only the members the
 * SDK uses.
 */
package com.chuanglan.shanyan_sdk.listener;

/** Whether the authorization page opened; 1000 = shown. */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
