/*
 * Routes calls from Unity to each module's singleton by module name. FYSDKBridgeDoInit initialises
 * the modules that take a callback and forwards their callback output back into Unity.
 * FYSDKBridgeCallFunc relays a synchronous request and returns the module's JSON string.
 */
package com.brivania.bridge;

import com.brivania.adreport.FYADReport;
import com.brivania.antiaddiction.FYAntiAddiction;
import com.brivania.antiaddiction.listener.FYAntiAddictionBridgeCallback;
import com.brivania.combine.FYCombine;
import com.brivania.gamereport2.FYGameReport2;
import com.brivania.privacy.FYPrivacy;
import com.brivania.service.FYService;
import com.unity3d.player.UnityPlayer;

public class FYSDKBridge {

    public static void FYSDKBridgeDoInit(String module, String params) {

        // An unrecognised module name falls through the switch and does nothing, while a null name
        // makes the String switch throw NullPointerException.
        switch (module) {
            case "FYCombine":
                FYCombine.getInstance().bridgeDoInit(params, new FYCombine.FYCombineBridgeCallback() {
                    @Override
                    public void callback(String data, String json) {
                        // UnitySendMessage takes a GameObject name, a method name and a message,
                        // so each module's callback data chooses which method is invoked on the
                        // GameObject named after that callback.
                        UnityPlayer.UnitySendMessage("FYCombineBridgeCallback", data, json);
                    }
                });
                break;
            case "FYAntiAddiction":
                FYAntiAddiction.getInstance().bridgeDoInit(params, new FYAntiAddictionBridgeCallback() {
                    @Override
                    public void callback(String data, String json) {
                        UnityPlayer.UnitySendMessage("FYAntiAddictionBridgeCallback", data, json);
                    }
                });
                break;
            case "FYPrivacy":
                FYPrivacy.getInstance().bridgeDoInit(params, new FYPrivacy.FYPrivacyBridgeCallback() {
                    @Override
                    public void callback(String data, String json) {
                        UnityPlayer.UnitySendMessage("FYPrivacyBridgeCallback", data, json);
                    }
                });
                break;
        }

    }


    public static String FYSDKBridgeCallFunc(String module, String data, String params) {

        // Stays empty when no case matches, so an unknown module gets an empty string back rather
        // than an error.
        String lastJson = "";

        switch (module) {
            case "FYCombine":
                lastJson = FYCombine.getInstance().bridgeCallFunc(data, params);
                break;
            case "FYAntiAddiction":
                lastJson = FYAntiAddiction.getInstance().bridgeCallFunc(data, params);
                break;
            case "FYGameReport2":
                lastJson = FYGameReport2.getInstance().bridgeCallFunc(data, params);
                break;
            case "FYService":
                lastJson = FYService.getInstance().bridgeCallFunc(data, params);
                break;
            case "FYADReport":
                lastJson = FYADReport.getInstance().bridgeCallFunc(data, params);
                break;
            case "FYPrivacy":
                lastJson = FYPrivacy.getInstance().bridgeCallFunc(data, params);
                break;
        }

        return lastJson;

    }
}
