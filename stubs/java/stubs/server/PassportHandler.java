/*
 * Stand-in for the platform's account server: the login base (/passport) that
 * FY_PLATFORM_LOGIN_URL points at. Logins, sessions, SMS codes, phone/WeChat/QQ bindings, real
 * names and the deregistration state, kept in AccountServer.
 */
package stubs.server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.server.AccountServer.Call;
import stubs.server.AccountServer.Refusal;
import stubs.server.AccountServer.User;

final class PassportHandler implements AccountServer.Api {

    private static final int USER_TRIAL = 0, USER_PHONE = 1, USER_WECHAT = 2, USER_QQ = 3;
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private final AccountServer s;

    PassportHandler(AccountServer server) {
        s = server;
    }

    @Override
    public Map<String, Object> handle(String path, Call c) {
        switch (path) {
            case "/config/get":
                return s.config(c.appId);
            case "/trial/login":
                return trialLogin(c);
            case "/oneClick/login":
                return login(c, "phone", oneKeyPhone(c), USER_PHONE);
            case "/mobile/login":
                String phone = phone(c.plain("mobile_encrypted"));
                useVerifyToken(c.p("verify_token"), phone, "login");
                return login(c, "phone", phone, USER_PHONE);
            case "/fast/login":
                return fastLogin(c);
            case "/wechat/login":
                return login(c, "wechat", identity(c.p("authorization_code"), "wxcode-"), USER_WECHAT);
            case "/qq/login":
                return login(c, "qq", identity(c.p("access_token"), "qqtoken-"), USER_QQ);
            case "/wechat/checkBind":
                return checkBind(c, "wechat", identity(c.p("authorization_code"), "wxcode-"));
            case "/qq/checkBind":
                return checkBind(c, "qq", identity(c.p("access_token"), "qqtoken-"));
            case "/mobile/checkBind":
                return checkBind(c, "phone", phone(c.plain("mobile_encrypted")));
            case "/wechat/bind":
                return bind(c, "wechat", identity(c.p("authorization_code"), "wxcode-"));
            case "/qq/bind":
                return bind(c, "qq", identity(c.p("access_token"), "qqtoken-"));
            case "/mobile/bind":
                return bindMobile(c);
            case "/wechat/unbind":
                return unbind(c, "wechat");
            case "/qq/unbind":
                return unbind(c, "qq");
            case "/mobile/rebind":
                return rebindMobile(c);
            case "/sms/send":
                return sendSms(c);
            case "/sms/check":
                return checkSms(c);
            case "/oneClick/mobile":
                return oneKeyMobile(c);
            case "/user/detail":
                return detail(c);
            case "/user/logout":
                s.session(c);
                s.revoke(c.p("token"));
                return new LinkedHashMap<>();
            case "/user/realName":
                return realName(c);
            case "/user/accountStatus":
                return accountStatus(c);
            default:
                return null;
        }
    }

    // ---- logins ----

    /** One visitor account per device, until it is bound to something and so becomes regular. */
    private Map<String, Object> trialLogin(Call c) {
        String device = c.p("device_id");
        if (device.isEmpty()) {
            throw new Refusal(3110303, "参数错误：device_id");
        }
        User u = s.visitors.get(device);
        if (u == null || u.isTrial == 0) {
            u = s.newUser(USER_TRIAL, 1);
            s.visitors.put(device, u);
        }
        return s.record(u, s.newToken(u), c);
    }

    /** Finds the user holding this phone / WeChat / QQ identity, or creates one. */
    private Map<String, Object> login(Call c, String kind, String id, int userType) {
        User u = holder(kind, id);
        if (u == null) {
            u = s.newUser(userType, 0);
            set(u, kind, id);
        }
        return s.record(u, s.newToken(u), c);
    }

    private Map<String, Object> fastLogin(Call c) {
        User u = s.session(c);
        if (!u.username.equals(c.p("username")) || !(c.p("union_id").isEmpty() || u.unionId.equals(c.p("union_id")))) {
            throw new Refusal(3110604, "登录已失效，请重新登录");
        }
        return s.record(u, c.p("token"), c);
    }

    // ---- bindings ----

