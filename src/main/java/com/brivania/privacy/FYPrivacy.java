/*
 * Bridge-facing entry of the privacy module. bridgeDoInit stores the game's callback, fetches the
 * terms configuration into FYPRInitInfo and FYPRInitServiceInfo, then either reports agreement at
 * once or shows the authorisation page. bridgeCallFunc opens the terms list or answers whether the
 * current version is agreed. Results reach the game only through FYPRAuthCallBackListenerHodler,
 * so init must run before any outcome can be reported.
 */
package com.brivania.privacy;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.volley.FYVolley;
import com.brivania.privacy.auth.AuthStateManager;
import com.brivania.privacy.bean.FYPRInitInfo;
import com.brivania.privacy.bean.FYPRInitServiceInfo;
import com.brivania.privacy.bean.FYPRPermissionInfo;
import com.brivania.privacy.bean.FYPRResponse;
import com.brivania.privacy.listener.FYPRAuthCallBackListenerHodler;
import com.brivania.privacy.page.FYPRAuthPrivatePage;
import com.brivania.privacy.page.FYPRCheckAuthPage;
import com.brivania.privacy.sign.RequestSigner;
import com.brivania.privacy.terms.TermsUrlManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 隐私协议模块的入口，由 Unity 桥 FYSDKBridge 调用。
 */
public class FYPrivacy {

    /**
     * 授权结果回调给 Unity 的方法名，内容为 FYPRResponse 的 JSON（status 1 同意，0 拒绝）。
     */
    public static final String AUTH_CALLBACK = "FYPRAuthCallback";
    /**
     * bridgeCallFunc：打开协议列表页，返回 ""。
     */
    public static final String SHOW_CHECK_AUTH = "FYPRShowCheckAuthPage";
    /**
     * bridgeCallFunc：当前协议版本是否已同意，返回 "1" 或 "0"。
     */
    public static final String GET_AUTH_STATE = "FYPRGetAuthState";

    /**
     * data names what is being reported, such as AUTH_CALLBACK, and json carries its content.
     */
    public interface FYPrivacyBridgeCallback {
        void callback(String data, String json);
    }

    private static FYPrivacy instance;

    public static FYPrivacy getInstance() {
        if (instance == null) {
            instance = new FYPrivacy();
        }
        return instance;
    }

    /**
     * A single FYVolley instance is reused for every init request.
     */
    private final FYVolley volley = new FYVolley();

    /**
     * 读取协议配置；当前版本未同意时弹出授权弹窗，已同意时直接回调同意。
     */
    public void bridgeDoInit(String params, FYPrivacyBridgeCallback callback) {
        // The callback is stored before the request so that both the direct agreement and the
        // later page results can reach it.
        FYPRAuthCallBackListenerHodler.getInstence().setListener(callback);
        volley.setHttpMethod(0);
        // The init URL is called with a signed, otherwise empty parameter map.
        volley.request(TermsUrlManager.getInstance().getInitUrl(), RequestSigner.signParams(new HashMap<String, String>()),
                new FYVolley.FYVolleyResponse() {
                    @Override
                    public void onResponse(boolean isOk, String response, Map headers) {
                        JSONObject json = isOk ? FYJSONUtils.jsonToJSONObject(response) : null;
                        // In this response, status 0 marks success; a missing status defaults to
                        // -1 and counts as a failure, as does a failed request.
                        if (json != null && json.optInt("status", -1) == 0) {
                            readTerms(json.optJSONObject("data"));
                        } else {
                            FYLog.d("FYPrivacy terms init failed: " + response);
                        }
                        // This runs even after a failure, so the check uses whatever version an
                        // earlier successful init stored.
                        showAuthPage();
                    }
                });
    }

    public String bridgeCallFunc(String data, String params) {
        if (SHOW_CHECK_AUTH.equals(data)) {
            new FYPRCheckAuthPage().show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        } else if (GET_AUTH_STATE.equals(data)) {
            // Answers "1" only when the stored agreement matches the version read by the last
            // init.
            return AuthStateManager.isAgreed(FYPRInitServiceInfo.getInstance().getVersion()) ? "1" : "0";
        }
        // Opening the list and any unrecognised name both return "".
        return "";
    }

    /**
     * Copies the terms configuration into the shared singletons. A missing titles or permissions
     * array leaves an empty list. Each permission becomes an FYPRPermissionInfo built from type
     * and desc. The version goes to FYPRInitServiceInfo, where showAuthPage and GET_AUTH_STATE
     * compare it with the stored agreement.
     */
    private void readTerms(JSONObject data) {
        ArrayList<String> titles = new ArrayList<>();
        JSONArray array = data.optJSONArray("titles");
        for (int i = 0; array != null && i < array.length(); i++) {
            titles.add(array.optString(i));
        }
        ArrayList<FYPRPermissionInfo> permissions = new ArrayList<>();
        array = data.optJSONArray("permissions");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject permission = array.optJSONObject(i);
            permissions.add(new FYPRPermissionInfo(permission.optString("type"), permission.optString("desc")));
        }
        FYPRInitInfo initInfo = FYPRInitInfo.getInstance();
        initInfo.setProtocolTitles(titles);
        initInfo.setmPermissionInfos(permissions);
        initInfo.setAppId(data.optString("app_id"));
        FYPRInitServiceInfo.getInstance().setVersion(data.optString("version"));
    }

    /**
     * Agreement is tied to a version. For example, a stored agreement for version 3 while the
     * server now returns 4 fails the check, so the page is shown again; a match reports status 1
     * with no UI.
     */
    private void showAuthPage() {
        if (AuthStateManager.isAgreed(FYPRInitServiceInfo.getInstance().getVersion())) {
            FYPRResponse response = new FYPRResponse();
            response.setStatus(1);
            response.setMessage("用户已同意授权");
            FYPRAuthCallBackListenerHodler.getInstence().setCallBack(response);
        } else {
            new FYPRAuthPrivatePage().show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        }
    }
}
