/*
 * Process-wide holder of the Application; get returns null until set runs.
 */
package sdk;

import android.app.Application;

public class AppContext {
    private static Application application;

    public static void set(Application app) {
        application = app;
    }

    public static Application get() {
        return application;
    }
}
