/*
 * Builds the signed parameters for the privacy module's requests. signParams adds the platform app
 * id from FYPlatConfig and the server time from FYServerConfigManager as timestamp. It then adds a
 * sign that FYSignUtils computes over the whole map with the platform app key. sign(index) wraps
 * that for one protocol page link and turns the signed map into a URL-encoded query string.
 */
package com.brivania.privacy.sign;

import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.platform.bean.FYPlatConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 协议接口与协议页链接的签名参数（app_id、时间戳，按平台 app_key 签名）。
 */
public final class RequestSigner {

    private static RequestSigner instance;

    private RequestSigner() {
    }

    public static RequestSigner getInstance() {
        if (instance == null) {
            instance = new RequestSigner();
        }
        return instance;
    }

    /**
     * 第 index 份协议页链接的查询串（不含 "?"）。
     */
    public static String sign(String index) {
        Map<String, String> params = new HashMap<>();
        params.put("index", index);
        StringBuilder query = new StringBuilder();
        try {
            // Pairs come out in HashMap iteration order, which is not fixed, and '&' goes before
            // every pair except the first.
            for (Map.Entry<String, String> entry : signParams(params).entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Only the values are URL-encoded, because the keys are the fixed names index,
                // app_id, timestamp and sign.
                query.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    /**
     * 给 params 补上 app_id、timestamp 和 sign 后返回。
     */
    public static Map<String, String> signParams(Map<String, String> params) {
        params.put("app_id", FYPlatConfig.getInstance().getmAppId());
        params.put("timestamp", FYServerConfigManager.getInstance().getServerTime());
        // The sign is put after app_id and timestamp so that both are part of the map it covers.
        // The caller's map is changed in place and returned, so a reused map keeps the added keys.
        params.put("sign", FYSignUtils.sign(params, FYPlatConfig.getInstance().getmAppKey()));
        return params;
    }
}
