/*
 * Drives the SDK's real-name and bind-account screens the way a user would and checks what the
 * game's listener records in calls. It builds on the initialised platform and stub server from
 * RealNameTestBase. Each test reaches its page through openRealName or openBindAccount, which log
 * in and then clear calls, so a test compares only the callbacks of its own steps. A test can set
 * a server reply for one path with answerNextCall. Static fields on the one-key, QQ and WeChat
 * stubs choose the user those services report. Because PlatformActions keeps its click time in a
 * static field shared by every test, the @Before step resets it.
 */
package com.brivania.platform.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.app.PlatformActions;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.realname.vistoractivity.FYPVisRealNameActivity;
import com.brivania.test.Await;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Real name as a game asks for it (FYPlatform.realName, the second step after login), and a
 * visitor becoming a regular account (FYPlatform.bindAccount), through the SDK's screens and the
 * stub server.
 */
public class RealNameJobsTest extends RealNameTestBase {
    /** A reply of status 0 that carries no data. */
    private static final String NO_DATA = "{\"status\":0,\"message\":\"请稍后再试\"}";

    @Before
    public void freshThirdPartyState() throws ReflectiveOperationException {
        // QQ and WeChat taps within 1.5 s of the last one are ignored, and tests follow each other faster
        Field last = PlatformActions.class.getDeclaredField("lastClickTime");
        // setAccessible allows the reflective write whatever the field's access is, and the null
        // target works because setLong is applied to a static field; zero puts the last tap far
        // outside the 1.5 s window.
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /**
     * Logs in a new regular account and asks for real name as a game would. Clearing calls
     * afterwards keeps the login callbacks out of each test's assertions.
     */
    private FragmentActivity openRealName() {
        loginByOneKey(newPhone());
        FYPlatform.getInstance().realName();
        FragmentActivity page = nextPage();
        assertEquals(FYPRealNameActivity.class, page.getClass());
        calls.clear();
        return page;
    }

    private static void fillIn(FragmentActivity page, String id) {
        type(page, "et_real_name", "张三");
        type(page, "et_verified_id", id);
    }

    @Test
    public void realNameSendsTheBirthday() {
        // The birthday in the callback is digits 7 to 14 of ID_1949, 19491231, written as
        // 1949-12-31; the listener adds it only when it is not empty.
        FragmentActivity page = openRealName();
        assertFalse(FYPlatform.getInstance().isRealName());
        fillIn(page, ID_1949);
        click(page, "rl_sure");
        // The submit goes to the server, so the test waits for the callback instead of checking
        // right after the click.
        Await.until(() -> calls.contains("realname 0 1949-12-31"));
        assertTrue(FYPlatform.getInstance().isRealName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void closingThePageThatIsNotForcedSends310402() {
        // On the page that is not forced, back reports 310402 with no birthday and closes the page
        // at once, so no Await is needed.
        FragmentActivity page = openRealName();
        click(page, "iv_back");
        assertTrue(calls.contains("realname 310402"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aSecondStepUserIsAskedAgainAfterLogin() {
        String phone = newPhone();
        loginByOneKey(phone);
        // Logging out makes the next one-key login a new login that reads the user's status again.
        FYPlatform.getInstance().logout();
        // The stub server's record now says certificationStatus 2, which makes the next login
        // itself open the real-name page with the fy_realnameinfo5 text.
        server.userByPhone(phone).certificationStatus = 2;
        loginByOneKey(phone);
        FragmentActivity page = nextPage();
        assertEquals(page.getString(FYResUtils.getStringId("fy_realnameinfo5")),
                ((TextView) view(page, "fyp_realname_text")).getText().toString());
        fillIn(page, ID_1949);
        click(page, "rl_sure");
        Await.until(() -> calls.contains("realname 0 1949-12-31"));
    }

    @Test
    public void aMalformedIdNumberCannotBeSubmitted() {
        FragmentActivity page = openRealName();
        // Seventeen characters, one short of ID_1949, keep the submit button disabled; typing the
        // full number enables it, so the check runs as the text changes.
        fillIn(page, "11010519491231002");
        assertFalse(view(page, "rl_sure").isEnabled());
        type(page, "et_verified_id", ID_1949);
        assertTrue(view(page, "rl_sure").isEnabled());
    }

    @Test
    public void anIdNumberTheServerRefusesKeepsThePageOpen() {
        FragmentActivity page = openRealName();
        // Differs from ID_1949 only in its last character, and the server refuses it.
        fillIn(page, "110105194912310021");
        click(page, "rl_sure");
        // The test takes the button becoming enabled again as the sign that the failed reply has
        // been handled.
        Await.until(() -> view(page, "rl_sure").isEnabled());
        assertFalse(page.isFinishing());
        assertFalse(FYPlatform.getInstance().isRealName());
        // A refusal sends the game no callback at all and leaves the page open for another try.
        assertEquals("[]", calls.toString());
        // a success without data fails alike
        type(page, "et_verified_id", ID_1949);
        server.answerNextCall("/passport/user/realName", NO_DATA);
        click(page, "rl_sure");
        Await.until(() -> view(page, "rl_sure").isEnabled());
        assertFalse(page.isFinishing());
        assertEquals("[]", calls.toString());
    }

    @Test
    public void anExpiredTokenLogsOut() {
        FragmentActivity page = openRealName();
        // The token is expired on the server side, so the submit's reply ends in a logout callback
        // and a closed page instead of a realname callback.
        server.expireToken(FYPLoginUserInfo.getInstance().getToken());
        fillIn(page, ID_1949);
        click(page, "rl_sure");
        Await.until(() -> calls.contains("logout 0"));
        assertTrue(page.isFinishing());
        assertFalse(calls.toString(), calls.contains("realname 0 1949-12-31"));
    }

    /** A visitor's bind-account page, opened as a game opens it. */
    private FragmentActivity openBindAccount() {
        // After a visitor login isBindAccount is true, and bindAccount then opens
        // FYPVisRealNameActivity.
        loginAsVisitor();
        assertTrue(FYPlatform.getInstance().isBindAccount());
        FYPlatform.getInstance().bindAccount();
        FragmentActivity page = nextPage();
        assertEquals(FYPVisRealNameActivity.class, page.getClass());
        calls.clear();
        return page;
    }

    /** A bound visitor is a regular account and, still uncertified, is asked for real name. */
    private void assertBecameRegular(FragmentActivity page) {
        // allMatch also passes on an empty list or on repeated bind 0, as with the two calls of
        // the SMS path, but fails on any other call.
        assertTrue(calls.toString(), calls.stream().allMatch("bind 0"::equals));
        assertTrue(page.isFinishing());
        // getIsTrial returns a string, and "0" marks the account as regular once the bind is done.
        assertEquals("0", FYPLoginUserInfo.getInstance().getIsTrial());
        assertFalse(FYPlatform.getInstance().isBindAccount());
        assertEquals(FYPRealNameActivity.class, nextPage().getClass());
    }

    @Test
    public void aVisitorBindsAPhoneByOneKey() {
        String phone = newPhone();
        // The one-key stub reports this number, and the stub server has no user with it until the
        // bind creates one.
        OneKeyLoginManager.phone = phone;
        FragmentActivity page = openBindAccount();
        click(page, "bindrealname");
        Await.until(() -> calls.contains("bind 0"));
        assertBecameRegular(page);
        assertEquals(0, server.userByPhone(phone).isTrial);
    }

    /**
     * No number in the one-key reply binds nothing, a bind check without data reads as unbound, by
     * one key or SMS, and a code check without data clears the code.
     */
    @Test
    public void aVisitorsOneKeyBindTakesRepliesWithoutData() {
        String phone = newPhone();
        OneKeyLoginManager.phone = phone;
        FragmentActivity page = openBindAccount();
        // A lookup reply with no number makes the SDK show the reply's message as a toast and bind
        // nothing, so no user is created for the phone.
        server.answerNextCall("/passport/oneClick/mobile", NO_DATA);
        click(page, "bindrealname");
        Await.until(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.userByPhone(phone));
        page = openBindAccount();
        // A checkBind reply without data is read as not bound, so the one-key bind goes ahead and
        // succeeds.
        server.answerNextCall("/passport/mobile/checkBind", NO_DATA);
        click(page, "bindrealname");
        Await.until(() -> calls.contains("bind 0"));
        assertBecameRegular(page);
        // With one-key login turned off, the same button leads to the SMS form.
        initWith("enable_mobile_login_android", 0);
        FragmentActivity smsPage = openBindAccount();
        click(smsPage, "bindrealname");
        String smsPhone = newPhone();
        type(smsPage, "et_phone", smsPhone);
        server.answerNextCall("/passport/mobile/checkBind", NO_DATA);
        click(smsPage, "zoom_sure");
        // The code field appears only after the phone was judged unbound from a checkBind reply
        // without data.
        Await.until(() -> shown(smsPage, "et_code") != null);
        server.answerNextCall("/passport/sms/check", NO_DATA);
        // Typing the code starts the check, and its reply without data makes the SDK empty the
        // field, which the next wait detects.
        type(smsPage, "et_code", server.lastSmsCode(smsPhone));
        Await.until(() -> ((TextView) view(smsPage, "et_code")).getText().length() == 0);
    }

    @Test
    public void aVisitorBindsAPhoneBySmsAfterAResend() {
        initWith("enable_mobile_login_android", 0);
        FragmentActivity page = openBindAccount();
        click(page, "bindrealname");
        String phone = newPhone();
        type(page, "et_phone", phone);
        click(page, "zoom_sure");
        Await.until(() -> shown(page, "tv_get_code") != null);
        TextView resend = (TextView) view(page, "tv_get_code");
        // Sixty seconds of looper time let the first code's countdown run out, so tv_get_code can
        // be tapped again.
        idle(60000);
        click(page, "tv_get_code");
        // The resend restarts the countdown, and the wait detects this when the text shows 59s.
        Await.until(() -> resend.getText().toString().contains("59s"));
        type(page, "et_code", server.lastSmsCode(phone));
        Await.until(() -> calls.contains("bind 0"));
        // This path gives two bind 0 calls, and assertBecameRegular accepts the repeat.
        assertEquals("[bind 0, bind 0]", calls.toString());
        assertBecameRegular(page);
        assertEquals(0, server.userByPhone(phone).isTrial);
    }

    @Test
    public void aVisitorBindsQq() {
        // The random suffix gives each run a QQ user that the server has not seen before.
        Tencent.user = "qq" + newPhone();
        FragmentActivity page = openBindAccount();
        click(page, "bindqqrealname");
        // Starts the page the tap asked for, so that the third-party flow can run.
        nextPage();
        Await.until(() -> calls.contains("bind 0"));
        assertBecameRegular(page);
    }

    @Test
    public void aVisitorBindsWechat() {
        WXAPIFactory.user = "wx" + newPhone();
        FragmentActivity page = openBindAccount();
        click(page, "bindwxrealname");
        nextPage();
        Await.until(() -> calls.contains("bind 0"));
        assertBecameRegular(page);
    }

    @Test
    public void aVisitorSwitchesAccount() {
        FragmentActivity page = openBindAccount();
        click(page, "account_switch");
        // Switching account logs out at once, so logout 0 is already present without waiting.
        assertTrue(calls.contains("logout 0"));
        assertTrue(page.isFinishing());
        assertFalse(FYPLoginUserInfo.getInstance().isLogin());
    }

    @Test
    public void aVisitorClosingThePageSends310402() {
        FragmentActivity page = openBindAccount();
        click(page, "fyfristclose");
        // Closing the visitor page sends exactly one call, the same 310402 that the regular page
        // sends.
        assertEquals("[realname 310402]", calls.toString());
        assertTrue(page.isFinishing());
    }
}
