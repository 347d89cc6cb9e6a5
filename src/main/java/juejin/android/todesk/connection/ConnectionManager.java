/*
 * Manages the link to the central server. connect() reads host and port from system properties,
 * makes sure a client id exists and registers a connectivity receiver. That receiver,
 * onDisconnected and a retry timer call reconnect(), which sends a login through LoginHandler and
 * moves the shared connectState between connecting, connected and failed. A successful login
 * stores the fd number and account id, then autoLogin() sends a user login when the saved flag and
 * credentials allow it, saving machines and groups and broadcasting the login status. Senders
 * elsewhere read getHost and getPort to reach the same server.
 */
package juejin.android.todesk.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import java.nio.channels.UnresolvedAddressException;
import java.util.Timer;
import java.util.TimerTask;

import juejin.android.todesk.R;
import juejin.android.todesk.activity.BaseActivity;
import juejin.android.todesk.config.AccountPrefs;
import juejin.android.todesk.config.AppConstants;
import juejin.android.todesk.model.request.LoginMessage;
import juejin.android.todesk.model.request.UserLoginMessage;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.dispatch.LoginHandler;
import juejin.android.todesk.dispatch.UserLoginHandler;
import juejin.android.todesk.error.ErrorInfo;
import juejin.android.todesk.util.DeviceDatabase;

import zxm.app.PickerApplication;
import zxm.util.LogUtils;
import zxm.util.NetworkUtils;
import zxm.util.ToastUtils;

public class ConnectionManager {
    private static String host;
    /**
     * Stays -1 and host stays null until connect() runs, so senders that call getHost or getPort
     * earlier get those values.
     */
    private static int port = -1;
    /**
     * The host:port string, kept so isSameAddress can compare a caller's address string without
     * rebuilding it.
     */
    private static String address;

    /**
     * Holds at most one pending retry; onError cancels any earlier timer before it schedules a new
     * one.
     */
    private static Timer reconnectTimer;
    private static int connectState; // 0 -> idle, 1 -> disconnected or failed, 2 -> connecting, 3 -> connected

    /**
     * Sets the server address (todesk.center.host/port), ensures a client id and starts listening for connectivity
     * changes. It does not call reconnect() itself; the network receiver and onDisconnected do
     * that.
     */
    public static void connect() {
        // Both values can be overridden with JVM system properties; without them the defaults are
        // used.
        host = System.getProperty("todesk.center.host", "auth.remote.example");
        // Integer.parseInt throws NumberFormatException for a non-numeric property, and connect()
        // then stops before it sets address or registers the receiver.
        port = Integer.parseInt(System.getProperty("todesk.center.port", "443"));
        // By default this gives "auth.remote.example:443", which isSameAddress compares against.
        address = host + ":" + port;

        // This runs before the receiver is registered, so the client id step has finished before
        // any reconnect the receiver can start.
        AccountPrefs.initClientId();

        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application object, so the receiver is not tied to any one activity.
        PickerApplication.getInstance().registerReceiver(networkReceiver, netFilter);
    }

