/*
 * Logged-in user; UserService shows the floating button only while one is set.
 */
package com.eskyfun.sdk;

public class SdkUser {
    public String userId;
}
