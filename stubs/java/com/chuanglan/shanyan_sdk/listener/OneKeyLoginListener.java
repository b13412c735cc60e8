/*
 * Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk), which no registry here
 * serves; one-key login needs a carrier network, which cannot be had here. Only the members the
 * SDK uses.
 */
package com.chuanglan.shanyan_sdk.listener;

/** The outcome of the authorization page; 1000 = the user agreed, result is {"token":...}. */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
