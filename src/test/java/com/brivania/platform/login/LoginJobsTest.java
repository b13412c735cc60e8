/*
 * Drives FYPlatform's login, switch, logout and state calls from a game activity against
 * AccountServer, and checks what the game's listener receives. Robolectric only records the
 * activities the SDK asks for, so start and startNext build the last requested one by hand.
 * loginScreen reads the login dialog from its fragment, and Await polls for replies that arrive
 * off the main thread. setUp logs out, clears static leftovers and inits again with certification
 * off, so every test begins logged out. visitor logs in a new visitor for tests that need a saved
 * account.
 */
package com.brivania.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.app.PlatformActions;
import com.brivania.platform.bean.FYInitServerConfig;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPInitCallbackInfo;
import com.brivania.platform.bean.FYPInitInfo;
import com.brivania.platform.bean.FYPLoginCallbackInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPLogoutCallbackInfo;
import com.brivania.platform.bean.FYPRealnameCallbackInfo;
import com.brivania.platform.dialogactvity.FYPLoginStatusActity;
import com.brivania.platform.listener.FYPlatformListener;
import com.brivania.platform.login2.LoginHelper;
import com.brivania.platform.login2.UserInfoStore;
import com.brivania.platform.report.OnlineReporter;
import com.brivania.platform.webview.WebActivity;
import com.brivania.test.Await;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.obdavex.dougui.bak.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.game.GameActivity;
import stubs.server.AccountServer;

