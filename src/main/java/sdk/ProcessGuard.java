/*
 * Installs an uncaught-exception handler that reports crash_ plus the exception's simple class
 * name, e.g. crash_IllegalStateException, then passes it to the previous handler; each call adds
 * another wrapping layer.
 */
package sdk;

import android.app.Application;

public class ProcessGuard {
    public static void start(Application application) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                StatsReporter.reportEvent("crash_" + e.getClass().getSimpleName());
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
