/*
 * Keeps one Firebase Analytics client in a static field. init fills that field, and both logEvent
 * and logPurchase send events through it. Until init has succeeded, the field stays null and every
 * event is dropped without any message.
 */
package sdk;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class FirebaseHelper {
    public static FirebaseAnalytics firebaseAnalytics;

    public static void init(Context context) {
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEvent(String eventName, Bundle bundle) {
        if (firebaseAnalytics != null) {
            DebugLog.log("firebase event upload: " + eventName + "---" + bundle);
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    public static void logPurchase(double price, String currency) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            // The price goes out as a string under the value parameter, so 4.99 becomes "4.99".
            // The currency code is sent exactly as given.
            bundle.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(price));
            FirebaseHelper.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
