/*
 * Runs PlatformActionImpl end to end against the stub AccountServer: init, login through the
 * dialog or a saved user, account switch, logout, the user center, payment and the real-name page.
 * Every listener callback is flattened into a line in calls, so tests wait with Await.until for an
 * exact line to appear. Dialogs are found as added fragments of the game activity. Started
 * activities are built from the intent the game recorded, and views are found by resource name.
 * setUp resets the platform singletons, and tearDown resets the server settings tests change.
 */
package com.obdavex.sandbox.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivania.test.Await;
import com.obdavex.sandbox.platform.account.AutoLoginManager;
import com.obdavex.sandbox.platform.account.UserDataStore;
import com.obdavex.sandbox.platform.action.PlatformActionImpl;
import com.obdavex.sandbox.platform.activity.FYSPRealNameActivity;
import com.obdavex.sandbox.platform.activity.FYSPUserCenterActivity;
import com.obdavex.sandbox.platform.bean.FYSPInitCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;
import com.obdavex.sandbox.platform.page.FYSPAutoLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPBindDialog;
import com.obdavex.sandbox.platform.page.FYSPLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPPayDialog;
import com.obdavex.sandbox.platform.page.FYSPUserPortraitDialog;
import com.obdavex.sandbox.platform.page.FYSPUserRealNameDialog;
import com.obdavex.sandbox.platform.task.TaskQueueManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.game.GameActivity;
import stubs.server.AccountServer;

