/*
 * Success callback; the tests expect it once despite repeated init calls.
 */
package com.eskyfun.sdk.interf;

public interface InitializeListener {
    void onInitializeSuccess();
}
