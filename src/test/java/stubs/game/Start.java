package stubs.game;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brivania.core.utils.FYResUtils;
import com.brivania.test.Await;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.AccountServer;

/**
 * The start: runs the example game under Robolectric (standing in for Android) against the stub
 * account server. The game goes through FYSDKBridge as a Unity game does; each message Unity
 * would receive is printed by the UnityPlayer stand-in. The player's part is played here: they
 * agree to the privacy terms and pick the visitor ("fast game") login.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves non-daemon threads behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void exampleGame() {
        AccountServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        Activity game = Robolectric.buildActivity(GameActivity.class,
                new Intent(app, GameActivity.class).putExtra("example", true)).setup().get();

        // the privacy consent page, then the permissions page: the player agrees to both
        tap(game, "FYPRAuthPrivatePage", "zoom_sure");
        tap(game, "FYPRAuthorityPage", "zoom_cancel");
        Await.until(() -> received("FYPRAuthCallback"));

        // the login screen the game asked for: the player picks the visitor login
        Intent login = Shadows.shadowOf(app).getNextStartedActivity();
        FragmentActivity loginActivity = (FragmentActivity) Robolectric.buildActivity(activityClass(login), login).setup().get();
        Await.until(() -> !loginActivity.getSupportFragmentManager().getFragments().isEmpty());
        tap(loginActivity.getSupportFragmentManager().getFragments().get(0).getView(), "iv_fastgame");
        Await.until(() -> received("FYPLoginCallback"));
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the game's privacy page of that name, then taps one of its views. */
    private static void tap(Activity game, String page, String id) {
        View[] shown = new View[1];
        Await.until(() -> {
            for (Fragment f : game.getFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getClass().getSimpleName().equals(page)) {
                    shown[0] = f.getView();
                }
            }
            return shown[0] != null;
        });
        tap(shown[0], id);
    }

    private static void tap(View root, String id) {
        root.findViewById(FYResUtils.getId(id)).performClick();
    }

    private static boolean received(String method) {
        for (String[] message : UnityPlayer.messages) {
            if (method.equals(message[1])) {
                return true;
            }
        }
        return false;
    }
}
