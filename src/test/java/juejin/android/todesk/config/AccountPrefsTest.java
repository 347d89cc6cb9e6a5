/*
 * Checks AccountPrefs round trips through its SharedPreferences file "accountPref": values read
 * back unchanged, the raw stored password does not hold its plain text, unset or undecodable
 * numbers read as -1, and logout clears the session but keeps phone and password. Each test writes
 * through AccountPrefs and reads either through it or directly from the preferences file.
 */
package juejin.android.todesk.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** AccountPrefs keeps its strings encrypted and reads them back. */
@RunWith(RobolectricTestRunner.class)
public class AccountPrefsTest {

    @Test
    public void storedStringsReadBack() {
        AccountPrefs.setPhone("13800000000");
        AccountPrefs.setPassword("密码abc123");
        AccountPrefs.setNickname("小明");
        AccountPrefs.setFdNum(42);

        assertEquals("13800000000", AccountPrefs.getPhone());
        assertEquals("密码abc123", AccountPrefs.getPassword());
        assertEquals("小明", AccountPrefs.getNickname());
        assertEquals(42, AccountPrefs.getFdNum());
        // The raw value under key "password" is read straight from the file, bypassing
        // AccountPrefs, to check that it is non-empty and hides the plain text.
        String stored = prefs().getString("password", null);
        assertNotEquals("", stored);
        assertFalse(stored.contains("abc123"));
    }

    @Test
    public void emptyAndUnreadableValues() {
        AccountPrefs.setPhone("");
        assertEquals("", AccountPrefs.getPhone());
        // Nothing was stored for fdnum in this test, so -1 is the value for a missing number.
        assertEquals(-1, AccountPrefs.getFdNum());
        // A plain value that cannot be decrypted must also read back as -1 instead of throwing.
        prefs().edit().putString("fdnum", "not encrypted").commit();
        assertEquals(-1, AccountPrefs.getFdNum());
    }

    @Test
    public void logoutKeepsTheCredentialsOnly() {
        AccountPrefs.setPhone("13800000000");
        AccountPrefs.setPassword("secret");
        AccountPrefs.setNickname("小明");
        AccountPrefs.setRegisterDate("2024-01-01");
        assertTrue(AccountPrefs.isLoggedIn());

        AccountPrefs.logout();

        // After logout the session state and nickname are gone, but phone and password stay for
        // the next login.
        assertFalse(AccountPrefs.isLoggedIn());
        assertEquals("13800000000", AccountPrefs.getPhone());
        assertEquals("secret", AccountPrefs.getPassword());
        assertEquals("", AccountPrefs.getNickname());
    }

    /**
     * The same private file AccountPrefs writes to, so raw values can be planted or inspected.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
    }
}
