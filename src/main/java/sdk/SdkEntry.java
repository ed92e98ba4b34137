/*
 * Entry point the game calls into, through one shared instance. init stores the application, sets
 * up ConfigStore, loads optional handler modules by class name, and calls the user, process,
 * analytics and payment services in a fixed order before reporting success. Most other methods
 * forward to UserService, PaymentService, SdkCore or StatsReporter, often gated by a ConfigStore
 * flag compared with "1" or "0". Login-related calls run their work inside ThreadUtil.execute, and
 * when no login module is present they fall back to SdkCore's missing-module handling with a
 * warning. init should run first, because it stores the application context that later calls read.
 */
package sdk;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import com.eskyfun.sdk.PaymentParam;
import com.eskyfun.sdk.interf.AccountListener;
import com.eskyfun.sdk.interf.InitializeListener;
import com.eskyfun.sdk.interf.OdmServiceCallback;
import com.eskyfun.sdk.interf.PaymentListener;
import com.eskyfun.sdk.interf.TranslationCallback;
import com.eskyfun.sdk.interf.VipCustomerServiceMessageCallback;
import com.eskyfun.sdk.mod.interf.ModTppCallback;

import java.util.Map;

/**
 *
 * SDK 对外接入接口类
 */
public class SdkEntry {
    
