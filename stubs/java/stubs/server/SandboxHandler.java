/*
 * Stand-in for the platform's account server: the sandbox host (FYSP_HOST, /sandbox). The
 * sandbox's init config, its accounts (username + password; an unknown username registers while
 * enable_regist is 1), real names, phone bindings, orders (unpaid unless a test calls
 * AccountServer.setOrderPaid(true)) and online reports.
 */
package stubs.server;

import stubs.server.AccountServer.Call;
import stubs.server.AccountServer.Refusal;
import stubs.server.AccountServer.User;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class SandboxHandler implements AccountServer.Api {

    private final AccountServer s;
    /** Sandbox accounts by username, their passwords, and the sandbox's tokens. */
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();

    SandboxHandler(AccountServer server) {
        s = server;
    }

    @Override
    public Map<String, Object> handle(String path, AccountServer.Call c) {
        switch (path) {
            case "/user/config":
                return s.config(c.appId);
            case "/user/login":
                return login(c);
            case "/user/autoLogin":
                return record(session(c), c.p("token"), c);
            case "/user/realName":
                return realName(c);
            case "/user/bind":
                return bind(c);
            case "/order/create":
                return order(c);
            case "/user/online":
                session(c);
                return new LinkedHashMap<>();
            default:
                return null;
        }
    }

    private Map<String, Object> login(Call c) {
        String username = c.p("username"), password = c.p("password");
        if (username.isEmpty() || password.isEmpty()) {
            throw new Refusal(3110303, "请输入账号和密码");
        }
        User u = users.get(username);
        if (u == null) {
            if (!Integer.valueOf(1).equals(s.config(c.appId).get("enable_regist"))) {
                throw new Refusal(3110303, "账号不存在");
            }
            u = new User();
            u.openId = s.hex(16);
            u.username = username;
            users.put(username, u);
            passwords.put(username, password);
        } else if (!password.equals(passwords.get(username))) {
            throw new Refusal(3110303, "账号或密码错误");
        }
        String token = s.hex(16);
        tokens.put(token, u);
        return record(u, token, c);
    }

    private Map<String, Object> realName(Call c) {
        User u = session(c);
        String name = c.plain("name_encrypted").trim();
        String id = c.plain("id_card_encrypted").trim().toUpperCase();
        String birthday = PassportHandler.birthday(id);
        if (name.isEmpty() || birthday == null) {
            throw new Refusal(3110303, "姓名或身份证号码有误");
        }
        u.realName = name;
        u.idCard = id;
        u.birthday = birthday;
        u.certificationStatus = 0;
        return record(u, c.p("token"), c);
    }

    private Map<String, Object> bind(Call c) {
        User u = session(c);
        String phone = c.plain("mobile_encrypted");
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal(3110303, "手机号格式错误");
        }
        for (User other : users.values()) {
            if (other != u && phone.equals(other.phone)) {
                throw new Refusal(3110617, "该手机号已绑定其他账号");
            }
        }
        u.phone = phone;
        return record(u, c.p("token"), c);
    }

    /** An order for the session's user: pay_status 1 paid, 0 unpaid. */
    private Map<String, Object> order(Call c) {
        session(c);
        if (c.p("order_id").isEmpty() || !c.p("amount").matches("\\d+(\\.\\d{1,2})?")) {
            throw new Refusal(3110303, "订单参数错误");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_no", s.hex(8));
        m.put("order_id", c.p("order_id"));
        // The payment state comes only from the server's orderPaid switch, so no payment is made
        // or checked, unlike a real order.
        m.put("pay_status", s.orderPaid ? 1 : 0);
        return m;
    }

    private User session(Call c) {
        User u = tokens.get(c.p("token"));
        if (u == null) {
            throw new Refusal(3110604, "登录已失效，请重新登录");
        }
        return u;
    }

    /** The sandbox's login record: the data of every login, real name and bind. */
    private Map<String, Object> record(User u, String token, Call c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.openId);
        m.put("username", u.username);
        m.put("token", token);
        m.put("certification_status", u.certificationStatus);
        m.put("birthday_encrypted", c.enc(u.birthday));
        m.put("mobile", u.phone == null ? "" : u.phone.substring(0, 3) + "****" + u.phone.substring(7));
        return m;
    }
}
