/*
 * Optional login module; SdkCore holds one, the most recently registered.
 */
package sdk;

public interface LoginModule {
    boolean isAvailable();

    void autoLogin();

    void checkLoginState();

    void show();
}
