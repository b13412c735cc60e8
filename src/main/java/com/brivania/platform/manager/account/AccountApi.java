/*
 * Each method builds a fresh common-params map from ApiRequestHelper, adds its own fields and
 * hands the map to post. post appends the sign and sends a POST to the login URL plus the path,
 * through the helper's shared FYVolley. The caller's FYVolleyResponse gets the raw reply. All
 * methods are static, so the instance that getInstance creates carries no state.
 */
package com.brivania.platform.manager.account;

import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.manager.LoginUrlProvider;
import com.brivania.platform.net.ApiRequestHelper;

import java.util.Map;

/**
 * The account calls the screens share: SMS codes, phone binding, one-key number, real name,
 * WeChat/QQ binding and the account status. Each is a signed POST of the common params plus its
 * own; phone numbers and names go AES-encrypted with the app key.
 */
public final class AccountApi {
    private static AccountApi instance;

    public static AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi();
        }
        return instance;
    }

    /**
     * Only forces the singleton into existence; no request method needs it, since all of them are
     * static.
     */
    public static void init() {
        getInstance();
    }

    /**
     * Every call is sent at once, so no request is ever waiting to be dropped.
     */
    public static void clearRequests() {
    }

    /**
     * type: login, bind, unbind or rebind. The user's token goes along for unbind and rebind.
     */
    public static void sendSmsCode(String mobile, String type, FYVolley.FYVolleyResponse callback) {
        // A fresh map per call, so fields put here never leak into another request. Only unbind
        // and rebind carry a token, and it is read from FYPLoginUserInfo rather than passed in;
        // login and bind send none.
        Map<String, String> params = ApiRequestHelper.getInstance().getCommonParams();
        params.put("mobile_encrypted", encrypt(mobile));
        params.put("type", type);
        if ("unbind".equals(type) || "rebind".equals(type)) {
            params.put("token", FYStringUtils.clearNull(FYPLoginUserInfo.getInstance().getToken()));
        }
        post("/sms/send", params, callback);
    }

    /**
     * Answers data.verify_token for a right code.
     */
    public static void verifyCode(String mobile, String type, String code, FYVolley.FYVolleyResponse callback) {
        // The code goes plain and only the number is encrypted. The verify_token in the reply is
        // what bindMobile takes next.
        Map<String, String> params = ApiRequestHelper.getInstance().getCommonParams();
        params.put("mobile_encrypted", encrypt(mobile));
        params.put("type", type);
        params.put("code", code);
        post("/sms/check", params, callback);
    }

    /**
     * Answers data.bound (0|1) and data.confirm.
     */
    public static void checkMobileBound(String mobile, String token, FYVolley.FYVolleyResponse callback) {
        Map<String, String> params = ApiRequestHelper.getInstance().getCommonParams();
        params.put("mobile_encrypted", encrypt(mobile));
        // Here and in the other bind calls the token is the caller's, not read from
        // FYPLoginUserInfo as in sendSmsCode.
        params.put("token", token);
        post("/mobile/checkBind", params, callback);
    }

    /**
     * Answers the account as a login does.
     */
    public static void bindMobile(String mobile, String verifyToken, String token, FYVolley.FYVolleyResponse callback) {
        // Takes the verify_token that verifyCode or getOneKeyMobile answered, together with the
        // number it was issued for.
        Map<String, String> params = ApiRequestHelper.getInstance().getCommonParams();
        params.put("mobile_encrypted", encrypt(mobile));
        params.put("verify_token", verifyToken);
        params.put("token", token);
        post("/mobile/bind", params, callback);
    }

    /**
     * Trades a one-key token for the number: data.mobile_encrypted and data.verify_token.
     */
    public static void getOneKeyMobile(String accessToken, String carrierCode, String token, FYVolley.FYVolleyResponse callback) {
        // The one-key token and carrier code go plain; the number itself only comes back
        // encrypted.
        Map<String, String> params = ApiRequestHelper.getInstance().getCommonParams();
        params.put("access_token", accessToken);
        params.put("mobile_carrier", carrierCode);
        params.put("token", token);
        post("/oneClick/mobile", params, callback);
    }

    /**
     * Answers data.birthday_encrypted and data.certification_status.
     */
    public static void verifyRealName(String name, String idNumber, String token, FYVolley.FYVolleyResponse callback) {
        // Both the name and the ID number are encrypted with the app key before they are put in
        // the map.
        Map<String, String> params = ApiRequestHelper.getInstance().getCommonParams();
        params.put("name_encrypted", encrypt(name));
        params.put("id_card_encrypted", encrypt(idNumber));
        params.put("token", token);
        post("/user/realName", params, callback);
    }

    /**
     * The WeChat code here and the QQ access token below go plain, unlike the phone and name
     * fields.
     */
    public static void bindWechat(String code, String token, FYVolley.FYVolleyResponse callback) {
        Map<String, String> params = ApiRequestHelper.getInstance().getCommonParams();
        params.put("authorization_code", code);
        params.put("token", token);
        post("/wechat/bind", params, callback);
    }

    public static void bindQq(String accessToken, String token, FYVolley.FYVolleyResponse callback) {
        Map<String, String> params = ApiRequestHelper.getInstance().getCommonParams();
        params.put("access_token", accessToken);
        params.put("token", token);
        post("/qq/bind", params, callback);
    }

    /**
     * status "1": the user goes on with the account, withdrawing its pending deregistration; "2":
     * the user leaves it pending and the token is revoked.
     */
    public static void reportAccountStatus(String token, String status, FYVolley.FYVolleyResponse callback) {
        Map<String, String> params = ApiRequestHelper.getInstance().getCommonParams();
        params.put("token", token);
        params.put("status", status);
        post("/user/accountStatus", params, callback);
    }

    /**
     * AES-CBC with the app key from FYPlatConfig. Every encrypted field above goes through here,
     * so changing the key or the mode changes all of them.
     */
    private static String encrypt(String value) {
        return FYAESUtil.aesCBCEncrypt(value, FYPlatConfig.getInstance().getmAppKey());
    }

    private static void post(String path, Map<String, String> params, FYVolley.FYVolleyResponse callback) {
        // The sign is computed from the map as it stands. Every field must therefore be in place
        // before post is called, and the sign entry itself is added last.
        params.put("sign", FYSignUtils.sign(params, FYPlatConfig.getInstance().getmAppKey()));
        ApiRequestHelper requestHelper = ApiRequestHelper.getInstance();
        // The helper's FYVolley is shared with every other caller, so the method is set to POST on
        // each request rather than once.
        requestHelper.volley.setHttpMethod(1);
        requestHelper.volley.request(LoginUrlProvider.getInstance().getLoginUrl() + path, params, callback);
    }
}
