/*
 * Drives the user center end to end under Robolectric. Each test inits the platform against the
 * stub AccountServer, logs in through the pages the SDK starts, opens the user center and taps its
 * rows, then checks both the shown views and the server's user record. Control passes through
 * launch, which builds whatever activity the SDK started last, and through page and tip, which
 * wait for the fragment in the center's "content" container or for an added confirm tip. Tests
 * share the `calls` list, the static fields on OneKeyLoginManager, WXAPIFactory and Tencent that
 * fix the number or account a sign-in yields, and server config that tearDown restores. The order
 * is fixed: init, then a login, then openUserCenter.
 */
package com.brivania.platform.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPInitCallbackInfo;
import com.brivania.platform.bean.FYPInitInfo;
import com.brivania.platform.bean.FYPLoginCallbackInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPLogoutCallbackInfo;
import com.brivania.platform.bean.FYPRealnameCallbackInfo;
import com.brivania.platform.listener.FYPlatformListener;
import com.brivania.platform.usercenter.bindcode.FYUserConfirmCode;
import com.brivania.platform.usercenter.bindphone.FYUseCenterBindPhone;
import com.brivania.platform.usercenter.portrait.FYUserCenterPortraitDialog;
import com.brivania.platform.usercenter.realname.FYUsercenterRealName;
import com.brivania.platform.usercenter.rebindphone.FYUserRebindPhone;
import com.brivania.platform.usercenter.rebindphonecode.FYUserConfirmCodeRebind;
import com.brivania.platform.usercenter.switchaccounttip.FYSwitchAccountTip;
import com.brivania.platform.usercenter.unbindphonecode.FYUserConfirmUnbindCode;
import com.brivania.test.Await;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.game.GameActivity;
import stubs.server.AccountServer;

