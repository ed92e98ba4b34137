/*
 * Product and order identifiers handed to payment modules and result callbacks.
 */
package com.eskyfun.sdk;

public class PaymentParam {
    public String productId;
    public String orderId;
}
