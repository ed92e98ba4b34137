/*
 * Checks SdkEntry's behaviour under Robolectric, using log output as evidence: warnings come from
 * the GameSdk tag and analytics events from the FA tag where the FirebaseAnalytics class used here
 * logs each event. SdkEntry, SdkCore, UserService and PaymentService are process-wide singletons,
 * so setUp clears their state and reinitializes with platform p1 before every test. drain waits on
 * ThreadUtil's single thread so queued work such as config fetches has finished before assertions.
 */
package sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.SystemClock;

import com.eskyfun.sdk.PaymentParam;
import com.eskyfun.sdk.SdkUser;
import com.eskyfun.sdk.interf.PaymentListener;
import com.eskyfun.sdk.interf.TranslationCallback;
import com.eskyfun.sdk.mod.interf.ModTppCallback;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.ConfigServer;

/** Each test starts from a fresh init with no module; `module` is registered as a game's module. */
@RunWith(RobolectricTestRunner.class)
public class SdkEntryTest {
    final SdkEntry sdk = SdkEntry.getInstance();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The mutable package record Robolectric serves, so tests can set requested permissions and
     * meta-data directly.
     */
    final PackageInfo packageInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    final Module module = new Module();
    final PaymentParam param = new PaymentParam();
    /**
     * Saved in setUp and restored in tearDown, since init replaces the default handler with a
     * wrapping one, as the crash test checks.
     */
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() throws Exception {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        // Reset by hand because the singletons outlive each test; without this a module registered
        // in one test would answer calls in the next.
        SdkCore core = SdkCore.instance();
        core.loginModule = null;
        core.krAccount = null;
        core.translator = null;
        core.floatingButton = null;
        core.preRegister = null;
        core.payModule = null;
        UserService.instance().userInfo.clear();
        PaymentService.instance().listener = null;
        PaymentService.instance().platformId = null;
        sdk.accountListener = null;
        // Cleared so the first autoLogin2 of a test is not skipped by the one-second rule checked
        // below.
        sdk.lastAutoLoginTime = 0;
        param.productId = "gem";
        // The pay test expects p1, set here, as the default platform id.
        init("p1");
    }

