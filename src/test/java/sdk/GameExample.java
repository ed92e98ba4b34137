/*
 * Drives the SDK the way a game would, against a local config server. It writes a config for
 * platform game1 into a temp folder, serves it, points the app's sdk_server_url meta-data at that
 * server, then initializes the SDK, sets listeners, pays and logs out, printing each outcome.
 */
package sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.eskyfun.sdk.PaymentParam;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ConfigServer;

/** The game's part: mvn -q test -Dtest=GameExample */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() throws Exception {
        File folder = Files.createTempDirectory("config").toFile();
        Files.write(new File(folder, "game1.json").toPath(), "{\"isOpenSDKPopup\":\"1\"}".getBytes("UTF-8"));
        // Port 0 lets the system pick a free port, read back below from the server's address.
        HttpServer server = ConfigServer.start(folder, 0);
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("sdk_server_url", "http://127.0.0.1:" + server.getAddress().getPort());
        // Robolectric's package manager serves this metaData to RemoteConfig's lookup of
        // sdk_server_url.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        SdkEntry sdk = SdkEntry.getInstance();
        sdk.setAccountListener(() -> System.out.println("logged out"));
        sdk.init(app, "game1", () -> System.out.println("init: success"));
        sdk.setPaymentListener((param, paid) -> System.out.println("payment " + param.productId + ": paid=" + paid));
        System.out.println("login module available: " + sdk.isLoginModuleAvailable());
        PaymentParam param = new PaymentParam();
        param.productId = "gem_100";
        // With no PayModule registered, PaymentService reports paid=false to the listener at once.
        sdk.pay(param);
        sdk.logout();
        // the config loads run on the SDK's thread: print once they are done
        ThreadUtil.executor.submit(() -> System.out.println("remote config: " + sdk.getRemoteConfig())).get();
        server.stop(0);
    }
}
