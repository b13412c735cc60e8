/*
 * Gives each Robolectric test a game activity, the stub account server and an initialised
 * FYPlatform. Its listener turns every callback into a short string in calls, so tests compare
 * plain text. setUp runs configure before doInit so that a subclass's server config is in place
 * when init reads it. tearDown logs out and restores the config keys, because the server comes
 * from ensureStarted and is shared by later tests. The view helpers idle the main looper before
 * they read, so posted UI work has run. nextPage must be called to turn the SDK's start request
 * into a live activity, because Robolectric only records started intents.
 */
package com.brivania.platform.realname;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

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
import com.brivania.test.Await;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.game.GameActivity;
import stubs.server.AccountServer;

/**
 * A game that has initialised the platform against the stub server, with what it receives in
 * calls, and the steps a user takes on the SDK's screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RealNameTestBase {
    /** A valid ID number (check digit X) of someone born on 1949-12-31. */
    static final String ID_1949 = "11010519491231002X";

    /**
     * Cleared after init and after each login helper, so a test sees only the calls from its own
     * steps.
     */
    final List<String> calls = new ArrayList<>();
    final FYPlatformListener listener = new FYPlatformListener() {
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
            // Builds "realname <status> [remain/total] [birthday]" and leaves empty parts out, for
            // example "realname 310403 10/20" for a timer tick or "realname 0 1949-12-31" for a
            // success.
            String call = "realname " + info.getStatus();
            if (!TextUtils.isEmpty(info.getRemainTime())) {
                call += " " + info.getRemainTime() + "/" + info.getTotalTime();
            }
            calls.add(TextUtils.isEmpty(info.getBirthday()) ? call : call + " " + info.getBirthday());
        }

        @Override
        public void fypBindCallback(FYPBindCallbackInfo info) {
            calls.add("bind " + info.getStatus());
        }
    };
    AccountServer server;

    /** The server's config for this test, set before the platform's init reads it. */
    void configure() {
        // Certification is off for subclasses that keep this default, and tearDown sets it back to
        // 1.
        server.setConfig("10001", "enable_certification", 0);
    }

    @Before
    public void setUp() {
        server = AccountServer.ensureStarted();
        Robolectric.buildActivity(GameActivity.class).setup();
        configure();
        FYPlatform.getInstance().doInit(new FYPInitInfo(), listener);
        // doInit reports back through the listener, so setUp waits for init 0 and then clears
        // calls before the test begins.
        Await.until(() -> calls.contains("init 0"));
        calls.clear();
    }

    @After
    public void tearDown() {
        // FYPlatform and FYPLoginUserInfo are reached through getInstance and outlive the test, so
        // a login left in place would carry into the next test.
        if (FYPLoginUserInfo.getInstance().isLogin()) {
            FYPlatform.getInstance().logout();
        }
        // Restores every key that a test or subclass may change, because the same server serves
        // later tests.
        server.setConfig("10001", "enable_certification", 1);
        server.setConfig("10001", "enable_mobile_login_android", 1);
        server.setConfig("10001", "trial_time", 3600);
        server.setConfig("10001", "game_section", null);
    }

    /** The platform initialised again after the server's config changed. */
    void initWith(String key, Object value) {
        server.setConfig("10001", key, value);
        // The platform reads the config again only on another init; waiting for init 0 and
        // clearing calls works the same way as in setUp.
        FYPlatform.getInstance().doInit(new FYPInitInfo(), listener);
        Await.until(() -> calls.contains("init 0"));
        calls.clear();
    }

    static String newPhone() {
        // "139" followed by eight zero-padded digits, so nextInt 4207 gives 13900004207; each call
        // usually yields an account new to the server.
        return String.format("139%08d", new Random().nextInt(100000000));
    }

    /** One-key login of a regular account with this phone number, from the first-login page; calls start afresh. */
    void loginByOneKey(String phone) {
        OneKeyLoginManager.phone = phone;
        calls.clear();
        // switchAccount brings up the first-login page, and zoom_login on it starts the one-key
        // login with the stub's number.
        FYPlatform.getInstance().switchAccount();
        click(nextPage(), "zoom_login");
        Await.until(() -> calls.contains("login 0"));
    }

    /** Visitor (trial) login from the first-login page. */
    void loginAsVisitor() {
        calls.clear();
        FYPlatform.getInstance().switchAccount();
        click(nextPage(), "iv_fastgame");
        Await.until(() -> calls.contains("login 0"));
    }

    static void idle(long millis) {
        // Runs main-looper tasks due within millis and moves its clock forward by that amount, so
        // delayed posts such as timer ticks fire here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets delayed starts run, then starts the activity the SDK asked for last, as Android would. */
    static FragmentActivity nextPage() {
        idle(400);
        // Robolectric only records the intent; building the activity from its class name with
        // setup runs it through create, start and resume.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return (FragmentActivity) Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The newest shown view of this name in the activity or any of its fragments and dialogs. */
    static View view(FragmentActivity activity, String name) {
        View found = shown(activity, name);
        assertNotNull(name + " not shown", found);
        return found;
    }

    /** As view, or null while it is not shown. */
    static View shown(FragmentActivity activity, String name) {
        // Idles first so that pending posts have updated the views. Fragments are searched before
        // the activity's own tree, so a dialog's view beats a view with the same id underneath it.
        shadowOf(Looper.getMainLooper()).idle();
        View found = find(activity.getSupportFragmentManager(), FYResUtils.getId(name));
        return found != null ? found : activity.findViewById(FYResUtils.getId(name));
    }

    /**
     * Walks fragments from last to first and searches each child manager before the fragment's own
     * view, so the newest nested match wins; a match that is not shown is skipped and the search
     * goes on.
     */
    private static View find(FragmentManager manager, int id) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            View found = find(f.getChildFragmentManager(), id);
            if (found == null && f.isAdded() && f.getView() != null) {
                found = f.getView().findViewById(id);
            }
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    static void click(FragmentActivity activity, String name) {
        view(activity, name).performClick();
        // performClick runs the listener at once, and idling afterwards lets the work it posted
        // finish before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(FragmentActivity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }
}
