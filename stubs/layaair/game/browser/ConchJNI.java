/*
 * Stand-in for the LayaAir engine's script bridge (not the engine): the game script is not here,
 * so a script handed to it is logged.
 */
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {

    public static void RunJS(String script) {
        Log.i("ConchJNI", "RunJS " + script);
    }
}
