/*
 * Reports whether every permission the app's manifest requests is currently granted, warning with
 * the first one that is not; an app requesting none passes.
 */
package sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PermissionChecker {
    public static boolean check(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            // Stops at the first denial, so later denied permissions go unlogged.
            for (String permission : info.requestedPermissions) {
                if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    WarningLog.warn("permission not granted: " + permission);
                    return false;
                }
            }
        }
        return true;
    }
}
