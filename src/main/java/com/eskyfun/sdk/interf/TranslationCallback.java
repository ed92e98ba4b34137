/*
 * Receives the translated text a Translator module produces.
 */
package com.eskyfun.sdk.interf;

public interface TranslationCallback {
    void onTranslated(String result);
}
