/*
 * Hook an account module calls so deferred login can continue.
 */
package sdk;

public interface LoginFallbackCallback {
    void onFallback();
}