    private static BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A reconnect starts only when the network is up and no login is pending or
                // established; states 0 and 1 both qualify.
                if (NetworkUtils.isNetworkAvailable() && !isBusy()) {
                    // new Handler() binds to the current thread's Looper; a receiver registered
                    // without a handler gets onReceive on the main thread, so the delayed
                    // reconnect is posted there.
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            reconnect();
                        }
                    };
                    // reconnect() checks isBusy again, so when several broadcasts queue runnables
                    // inside the 3000 ms window, later ones return while the first login is still
                    // pending or connected.
                    handler.postDelayed(runnable, 3000L);
                }
            }

        }
    };

    public static boolean isConnected() {
        return connectState == 3;
    }

    public static boolean isBusy() {
        return connectState == 3 || connectState == 2;
    }

    /**
     * synchronized on the class makes the isBusy check and the switch to state 2 one step, so the
     * receiver, the timer thread and onDisconnected cannot start two logins at once.
     */
    public static synchronized void reconnect() {
        if (isBusy()) {
            return;
        }
        // Set before sending, so calls that arrive while the login is in flight see isBusy and
        // return.
        connectState = 2;

        LoginHandler.sendLogin(new LoginMessage(), new ResultCallback() {
            @Override
            public void onStart() {
                LogUtils.logBanner("已向中央服务器发起连接");
            }

            @Override
            public void onResult(Object result) {
                // The reply is either a LoginResult (success) or a ResultMsg carrying a server
                // message; any other type leaves connectState at 2.
                if (result instanceof Center.LoginResult) {
                    connectState = 3;
                    Center.LoginResult loginResult = (Center.LoginResult) result;

                    AccountPrefs.setFdNum(loginResult.getFdnum());
                    AccountPrefs.setAccountId(loginResult.getId());
                    // autoLogin runs only after the state is 3 and the fd number and account id
                    // have been saved.
                    autoLogin();
                } else if (result instanceof Center.ResultMsg) {
                    // A ResultMsg marks the attempt as failed and schedules no retry; only onError
                    // schedules one.
                    connectState = 1;
                    ToastUtils.showShort(((Center.ResultMsg) result).getMsg());
                }

            }

            @Override
            public void onError(ErrorInfo error) {
                connectState = 1;
                LogUtils.logWarning(error);
                // The toast appears only for an unresolved host while an activity is in the
                // foreground; every other error is only logged.
                if (BaseActivity.isForeground()
                        && error != null && error.cause != null && (error.cause instanceof UnresolvedAddressException)
                        ) {
                    ToastUtils.showShort(error.message);
                }
                if (reconnectTimer != null) {
                    reconnectTimer.cancel();
                    reconnectTimer = null;
                }
                reconnectTimer = new Timer();
                // Retries once, 5000 ms after the failure, on the Timer's own thread. The timer is
                // dropped first, so a retry that fails at once can schedule the next one.
                reconnectTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (reconnectTimer != null) {
                            reconnectTimer.cancel();
                            reconnectTimer = null;
                        }
                        reconnect();
                    }
                }, 5 * 1000);
            }
        });
    }

    /**
     * Needs auto-login turned on, and either the logged-in flag or a non-empty phone and password;
     * e.g. with auto-login on, not logged in, a phone set and an empty password, it returns
     * without sending.
     */
    public static void autoLogin() {
        String phone = AccountPrefs.getPhone();
        String pwd = AccountPrefs.getPassword();
        boolean autoLogin = AccountPrefs.isAutoLogin();

        if (!autoLogin) {
            return;
        }
        if (!AccountPrefs.isLoggedIn() && (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd))) {
            return;
        }
        UserLoginHandler.sendUserLogin(new UserLoginMessage(), new ResultCallback() {
            @Override
            public void onStart() {
                LogUtils.logBanner("已自动向中央服务器发起用户登录请求");
            }

            @Override
            public void onResult(Object result) {
                if (result instanceof Center.UserLoginResult) {
                    Center.UserLoginResult userLoginResult = (Center.UserLoginResult) result;

                    AccountPrefs.setNickname(userLoginResult.getNickname());
                    AccountPrefs.setExpire(userLoginResult.getEnddata());
                    AccountPrefs.setRegisterDate(userLoginResult.getRegdata());

                    // Machines and groups are saved before the status broadcast, so receivers of
                    // userLoginStatusAction can read the stored lists.
                    DeviceDatabase.saveMachines(userLoginResult.getMachinesList());
                    DeviceDatabase.saveGroups(userLoginResult.getGroupsList());

                    PickerApplication.getInstance().sendBroadcast(new Intent(AppConstants.userLoginStatusAction));
                    LogUtils.logDebug(PickerApplication.getInstance().getString(R.string.auto_login_success));
                } else if (result instanceof Center.ResultMsg) {
                    LogUtils.logWarning(((Center.ResultMsg) result).getMsg());
                }

            }

            @Override
            public void onError(ErrorInfo error) {
                // A failed auto-login is only logged; unlike reconnect, it schedules no retry.
                LogUtils.logWarning(PickerApplication.getInstance().getString(R.string.auto_login_fail), error);
            }
        });
    }

    public static boolean isSameAddress(String addr) {
        // Returns false for null, and also before connect() has set address, because address is
        // still null then.
        return addr != null && addr.equals(address);
    }

    public static void onDisconnected() {
        // The state is set to 1 first; otherwise reconnect() would see state 3 as busy and return
        // without reconnecting.
        connectState = 1;
        LogUtils.logBanner(String.format("与中央服务器%s:%d的连接被断开", host, port));
        reconnect();
    }

    public static String getHost() {
        return host;
    }

    public static int getPort() {
        return port;
    }
}
