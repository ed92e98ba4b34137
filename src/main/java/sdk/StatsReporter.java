/*
 * Forwards analytics events to FirebaseHelper: plain events with an empty bundle, and payments
 * with id, product, amounts and currency deposit as named entries.
 */
package sdk;

import android.os.Bundle;

public class StatsReporter {
    public static void reportEvent(String event) {
        FirebaseHelper.logEvent(event, new Bundle());
    }

    public static void reportPayment(String paymentId, String productId, long money, long deposit, float currencyDeposit) {
        Bundle bundle = new Bundle();
        bundle.putString("paymentId", paymentId);
        bundle.putString("productId", productId);
        bundle.putLong("money", money);
        bundle.putLong("deposit", deposit);
        bundle.putFloat("currencyDeposit", currencyDeposit);
        FirebaseHelper.logEvent("payment", bundle);
    }
}
