/*
 * Optional module whose consume call the tests expect the SDK to forward.
 */
package sdk;

public interface PreRegisterResult {
    void consume();
}
