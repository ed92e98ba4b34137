/*
 * Static access to the sdk_config preferences RemoteConfig fills; init must run before reads, and
 * missing keys return the default, empty when none is given.
 */
package sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigStore {
    static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("sdk_config", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return prefs.getString(key, def);
    }
}
