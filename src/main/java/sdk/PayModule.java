/*
 * Optional payment backend that PaymentService forwards prepare and pay requests to.
 */
package sdk;

import com.eskyfun.sdk.PaymentParam;
import com.eskyfun.sdk.mod.interf.ModTppCallback;

public interface PayModule {
    void prepare(PaymentParam param);

    void pay(String platformId, PaymentParam param, ModTppCallback callback);
}