/** The login jobs as a game calls them: FYPlatform through the real screens to the game's listener. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /** A reply of status 0 that carries no data. */
    private static final String NO_DATA = "{\"status\":0,\"message\":\"请稍后再试\"}";
    /**
     * Every login callback, failures included; tests read the last one or count them.
     */
    private final List<FYPLoginCallbackInfo> logins = new ArrayList<>();
    private final List<Integer> logouts = new ArrayList<>();
    /**
     * Counted rather than listed so init can wait for one more than it saw.
     */
    private int inits;
    private final FYPlatformListener listener = new FYPlatformListener() {
        @Override
        public void fypInitCallback(FYPInitCallbackInfo info) {
            inits++;
        }

        @Override
        public void fypLoginCallback(FYPLoginCallbackInfo info) {
            logins.add(info);
        }

        @Override
        public void fypLogoutCallback(FYPLogoutCallbackInfo info) {
            logouts.add(info.getStatus());
        }

        @Override
        public void fypRealnameCallback(FYPRealnameCallbackInfo info) {
        }

        @Override
        public void fypBindCallback(FYPBindCallbackInfo info) {
        }
    };
    private AccountServer server;
    private FYPlatform platform;
    private ActivityController<GameActivity> game;

    @Before
    public void setUp() {
        server = AccountServer.ensureStarted();
        // no real-name timer and page after each login: RealNameTimeManagerTest covers them
        server.setConfig("10001", "enable_certification", 0);
        // Kept so tests can pause and resume the game after closing an SDK activity, which puts
        // the game back on top.
        game = Robolectric.buildActivity(GameActivity.class).setup();
        platform = FYPlatform.getInstance();
        // an earlier test's user and timers
        platform.logout();
        // static state a new app start wouldn't have: the online reporter's send that was in
        // flight when the last test's looper was reset, and the last WeChat/QQ tap (taps within
        // 1.5 s are dropped)
        setField(OnlineReporter.class, "instance", null, null);
        setField(PlatformActions.class, "lastClickTime", null, 0L);
        // Init runs after the config change so the platform picks up enable_certification 0.
        init(new FYPInitInfo());
    }

    /**
     * owner is null for static fields; a failed lookup becomes an AssertionError so callers need
     * no throws clause.
     */
    private static void setField(Class<?> cls, String name, Object owner, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void init(FYPInitInfo info) {
        // Taken before doInit so a callback that arrives during the call still counts.
        int before = inits;
        platform.doInit(info, listener);
        Await.until(() -> inits > before);
    }

    private static void idleFor(long millis) {
        // Runs every main looper task that falls due within that many milliseconds of the moved
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @After
    public void tearDown() {
        // Puts back the values that setUp and codeScreen turn off.
        server.setConfig("10001", "enable_certification", 1);
        server.setConfig("10001", "enable_mobile_login_android", 1);
    }

    /** Starts the activity the SDK asked for last, as Android would. */
    private static Activity startNext() {
        return start().get();
    }

    private static ActivityController<? extends Activity> start() {
        // Takes the intent off the list, so each call handles the next request once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            // Builds the activity as the class named in the intent, with that intent, through
            // create, start and resume, then runs what it posted.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            ShadowLooper.idleMainLooper();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The login dialog's view of a started FYLoginActivity. */
    private static View loginScreen(Activity activity) {
        // Runs pending work first so the dialog's fragment is committed; the first fragment is
        // taken as the login dialog.
        ShadowLooper.idleMainLooper();
        return ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0).getView();
    }

    private static void click(View root, String id) {
        View v = root.findViewById(FYResUtils.getId(id));
        assertNotNull(id, v);
        // performClick works on hidden views too, so this check keeps a test from tapping
        // something a user could not see.
        assertTrue(id + " not shown", v.isShown());
        v.performClick();
    }

    private FYPLoginCallbackInfo awaitLogin() {
        Await.until(() -> !logins.isEmpty());
        // The latest one, since a test may get more than one callback.
        return logins.get(logins.size() - 1);
    }

    @Test
    public void visitorLogin() {
        platform.login();
        Activity loginActivity = startNext();
        // iv_fastgame is the visitor button.
        click(loginScreen(loginActivity), "iv_fastgame");
        FYPLoginCallbackInfo info = awaitLogin();
        assertEquals(0, info.getStatus());
        assertEquals(1, logins.size());
        AccountServer.User user = server.userByOpenId(info.getOpenId());
        // isTrial 1 marks an account the server made as a visitor.
        assertEquals(1, user.isTrial);
        assertEquals(user.username, info.getUserName());
        assertEquals(user.unionId, info.getUnionId());
        assertEquals(info.getToken(), UserInfoStore.getInstance().getToken());
        assertTrue(loginActivity.isFinishing());
        // the online report starts with the login
        Await.until(() -> server.reports().stream().anyMatch(r -> "501".equals(r.get("event_id"))
                && user.unionId.equals(r.get("union_id"))));
    }

    @Test
    public void phoneLoginWithSmsCode() {
        Activity loginActivity = codeScreen("13900001111");
        // Setting the text is all it takes: no button is pressed before the login.
        enterCode(loginActivity, server.lastSmsCode("13900001111"));
        FYPLoginCallbackInfo info = awaitLogin();
        assertEquals(0, info.getStatus());
        assertEquals(server.userByPhone("13900001111").openId, info.getOpenId());
        assertTrue(loginActivity.isFinishing());
    }

    @Test
    public void wrongSmsCodeIsClearedForAnotherTry() {
        Activity loginActivity = codeScreen("13900002222");
        String code = server.lastSmsCode("13900002222");
        // Moves the first digit to the end, raised by one with 9 wrapping to 0, so "123456"
        // becomes "234562". The result has the same length and is never the real code, since a
        // match would need every digit equal to the next and the last one raised above itself.
        String wrong = code.substring(1) + (code.charAt(0) == '9' ? '0' : (char) (code.charAt(0) + 1));
        EditText codeView = enterCode(loginActivity, wrong);
        // A refused code empties the field, with no callback and the page still open.
        Await.until(() -> codeView.getText().length() == 0);
        assertTrue(logins.isEmpty());
        assertFalse(loginActivity.isFinishing());
        // The right code still works on the same page.
        enterCode(loginActivity, code);
        assertEquals(0, awaitLogin().getStatus());
    }

    /** The phone login's code page, once the code was sent to phone (one-key login off). */
    private Activity codeScreen(String phone) {
        // With one-key login off, zoom_login opens the phone number page instead; init runs again
        // so the platform reads the setting.
        server.setConfig("10001", "enable_mobile_login_android", 0);
        init(new FYPInitInfo());
        platform.login();
        Activity loginActivity = startNext();
        click(loginScreen(loginActivity), "zoom_login");
        View screen = loginScreen(loginActivity);
        ((EditText) screen.findViewById(FYResUtils.getId("et_phone"))).setText(phone);
        click(screen, "zoom_sure");
        // The code field shows up only once the send has gone through.
        Await.until(() -> loginScreen(loginActivity).findViewById(FYResUtils.getId("et_code")) != null);
        assertNotNull(server.lastSmsCode(phone));
        return loginActivity;
    }

    private static EditText enterCode(Activity loginActivity, String code) {
        EditText codeView = loginScreen(loginActivity).findViewById(FYResUtils.getId("et_code"));
        codeView.setText(code);
        return codeView;
    }

    @Test
    public void oneKeyLogin() {
        // With one-key login on, zoom_login logs in at once as the phone that OneKeyLoginManager
        // hands out.
        platform.login();
        Activity loginActivity = startNext();
        click(loginScreen(loginActivity), "zoom_login");
        FYPLoginCallbackInfo info = awaitLogin();
        assertEquals(0, info.getStatus());
        assertEquals(server.userByPhone(OneKeyLoginManager.phone).openId, info.getOpenId());
    }

    @Test
    public void weChatLogin() {
        platform.login();
        Activity loginActivity = startNext();
        click(loginScreen(loginActivity), "iv_wechat");
        // The tap opens WXEntryActivity, which completes the login and finishes along with the
        // login page.
        Activity wx = startNext();
        assertTrue(wx instanceof WXEntryActivity);
        FYPLoginCallbackInfo info = awaitLogin();
        assertEquals(0, info.getStatus());
        assertEquals(1, logins.size());
        assertEquals(WXAPIFactory.user, server.userByOpenId(info.getOpenId()).wechat);
        assertTrue(wx.isFinishing());
        assertTrue(loginActivity.isFinishing());
    }

    @Test
    public void qqLogin() {
        platform.login();
        Activity loginActivity = startNext();
        click(loginScreen(loginActivity), "iv_qq");
        Activity qq = startNext();
        FYPLoginCallbackInfo info = awaitLogin();
        assertEquals(0, info.getStatus());
        assertEquals(Tencent.user, server.userByOpenId(info.getOpenId()).qq);
        assertTrue(qq.isFinishing());
        assertTrue(loginActivity.isFinishing());
        // Drains the main looper so that any second callback would show up before the count.
        ShadowLooper.idleMainLooper();
        assertEquals(1, logins.size());
    }

    /** Auto, one-key, WeChat and QQ logins answered 0 without data, or without a status, fail. */
    @Test
    public void loginRepliesWithoutDataOrStatusFail() {
        // A saved visitor account makes login start the auto-login activity first.
        visitor();
        server.answerNextCall("/passport/fast/login", NO_DATA);
        platform.login();
        Activity autoLogin = startNext();
        Await.until(autoLogin::isFinishing);
        // The login page is requested within 400 ms after the auto-login screen closes.
        idleFor(400);
        Activity loginActivity = startNext();
        View screen = loginScreen(loginActivity);
        server.answerNextCall("/passport/oneClick/login", NO_DATA);
        click(screen, "zoom_login");
        // The reply's message is shown as a toast, and the page stays.
        Await.until(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // First status 0 with no data, then data with no status.
        for (String body : new String[] {NO_DATA, "{\"message\":\"服务繁忙\",\"data\":{}}"}) {
            // Taps within 1.5 s of the last one are dropped, so the time is reset before each tap.
            setField(PlatformActions.class, "lastClickTime", null, 0L);
            server.answerNextCall("/passport/wechat/login", body);
            click(screen, "iv_wechat");
            // startNext runs once, and the loop waits on that WeChat activity finishing.
            Await.until(startNext()::isFinishing);
        }
        setField(PlatformActions.class, "lastClickTime", null, 0L);
        server.answerNextCall("/passport/qq/login", NO_DATA);
        click(screen, "iv_qq");
        Await.until(startNext()::isFinishing);
        // None of these failures calls the listener, and the login page stays open.
        assertTrue(logins.isEmpty());
        assertFalse(loginActivity.isFinishing());
    }

    /** The code check and the phone login answered 0 without data fail, and the code can be entered again. */
    @Test
    public void smsRepliesWithoutDataFail() {
        Activity loginActivity = codeScreen("13900003333");
        String code = server.lastSmsCode("13900003333");
        // Only the code check gets the data-less reply, and the field is cleared as it is for a
        // wrong code.
        server.answerNextCall("/passport/sms/check", NO_DATA);
        EditText codeView = enterCode(loginActivity, code);
        Await.until(() -> codeView.getText().length() == 0);
        // Cleared so the toast checked next can only come from the login reply.
        ShadowToast.reset();
        server.answerNextCall("/passport/mobile/login", NO_DATA);
        // The check now passes, and the phone login gets the data-less reply.
        enterCode(loginActivity, code);
        Await.until(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logins.isEmpty());
        assertFalse(loginActivity.isFinishing());
    }

    @Test
    public void autoLoginWithTheSavedAccount() {
        FYPLoginCallbackInfo first = visitor();
        // meanwhile the account's real name was checked
        AccountServer.User user = server.userByOpenId(first.getOpenId());
        // A server-side change made after the first login; the auto-login reply must carry it.
        synchronized (server) {
            user.birthday = "2000-01-31";
            user.certificationStatus = 0;
        }
        platform.login();
        Activity loginActivity = startNext();
        FYPLoginCallbackInfo info = awaitLogin();
        assertEquals(0, info.getStatus());
        assertEquals(first.getOpenId(), info.getOpenId());
        // The birthday comes from this login's reply, not from the saved account.
        assertEquals("2000-01-31", info.getBirthday());
        assertTrue(loginActivity.isFinishing());
        // The certificationStatus 0 set above makes isRealName true after the login.
        assertTrue(platform.isRealName());
    }

    /** Style "2": the popup when logged out, auto-login when logged in, the popup on switch. */
    @Test
    public void popupLoginOfStyle2() {
        FYPInitInfo style2 = new FYPInitInfo();
        // Style "2" shows the login choices in a popup window instead of the login activity.
        style2.setLoginStyle("2");
        init(style2);
        try {
            platform.login();
            // wxlogin1 is the WeChat choice in the popup; startNext runs the WeChat activity.
            click(popup().getContentView(), "wxlogin1");
            startNext();
            FYPLoginCallbackInfo first = awaitLogin();
            assertEquals(0, first.getStatus());
            assertFalse(popup().isShowing());

            logins.clear();
            platform.login();
            // Already logged in, so login goes to auto-login with the saved account.
            ActivityController<? extends Activity> autoLogin = start();
            assertEquals(first.getOpenId(), awaitLogin().getOpenId());
            // Destroys the auto-login activity and resumes the game, as if the user were back in
            // it.
            autoLogin.pause().stop().destroy();
            game.pause().resume();

            logins.clear();
            setField(PlatformActions.class, "lastClickTime", null, 0L); // a tap well after the first
            // switchAccount shows the popup again instead of auto-login.
            platform.switchAccount();
            click(popup().getContentView(), "qqlogin1");
            startNext();
            assertEquals(0, awaitLogin().getStatus());
            ShadowLooper.idleMainLooper();
            // Exactly one callback for the QQ login, even after the looper drained.
            assertEquals(1, logins.size());
        } finally {
            // The platform singleton keeps the init info, so later tests need style "1" back.
            FYPInitInfo style1 = new FYPInitInfo();
            style1.setLoginStyle("1");
            init(style1);
        }
    }

    private static PopupWindow popup() {
        // Runs pending work so the popup is shown before it is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void closeTellsTheGame310202() {
        platform.login();
        Activity loginActivity = startNext();
        // fyfristclose closes the page and reports 310202 to the game.
        click(loginScreen(loginActivity), "fyfristclose");
        assertEquals(310202, awaitLogin().getStatus());
        assertTrue(loginActivity.isFinishing());
    }

    /** A login whose reply comes after the screen was closed still ends, and leaves the game's activity alone. */
    @Test
    public void replyAfterTheScreenClosed() {
        platform.login();
        ActivityController<? extends Activity> loginActivity = start();
        View screen = loginScreen(loginActivity.get());
        // The visitor request goes out, and the page is closed before its reply arrives.
        click(screen, "iv_fastgame");
        click(screen, "fyfristclose");
        // The close is reported at once, before any reply.
        assertEquals(310202, logins.get(0).getStatus());
        // The login activity is torn down and the game resumed before the reply lands.
        loginActivity.pause().stop().destroy();
        game.pause().resume();
        Await.until(() -> logins.size() == 2);
        // The late reply still logs the user in and tells the game with status 0.
        assertEquals(0, logins.get(1).getStatus());
        assertTrue(LoginHelper.isLoggedIn());
        // Finishing the closed login page must not finish the game's activity, which is on top
        // again.
        assertFalse(game.get().isFinishing());
    }

    @Test
    public void termsLinkOpensTheAgreementPage() {
        platform.login();
        click(loginScreen(startNext()), "webclause");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The url extra is the service url from the server config, here AccountServer's terms
        // page.
        assertEquals(FYInitServerConfig.getInstance().getmServiceUrl(), intent.getStringExtra("url"));
        assertTrue(intent.getStringExtra("url").startsWith(AccountServer.BASE + "/health/terms/skip"));
    }

    @Test
    public void deregistrationPromptContinue() {
        FYPLoginCallbackInfo first = visitor();
        // Marks the account as pending deregistration with a message, so the next auto-login stops
        // at a prompt.
        server.setDeregistering(first.getOpenId(), "账号将于2026-12-31注销");
        View tip = deregistrationTip();
        // No callback arrives until the user answers.
        assertTrue(logins.isEmpty());
        click(tip, "zoom_sure");
        FYPLoginCallbackInfo info = awaitLogin();
        assertEquals(0, info.getStatus());
        assertEquals(first.getOpenId(), info.getOpenId());
        // Continuing sets the account's status on the server back to 0.
        Await.until(() -> server.userByOpenId(first.getOpenId()).status == 0);
    }

    @Test
    public void deregistrationPromptCancel() {
        FYPLoginCallbackInfo first = visitor();
        server.setDeregistering(first.getOpenId(), "账号将于2026-12-31注销");
        click(deregistrationTip(), "zoom_cancel");
        FYPLoginCallbackInfo info = awaitLogin();
        // Cancelling reports 310201 and logs the user out in both LoginHelper and
        // FYPLoginUserInfo.
        assertEquals(310201, info.getStatus());
        assertFalse(LoginHelper.isLoggedIn());
        assertFalse(FYPLoginUserInfo.getInstance().isLogin());
        // The account stays pending on the server.
        assertEquals(1, server.userByOpenId(first.getOpenId()).status);
    }

    /** Logs in again (auto-login) as a user pending deregistration: the prompt shows. */
    private View deregistrationTip() {
        platform.login();
        // Runs the auto-login activity, whose reply leads to the prompt.
        startNext();
        // Moves the clock 100 ms at a time until another activity has been requested; peek leaves
        // that request for startNext.
        Await.until(() -> {
            idleFor(100);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Activity prompt = startNext();
        // The prompt is its own activity holding one fragment.
        assertTrue(prompt instanceof FYPLoginStatusActity);
        return ((FragmentActivity) prompt).getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void switchAccountShowsTheLoginPageNotAutoLogin() {
        FYPLoginCallbackInfo first = visitor();
        platform.switchAccount();
        Activity loginActivity = startNext();
        // Any login method other than visitor will do; QQ gives a different account.
        click(loginScreen(loginActivity), "iv_qq");
        startNext();
        FYPLoginCallbackInfo info = awaitLogin();
        assertEquals(0, info.getStatus());
        // A different account from the first one, and its token replaces the saved one.
        assertFalse(first.getOpenId().equals(info.getOpenId()));
        assertEquals(info.getToken(), UserInfoStore.getInstance().getToken());
    }

    /** A saved token the server no longer knows: auto-login falls back to the login page. */
    @Test
    public void autoLoginWithARevokedTokenFallsBackToTheLoginPage() {
        FYPLoginCallbackInfo first = visitor();
        // The server drops the token, so the saved account's auto-login is refused.
        server.expireToken(first.getToken());
        platform.login();
        Activity autoLogin = startNext();
        Await.until(autoLogin::isFinishing);
        idleFor(400);
        Activity loginActivity = startNext();
        // The refusal is not reported to the game; the login page opens instead.
        assertTrue(logins.isEmpty());
        click(loginScreen(loginActivity), "iv_fastgame");
        // A new visitor login gets back the same account.
        assertEquals(first.getOpenId(), awaitLogin().getOpenId());
    }

    @Test
    public void serverUnreachableKeepsTheLoginPage() {
        platform.login();
        Activity loginActivity = startNext();
        // Looked up before the server stops, so the click hits the live page.
        View fastGame = loginScreen(loginActivity).findViewById(FYResUtils.getId("iv_fastgame"));
        server.stop();
        try {
            fastGame.performClick();
            // The button is disabled while the request is out and enabled again after it fails.
            assertFalse(fastGame.isEnabled());
            Await.until(fastGame::isEnabled);
        } finally {
            // Restarted in finally so later tests have a server even if this one fails.
            server = AccountServer.ensureStarted();
        }
        assertTrue(logins.isEmpty());
        assertFalse(loginActivity.isFinishing());
        assertFalse(LoginHelper.isLoggedIn());
    }

    @Test
    public void logoutClearsTheUserAndStopsTheTimers() {
        FYPLoginCallbackInfo first = visitor();
        platform.logout();
        assertEquals(Integer.valueOf(0), logouts.get(0));
        assertFalse(LoginHelper.isLoggedIn());
        assertFalse(FYPLoginUserInfo.getInstance().isLogin());
        // Logout also drops the online reporter's timer.
        assertEquals(null, OnlineReporter.getInstance().timer);
    }

    @Test
    public void stateQueries() {
        assertEquals("3.3.39", platform.version());
        FYPLoginCallbackInfo first = visitor();
        // A visitor is not real-named, yet counts as bound.
        assertFalse(platform.isRealName());
        assertTrue(platform.isBindAccount());
        // the online report's timer tells the server whether the game is in the background
        Await.until(() -> server.reports().stream().anyMatch(r -> first.getUnionId().equals(r.get("union_id"))));
        // onStop marks the game as paused, and the next report carries pause "1".
        platform.onStop();
        assertEquals("1", nextOnlineReport(first).get("pause"));
        platform.onStart();
        assertEquals("0", nextOnlineReport(first).get("pause"));
    }

    /** Waits out one online-report interval and returns the report it sends. */
    private Map<String, String> nextOnlineReport(FYPLoginCallbackInfo user) {
        int before = server.reports().size();
        // Advances a full 60 s, so the report interval must not be longer than that.
        idleFor(60_000);
        Await.until(() -> server.reports().size() > before);
        // The first report after the count taken, which must be this user's.
        Map<String, String> report = server.reports().get(before);
        assertEquals(user.getUnionId(), report.get("union_id"));
        return report;
    }

    private FYPLoginCallbackInfo visitor() {
        platform.login();
        Activity loginActivity = startNext();
        click(loginScreen(loginActivity), "iv_fastgame");
        FYPLoginCallbackInfo info = awaitLogin();
        assertEquals(0, info.getStatus());
        // Cleared so the caller sees only callbacks that come after this login.
        logins.clear();
        return info;
    }
}
