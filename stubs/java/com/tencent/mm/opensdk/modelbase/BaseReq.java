/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk). The real SDK is served, but it signs
 * in through the WeChat app, which cannot be had here; this stand-in answers as WeChat does when
 * the user consents. Only the members the SDK uses.
 */
package com.tencent.mm.opensdk.modelbase;

/** A request sent to WeChat. */
public abstract class BaseReq {
}