    /**
     * Set at the start of init, before the security check. Any later init call therefore returns
     * at once, even if the first one stopped early.
     */
    public volatile boolean initialized = false;
    public void init(Application application, String platformId, InitializeListener initializeListener) {
        if (!initialized) {
            Log.i("GameSdk", "init start");
            initialized = true;
            // Stored before everything else because setPaymentListener later reads it back through
            // AppContext.get().
            AppContext.set(application);
            ConfigStore.init(application.getApplicationContext());
            // This handler loads before the security check, so it is present even when init stops
            // there. The other handlers wait for initModules.
            ModuleLoader.load("com.eskyfun.qiyu.QiYuHandler");
            try {
                // A false result ends init without calling the listener. An exception is only
                // printed, and init then carries on as if the check had passed.
                if (!SecurityChecker.check(application)) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            initModules();
            Log.i("GameSdk", "开始ipc");
            UserService.instance().setPlatformId(platformId);
            ProcessGuard.start(application);
            // Logout runs on every first init, after the platform id is set and before payments
            // and readiness are started.
            UserService.instance().logout();
            // Packages whose name contains "huawei" skip FirebaseHelper; everything else still runs
            // for them.
            if (!application.getPackageName().contains("huawei")) {
                FirebaseHelper.init(application.getApplicationContext());
            }
            PaymentService.instance().initialize();
            UserService.instance().onReady();
            // Success is reported only when the whole sequence has run. A null listener is allowed
            // and is simply skipped.
            if (initializeListener != null) {
                initializeListener.onInitializeSuccess();
            }
        }
    }
    public InitializeListener initializeListener;
    /**
     * Set by setAccountListener and notified by logout. It may be null, in which case logout only
     * skips the notification.
     */
    public AccountListener accountListener;

    /**
     * The holder class creates its static instance when it is first initialized. JVM class
     * initialization runs that creation once, even across threads.
     */
    public static SdkEntry getInstance() {
        return SingletonHolder.get();
    }

    public static abstract class SingletonHolder {
        public final static SdkEntry instance = new SdkEntry();

        public static SdkEntry get() {
            return instance;
        }
    }


    public void setOrientation(int orientation) {
        UserService.instance().setOrientation(orientation);
    }


    /**
     * Each path either calls onLoginModuleMissing with a warning now or leaves that to the
     * krAccount fallback. No path starts a login itself.
     */
    public void autoLogin2() {
        long time = SystemClock.elapsedRealtime();
        // ignore calls repeated within one second
        if (lastAutoLoginTime == 0 || time - lastAutoLoginTime >= 1000) {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // This branch needs a krAccount module and the krAccountCenterEnable flag
                    // equal to "1". Otherwise the session is reset before the module is reported
                    // missing.
                    if (SdkCore.instance().krAccount() != null && "1".equals(ConfigStore.getString("krAccountCenterEnable"))) {
                        String version = ConfigStore.getString("policyVersion");
                        String lastVersion = ConfigStore.getString("policyVersion", null);
                        // policyVersion is read twice, once without a default and once with a null
                        // default. Only when the two reads agree is the missing-module handling
                        // run immediately.
                        if (version.equals(lastVersion)) {
                            SdkCore.instance().onLoginModuleMissing();
                            WarningLog.warn("Miss Login Module, Please Check again or use autoLogin()");
                        } else {
                            // policy version changed: continue only after the account module calls back
                            SdkCore.instance().krAccount().setFallback(new LoginFallbackCallback() {
                                @Override
                                public void onFallback() {
                                    SdkCore.instance().onLoginModuleMissing();
                                    WarningLog.warn("Miss Login Module, Please Check again or use autoLogin()");
                                }
                            });
                        }
                    } else {
                        SdkCore.instance().resetSession();
                        SdkCore.instance().onLoginModuleMissing();
                        WarningLog.warn("Miss Login Module, Please Check again or use autoLogin()");
                    }
                }
            });
        }
        // The time is updated on every call, including suppressed ones. For example, calls at t,
        // t+600 and t+1200 ms run only the first, because each gap from the previous call is under
        // 1000 ms.
        lastAutoLoginTime = time;
    }

    /**
     * Remote config is requested before the check. With no login module, the module is reported
     * missing and the method returns false.
     */
    public boolean isLoginModuleAvailable () {
        SdkCore.instance().getRemoteConfig();
        if (SdkCore.instance().loginModule() != null) {
            return SdkCore.instance().loginModule().isAvailable();
        }
        SdkCore.instance().onLoginModuleMissing();
        return false;
    }

    public void onReady() {
        SdkCore.instance().onReady();
    }

    /**
     * Called by init only after the security check passes. Each handler is loaded by its class
     * name, in the order listed.
     */
    public final void initModules() {
        System.out.println("开始initModules");
        ModuleLoader.load("com.eskyfun.ui.LoginDialogHandler");
        ModuleLoader.load("com.eskyfun.fb_login.FbLoginHandler");
        ModuleLoader.load("com.eskyfun.vip.VipHandler");
        ModuleLoader.load("com.eskyfun.netanalysis.NetAnalysisHandler");
        ModuleLoader.load("com.eskyfun.google_login.GLoginHandler");
        ModuleLoader.load("com.eskyfun.naver.NaverHandler");
        ModuleLoader.load("com.eskyfun.gpay.GpHandler");
        ModuleLoader.load("com.eskyfun.firebase.FirebaseHandler");
        ModuleLoader.load("com.eskyfun.onestore.OnestoreHandler");
        ModuleLoader.load("com.eskyfun.wallet.WalletHandler");
        ModuleLoader.load("com.eskyfun.kefu.FeedbackHandler");
        ModuleLoader.load("com.eskyfun.hw.login.HwLoginHandler");
        ModuleLoader.load("com.eskyfun.hw.pay.HwPayHandler");
        ModuleLoader.load("com.eskyfun.translation.TranslationHandler");
        ModuleLoader.load("com.eskyfun.privacy.PrivacyHandler");
        ModuleLoader.load("com.eskyfun.oppo.OppoHandler");
        ModuleLoader.load("com.eskyfun.line.LineHandler");
        ModuleLoader.load("com.eskyfun.twitter.TwitterHandler");
        ModuleLoader.load("com.eskyfun.leadcode.LeadcodeHandler");
        ModuleLoader.load("com.eskyfun.jpolicy.JPolicyHandler");
        ModuleLoader.load("com.eskyfun.fbmsg.FbMsgHandler");
        ModuleLoader.load("com.eskyfun.samsung.SamsungHandler");
        ModuleLoader.load("com.eskyfun.emulator.EmulatorHandler");
        ModuleLoader.load("com.eskyfun.inputmap.InputMappingHandler");
        ModuleLoader.load("com.eskyfun.gamelogin.GameLoginHandler");
        ModuleLoader.load("com.eskyfun.vietnam.VietnamHandle");
        ModuleLoader.load("com.eskyfun.kr_account.KrAccountHandler");
        ModuleLoader.load("com.eskyfun.wordsmasking.WordsMasking");
        ModuleLoader.load("com.eskyfun.marquee.MarqueeHelper");
        ModuleLoader.load("com.eskyfun.ui_jp.UiJpHandler");
        ModuleLoader.load("com.eskyfun.kakao.EskyfunKKShare");
        ModuleLoader.load("com.eskyfun.cui.CustomUIHandler");
        ModuleLoader.load("com.eskyfun.qoo.QooLoginHandler");
    }

    /**
     * With no translator the call just returns, and cb is never called.
     */
    public void translate(String from, String to, String str, TranslationCallback cb) {
        if (SdkCore.instance().translator() != null) {
            SdkCore.instance().translator().translate(from, to, str, cb);
        }
    }


    public void refreshFloatingButton() {
        UserService.instance().refreshFloatingButton();
    }

    /**
     * 设置应用接收SDK回调接口的对象
     *
     * @param accountListener AccountListener对象
     */
    public void setAccountListener(AccountListener accountListener){
        this.accountListener = accountListener;
    }

    /**
     * Returns whatever setAccountListener last stored, or null if it was never called.
     */
    public AccountListener getAccountListener(){
        return this.accountListener;
    }

    public InitializeListener getInitializeListener(){return this.initializeListener;};

    public SdkEntry() {

    }



    /**
     * elapsedRealtime of the most recent autoLogin2 call. A value of 0 means it has not been
     * called yet.
     */
    public long lastAutoLoginTime = 0;
    /**
     * Uses the same krAccount and policyVersion gate as autoLogin2, but without its one-second
     * throttle. Only when that gate is not met and a login module exists does it start autoLogin.
     * The other paths fetch remote config and warn, either now or in the fallback.
     */
    public void showLoginView2() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (SdkCore.instance().krAccount() != null && "1".equals(ConfigStore.getString("krAccountCenterEnable"))) {
                    String version = ConfigStore.getString("policyVersion");
                    String lastVersion = ConfigStore.getString("policyVersion", null);
                    if (version.equals(lastVersion)) {
                        SdkCore.instance().getRemoteConfig();
                        WarningLog.warn("Miss Auto Login Module, Please Check again or use showLoginView()");
                    } else {
                        // policy version changed: continue only after the account module calls back
                        SdkCore.instance().krAccount().setFallback(new LoginFallbackCallback() {
                            @Override
                            public void onFallback() {
                                SdkCore.instance().getRemoteConfig();
                                WarningLog.warn("Miss Auto Login Module, Please Check again or use showLoginView()");
                            }
                        });
                    }
                } else {
                    if (SdkCore.instance().loginModule() != null) {
                        SdkCore.instance().loginModule().autoLogin();
                    } else {
                        SdkCore.instance().resetSession();
                        SdkCore.instance().getRemoteConfig();
                        WarningLog.warn("Miss Auto Login Module, Please Check again or use showLoginView()");
                    }
                }
            }
        });
    }

    public void checkLoginState() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Without a login module, remote config is requested and the module is reported
                // missing. The check itself is then skipped.
                if (SdkCore.instance().loginModule() == null) {
                    SdkCore.instance().getRemoteConfig();
                    SdkCore.instance().onLoginModuleMissing();
                    return;
                }
                SdkCore.instance().loginModule().checkLoginState();
            }
        });
    }

    /**
     * The session is reset before the login module is shown. Without a login module, only remote
     * config is requested.
     */
    public void resetSession() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                SdkCore.instance().resetSession();
                if (SdkCore.instance().loginModule() != null) {
                    SdkCore.instance().loginModule().show();
                } else {
                    SdkCore.instance().getRemoteConfig();
                }
            }
        });
    }

    /**
     * Reads the map from PaymentService's config, not from ConfigStore.
     */
    public Map getRemoteConfig() {
        return PaymentService.instance().config().remoteConfig();
    }

    /**
     * Runs on the caller's thread, unlike the login calls. The user is cleared before the listener
     * is told, and the floating button is dismissed last if one exists.
     */
    public void logout() {
        UserService.instance().setUser(null);
        if (accountListener != null) {
            accountListener.didLogout();
        }
        if (SdkCore.instance().floatingButton() != null) {
            SdkCore.instance().floatingButton().dismiss();
        }
    }




    public void showFeedback() {
        if (SdkCore.instance().floatingButton() != null) {
            // Only the exact string "0" hides the button. Any other value, including a missing
            // key, shows it.
            if("0".equals(ConfigStore.getString("isOpenFeedback"))){
                SdkCore.instance().floatingButton().hide();
            }else {
                SdkCore.instance().floatingButton().show();
            }
        }
    }

    /**
     * 打开账号中心
     */
    public void openAccountCenter() {
        SdkCore.instance().openAccountCenter();
    }

    public void setPaymentListener(PaymentListener paymentListener) {
        try {
            // A false result leaves the previous listener in place. A NameNotFoundException is
            // only printed, and the listener is still set.
            if (!PermissionChecker.check(AppContext.get())) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PaymentService.instance().setListener(paymentListener);
    }

    public void setPlatformId(String platformId) {
        PaymentService.instance().setPlatformId(platformId);
    }
    public void setOdmCallback(OdmServiceCallback callback) {
        UserService.instance().setOdmCallback(callback);
    }

    public void setVipMessageCallback(VipCustomerServiceMessageCallback callback) {
        UserService.instance().setVipMessageCallback(callback);
    }


    public void consumePreRegister() {
        // A null result is only logged, and nothing is consumed.
        PreRegisterResult result = SdkCore.instance().preRegister();
        if (result == null) {
            DebugLog.log("消费预注册接口仅运行谷歌支付情况下调用");
        } else {
            result.consume();
        }
    }

    /**
     * With a params map, the event goes to UserService. The single-argument overload below sends
     * it to StatsReporter instead.
     */
    public void reportEvent(String event, Map params) {
        UserService.instance().reportEvent(event, params);
    }
    public void reportEvent(String event) {
        StatsReporter.reportEvent(event);
    }
    public void reportPayment(String paymentId, String productId, long money, long deposit, float currencyDeposit) {
        StatsReporter.reportPayment(paymentId, productId, money,  deposit, currencyDeposit);
    }

    /**
     * 调用支付
     *
     * @param paymentParam 支付参数
     */
    public void pay(PaymentParam paymentParam) {
        PaymentService.instance().pay(paymentParam);
    }
    public void payWithCallback(PaymentParam paymentParam, ModTppCallback callback) {
        PaymentService.instance().pay(paymentParam, callback);
    }

    public void preparePayment(PaymentParam paymentParam) {
        PaymentService.instance().prepare(paymentParam);
    }


    public void logEvent(String eventName, Map extra) {
        UserService.instance().logEvent(eventName, extra);
    }

    public void showPopup(String content) {
        if("1".equals(ConfigStore.getString("isOpenSDKPopup"))){
            PaymentService.instance().showPopup(content);
        }else {
            DebugLog.log("isOpenSDKPopup close");
        }
    }
    /**
     * A literal null second argument matches both this overload and logEvent(String, Map). The
     * call is then ambiguous and will not compile without a cast.
     */
    public void logEvent(String channelTransNo, String productId) {
        UserService.instance().logEvent(channelTransNo, productId);
    }

    /**
     * Uses the same isOpenSDKPopup gate as the one-argument showPopup. Any value other than "1"
     * only logs.
     */
    public void showPopup(String orderId, String yearMonthDay) {
        if("1".equals(ConfigStore.getString("isOpenSDKPopup"))){
            PaymentService.instance().showPopup(orderId, yearMonthDay);
        }else {
            DebugLog.log("isOpenSDKPopup close");
        }
    }



    public void setExtraData(String extraKey, String extraValue){
        UserService.instance().setUserInfo(extraKey, extraValue);
    }
    /**
     * isCreate is passed to the floating button's setOrientation when a button exists, and always
     * to the user level update.
     */
    public void updateUserLevel(String zoneId, String parLevel, int isCreate) {
        if (SdkCore.instance().floatingButton() != null) {
            SdkCore.instance().floatingButton().setOrientation(isCreate);
        }
        UserService.instance().updateUserLevel(zoneId, parLevel, isCreate);
    }


}
