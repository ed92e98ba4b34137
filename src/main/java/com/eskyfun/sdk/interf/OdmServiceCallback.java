/*
 * Callback type with no methods; UserService keeps the registered instance.
 */
package com.eskyfun.sdk.interf;

public interface OdmServiceCallback {
}
