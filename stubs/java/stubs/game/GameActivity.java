package stubs.game;

import android.app.Activity;

/**
 * Stand-in for a game's own activity (the example game): it does the game's part and nothing
 * else, calling the SDK's public entry points the way a game would.
 */
public class GameActivity extends Activity {
}