/**
 * The sandbox platform as a game calls it: PlatformActionImpl against the stub server's /sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformActionImplTest {
    /**
     * The tests expect certification with this number to succeed and the realname callback to
     * report the birthday 1990-03-07.
     */
    private static final String ID_1990 = "110105199003070017";

    private final PlatformActionImpl sandbox = new PlatformActionImpl();
    private final List<String> calls = new ArrayList<>();
    /**
     * Each callback appends one line naming it and its values, for example "pay 1 o-1" or "login
     * player1 <token>", so tests can match exact outcomes and count repeats.
     */
    private final FYSPPlatformListener listener = new FYSPPlatformListener() {
        @Override
        public void initCallback(FYSPInitCallbackInfo info) {
            calls.add("init " + info.getStatus());
        }

        @Override
        public void loginCallback(FYSPLoginUserInfo user) {
            calls.add("login " + user.getUsername() + " " + user.getToken());
        }

        @Override
        public void logoutCallback(FYSPLogoutCallbackInfo info) {
            calls.add("logout " + info.getStatus());
        }

        @Override
        public void payCallback(int status, String orderId) {
            calls.add("pay " + status + " " + orderId);
        }

        @Override
        public void realNameCallback(int status, String birthday) {
            calls.add("realname " + status + " " + birthday);
        }
    };
    private AccountServer server;
    private Activity game;

    @Before
    public void setUp() {
        server = AccountServer.ensureStarted();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The sandbox's singletons outlive a test; a game starts with none of this.
        FYSPListenerHolder.getInstence().setListener(null);
        FYSPLoginUserInfo.getInstence().clearUserInfo();
        // With timer cleared, tests can read it as the sign that the online report runs: it is set
        // after login and null again after logout.
        TaskQueueManager.getInstance().timer = null;
    }

    @After
    public void tearDown() {
        // Puts back the server values some tests change: orders unpaid and an online report
        // interval of 60 for 20001.
        server.setOrderPaid(false);
        server.setConfig("20001", "online_report_interval", 60);
    }

    @Test
    public void initReportsStatus0AndKeepsTheServerConfig() {
        server.setConfig("20001", "online_report_interval", 30);
        sandbox.doInit(new FYSPInitInfo(), listener);
        Await.until(() -> calls.contains("init 0"));
        assertEquals("30", FYSPInitServerConfig.getInstance().getOnlineReportInterval());
    }

    @Test
    public void initWithoutNetworkStillReportsStatus0AndRetriesTheConfigLater() {
        server.stop();
        sandbox.doInit(new FYSPInitInfo(), listener);
        Await.until(() -> calls.contains("init 0"));
        // The new interval 45 differs from anything the earlier init could have fetched, so seeing
        // it proves the stored request was sent later.
        server = AccountServer.ensureStarted();
        server.setConfig("20001", "online_report_interval", 45);
        // The next start drains the stored request (a null listener sends no request of its own).
        new PlatformActionImpl().doInit(new FYSPInitInfo(), null);
        Await.until(() -> "45".equals(FYSPInitServerConfig.getInstance().getOnlineReportInterval()));
    }

    @Test
    public void loginWithoutSavedUserShowsTheLoginDialogAndReportsTheUser() {
        sandbox.doInit(new FYSPInitInfo(), listener);
        String token = login("player1");
        assertTrue(FYSPLoginUserInfo.getInstence().isLogin());
        assertTrue(AutoLoginManager.getInstance().isExistAutoLoginUser());
        assertNotNull(TaskQueueManager.getInstance().timer);
        // Exactly one login line with this token is expected, so a dialog login must not also
        // produce a second report.
        assertEquals(1, calls.stream().filter(c -> c.equals("login player1 " + token)).count());
    }

    @Test
    public void loginWithSavedUserLogsInAgainWithoutInput() {
        sandbox.doInit(new FYSPInitInfo(), listener);
        String token = login("player2");
        // Only the in-memory user is forgotten; the saved auto-login user stays, so login()
        // reports the same token a second time without the dialog.
        FYSPLoginUserInfo.getInstence().clearUserInfo();
        sandbox.login();
        Await.until(() -> calls.stream().filter(c -> c.equals("login player2 " + token)).count() == 2);
        assertTrue(FYSPLoginUserInfo.getInstence().isLogin());
    }

    @Test
    public void switchAccountShowsTheLoginDialogEvenWithASavedUser() {
        sandbox.doInit(new FYSPInitInfo(), listener);
        login("player3");
        sandbox.switchAccount();
        // The dialog lookup runs only after the main looper is idled, so work posted by
        // switchAccount has run.
        idle();
        assertNotNull(shown(FYSPLoginDialog.class));
        assertNull(shown(FYSPAutoLoginDialog.class));
    }

    @Test
    public void logoutForgetsTheUserAndStopsTheOnlineReport() {
        sandbox.doInit(new FYSPInitInfo(), listener);
        login("player4");
        sandbox.logout();
        // The logout line is checked without waiting, so the test expects logout to report before
        // it returns.
        assertTrue(calls.contains("logout 0"));
        assertFalse(FYSPLoginUserInfo.getInstence().isLogin());
        assertFalse(AutoLoginManager.getInstance().isExistAutoLoginUser());
        assertNull(TaskQueueManager.getInstance().timer);
        // With no saved user left, login must fall back to the login dialog.
        sandbox.login();
        idle();
        assertNotNull(shown(FYSPLoginDialog.class));
    }

    @Test
    public void logoutBeforeInitDoesNothing() throws Exception {
        // saveUser alone makes isLogin and the auto-login check true. Without init, logout must
        // neither call back nor clear that user.
        UserDataStore.getInstance().saveUser(new org.json.JSONObject("{\"username\":\"u\",\"token\":\"t\"}"));
        sandbox.logout();
        assertTrue(calls.isEmpty());
        assertTrue(FYSPLoginUserInfo.getInstence().isLogin());
        assertTrue(AutoLoginManager.getInstance().isExistAutoLoginUser());
    }

    @Test
    public void userCenterCertifiesAndBindsAPhone() {
        sandbox.doInit(new FYSPInitInfo(), listener);
        login("player5");
        sandbox.userCenter(new FYSPUsercenterData());
        // userCenter starts FYSPUserCenterActivity; its pages are fragments swapped in the content
        // container, which page() reads.
        Activity center = launch(FYSPUserCenterActivity.class);
        assertEquals("未实名", text(center, "tv_realname"));
        click(center, "tv_realname");
        assertTrue(page(center) instanceof FYSPUserRealNameDialog);
        type(center, "et_real_name", "张三");
        type(center, "et_verified_id", ID_1990);
        click(center, "rl_sure");
        // Certification goes through the server, so the test waits for the portrait page to
        // return. The label then changes from 未实名 to 已实名, and the callback reports the birthday
        // from ID_1990.
        Await.until(() -> page(center) instanceof FYSPUserPortraitDialog);
        assertTrue(calls.contains("realname 0 1990-03-07"));
        assertEquals("已实名", text(center, "tv_realname"));
        click(center, "tv_phone");
        assertTrue(page(center) instanceof FYSPBindDialog);
        type(center, "et_phone", "13900139000");
        click(center, "btn_bind");
        Await.until(() -> page(center) instanceof FYSPUserPortraitDialog);
        // The bound number is shown masked, keeping the first three and last four digits:
        // 13900139000 gives 139****9000.
        assertEquals("139****9000", text(center, "tv_phone"));
    }

    @Test
    public void payShowsTheOrderAndReportsTheServersAnswer() {
        sandbox.doInit(new FYSPInitInfo(), listener);
        login("player6");
        pay("o-1");
        assertEquals("648", text(shown(FYSPPayDialog.class).getView(), "tv_amount"));
        assertEquals("钻石", text(shown(FYSPPayDialog.class).getView(), "tv_product_name"));
        // Three outcomes follow: with the order unpaid, pay reports status 1; after
        // setOrderPaid(true) the next order reports 0; closing the dialog reports 2.
        click(shown(FYSPPayDialog.class).getView(), "btn_pay");
        Await.until(() -> calls.contains("pay 1 o-1"));
        server.setOrderPaid(true);
        pay("o-2");
        click(shown(FYSPPayDialog.class).getView(), "btn_pay");
        Await.until(() -> calls.contains("pay 0 o-2"));
        pay("o-3");
        click(shown(FYSPPayDialog.class).getView(), "btn_close");
        // No wait is needed here: status 2 is expected in calls as soon as the click has been
        // handled.
        assertTrue(calls.contains("pay 2 o-3"));
    }

    @Test
    public void realNameCertifiesTheUser() {
        sandbox.doInit(new FYSPInitInfo(), listener);
        login("player7");
        assertFalse(sandbox.isRealName());
        sandbox.realName();
        // realName opens an activity rather than a dialog; the test expects it to finish itself
        // once certification succeeds.
        Activity page = launch(FYSPRealNameActivity.class);
        type(page, "et_real_name", "李四");
        type(page, "et_verified_id", ID_1990);
        click(page, "rl_sure");
        Await.until(() -> calls.contains("realname 0 1990-03-07"));
        assertTrue(sandbox.isRealName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void realNameRefusedKeepsThePageAndTheUserUncertified() {
        sandbox.doInit(new FYSPInitInfo(), listener);
        login("player8");
        sandbox.realName();
        Activity page = launch(FYSPRealNameActivity.class);
        type(page, "et_real_name", "李四");
        // Differs from ID_1990 only in its last character, and the test expects this number to be
        // refused.
        type(page, "et_verified_id", "110105199003070018");
        click(page, "rl_sure");
        // rl_sure becoming enabled again marks the end of the refused request; after that no
        // realname line may exist.
        Await.until(() -> find(page, "rl_sure").isEnabled());
        assertFalse(sandbox.isRealName());
        assertFalse(page.isFinishing());
        assertFalse(calls.stream().anyMatch(c -> c.startsWith("realname")));
    }

    // Logs in through the login dialog as a new user and returns the token.
    private String login(String username) {
        sandbox.login();
        idle();
        View dialog = shown(FYSPLoginDialog.class).getView();
        type(dialog, "et_username", username);
        type(dialog, "et_password", "secret");
        click(dialog, "btn_login");
        // Waits on the callback line, then returns the token the platform stored, which the
        // callback line also carries.
        Await.until(() -> calls.stream().anyMatch(c -> c.startsWith("login " + username)));
        return FYSPLoginUserInfo.getInstence().getToken();
    }

    private void pay(String orderId) {
        // Builds an order of 648 for product p-648 under the given id; idling after pay lets the
        // dialog attach before tests look it up.
        FYSPPayInfo info = new FYSPPayInfo();
        info.setPayAmount("648");
        info.setProductName("钻石");
        info.setProductId("p-648");
        info.setOrderId(orderId);
        info.setNotifyUrl("http://127.0.0.1:18080/notify");
        sandbox.pay(info);
        idle();
    }

    private Activity launch(Class<? extends Activity> cls) {
        // Takes the next activity the game started and fails if it is not cls. Building the
        // activity with that same intent lets the page see the extras the platform put there.
        Intent intent = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private <T extends Fragment> T shown(Class<T> cls) {
        // Returns the first added fragment of that type, or null, which lets tests assert that a
        // dialog is absent.
        for (Fragment f : game.getFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isAdded()) {
                return cls.cast(f);
            }
        }
        return null;
    }

    private static Fragment page(Activity activity) {
        return activity.getFragmentManager().findFragmentById(id("content"));
    }

    private static int id(String name) {
        // Views are found by resource name through FYResUtils rather than through generated R
        // fields.
        return com.brivania.core.utils.FYResUtils.getId(name);
    }

    private static View find(Object root, String name) {
        // The root may be an activity or a view; either way the named id is searched in its view
        // tree.
        return root instanceof Activity ? ((Activity) root).findViewById(id(name)) : ((View) root).findViewById(id(name));
    }

    private static String text(Object root, String name) {
        return ((TextView) find(root, name)).getText().toString();
    }

    private static void type(Object root, String name, String value) {
        ((TextView) find(root, name)).setText(value);
    }

    private static void click(Object root, String name) {
        // Idles after the click so that handlers posted to the main looper have run before the
        // next assertion.
        find(root, name).performClick();
        idle();
    }

    private static void idle() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
