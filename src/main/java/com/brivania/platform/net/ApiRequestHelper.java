/*
 * getCommonParams assembles a new map of app, channel, device and session fields from the config,
 * device-info and login singletons. The public volley field is the single sender that callers
 * reuse. Its HTTP method is state on that object, so each caller sets the method before its own
 * request.
 */
package com.brivania.platform.net;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPlatConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The account server's requests: the common params every call carries, and the one FYVolley
 * they go out through. A caller adds its own params, then the sign, sets the method (0 GET, 1
 * POST) and sends.
 */
public final class ApiRequestHelper {
    private static ApiRequestHelper instance;
    public final FYVolley volley = new FYVolley();

    public static ApiRequestHelper getInstance() {
        if (instance == null) {
            instance = new ApiRequestHelper();
        }
        return instance;
    }

    /**
     * A new map on every call, so one request's params and sign never reach the next.
     */
    public Map<String, String> getCommonParams() {
        String deviceId = FYStringUtils.clearNull(FYDeviceInfo.getDeviceUUID());
        // IDs longer than 32 characters are replaced by their MD5 digest: a 36-character UUID with
        // dashes is sent as its hash, while one of 32 or fewer is sent as is.
        if (deviceId.length() > 32) {
            deviceId = FYMD5Utils.md5(deviceId);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", FYPlatConfig.getInstance().getmAppId());
        map.put("channel_id", FYPlatConfig.getInstance().getmChannelId());
        map.put("device_id", deviceId);
        map.put("os", "1");
        map.put("mac", FYStringUtils.clearNull(FYDeviceInfo.getMacAddress()));
        map.put("idfa", "");
        map.put("aaid", "");
        map.put("imei", FYStringUtils.clearNull(FYDeviceInfo.getIMEI()));
        map.put("network_mode", FYNetworkUtils.networkType(FYAPP.getInstance().getApplication()));
        map.put("device_type", FYStringUtils.clearNull(FYDeviceInfo.getDeviceModel()));
        map.put("os_version", FYStringUtils.clearNull(FYDeviceInfo.getOSVersion()));
        map.put("sdk_version", FYPlatform.getInstance().version());
        // The timestamp comes from the server time kept by FYServerConfigManager, not from the
        // device clock.
        map.put("timestamp", FYServerConfigManager.getInstance().getServerTime());
        // A new nonce for each map: the first 8 characters of a random UUID.
        map.put("sign_nonce", FYStringUtils.getRandomUUID().substring(0, 8));
        map.put("sign_version", "1.0");
        map.put("api_version", "1.1");
        map.put("company_id", FYPlatConfig.getInstance().getCompanyId());
        // Reads the current user's union ID at call time, so maps built before and after login
        // differ.
        map.put("union_id", FYStringUtils.clearNull(FYPLoginUserInfo.getInstance().getUnionId()));
        return map;
    }
}
