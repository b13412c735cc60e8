/*
 * Stand-in for a game's own activity (the example game): it does the game's part and nothing
 * else, calling the SDK's public entry points the way a game would. Started with the extra
 * "example" (as the start does), it goes through FYSDKBridge the way a Unity game does: it inits
 * FYCombine, FYAntiAddiction and FYPrivacy with JSON params, then asks for login. Without it, it is
 * a plain host activity.
 */
package stubs.game;

import android.app.Activity;
import android.os.Bundle;

import com.brivania.bridge.FYSDKBridge;
import com.unity3d.player.UnityPlayer;

public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        if (!getIntent().getBooleanExtra("example", false)) {
            return;
        }
        FYSDKBridge.FYSDKBridgeDoInit("FYCombine", "{\"login_style\":\"1\",\"shanyan_app_id\":\"shanyan-demo\"}");
        FYSDKBridge.FYSDKBridgeDoInit("FYAntiAddiction", "{\"anti_addiction\":\"1\",\"game_duration\":\"5400\"}");
        FYSDKBridge.FYSDKBridgeDoInit("FYPrivacy", "{}");
        FYSDKBridge.FYSDKBridgeCallFunc("FYCombine", "login", "");
    }
}
