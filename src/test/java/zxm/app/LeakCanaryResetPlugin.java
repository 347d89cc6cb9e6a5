/*
 * Clears LeakCanary's static record of an installed watcher by reflection each time Robolectric
 * prepares a test's application.
 */
package zxm.app;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * PickerApplication.onCreate installs LeakCanary, whose install may run only once per process. A
 * Robolectric sandbox creates the application again for every test, so the installed watcher is
 * cleared before each application is created.
 */
public class LeakCanaryResetPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            // The target of set is null because the field is static; the context class loader
            // finds the sandbox's copy of the class.
            Class.forName("com.squareup.leakcanary.internal.LeakCanaryInternals", true,
                    Thread.currentThread().getContextClassLoader())
                    .getField("installedRefWatcher").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