    @After
    public void tearDown() throws Exception {
        // Drains first so background work queued by this test finishes before the next test resets
        // state.
        drain();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    void init(String platformId) throws Exception {
        // A second init is ignored, as initRunsOnceAndReportsReady shows; clearing initialized
        // lets each call redo it.
        sdk.initialized = false;
        sdk.init(app, platformId, null);
        drain();
    }

    /** Waits for the SDK's tasks and for the config loads that they queue. */
    static void drain() throws Exception {
        // Each no-op finishes only after everything queued before it has run on the single thread;
        // the second round covers tasks added while the first ran.
        for (int i = 0; i < 2; i++) {
            ThreadUtil.executor.submit(() -> { }).get();
        }
    }

    static boolean logged(String text) {
        // Matches by substring, so a message only needs to contain the text.
        return ShadowLog.getLogsForTag("GameSdk").stream().anyMatch(item -> item.msg.contains(text));
    }

    /** The analytics events of that name, each as "name key=value ... ". */
    static List<String> events(String name) {
        // A space is appended before filtering so "purchase " matches purchase events, even
        // without params, but not an event named purchase_x.
        return ShadowLog.getLogsForTag("FA").stream().map(item -> item.msg + " ")
                .filter(line -> line.startsWith(name + " ")).collect(Collectors.toList());
    }

    static void assertEvent(String name, String... params) {
        // Checks only the latest event of that name; with none, get(-1) throws and fails the test.
        // Each param needs spaces on both sides, so level=7 does not match level=70.
        String line = events(name).get(events(name).size() - 1);
        for (String param : params) {
            assertTrue(line, line.contains(" " + param + " "));
        }
    }

    static void setConfig(String key, String value) {
        // Writes straight into the store RemoteConfig fills, giving a config value without any
        // server.
        ConfigStore.prefs.edit().putString(key, value).commit();
    }

    @Test
    public void initRunsOnceAndReportsReady() {
        int[] successes = {0};
        sdk.initialized = false;
        sdk.init(app, "p2", () -> successes[0]++);
        sdk.init(app, "p3", () -> successes[0]++);
        // The second init is ignored, so only p2's listener fires and the platform id stays p2.
        assertEquals(1, successes[0]);
        assertEquals("p2", UserService.instance().platformId);
        // Two sdk_ready events: one from setUp's init and one from p2's; p3's ignored call adds
        // none.
        assertEquals(2, events("sdk_ready").size());
    }

    @Test
    public void showLoginView2AutoLogsInElseResetsSession() throws Exception {
        UserService.instance().user = new SdkUser();
        sdk.showLoginView2();
        // Drained before asserting, as the effects are checked only after queued SDK work has run.
        drain();
        assertNull(UserService.instance().user);
        assertTrue(logged("Miss Auto Login Module"));
        SdkCore.instance().register(module);
        sdk.showLoginView2();
        drain();
        assertEquals(Collections.singletonList("autoLogin"), module.calls);
    }

    @Test
    public void autoLogin2ReportsMissingAndSkipsCallsWithinOneSecondOfTheLast() throws Exception {
        // Robolectric's SystemClock.sleep advances its simulated clock, so calls land at 0, 0,
        // 999, 1998 and 2998 ms. An expected count of 2 means each call restarts the window: only
        // the first and the last, exactly 1000 ms after the previous call, report.
        sdk.autoLogin2();
        sdk.autoLogin2();
        SystemClock.sleep(999);
        sdk.autoLogin2();
        SystemClock.sleep(999);
        sdk.autoLogin2();
        SystemClock.sleep(1000);
        sdk.autoLogin2();
        drain();
        assertEquals(2, events("login_module_missing").size());
    }

    @Test
    public void autoLogin2WaitsForAccountFallbackWhilePolicyVersionUnset() throws Exception {
        SdkCore.instance().register(module);
        // Enables the account-center path through the config store; with no policy version stored,
        // autoLogin2 reports nothing until the saved fallback runs.
        setConfig("krAccountCenterEnable", "1");
        sdk.autoLogin2();
        drain();
        assertTrue(events("login_module_missing").isEmpty());
        // Invoking the fallback the SDK handed the module resumes the flow, which then yields
        // exactly one login_module_missing event.
        module.fallback.onFallback();
        assertEquals(1, events("login_module_missing").size());
    }

    @Test
    public void resetSessionClearsUserThenShowsLogin() throws Exception {
        SdkCore.instance().register(module);
        UserService.instance().user = new SdkUser();
        sdk.resetSession();
        drain();
        assertNull(UserService.instance().user);
        // hide comes from UserService.setUser(null) refreshing the button; show is read as the
        // login view, though Module records both kinds of show alike.
        assertEquals(Arrays.asList("hide", "show"), module.calls);
    }

    @Test
    public void loginChecksAskModuleElseReportMissing() throws Exception {
        sdk.checkLoginState();
        assertFalse(sdk.isLoginModuleAvailable());
        drain();
        // Two events: one from checkLoginState and one from isLoginModuleAvailable, each finding
        // no login module.
        assertEquals(2, events("login_module_missing").size());
        SdkCore.instance().register(module);
        sdk.checkLoginState();
        assertTrue(sdk.isLoginModuleAvailable());
        drain();
        assertEquals(Collections.singletonList("checkLoginState"), module.calls);
    }

    @Test
    public void logoutClearsUserTellsListenerAndDismissesButton() {
        SdkCore.instance().register(module);
        UserService.instance().user = new SdkUser();
        sdk.setAccountListener(() -> module.calls.add("didLogout"));
        sdk.logout();
        assertNull(UserService.instance().user);
        // Order matters: the user is cleared and the button hidden before the listener hears
        // didLogout, and the button is dismissed last.
        assertEquals(Arrays.asList("hide", "didLogout", "dismiss"), module.calls);
    }

    @Test
    public void openAccountCenterUsesModuleElseWarns() {
        sdk.openAccountCenter();
        assertTrue(logged("Miss Account Center Module"));
        SdkCore.instance().register(module);
        sdk.openAccountCenter();
        assertEquals(Collections.singletonList("openAccountCenter"), module.calls);
    }

    @Test
    public void paymentListenerIsSetOnlyWhenRequestedPermissionsAreGranted() {
        // INTERNET is requested but not yet granted, so the permission check fails and the
        // listener is not stored.
        packageInfo.requestedPermissions = new String[] {Manifest.permission.INTERNET};
        PaymentListener listener = (param, paid) -> { };
        sdk.setPaymentListener(listener);
        assertNull(PaymentService.instance().listener);
        // Once every requested permission is granted, the same call stores it.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        sdk.setPaymentListener(listener);
        assertSame(listener, PaymentService.instance().listener);
    }

    @Test
    public void payGoesThroughModuleToCallbackElseListenerAndIsUnpaidWithoutModule() {
        sdk.setPaymentListener((param, paid) -> module.calls.add("listener " + param.productId + " " + paid));
        sdk.pay(param);
        SdkCore.instance().register(module);
        sdk.payWithCallback(param, (param, paid) -> module.calls.add("callback " + paid));
        sdk.setPlatformId("store");
        sdk.pay(param);
        // First pay: no module, so unpaid straight to the listener; payWithCallback uses p1 from
        // init and its callback takes the result; after setPlatformId, pay uses store and, lacking
        // a callback, reaches the listener.
        assertEquals(Arrays.asList("listener gem false", "pay p1", "callback true", "pay store", "listener gem true"), module.calls);
    }

    @Test
    public void prepareAndConsumeReachModulesElseLog() {
        sdk.preparePayment(param);
        sdk.consumePreRegister();
        // Both warnings must appear: the payment one from PaymentService.prepare and the
        // pre-register one for consumePreRegister.
        assertTrue(logged("Miss Payment Module") && logged("消费预注册"));
        SdkCore.instance().register(module);
        sdk.preparePayment(param);
        sdk.consumePreRegister();
        assertEquals(Arrays.asList("prepare gem", "consume"), module.calls);
    }

    @Test
    public void popupShowsOnlyWhileSwitchIsOne() {
        // With isOpenSDKPopup unset no toast appears and a close notice is logged; storing 1
        // enables popups.
        sdk.showPopup("hello");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(logged("isOpenSDKPopup close"));
        setConfig("isOpenSDKPopup", "1");
        sdk.showPopup("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The two-argument form formats as "Order <id>: <date text>".
        sdk.showPopup("A1", "2026-12-16");
        assertEquals("Order A1: 2026-12-16", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remoteConfigHoldsServedValuesAndKeepsThemOnErrors() throws Exception {
        // setUp's init ran without sdk_server_url meta-data, so the fetch warned and stored
        // nothing.
        assertTrue(logged("Miss sdk_server_url"));
        assertTrue(sdk.getRemoteConfig().isEmpty());
        File folder = Files.createTempDirectory("config").toFile();
        Files.write(new File(folder, "p1.json").toPath(), "{\"isOpenFeedback\":\"0\"}".getBytes("UTF-8"));
        HttpServer server = ConfigServer.start(folder, 0);
        try {
            packageInfo.applicationInfo.metaData = new Bundle();
            packageInfo.applicationInfo.metaData.putString("sdk_server_url", "http://127.0.0.1:" + server.getAddress().getPort());
            // Re-init fetches for p1 and stores isOpenFeedback=0 from p1.json.
            init("p1");
            assertEquals("0", sdk.getRemoteConfig().get("isOpenFeedback"));
            // No unknown.json exists, so the server answers 404; the fetch fails and the stored 0
            // survives.
            init("unknown");
            assertEquals("0", ConfigStore.getString("isOpenFeedback"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void floatingButtonFollowsUserFeedbackSwitchAndOrientation() {
        SdkCore.instance().register(module);
        sdk.refreshFloatingButton();
        UserService.instance().setUser(new SdkUser());
        sdk.setOrientation(2);
        sdk.updateUserLevel("z1", "3", 1);
        setConfig("isOpenFeedback", "0");
        sdk.showFeedback();
        // Expected trace: hide from refreshing with no user, show from setUser, orientation 2
        // forwarded, then orientation 1 and hide from the level update and the feedback call with
        // isOpenFeedback 0.
        assertEquals(Arrays.asList("hide", "show", "orientation 2", "orientation 1", "hide"), module.calls);
    }

    @Test
    public void eventsCarryTheirValuesAndUserDataAndAreDroppedBeforeFirebaseInit() {
        sdk.reportEvent("open");
        sdk.reportPayment("pay1", "gem", 100, 200, 1.5f);
        sdk.setExtraData("server", "s1");
        sdk.updateUserLevel("z1", "7", 1);
        sdk.updateUserLevel("z1", "8", 0);
        sdk.reportEvent("battle", Collections.singletonMap("win", 1));
        assertEvent("open");
        assertEvent("payment", "paymentId=pay1", "productId=gem", "money=100", "deposit=200", "currencyDeposit=1.5");
        // create_role carries server=s1 from setExtraData plus the zone and level just stored; the
        // next update, isCreate 0, becomes level_up.
        assertEvent("create_role", "server=s1", "zoneId=z1", "level=7");
        assertEvent("level_up", "level=8");
        // win=1 shows an Integer param turned into text.
        assertEvent("battle", "server=s1", "win=1");
        sdk.logEvent("T1", "gem");
        assertEvent("purchase", "channelTransNo=T1", "productId=gem");
        // logPurchase adds a newer purchase event, which assertEvent now checks instead of the
        // earlier one.
        FirebaseHelper.logPurchase(1.5, "USD");
        assertEvent("purchase", "currency=USD", "value=1.5");
        // Nulling the held analytics instance makes later events vanish, as before Firebase is set
        // up.
        FirebaseHelper.firebaseAnalytics = null;
        sdk.reportEvent("lost");
        assertTrue(events("lost").isEmpty());
    }

    @Test
    public void translationReachesCallbackOnlyWithTranslator() {
        // Without a translator the callback never runs, so only the second call records en>ko:hi.
        sdk.translate("en", "ko", "hi", module.calls::add);
        SdkCore.instance().register(module);
        sdk.translate("en", "ko", "hi", module.calls::add);
        assertEquals(Collections.singletonList("en>ko:hi"), module.calls);
    }

    @Test
    public void crashIsReportedThenPassedOn() throws Exception {
        Throwable[] passed = {null};
        // Installed before init so init's handler wraps it; the assertion shows the crash reaches
        // it after being reported.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passed[0] = e);
        init("p1");
        IllegalStateException crash = new IllegalStateException();
        // Calling the default handler directly simulates an uncaught crash without ending a
        // thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, passed[0]);
        assertEvent("crash_IllegalStateException");
    }

    /** One module of every type; it records each call. */
    static class Module implements LoginModule, KrAccount, Translator, FloatingButton, PayModule, PreRegisterResult {
        final List<String> calls = new ArrayList<>();
        /**
         * Captured so a test can trigger the fallback the SDK handed over.
         */
        LoginFallbackCallback fallback;

        public boolean isAvailable() { return true; }
        public void autoLogin() { calls.add("autoLogin"); }
        public void checkLoginState() { calls.add("checkLoginState"); }
        /**
         * show serves both LoginModule and FloatingButton, so both record the same word.
         */
        public void show() { calls.add("show"); }
        public void setFallback(LoginFallbackCallback callback) { fallback = callback; }
        public void openAccountCenter() { calls.add("openAccountCenter"); }
        public void translate(String from, String to, String str, TranslationCallback cb) { cb.onTranslated(from + ">" + to + ":" + str); }
        public void hide() { calls.add("hide"); }
        public void dismiss() { calls.add("dismiss"); }
        public void setOrientation(int orientation) { calls.add("orientation " + orientation); }
        public void prepare(PaymentParam param) { calls.add("prepare " + param.productId); }
        /**
         * Reports paid synchronously, so results are in calls as soon as pay returns.
         */
        public void pay(String platformId, PaymentParam param, ModTppCallback callback) { calls.add("pay " + platformId); callback.onPaymentResult(param, true); }
        public void consume() { calls.add("consume"); }
    }
}
