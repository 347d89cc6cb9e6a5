/*
 * Defines the action strings used as CallbackRegistry keys. Each one is the running app's package
 * name, read from AppLaunchTracker.appInfo, followed by a fixed suffix, so every request type gets
 * its own callback slot.
 */
package juejin.android.todesk.callback;

import zxm.util.AppLaunchTracker;

public class ActionKeys {
    /**
     * Read once when the class is initialised, so AppLaunchTracker.appInfo must already be set the
     * first time any key here is used; otherwise the static initialiser throws and the class
     * cannot be loaded.
     */
    private final static String actionPrefix = AppLaunchTracker.appInfo
            .getPackageName();

    /**
     * For a package name a.b this yields a.b.PhoneCodeResult; the keys differ only in their
     * suffix, so each suffix must stay unique or two senders would share one slot.
     */
    public final static String   phoneCodeResult = actionPrefix + ".PhoneCodeResult";
    public final static String   loginResult = actionPrefix + ".LoginResult";
    public final static String   registerResult = actionPrefix + ".RegisterResult";
    public final static String   resetPasswordResult = actionPrefix + ".ResetPasswordResult";
    public final static String   addGroupResult = actionPrefix + ".AddGroupResult";
    public final static String   editGroupResult = actionPrefix + ".EditGroupResult";
    public final static String   deleteGroupResult = actionPrefix + ".DeleteGroupResult";
    public final static String   addDeviceResult = actionPrefix + ".AddDeviceResult";
    public final static String   editDeviceResult = actionPrefix + ".EditDeviceResult";
    public final static String   deleteDeviceResult = actionPrefix + ".DeleteDeviceResult";
    public final static String   connectResult = actionPrefix + ".ConnectResult";
    public final static String   userLoginResult = actionPrefix + ".UserLoginResult";
    public final static String   userLogoutResult = actionPrefix + ".UserLogoutResult";
    public final static String   forwardFd = actionPrefix + ".ForwardFd";
    public final static String   forwardConnect = actionPrefix + ".ForwardConnect";
    public final static String   forward66 = actionPrefix + ".Forward66";
    public final static String   forward65 = actionPrefix + ".Forward65";
    public final static String   centerBreak = actionPrefix + ".CenterBreak";
    public final static String   controlledBreak = actionPrefix + ".ControlledBreak";

}