    private Map<String, Object> checkBind(Call c, String kind, String id) {
        User me = s.active(c);
        User other = holder(kind, id);
        boolean bound = other != null && other != me;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bound", bound ? 1 : 0);
        m.put("confirm", bound ? "该" + name(kind) + "已绑定通行证" + other.username + "，继续将解除原绑定并绑定到当前账号" : "");
        return m;
    }

    /** Binds the identity to the token's user, taking it from its former holder (who confirmed). */
    private Map<String, Object> bind(Call c, String kind, String id) {
        User me = s.active(c);
        String current = get(me, kind);
        if (current != null && !current.equals(id)) {
            throw new Refusal(3110617, "当前账号已绑定其他" + name(kind));
        }
        User other = holder(kind, id);
        if (other != null && other != me) {
            set(other, kind, null);
        }
        set(me, kind, id);
        me.isTrial = 0;
        return s.record(me, c.p("token"), c);
    }

    private Map<String, Object> bindMobile(Call c) {
        User me = s.active(c);
        String phone = phone(c.plain("mobile_encrypted"));
        if (me.phone != null && !me.phone.equals(phone)) {
            throw new Refusal(3110303, "当前账号已绑定手机号，请使用换绑");
        }
        useVerifyToken(c.p("verify_token"), phone, "bind");
        return bind(c, "phone", phone);
    }

    private Map<String, Object> unbind(Call c, String kind) {
        User me = s.active(c);
        if (get(me, kind) == null) {
            throw new Refusal(3110303, "当前账号未绑定" + name(kind));
        }
        if (me.bindings() < 2) {
            throw new Refusal(3110303, "请至少保留一种登录方式");
        }
        set(me, kind, null);
        return new LinkedHashMap<>();
    }

    /** Needs an "unbind" verify token of the current phone and a "rebind" one of the new phone. */
    private Map<String, Object> rebindMobile(Call c) {
        User me = s.active(c);
        String phone = phone(c.plain("mobile_encrypted"));
        if (me.phone == null) {
            throw new Refusal(3110303, "当前账号未绑定手机号");
        }
        String unbind = c.p("unbind_verify_token"), rebind = c.p("rebind_verify_token");
        if (!(me.phone + "|unbind").equals(s.verifyTokens.get(unbind))
                || !(phone + "|rebind").equals(s.verifyTokens.get(rebind))) {
            throw new Refusal(3110301, "验证码错误或已过期");
        }
        s.verifyTokens.remove(unbind);
        s.verifyTokens.remove(rebind);
        User other = holder("phone", phone);
        if (other != null && other != me) {
            other.phone = null;
        }
        me.phone = phone;
        return new LinkedHashMap<>();
    }

    // ---- SMS and verify tokens ----

    private Map<String, Object> sendSms(Call c) {
        String type = c.p("type");
        String phone;
        if ("unbind".equals(type)) {
            phone = s.active(c).phone;
            if (phone == null) {
                throw new Refusal(3110303, "当前账号未绑定手机号");
            }
        } else if ("login".equals(type) || "bind".equals(type) || "rebind".equals(type)) {
            if ("rebind".equals(type) || !c.p("token").isEmpty()) {
                s.active(c);
            }
            phone = phone(c.plain("mobile_encrypted"));
        } else {
            throw new Refusal(3110303, "参数错误：type");
        }
        String code = s.code(6);
        s.smsCodes.put(phone + "|" + type, code);
        s.lastCodes.put(phone, code);
        // Nothing is sent here: the code is only printed to standard output, where the real
        // /sms/send would deliver it to the phone by SMS.
        System.out.println("SMS to " + phone + ": " + code);
        return new LinkedHashMap<>();
    }

    private Map<String, Object> checkSms(Call c) {
        String key = phone(c.plain("mobile_encrypted")) + "|" + c.p("type");
        String code = s.smsCodes.get(key);
        if (code == null || !code.equals(c.p("code"))) {
            throw new Refusal(3110301, "验证码错误或已过期");
        }
        s.smsCodes.remove(key);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("verify_token", newVerifyToken(key));
        return m;
    }

