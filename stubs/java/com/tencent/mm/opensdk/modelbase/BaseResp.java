/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk). The real SDK is served, but it signs
 * in through the WeChat app, which cannot be had here; this stand-in answers as WeChat does when
 * the user consents. Only the members the SDK uses.
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/** WeChat's answer to a request. */
public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;

    public void toBundle(Bundle bundle) {
        bundle.putInt("errCode", errCode);
        bundle.putString("errStr", errStr);
    }
}
