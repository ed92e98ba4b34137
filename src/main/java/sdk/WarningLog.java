/*
 * Writes warnings under the GameSdk tag, where the tests search them.
 */
package sdk;

import android.util.Log;

public class WarningLog {
    public static void warn(String msg) {
        Log.w("GameSdk", msg);
    }
}
