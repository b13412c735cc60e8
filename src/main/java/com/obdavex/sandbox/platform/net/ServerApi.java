/*
 * Builds and sends every sandbox server call. Each public method fills a param map, request adds
 * the common params and the sign through sign(), and FYVolley sends the result to the configured
 * host plus path. Calls made for a logged-in user start from userParams, which carries the current
 * token. Personal fields are AES-CBC encrypted with the sandbox app key before signing. Result
 * turns each raw reply into either onSuccess with the data object or onFail with a message.
 */
package com.obdavex.sandbox.platform.net;

import android.os.Bundle;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.volley.FYVolley;
import com.obdavex.sandbox.platform.action.ServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The sandbox server's calls: POSTs to ServerConfig.getHost() + path, with the sandbox's common
 * params, signed with the sandbox app key.
 */
public final class ServerApi {
    private static ServerApi instance;

    /**
     * One FYVolley instance serves every call.
     */
    private final FYVolley volley = new FYVolley();

    public static synchronized ServerApi getInstance() {
        if (instance == null) {
            instance = new ServerApi();
        }
        return instance;
    }

    public void userConfig(FYVolley.FYVolleyResponse response) {
        // An empty map still receives the common params and the sign.
        request("/user/config", new HashMap<String, String>(), response);
    }

    // Logs the user in; an unknown username registers it with that password.
    public void login(String username, String password, FYVolley.FYVolleyResponse response) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        request("/user/login", params, response);
    }

    public void autoLogin(String token, FYVolley.FYVolleyResponse response) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // The token comes from the caller rather than from FYSPLoginUserInfo, as it would in
        // userParams.
        request("/user/autoLogin", params, response);
    }

    public void realName(String name, String idCard, FYVolley.FYVolleyResponse response) {
        Map<String, String> params = userParams();
        // The name and the ID number are encrypted separately with the same app key, so the signed
        // values are ciphertexts.
        params.put("name_encrypted", FYAESUtil.aesCBCEncrypt(name, FYSPPlatConfig.getInstance().getAppKey()));
        params.put("id_card_encrypted", FYAESUtil.aesCBCEncrypt(idCard, FYSPPlatConfig.getInstance().getAppKey()));
        request("/user/realName", params, response);
    }

    public void bindMobile(String mobile, FYVolley.FYVolleyResponse response) {
        Map<String, String> params = userParams();
        params.put("mobile_encrypted", FYAESUtil.aesCBCEncrypt(mobile, FYSPPlatConfig.getInstance().getAppKey()));
        request("/user/bind", params, response);
    }

    // The pay dialog's arguments, as PlatformActionImpl.pay puts them.
    public void createOrder(Bundle order, FYVolley.FYVolleyResponse response) {
        Map<String, String> params = userParams();
        // The Bundle keys are the dialog's camelCase names and map here to the server's snake_case
        // names. A missing key gives null from getString.
        params.put("amount", order.getString("amount"));
        params.put("product_name", order.getString("productName"));
        params.put("product_id", order.getString("productId"));
        params.put("order_id", order.getString("orderId"));
        params.put("notify_url", order.getString("notifyUrl"));
        request("/order/create", params, response);
    }

    /**
     * Adds the common params (app_id, device_id, os, sdk_version, sign_type) and the sign, as
     * PlatformActionImpl.requestServer does.
     */
    public Map<String, String> sign(Map<String, String> params) {
        String deviceUUID = FYDeviceInfo.getDeviceUUID();
        params.put("app_id", FYSPPlatConfig.getInstance().getAppId());
        // A device id longer than 32 characters is replaced by its MD5 form; for example, a
        // 36-character dashed UUID is hashed, while shorter ids pass through unchanged.
        params.put("device_id", deviceUUID.length() > 32 ? FYMD5Utils.md5(deviceUUID) : deviceUUID);
        params.put("os", "1");
        params.put("sdk_version", "3.3.29");
        params.put("sign_type", "md5");
        // The sign is computed last, over the map with all the common params in it, so anything
        // put into the map afterwards would not be covered.
        params.put("sign", FYSignUtils.sign(params, FYSPPlatConfig.getInstance().getAppKey()));
        return params;
    }

    private Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        // The token is "" while nobody is logged in, because getToken uses optString.
        params.put("token", FYSPLoginUserInfo.getInstence().getToken());
        return params;
    }

    private void request(String path, Map<String, String> params, FYVolley.FYVolleyResponse response) {
        // The method is set on every request because the FYVolley instance is shared by all calls.
        volley.setHttpMethod(1);
        volley.request(ServerConfig.getInstance().getHost() + path, sign(params), response);
    }

    /**
     * A response split into status 0 with its "data" object, and everything else with the text
     * to show: the server's message, or the network error.
     */
    public abstract static class Result implements FYVolley.FYVolleyResponse {
        @Override
        public final void onResponse(boolean isOk, String response, Map headers) {
            // When isOk is false, parsing is skipped. A null from parsing takes the same branch,
            // and the error text comes from FYNetErrorResponse.
            JSONObject json = isOk ? FYJSONUtils.jsonToJSONObject(response) : null;
            if (json == null) {
                onFail(new FYNetErrorResponse(headers, false).getDataValue());
            } else if (json.optInt("status", -1) == 0 && json.optJSONObject("data") != null) {
                onSuccess(json.optJSONObject("data"));
            } else {
                onFail(json.optString("message"));
            }
        }

        public abstract void onSuccess(JSONObject data);

        public abstract void onFail(String message);
    }
}