/**
 * The user center as a game opens it (FYPlatform.showUserCenter), for a user logged in on the
 * SDK's first-login page, against the stub account server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {
    /**
     * Random phones and WeChat/QQ ids keep each test's accounts apart from those already held by
     * the server that ensureStarted returns.
     */
    private static final Random RANDOM = new Random();
    /** A valid ID number of someone born on 1990-03-07. */
    private static final String ID_1990 = "110105199003070017";
    /** A reply of status 0 that carries no data. */
    private static final String NO_DATA = "{\"status\":0,\"message\":\"请稍后再试\"}";

    /**
     * The game's callbacks in arrival order, as "kind status" strings; tests poll it with Await,
     * and the login helpers remove "login 0" so that a later wait cannot match an earlier login.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Each callback only records its kind and status; the real-name one also appends the birthday,
     * so a test can check the exact date the SDK reported.
     */
    private final FYPlatformListener game = new FYPlatformListener() {
        @Override
        public void fypInitCallback(FYPInitCallbackInfo info) {
            calls.add("init " + info.getStatus());
        }

        @Override
        public void fypLoginCallback(FYPLoginCallbackInfo info) {
            calls.add("login " + info.getStatus());
        }

        @Override
        public void fypLogoutCallback(FYPLogoutCallbackInfo info) {
            calls.add("logout " + info.getStatus());
        }

        @Override
        public void fypRealnameCallback(FYPRealnameCallbackInfo info) {
            calls.add("realname " + info.getStatus() + " " + info.getBirthday());
        }

        @Override
        public void fypBindCallback(FYPBindCallbackInfo info) {
            calls.add("bind " + info.getStatus());
        }
    };
    private AccountServer server;

    @Before
    public void setUp() {
        // The same server object is used by the helpers for config, SMS codes, token expiry and
        // user lookups.
        server = AccountServer.ensureStarted();
        // A game screen is set up before any SDK call, so each test starts from a running host
        // activity.
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Some tests end logged out (switch account, expired token), so logout is called only
        // while a session remains.
        if (FYPLoginUserInfo.getInstance().isLogin()) {
            FYPlatform.getInstance().logout();
        }
        // init sets both switches per test; they are put back to 1 here so the next test starts
        // from the same config.
        server.setConfig("10001", "enable_mobile_login_android", 1);
        server.setConfig("10001", "enable_certification", 1);
    }

    // ---- one test a job ----

    @Test
    public void opensWithTheUsersDetailsAndCloses() {
        init(true);
        // The returned phone is the one-key number, used below for the masked label.
        String phone = loginByOneKey();
        FragmentActivity center = openUserCenter();
        // The username label carries a prefix before the id, so the whole string is compared.
        assertEquals("通行证编号: " + me().username, text(center, "tv_username"));
        assertEquals(masked(phone), text(center, "tv_phone"));
        assertEquals("未绑定", text(center, "tv_weixin"));
        assertEquals("未绑定", text(center, "tv_qq"));
        assertEquals("未认证", text(center, "tv_idname"));
        // The back arrow finishes the user center activity itself.
        click(center, "iv_back");
        assertTrue(center.isFinishing());
    }

    @Test
    public void bindsAPhoneBySms() {
        // With the one-key switch off, the bind row leads to the SMS pages instead of binding the
        // device's number.
        init(false);
        loginAsVisitor();
        FragmentActivity center = openUserCenter();
        click(center, "ll_bindphone");
        String phone = newPhone();
        typeAndSend(center, FYUseCenterBindPhone.class, phone);
        // The code is read back from the server; a full code in the field starts its check, with
        // no button to press.
        type(page(center, FYUserConfirmCode.class), "et_code", server.lastSmsCode(phone));
        Await.until(() -> masked(phone).equals(text(center, "tv_phone")));
        assertEquals(phone, me().phone);
        assertTrue(calls.contains("bind 0"));
        // the bind's report leaves the session token out
        String token = FYPLoginUserInfo.getInstance().getToken();
        // Keeps only FYSDK log lines that start with "trace " and contain 40016, the entries the
        // bind reports.
        List<String> reports = ShadowLog.getLogsForTag("FYSDK").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("trace ") && msg.contains("40016")).collect(Collectors.toList());
        // Without this, an empty list would pass the token check below trivially.
        assertFalse(reports.isEmpty());
        assertTrue(reports.stream().noneMatch(msg -> msg.contains(token)));
    }

    @Test
    public void bindsThePhonesOwnNumberByOneKey() {
        init(true);
        loginAsVisitor();
        FragmentActivity center = openUserCenter();
        String phone = newPhone();
        // Set before the tap, because the one-key bind takes whatever number this field holds.
        OneKeyLoginManager.phone = phone;
        // With one-key on and no phone bound, the tap binds straight away, with no page in
        // between.
        click(center, "ll_bindphone");
        Await.until(() -> masked(phone).equals(text(center, "tv_phone")));
        assertEquals(phone, me().phone);
        // Exactly one "bind 0": a repeated callback for a single bind fails the test.
        assertEquals(1, calls.stream().filter("bind 0"::equals).count());
    }

    @Test
    public void changesThePhoneThroughTheFourPages() {
        init(true);
        String oldPhone = loginByOneKey();
        FragmentActivity center = openUserCenter();
        click(center, "ll_bindphone");
        // The phone is already bound, so the row first asks for confirmation before the unbind
        // code page.
        confirmTip(center);
        // The unbind code goes to the old phone.
        type(page(center, FYUserConfirmUnbindCode.class), "et_code", server.lastSmsCode(oldPhone));
        String newPhone = newPhone();
        typeAndSend(center, FYUserRebindPhone.class, newPhone);
        type(page(center, FYUserConfirmCodeRebind.class), "et_code", server.lastSmsCode(newPhone));
        // After the rebind code the center goes back to its portrait page.
        page(center, FYUserCenterPortraitDialog.class);
        Await.until(() -> masked(newPhone).equals(text(center, "tv_phone")));
        assertEquals(newPhone, me().phone);
        // The old number no longer finds any user on the server.
        assertNull(server.userByPhone(oldPhone));
    }

    @Test
    public void bindsAndUnbindsWeChat() {
        // A fresh WeChat id; WXAPIFactory.user decides which account the WeChat sign-in returns.
        String wx = "wx" + RANDOM.nextInt(1_000_000_000);
        WXAPIFactory.user = wx;
        bindsAndUnbinds("ll_bindweixin", "com.obdavex.dougui.bak.wxapi.WXEntryActivity", "tv_weixin", wx,
                () -> me().wechat);
    }

    @Test
    public void bindsAndUnbindsQq() {
        // A fresh QQ id; Tencent.user decides which account the QQ sign-in returns.
        String qq = "qq" + RANDOM.nextInt(1_000_000_000);
        Tencent.user = qq;
        bindsAndUnbinds("ll_bindqq", "com.brivania.platform.login.qqLogin.FYQQLoginActivity", "tv_qq", qq,
                () -> me().qq);
    }

    /** Binds the sign-in stand-in's user from the row, through the entry activity, then unbinds it. */
    private void bindsAndUnbinds(String row, String entry, String label, String user, Supplier<String> bound) {
        init(true);
        loginByOneKey();
        FragmentActivity center = openUserCenter();
        // Cleared after login so that the count below sees only this bind's callbacks.
        calls.clear();
        // The tap that follows would otherwise be ignored by the SDK's 1.5 s guard on WeChat and
        // QQ taps.
        pauseBetweenTaps();
        click(center, row);
        // Checks that the SDK started the given entry activity and builds it, which finishes the
        // sign-in and the bind.
        launch(entry);
        Await.until(() -> user.equals(text(center, label)));
        assertEquals(user, bound.get());
        assertEquals(1, calls.stream().filter("bind 0"::equals).count());
        // Tapping a bound row asks for confirmation before unbinding.
        click(center, row);
        confirmTip(center);
        // The label falls back to the unbound text once the server has dropped the binding.
        Await.until(() -> "未绑定".equals(text(center, label)));
        assertNull(bound.get());
    }

    @Test
    public void certifiesTheRealName() {
        init(true);
        loginByOneKey();
        FragmentActivity center = openUserCenter();
        click(center, "ll_bindidname");
        View form = page(center, FYUsercenterRealName.class).getView();
        type(form, "et_real_name", "张三");
        type(form, "et_verified_id", ID_1990);
        // rl_sure submits the name and ID number from the form.
        form.findViewById(FYResUtils.getId("rl_sure")).performClick();
        // The label masks all but the name's last character, so the two-character name shows as
        // "*" followed by its second character.
        Await.until(() -> "*三".equals(text(center, "tv_idname")));
        // The game hears status 0 together with the birthday taken from the ID number.
        assertTrue(calls.contains("realname 0 1990-03-07"));
        assertEquals(0, me().certificationStatus);
    }

    @Test
    public void switchesAccountAfterTheTip() {
        init(true);
        loginByOneKey();
        FragmentActivity center = openUserCenter();
        // Switching account first shows a tip; nothing is logged out until it is confirmed.
        click(center, "tv_switch_account");
        confirmTip(center);
        // Confirming both finishes the center and logs out, which the game hears as "logout 0".
        assertTrue(center.isFinishing());
        assertTrue(calls.contains("logout 0"));
        assertFalse(FYPLoginUserInfo.getInstance().isLogin());
    }

    // ---- the rules and error paths the jobs rest on ----

    @Test
    public void aWrongCodeIsClearedAndBindsNothing() {
        // One-key off, so the bind row goes to the SMS pages.
        init(false);
        loginAsVisitor();
        FragmentActivity center = openUserCenter();
        click(center, "ll_bindphone");
        String phone = newPhone();
        typeAndSend(center, FYUseCenterBindPhone.class, phone);
        View codePage = page(center, FYUserConfirmCode.class).getView();
        // Picks a code that cannot match: a sent code starting with 0 differs from "111111", and
        // any other sent code differs from "000000" in its first digit.
        String wrong = server.lastSmsCode(phone).startsWith("0") ? "111111" : "000000";
        type(codePage, "et_code", wrong);
        // A failed check empties the code field so that the user can type again.
        Await.until(() -> text(codePage, "et_code").isEmpty());
        // The center stays on the code page after the failure.
        page(center, FYUserConfirmCode.class);
        assertNull(me().phone);
        assertFalse(calls.contains("bind 0"));
    }

    @Test
    public void aPhoneBoundToAnotherAccountIsMovedOnlyAfterTheConfirmTip() {
        init(true);
        String phone = loginByOneKey();
        // The first account's username, which the move tip should name.
        String owner = me().username;
        // The second login is a visitor account without a phone, so its bind row meets the phone
        // already taken.
        FYPlatform.getInstance().logout();
        loginAsVisitor();
        FragmentActivity center = openUserCenter();
        click(center, "ll_bindphone");
        // The tip's text names the account that holds the phone.
        assertTrue(text(tip(center).getView(), "tv_content").contains(owner));
        // Until the tip is confirmed, the phone stays with its first owner.
        assertEquals(owner, server.userByPhone(phone).username);
        confirmTip(center);
        Await.until(() -> masked(phone).equals(text(center, "tv_phone")));
        assertEquals(phone, me().phone);
    }

    @Test
    public void anExpiredTokenClosesTheUserCenterAndLogsOut() {
        init(true);
        loginByOneKey();
        // The session token is expired on the server while the SDK still holds it.
        server.expireToken(FYPLoginUserInfo.getInstance().getToken());
        // openUserCenter is not used here, since it waits for the username label, which an expired
        // token never fills.
        FYPlatform.getInstance().showUserCenter();
        FragmentActivity center = (FragmentActivity) launch(FYUserCenterActivity.class.getName());
        // The rejected details request logs the user out, which the game hears as "logout 0".
        Await.until(() -> calls.contains("logout 0"));
        assertTrue(center.isFinishing());
        assertFalse(FYPLoginUserInfo.getInstance().isLogin());
    }

    @Test
    public void theLastBindingIsKept() {
        init(true);
        String qq = "qq" + RANDOM.nextInt(1_000_000_000);
        Tencent.user = qq;
        // Opens the login page without a one-key login, so the new account is bound to QQ only.
        FYPlatform.getInstance().switchAccount();
        FragmentActivity login = nextPage();
        // Leaves time since the previous WeChat or QQ tap, so the QQ tap is not ignored.
        pauseBetweenTaps();
        click(login, "iv_qq");
        // Building the QQ activity completes the QQ login.
        launch("com.brivania.platform.login.qqLogin.FYQQLoginActivity");
        Await.until(() -> calls.contains("login 0"));
        FragmentActivity center = openUserCenter();
        // QQ is the account's only binding, so the tap shows a tip instead of unbinding.
        click(center, "ll_bindqq");
        assertEquals("为了您账号安全，至少保留一种绑定方式", text(tip(center).getView(), "tv_content"));
        // Confirming that tip only closes it: the QQ binding and its label stay.
        confirmTip(center);
        assertEquals(qq, me().qq);
        assertEquals(qq, text(center, "tv_qq"));
    }

    @Test
    public void eachBackLinkOfTheChangeOfPhoneReturnsToItsPage() {
        init(true);
        String oldPhone = loginByOneKey();
        FragmentActivity center = openUserCenter();
        click(center, "ll_bindphone");
        confirmTip(center);
        // The back arrow on the unbind code page returns to the portrait page with the phone
        // unchanged.
        click(page(center, FYUserConfirmUnbindCode.class).getView(), "iv_back");
        page(center, FYUserCenterPortraitDialog.class);
        Await.until(() -> masked(oldPhone).equals(text(center, "tv_phone")));
        // The change is started again, this time carried on to the rebind code page.
        click(center, "ll_bindphone");
        confirmTip(center);
        type(page(center, FYUserConfirmUnbindCode.class), "et_code", server.lastSmsCode(oldPhone));
        typeAndSend(center, FYUserRebindPhone.class, newPhone());
        // Each back arrow moves one page back: rebind code, then rebind phone, then unbind code.
        click(page(center, FYUserConfirmCodeRebind.class).getView(), "iv_back");
        click(page(center, FYUserRebindPhone.class).getView(), "iv_back");
        // The unbind code page still names the old phone its code went to.
        assertEquals("验证码已发送至:" + oldPhone, text(page(center, FYUserConfirmUnbindCode.class).getView(), "tv_tip"));
    }

    /**
     * Details or a one-key number answered 0 without data only show the message, while a bind check
     * answered so reads as unbound: the one-key phone, WeChat and QQ bind on.
     */
    @Test
    public void bindChecksWithoutDataReadAsUnbound() {
        init(true);
        loginAsVisitor();
        FYPlatform.getInstance().showUserCenter();
        // answerNextCall makes only the next request to this path get NO_DATA.
        server.answerNextCall("/passport/user/detail", NO_DATA);
        launch(FYUserCenterActivity.class.getName());
        // A details reply without data only shows its message as a toast.
        Await.until(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The center is opened again, now with real details.
        FragmentActivity center = openUserCenter();
        String phone = newPhone();
        OneKeyLoginManager.phone = phone;
        // Reset so the wait below sees a new toast, not the one from the details call.
        ShadowToast.reset();
        // A one-key number answered without data shows the message and binds nothing.
        server.answerNextCall("/passport/oneClick/mobile", NO_DATA);
        click(center, "ll_bindphone");
        Await.until(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(me().phone);
        // A bind check answered without data counts as unbound, so the one-key bind goes ahead.
        server.answerNextCall("/passport/mobile/checkBind", NO_DATA);
        click(center, "ll_bindphone");
        Await.until(() -> masked(phone).equals(text(center, "tv_phone")));
        server.answerNextCall("/passport/wechat/checkBind", NO_DATA);
        // Runs the whole WeChat test body here, whose first bind check gets NO_DATA.
        bindsAndUnbindsWeChat();
        server.answerNextCall("/passport/qq/checkBind", NO_DATA);
        // Likewise for QQ: its first bind check gets NO_DATA and the bind still completes.
        bindsAndUnbindsQq();
    }

    /**
     * On the SMS pages a bind check answered 0 without data reads as unbound, while each code check
     * or a real name answered so fails and can be tried again.
     */
    @Test
    public void smsPagesAndRealNameTakeRepliesWithoutData() {
        init(false);
        loginAsVisitor();
        FragmentActivity center = openUserCenter();
        click(center, "ll_bindphone");
        String phone = newPhone();
        // Without data the check reads the number as unbound, so the code is sent.
        server.answerNextCall("/passport/mobile/checkBind", NO_DATA);
        typeAndSend(center, FYUseCenterBindPhone.class, phone);
        // The first code check fails without data and the second binds the phone.
        typeCodeTwice(page(center, FYUserConfirmCode.class).getView(), server.lastSmsCode(phone));
        Await.until(() -> masked(phone).equals(text(center, "tv_phone")));
        click(center, "ll_bindphone");
        // The phone is bound now, so changing it starts with the confirm tip.
        confirmTip(center);
        // Both the unbind code and the rebind code pages take a second try after a failed check.
        typeCodeTwice(page(center, FYUserConfirmUnbindCode.class).getView(), server.lastSmsCode(phone));
        String newPhone = newPhone();
        server.answerNextCall("/passport/mobile/checkBind", NO_DATA);
        typeAndSend(center, FYUserRebindPhone.class, newPhone);
        typeCodeTwice(page(center, FYUserConfirmCodeRebind.class).getView(), server.lastSmsCode(newPhone));
        Await.until(() -> masked(newPhone).equals(text(center, "tv_phone")));
        click(center, "ll_bindidname");
        View form = page(center, FYUsercenterRealName.class).getView();
        type(form, "et_real_name", "张三");
        type(form, "et_verified_id", ID_1990);
        View sure = form.findViewById(FYResUtils.getId("rl_sure"));
        // Reset so that the toast awaited below is the real-name reply's.
        ShadowToast.reset();
        server.answerNextCall("/passport/user/realName", NO_DATA);
        sure.performClick();
        // A real name answered without data fails with its message shown.
        Await.until(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The submit button is enabled again after the failure, so the user can retry.
        assertTrue(sure.isEnabled());
        // The second submit gets a real reply and certifies the name.
        sure.performClick();
        Await.until(() -> "*三".equals(text(center, "tv_idname")));
    }

    /** A QQ bind checked with an expired token ends: the QQ screen closes and the game hears 310501. */
    @Test
    public void aQqBindCheckWithAnExpiredTokenEndsTheBind() {
        init(true);
        loginByOneKey();
        FragmentActivity center = openUserCenter();
        // Expired after the center has loaded, so only the QQ bind check meets the rejected token.
        server.expireToken(FYPLoginUserInfo.getInstance().getToken());
        // Spaces this QQ tap from earlier WeChat or QQ taps so the SDK does not ignore it.
        pauseBetweenTaps();
        click(center, "ll_bindqq");
        Activity qq = launch("com.brivania.platform.login.qqLogin.FYQQLoginActivity");
        // The bind ends with status 310501 sent to the game.
        Await.until(() -> calls.contains("bind 310501"));
        assertTrue(qq.isFinishing());
    }

    // ---- helpers ----

    /**
     * The game inits the platform, with the server's one-key login switch on or off; the real-name
     * prompt after login is off, so that the user center is what the user opens.
     */
    private void init(boolean oneKey) {
        // Config for the app id 10001 on the stub server; 1 turns one-key login on, 0 off.
        server.setConfig("10001", "enable_mobile_login_android", oneKey ? 1 : 0);
        // With certification off, no real-name prompt comes between login and the user center.
        server.setConfig("10001", "enable_certification", 0);
        FYPlatform.getInstance().doInit(new FYPInitInfo(), game);
        // Init answers through the listener, so the wait holds until "init 0" is recorded.
        Await.until(() -> calls.contains("init 0"));
    }

    /** One-key login of a new account on the first-login page; its phone. */
    private String loginByOneKey() {
        // A new random number gives a new account on each login.
        String phone = newPhone();
        // Set before the login page is shown, since one-key login returns this field's number.
        OneKeyLoginManager.phone = phone;
        FYPlatform.getInstance().switchAccount();
        // zoom_login on the first-login page starts the one-key login.
        click(nextPage(), "zoom_login");
        // remove returns true only once the entry is there, so the wait both detects and consumes
        // the login callback.
        Await.until(() -> calls.remove("login 0"));
        return phone;
    }

    private void loginAsVisitor() {
        FYPlatform.getInstance().switchAccount();
        // iv_fastgame logs in as a visitor, an account with no phone or binding.
        click(nextPage(), "iv_fastgame");
        Await.until(() -> calls.remove("login 0"));
    }

    private FragmentActivity openUserCenter() {
        FYPlatform.getInstance().showUserCenter();
        // Checks that the SDK started FYUserCenterActivity and builds it.
        FragmentActivity center = (FragmentActivity) launch(FYUserCenterActivity.class.getName());
        // The center loads details from the server; the username label only contains the id once
        // they have arrived.
        Await.until(() -> text(center, "tv_username").contains(me().username));
        return center;
    }

    private AccountServer.User me() {
        // Looks up the server's record for the logged-in openId, so tests check what the server
        // holds, not what the screen shows.
        return server.userByOpenId(FYPLoginUserInfo.getInstance().getOpenId());
    }

    private static String newPhone() {
        // "147" plus eight digits padded with zeros: nextInt giving 1234 yields 14700001234.
        return String.format("147%08d", RANDOM.nextInt(100_000_000));
    }

    private static String masked(String phone) {
        // Keeps the first three and last four of an 11-digit number: 14700001234 becomes
        // 147****1234.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** A user's pause: the SDK ignores a WeChat or QQ tap that comes within 1.5 s of the last one. */
    private static void pauseBetweenTaps() {
        try {
            // 1.6 s is just over the SDK's 1.5 s guard.
            Thread.sleep(1600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static FragmentActivity nextPage() {
        // Runs main-thread tasks due within 400 ms, after which the page the SDK started is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return (FragmentActivity) launch(null);
    }

    /** Starts the activity the SDK asked for last, as Android would. */
    private static Activity launch(String className) {
        // Takes the oldest started intent off the queue, so each call consumes one start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // A null class name accepts whatever was started, as nextPage does.
        if (className != null) {
            assertEquals(className, intent.getComponent().getClassName());
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Built with the SDK's own intent, so its extras reach the activity; setup takes it
            // through its lifecycle to resumed.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The page the user center shows now, once it is there. */
    private static <T extends Fragment> T page(FragmentActivity center, Class<T> type) {
        // Pages are swapped in the "content" container, so this waits until the container holds
        // the wanted type.
        Await.until(() -> type.isInstance(center.getSupportFragmentManager().findFragmentById(FYResUtils.getId("content"))));
        return type.cast(center.getSupportFragmentManager().findFragmentById(FYResUtils.getId("content")));
    }

    private void typeAndSend(FragmentActivity center, Class<? extends Fragment> type, String phone) {
        View page = page(center, type).getView();
        type(page, "et_phone", phone);
        // zoom_sure sends the SMS code for the typed number.
        click(page, "zoom_sure");
        // Waits until the server has a code for this number, so callers can read it right away.
        Await.until(() -> server.lastSmsCode(phone) != null);
    }

    /** Types the code twice: its check answered 0 without data clears it, the second goes through. */
    private void typeCodeTwice(View page, String code) {
        // Armed before typing, so the first code check gets a reply without data.
        server.answerNextCall("/passport/sms/check", NO_DATA);
        type(page, "et_code", code);
        Await.until(() -> text(page, "et_code").isEmpty());
        type(page, "et_code", code);
    }

    private static void confirmTip(FragmentActivity activity) {
        // zoom_sure is the confirm button of the tip.
        click(tip(activity).getView(), "zoom_sure");
    }

    private static FYSwitchAccountTip tip(FragmentActivity activity) {
        // The tip is shown by the SDK after the tap, so it may not be there yet.
        Await.until(() -> findTip(activity) != null);
        return findTip(activity);
    }

    private static FYSwitchAccountTip findTip(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Tips that were removed but are still listed are skipped through isAdded.
            if (f instanceof FYSwitchAccountTip && f.isAdded()) {
                return (FYSwitchAccountTip) f;
            }
        }
        return null;
    }

    private static void type(Fragment page, String id, String text) {
        type(page.getView(), id, text);
    }

    private static void type(View root, String id, String text) {
        ((TextView) root.findViewById(FYResUtils.getId(id))).setText(text);
        // Runs the work the text change posted, such as the check a complete code starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(FragmentActivity activity, String id) {
        View view = find(activity, id);
        // Returns "" when no shown view has the id, so Await predicates can poll before the page
        // is up.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private static String text(View root, String id) {
        return ((TextView) root.findViewById(FYResUtils.getId(id))).getText().toString();
    }

    private static void click(FragmentActivity activity, String id) {
        // Throws when no shown view has the id, making a missing button fail the test.
        find(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view of this id in the activity's pages (dialogs included), else in its window. */
    private static View find(FragmentActivity activity, String id) {
        // Runs pending main-thread work first, so the lookup sees the latest pages.
        shadowOf(Looper.getMainLooper()).idle();
        View found = find(activity.getSupportFragmentManager().getFragments(), FYResUtils.getId(id));
        // Views outside any fragment, such as the center's own rows, are found in the activity's
        // window.
        return found != null ? found : activity.findViewById(FYResUtils.getId(id));
    }

    private static View find(List<Fragment> fragments, int id) {
        for (Fragment f : fragments) {
            // Child fragments are searched first, so a dialog nested in a page wins over the page.
            View found = find(f.getChildFragmentManager().getFragments(), id);
            if (found == null && f.getView() != null) {
                found = f.getView().findViewById(id);
            }
            // Only shown views count: a hidden view with the same id in an earlier page is passed
            // over.
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    private static void click(View root, String id) {
        root.findViewById(FYResUtils.getId(id)).performClick();
        // Runs what the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
