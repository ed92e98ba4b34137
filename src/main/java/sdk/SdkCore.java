/*
 * Central registry of optional modules plus small session helpers. register sorts one object into
 * every slot whose interface it implements, so a single object may fill several slots and a later
 * registration replaces the earlier holder; objects matching no interface are ignored. Accessors
 * return null for unfilled slots, and callers such as PaymentService and UserService check for
 * that before delegating.
 */
package sdk;

public class SdkCore {
    private static final SdkCore INSTANCE = new SdkCore();

    /**
     * Package-private so tests can clear slots between runs.
     */
    LoginModule loginModule;
    KrAccount krAccount;
    Translator translator;
    FloatingButton floatingButton;
    PreRegisterResult preRegister;
    PayModule payModule;

    public static SdkCore instance() {
        return INSTANCE;
    }

    public void register(Object module) {
        if (module instanceof LoginModule) {
            loginModule = (LoginModule) module;
        }
        if (module instanceof KrAccount) {
            krAccount = (KrAccount) module;
        }
        if (module instanceof Translator) {
            translator = (Translator) module;
        }
        if (module instanceof FloatingButton) {
            floatingButton = (FloatingButton) module;
        }
        if (module instanceof PreRegisterResult) {
            preRegister = (PreRegisterResult) module;
        }
        if (module instanceof PayModule) {
            payModule = (PayModule) module;
        }
    }

    public LoginModule loginModule() {
        return loginModule;
    }

    public KrAccount krAccount() {
        return krAccount;
    }

    public Translator translator() {
        return translator;
    }

    public FloatingButton floatingButton() {
        return floatingButton;
    }

    public PreRegisterResult preRegister() {
        return preRegister;
    }

    public PayModule payModule() {
        return payModule;
    }

    public void onLoginModuleMissing() {
        StatsReporter.reportEvent("login_module_missing");
    }

    public void resetSession() {
        UserService.instance().setUser(null);
    }

    /**
     * Triggers a background reload only; read values through RemoteConfig.remoteConfig once the
     * queued fetch has run.
     */
    public void getRemoteConfig() {
        PaymentService.instance().config().load();
    }

    public void onReady() {
        UserService.instance().onReady();
    }

    public void openAccountCenter() {
        if (krAccount != null) {
            krAccount.openAccountCenter();
        } else {
            WarningLog.warn("Miss Account Center Module");
        }
    }
}
