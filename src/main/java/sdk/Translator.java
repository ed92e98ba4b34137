/*
 * Optional translation module; it answers through TranslationCallback rather than a return value.
 */
package sdk;

import com.eskyfun.sdk.interf.TranslationCallback;

public interface Translator {
    void translate(String from, String to, String str, TranslationCallback cb);
}
