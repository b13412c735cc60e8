/*
 * Forwards Unity calls to the FYPlatform login SDK and turns its callbacks into (method name,
 * JSON) pairs for Unity. bridgeDoInit must run first: it sets up the application side, passes the
 * login style and registers one listener whose five callbacks each flatten their info object
 * through toJSON. bridgeCallFunc maps call names one to one onto platform methods and returns text
 * only for the query methods.
 */
package com.brivania.combine;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPInitCallbackInfo;
import com.brivania.platform.bean.FYPInitInfo;
import com.brivania.platform.bean.FYPLoginCallbackInfo;
import com.brivania.platform.bean.FYPLogoutCallbackInfo;
import com.brivania.platform.bean.FYPRealnameCallbackInfo;
import com.brivania.platform.listener.FYPlatformListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录平台 FYPlatform 的入口，由 Unity 桥 FYSDKBridge 调用。
 * 平台的回调以 (方法名, JSON) 交给 Unity：FYPInitCallback {"status"}；FYPLoginCallback 与
 * FYPBindCallback {"status","message","open_id","token","union_id","user_name","birthday"}；
 * FYPLogoutCallback {"status"}；FYPRealnameCallback {"status","remain_time","total_time","birthday"}。
 */
public class FYCombine {

    /**
     * Receives the Unity method name as data and the payload as JSON text.
     */
    public interface FYCombineBridgeCallback {
        void callback(String data, String json);
    }

    /**
     * Lazily created on first use, without locking.
     */
    private static FYCombine instance;

    public static FYCombine getInstance() {
        if (instance == null) {
            instance = new FYCombine();
        }
        return instance;
    }

    /**
     * params {"shanyan_app_id","login_style"}：先 doInitApplication，再 doInit，平台回调转给 Unity。
     */
    public void bridgeDoInit(String params, final FYCombineBridgeCallback callback) {
        JSONObject json = FYJSONUtils.jsonToJSONObject(params);
        // A missing or unparsable params string becomes an empty object, so the optString calls
        // below return "".
        json = json == null ? new JSONObject() : json;
        FYPlatform.getInstance().doInitApplication(json.optString("shanyan_app_id"));
        FYPInitInfo initInfo = new FYPInitInfo();
        initInfo.setLoginStyle(json.optString("login_style"));
        // Every callback returns its result through the callback given to this init call; a later
        // init registers a new listener.
        FYPlatform.getInstance().doInit(initInfo, new FYPlatformListener() {
            @Override
            public void fypInitCallback(FYPInitCallbackInfo info) {
                callback.callback("FYPInitCallback", toJSON("status", info.getStatus()));
            }

            @Override
            public void fypLoginCallback(FYPLoginCallbackInfo info) {
                callback.callback("FYPLoginCallback", accountJSON(info));
            }

            @Override
            public void fypLogoutCallback(FYPLogoutCallbackInfo info) {
                callback.callback("FYPLogoutCallback", toJSON("status", info.getStatus()));
            }

            @Override
            public void fypRealnameCallback(FYPRealnameCallbackInfo info) {
                // Values are mixed: status is passed as it comes, the rest as strings, and toJSON
                // keeps only Integer values as numbers.
                callback.callback("FYPRealnameCallback", toJSON("status", info.getStatus(),
                        "remain_time", info.getRemainTime(), "total_time", info.getTotalTime(), "birthday", info.getBirthday()));
            }

            @Override
            public void fypBindCallback(FYPBindCallbackInfo info) {
                // Bind info is passed to the login flattener, so bind and login payloads always
                // share the same seven keys.
                callback.callback("FYPBindCallback", accountJSON(info));
            }
        });
    }

    /**
     * data 为 FYPlatform 的方法名；isRealName、isBindAccount 返回 "1" 或 "0"，version 返回版本号，其余返回 ""。
     */
    public String bridgeCallFunc(String data, String params) {
        FYPlatform platform = FYPlatform.getInstance();
        switch (data) {
            case "login":
                platform.login();
                break;
            case "switchAccount":
                platform.switchAccount();
                break;
            case "logout":
                platform.logout();
                break;
            case "showUserCenter":
                platform.showUserCenter();
                break;
            case "realName":
                platform.realName();
                break;
            case "bindAccount":
                platform.bindAccount();
                break;
            case "isRealName":
                // Booleans are sent as "1"/"0" text because the bridge returns only strings.
                return platform.isRealName() ? "1" : "0";
            case "isBindAccount":
                return platform.isBindAccount() ? "1" : "0";
            case "version":
                return platform.version();
            case "onStop":
                platform.onStop();
                break;
            case "onStart":
                platform.onStart();
                break;
            case "pay":
                platform.pay();
                break;
            // Unknown names are logged and return "", the same as the action calls.
            default:
                FYLog.d("FYCombine: unknown call " + data);
        }
        return "";
    }

    private static String accountJSON(FYPLoginCallbackInfo info) {
        return toJSON("status", info.getStatus(), "message", info.getMessage(), "open_id", info.getOpenId(),
                "token", info.getToken(), "union_id", info.getUnionId(), "user_name", info.getUserName(),
                "birthday", info.getBirthday());
    }

    // 键值成对；值为 null 时写 ""
    private static String toJSON(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            // Keys sit at even indices and values at the odd ones that follow, so calls must pass
            // complete pairs.
            for (int i = 0; i < pairs.length; i += 2) {
                Object value = pairs[i + 1];
                // Only an Integer is kept as a number; any other value is cast to String and null
                // becomes "", e.g. ("status", 1, "birthday", null) gives
                // {"status":1,"birthday":""}.
                json.put((String) pairs[i], value instanceof Integer ? value : FYStringUtils.clearNull((String) value));
            }
        } catch (JSONException e) {
            // 键为固定的非空字符串，不会出错
        }
        return json.toString();
    }
}
