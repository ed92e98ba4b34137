/*
 * Instantiates an optional module by class name and registers it, logging when absent.
 */
package sdk;

public class ModuleLoader {
    public static void load(String className) {
        try {
            SdkCore.instance().register(Class.forName(className).newInstance());
        } catch (Exception e) {
            DebugLog.log("module not included: " + className);
        }
    }
}
