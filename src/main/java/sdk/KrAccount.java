/*
 * Optional account-center module that also accepts a login fallback to call later.
 */
package sdk;

public interface KrAccount {
    void setFallback(LoginFallbackCallback callback);

    void openAccountCenter();
}
