/*
 * Returns false, with a warning, while a debugger is attached; otherwise true.
 */
package sdk;

import android.app.Application;
import android.os.Debug;

public class SecurityChecker {
    public static boolean check(Application application) {
        if (Debug.isDebuggerConnected()) {
            WarningLog.warn("debugger attached");
            return false;
        }
        return true;
    }
}
