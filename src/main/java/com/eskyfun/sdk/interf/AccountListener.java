/*
 * Callback the tests expect to hear didLogout during a logout.
 */
package com.eskyfun.sdk.interf;

public interface AccountListener {
    void didLogout();
}
