/*
 * Keeps server settings in ConfigStore's preferences, so ConfigStore.init must run first. load
 * queues a fetch on ThreadUtil's single thread and returns at once; the fetch takes the base URL
 * from manifest meta-data, requests the config for UserService's platform id, and merges the JSON
 * object's entries into the store.
 */
package sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

public class RemoteConfig {
    public Map remoteConfig() {
        return new HashMap<String, Object>(ConfigStore.prefs.getAll());
    }

    public void load() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        });
    }

    private void fetch() {
        try {
            Context context = AppContext.get();
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String url = metaData == null ? null : metaData.getString("sdk_server_url");
            if (url == null) {
                WarningLog.warn("Miss sdk_server_url meta-data");
                return;
            }
            // A null platform id throws here; like a network failure or an HTTP error such as 404,
            // it ends in the catch with stored values untouched.
            String platformId = URLEncoder.encode(UserService.instance().platformId, "UTF-8");
            try (Scanner in = new Scanner(new URL(url + "/config?platformId=" + platformId).openStream(), "UTF-8")) {
                JSONObject json = new JSONObject(in.useDelimiter("\\A").next());
                SharedPreferences.Editor editor = ConfigStore.prefs.edit();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    editor.putString(key, json.getString(key));
                }
                // Keys absent from the response keep their old values; nothing is removed.
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
