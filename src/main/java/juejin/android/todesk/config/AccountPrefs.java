/*
 * Stores the logged-in account's settings in the "accountPref" shared-preferences file. Strings
 * such as id, nickname, phone, password, client name and fdnum are AES-encrypted by writePref on
 * the way in and decrypted by readPref on the way out. The auto-login and protocol flags, expire
 * and register date are stored as plain values. isLoggedIn needs phone, password and register date
 * all to be non-empty. logout wipes the file but keeps phone and password.
 */
package juejin.android.todesk.config;

import android.text.TextUtils;

import juejin.android.todesk.R;
import juejin.android.todesk.util.AesUtil;
import juejin.android.todesk.util.DeviceDatabase;
import zxm.app.PickerApplication;
import zxm.util.DeviceUtils;
import zxm.util.LogUtils;
import zxm.util.SharedPrefsUtils;

public class AccountPrefs {

    /**
     * 读取并解密存储的值
     */
    private static String readPref(String prefsFileName, String prefKey, String defaultValue) {
        // An empty stored string is treated like a missing key, so the caller's default comes back
        // without a decryption attempt.
        String prefAsString = SharedPrefsUtils.getString(PickerApplication.getInstance(), prefsFileName, prefKey, "");
        if (TextUtils.isEmpty(prefAsString)) {
            return defaultValue;
        }
        String decryptResult = "";
        try {
            decryptResult = AesUtil.decrypt(prefAsString);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return decryptResult;
    }

    /**
     * 加密后写入存储
     */
    private static boolean writePref(String prefsFileName, String prefKey, String prefAsString) {
        String encryptResult = "";
        // Null or empty input skips encryption and stores an empty string, which readPref later
        // maps back to the caller's default.
        if (!TextUtils.isEmpty(prefAsString)) {
            try {
                encryptResult = AesUtil.encrypt(prefAsString);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        // The boolean returned by SharedPrefsUtils.putString is passed straight back as the
        // success flag.
        return SharedPrefsUtils.putString(PickerApplication.getInstance(), prefsFileName, prefKey, encryptResult);
    }

    /**
     * 写入登录账号的id
     */
    public static boolean setAccountId(String id) {
        return writePref("accountPref", "id", id);
    }


    /**
     * 获取昵称
     */
    public static String getNickname() {
        return readPref("accountPref", "nickname", "");
    }


    /**
     * 写入昵称
     */
    public static boolean setNickname(String nickname) {
        return writePref("accountPref", "nickname", nickname);
    }

    /**
     * 获取电话号码
     */
    public static String getPhone() {
        return readPref("accountPref", "phone", "");
    }

    /**
     * 写入电话号码
     */
    public static boolean setPhone(String phone) {
        return writePref("accountPref", "phone", phone);
    }

    /**
     * 获取当前的桌面名称
     */
    public static String getClientId() {
        String clientId = readPref("accountPref", "clientId", "");
        // When no client name is stored, one is built on the fly from the who_de_android resource
        // and the device name, and it is not written back.
        if (TextUtils.isEmpty(clientId)) {
            String deviceName = DeviceUtils.getDeviceName();
            clientId = PickerApplication.getInstance().getString(R.string.who_de_android, deviceName);
        }
        return clientId;
    }

    /**
     * 初始化客户端名称
     */
    public static boolean initClientId() {
        // The device name is used when the nickname is empty.
        String nickname = getNickname();
        if (TextUtils.isEmpty(nickname)) {
            nickname = DeviceUtils.getDeviceName();
        }
        // The chosen name is formatted into the who_de_android resource and stored encrypted, so
        // later getClientId calls return it instead of the device-name fallback.
        String clientId = PickerApplication.getInstance().getString(R.string.who_de_android, nickname);
        return writePref("accountPref", "clientId", clientId);
    }

    /**
     * 读取是否自动登录
     */
    public static boolean isAutoLogin() {
        return SharedPrefsUtils.getBoolean(MyApplication.getInstance(), "accountPref", "isAutoLogin", false);
    }

    /**
     * 写入是否自动登录
     */
    public static boolean setAutoLogin(boolean isAutoLogin) {
        return SharedPrefsUtils.putBoolean(MyApplication.getInstance(), "accountPref", "isAutoLogin", isAutoLogin);
    }

    /**
     * 读取是否同意协议
     */
    public static boolean isAgreeProtocol() {
        return SharedPrefsUtils.getBoolean(MyApplication.getInstance(), "accountPref", "isAgreeProtocol", false);
    }

    /**
     * 写入是否同意协议
     */
    public static boolean setAgreeProtocol(boolean isAgreeProtocol) {
        return SharedPrefsUtils.putBoolean(MyApplication.getInstance(), "accountPref", "isAgreeProtocol", isAgreeProtocol);
    }

    /**
     * 是否已经登录到账户
     */
    public static boolean isLoggedIn() {
        // Phone and password are read through decryption, while registerDate is read as plain
        // text. An empty value in any of the three means not logged in.
        return !TextUtils.isEmpty(getPhone()) && !TextUtils.isEmpty(getPassword()) && !TextUtils.isEmpty(getRegisterDate());
    }

    /**
     * 读取 fdnum，无效时返回 -1
     */
    public static int getFdNum() {
        try {
            // When nothing is stored, the default "-1" parses to -1. A stored value that is not an
            // integer, including the empty string readPref yields on a decryption failure, throws
            // NumberFormatException and also ends at -1.
            return Integer.parseInt(readPref("accountPref", "fdnum", "-1"));
        } catch (NumberFormatException e) {
            LogUtils.logException(e);
        }
        return -1;
    }

    /**
     * 写入 fdnum
     */
    public static boolean setFdNum(int fdNum) {
        // For example, 5 is stored as the encrypted form of "5".
        return writePref("accountPref", "fdnum", String.valueOf(fdNum));
    }

    /**
     * 读取用户登录的密码。
     */
    public static String getPassword() {
        return readPref("accountPref", "password", "");
    }

    /**
     * 写入用户登录的密码。
     */
    public static boolean setPassword(String password) {
        return writePref("accountPref", "password", password);
    }

    /**
     * 写入过期时间
     */
    public static boolean setExpire(String expire) {
        return SharedPrefsUtils.putString(MyApplication.getInstance(), "accountPref", "expire", expire);
    }

    /**
     * 获取用户注册(登录)时间
     */
    public static String getRegisterDate() {
        return SharedPrefsUtils.getString(MyApplication.getInstance(), "accountPref", "registerDate", "");
    }

    /**
     * 设置用户注册(登录)时间
     */
    public static boolean setRegisterDate(String registerDate) {
        return SharedPrefsUtils.putString(MyApplication.getInstance(), "accountPref", "registerDate", registerDate);
    }

    /**
     * 退出登录
     */
    public static void logout() {
        // Phone and password are read before the file is cleared and rewritten after it, so only
        // those two survive. Every other accountPref entry is removed, including registerDate,
        // which makes isLoggedIn return false afterwards.
        String phoneNumber = getPhone();
        String password = getPassword();
        SharedPrefsUtils.clearPrefs(PickerApplication.getInstance(), "accountPref");
        setPhone(phoneNumber);
        setPassword(password);
        DeviceDatabase.deleteAllGroups();
    }
}
