/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk). The real SDK is served, but it signs
 * in through the WeChat app, which cannot be had here; this stand-in answers as WeChat does when
 * the user consents. Only the members the SDK uses.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.brivania.core.base.FYAPP;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    /** The WeChat user who consents; the code handed back names this user at the account server. */
    public static String user = "wxuser1";

    private static final String EXTRA_CODE = "wxapi_code";
    private static final String EXTRA_STATE = "wxapi_state";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi();
    }

    /** Plays the WeChat app: consent to every sign-in request. */
    private static final class StandInApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // This stub always answers true. The SDK checks whether the WeChat app is installed on
            // the device.
            return true;
        }

        /**
         * WeChat answers a sign-in request by starting the running app's package.wxapi.WXEntryActivity,
         * whatever context the API was made with.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            // This stub refuses any other request, such as sharing a message. The SDK hands those
            // to WeChat as well.
            if (!(req instanceof SendAuth.Req)) {
                return false;
            }
            Context app = FYAPP.getInstance().getApplication();
            String pkg = app.getPackageName();
            Intent intent = new Intent()
                    .setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_CODE, "wxcode-" + user)
                    .putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            app.startActivity(intent);
            return true;
        }

        /** Turns the entry activity's intent into the answer for handler.onResp. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
