/*
 * Routes the game's payment requests to the PayModule that SdkCore holds and hands each result to
 * a per-call callback or to the game-wide listener. It also owns the RemoteConfig instance
 * reloaded through SdkCore, and shows toast popups using the context AppContext holds.
 */
package sdk;

import android.widget.Toast;

import com.eskyfun.sdk.PaymentParam;
import com.eskyfun.sdk.interf.PaymentListener;
import com.eskyfun.sdk.mod.interf.ModTppCallback;

public class PaymentService {
    private static final PaymentService INSTANCE = new PaymentService();

    private final RemoteConfig config = new RemoteConfig();
    PaymentListener listener;
    /**
     * Overrides UserService's platform id for payments while non-null.
     */
    String platformId;

    public static PaymentService instance() {
        return INSTANCE;
    }

    public RemoteConfig config() {
        return config;
    }

    public void initialize() {
        config.load();
    }

    public void setListener(PaymentListener listener) {
        this.listener = listener;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void prepare(PaymentParam param) {
        if (SdkCore.instance().payModule() != null) {
            SdkCore.instance().payModule().prepare(param);
        } else {
            WarningLog.warn("Miss Payment Module");
        }
    }

    public void pay(PaymentParam param) {
        pay(param, null);
    }

    public void pay(PaymentParam param, final ModTppCallback callback) {
        // The listener field is read when the module reports, not at pay time; with neither
        // callback nor listener the result is dropped.
        ModTppCallback result = new ModTppCallback() {
            @Override
            public void onPaymentResult(PaymentParam param, boolean paid) {
                if (callback != null) {
                    callback.onPaymentResult(param, paid);
                } else if (listener != null) {
                    listener.onPaymentResult(param, paid);
                }
            }
        };
        if (SdkCore.instance().payModule() == null) {
            WarningLog.warn("Miss Payment Module");
            // Without a module the result is reported unpaid at once, e.g. the test's first pay
            // records listener gem false.
            result.onPaymentResult(param, false);
            return;
        }
        String id = platformId != null ? platformId : UserService.instance().platformId;
        SdkCore.instance().payModule().pay(id, param, result);
    }

    public void showPopup(String content) {
        Toast.makeText(AppContext.get(), content, Toast.LENGTH_LONG).show();
    }

    public void showPopup(String orderId, String yearMonthDay) {
        showPopup("Order " + orderId + ": " + yearMonthDay);
    }
}