    /** The phone behind a one-key login token, with a "bind" verify token for it. */
    private Map<String, Object> oneKeyMobile(Call c) {
        s.active(c);
        String phone = oneKeyPhone(c);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mobile_encrypted", c.enc(phone));
        m.put("verify_token", newVerifyToken(phone + "|bind"));
        return m;
    }

    private String newVerifyToken(String phoneAndType) {
        String token = s.hex(16);
        s.verifyTokens.put(token, phoneAndType);
        return token;
    }

    private void useVerifyToken(String token, String phone, String type) {
        if (!(phone + "|" + type).equals(s.verifyTokens.get(token))) {
            throw new Refusal(3110301, "验证码错误或已过期");
        }
        s.verifyTokens.remove(token);
    }

    // ---- user ----

    private Map<String, Object> detail(Call c) {
        User u = s.session(c);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("enable_unbind", u.bindings() >= 2 ? "1" : "0");
        m.put("is_qq_bind", u.qq != null ? 1 : 0);
        m.put("is_wechat_bind", u.wechat != null ? "1" : "0");
        m.put("status", String.valueOf(u.status));
        m.put("mobile_encrypted", c.enc(u.phone));
        m.put("name_encrypted", c.enc(u.realName));
        m.put("username", u.username);
        m.put("qq_nickname", u.qq != null ? u.qq : "");
        m.put("wechat_nickname", u.wechat != null ? u.wechat : "");
        m.put("certification_status", String.valueOf(u.certificationStatus));
        return m;
    }

    private Map<String, Object> realName(Call c) {
        User u = s.active(c);
        String name = c.plain("name_encrypted").trim();
        String id = c.plain("id_card_encrypted").trim().toUpperCase();
        String birthday = birthday(id);
        if (name.isEmpty() || birthday == null) {
            throw new Refusal(3110303, "姓名或身份证号码有误");
        }
        u.realName = name;
        u.idCard = id;
        u.birthday = birthday;
        u.certificationStatus = 0;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("birthday_encrypted", c.enc(birthday));
        m.put("certification_status", u.certificationStatus);
        return m;
    }

    /** "1": the user continues, so the pending deregistration is withdrawn; "2": the token is revoked. */
    private Map<String, Object> accountStatus(Call c) {
        User u = s.session(c);
        if ("1".equals(c.p("status"))) {
            u.status = 0;
            u.deregisterAt = "";
        } else if ("2".equals(c.p("status"))) {
            s.revoke(c.p("token"));
        } else {
            throw new Refusal(3110303, "参数错误：status");
        }
        return new LinkedHashMap<>();
    }

    /** yyyy-MM-dd from an ID number (17 digits + digit/X, valid date, ISO 7064 MOD 11-2), else null. */
    static String birthday(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            LocalDate date = LocalDate.parse(id.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return date.isAfter(LocalDate.now()) ? null : date.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- identities ----

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal(3110303, "手机号格式错误");
        }
        return phone;
    }

    private static String oneKeyPhone(Call c) {
        return phone(identity(c.p("access_token"), "onekey-"));
    }

    /** The user named by a stand-in sign-in token: prefix + user. */
    private static String identity(String token, String prefix) {
        if (!token.startsWith(prefix) || token.length() == prefix.length()) {
            throw new Refusal(3110303, "授权凭证无效");
        }
        // The account is read straight from the token after its fixed prefix, with no exchange
        // with WeChat, QQ or a carrier, which a real sign-in through them needs.
        return token.substring(prefix.length());
    }

    private User holder(String kind, String id) {
        return s.find(u -> id.equals(get(u, kind)));
    }

    private static String get(User u, String kind) {
        return "phone".equals(kind) ? u.phone : "wechat".equals(kind) ? u.wechat : u.qq;
    }

    private static void set(User u, String kind, String id) {
        if ("phone".equals(kind)) {
            u.phone = id;
        } else if ("wechat".equals(kind)) {
            u.wechat = id;
        } else {
            u.qq = id;
        }
    }

    private static String name(String kind) {
        return "phone".equals(kind) ? "手机号" : "wechat".equals(kind) ? "微信" : "QQ";
    }
}
