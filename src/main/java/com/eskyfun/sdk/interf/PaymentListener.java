/*
 * Game-wide payment outcome receiver, used when a pay call brings no callback.
 */
package com.eskyfun.sdk.interf;

import com.eskyfun.sdk.PaymentParam;

public interface PaymentListener {
    void onPaymentResult(PaymentParam param, boolean paid);
}
