/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk). The real SDK is served, but it signs
 * in through the WeChat app, which cannot be had here; this stand-in answers as WeChat does when
 * the user consents. Only the members the SDK uses.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Sign-in: the app asks for an authorization code, WeChat answers with one. */
public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("code", code);
            bundle.putString("state", state);
        }
    }
}
