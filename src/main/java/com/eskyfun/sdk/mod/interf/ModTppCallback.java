/*
 * Per-call payment result callback that PayModule implementations report through.
 */
package com.eskyfun.sdk.mod.interf;

import com.eskyfun.sdk.PaymentParam;

public interface ModTppCallback {
    void onPaymentResult(PaymentParam param, boolean paid);
}
