/*
 * Holds session state: the platform id, the current user, registered callbacks and key-value user
 * data. Setting or clearing the user immediately shows or hides the floating button, if one is
 * registered. Every analytics event sent through reportEvent carries all stored user data, so
 * values from setUserInfo and updateUserLevel ride on every later event.
 */
package sdk;

import android.os.Bundle;

import com.eskyfun.sdk.SdkUser;
import com.eskyfun.sdk.interf.OdmServiceCallback;
import com.eskyfun.sdk.interf.VipCustomerServiceMessageCallback;

import java.util.HashMap;
import java.util.Map;

public class UserService {
    private static final UserService INSTANCE = new UserService();

    public String platformId;
    public SdkUser user;
    public OdmServiceCallback odmCallback;
    public VipCustomerServiceMessageCallback vipMessageCallback;
    public Map<String, String> userInfo = new HashMap<String, String>();

    public static UserService instance() {
        return INSTANCE;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setUser(SdkUser user) {
        this.user = user;
        refreshFloatingButton();
    }

    public void logout() {
        setUser(null);
    }

    public void onReady() {
        StatsReporter.reportEvent("sdk_ready");
    }

    public void setOrientation(int orientation) {
        if (SdkCore.instance().floatingButton() != null) {
            SdkCore.instance().floatingButton().setOrientation(orientation);
        }
    }

    public void refreshFloatingButton() {
        FloatingButton button = SdkCore.instance().floatingButton();
        if (button == null) {
            return;
        }
        if (user != null) {
            button.show();
        } else {
            button.hide();
        }
    }

    public void setOdmCallback(OdmServiceCallback callback) {
        odmCallback = callback;
    }

    public void setVipMessageCallback(VipCustomerServiceMessageCallback callback) {
        vipMessageCallback = callback;
    }

    public void setUserInfo(String key, String value) {
        userInfo.put(key, value);
    }

    public void updateUserLevel(String zoneId, String level, int isCreate) {
        userInfo.put("zoneId", zoneId);
        userInfo.put("level", level);
        // Any isCreate other than 1 counts as a level-up; e.g. with server=s1 stored,
        // updateUserLevel("z1", "7", 1) sends create_role with server=s1, zoneId=z1 and level=7.
        reportEvent(isCreate == 1 ? "create_role" : "level_up", null);
    }

    public void reportEvent(String event, Map params) {
        Bundle bundle = new Bundle();
        // Per-call params override stored user data on equal keys, and every key and value becomes
        // a string, so 1 turns into "1" and null into "null".
        Map<Object, Object> values = new HashMap<Object, Object>(userInfo);
        if (params != null) {
            values.putAll(params);
        }
        for (Map.Entry<Object, Object> entry : values.entrySet()) {
            bundle.putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        FirebaseHelper.logEvent(event, bundle);
    }

    public void logEvent(String name, Map extra) {
        reportEvent(name, extra);
    }

    /**
     * A call passing a literal null second argument is ambiguous against the Map overload and does
     * not compile.
     */
    public void logEvent(String channelTransNo, String productId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelTransNo", channelTransNo);
        params.put("productId", productId);
        reportEvent("purchase", params);
    }
}
