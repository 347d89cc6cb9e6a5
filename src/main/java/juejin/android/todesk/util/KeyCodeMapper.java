/*
 * Converts a key label into its USB key code using a JSON table read from a raw resource when the
 * class loads. Letters and digits are looked up by their lowercase character; other labels are
 * first compared with localized key-name strings, and a match is replaced by the table key for
 * that key. Unknown single characters and empty input give -1111, while an unknown longer label is
 * looked up in the table as given.
 */
package juejin.android.todesk.util;

import android.text.TextUtils;

import juejin.android.todesk.R;

import org.json.JSONException;
import org.json.JSONObject;

import zxm.app.PickerApplication;
import zxm.util.LogUtils;
import zxm.util.ResourceUtils;

public class KeyCodeMapper {
    /**
     * Stays null if reading or parsing the resource fails, and every later lookup then throws
     * NullPointerException.
     */
    private static JSONObject keyCodes;

    static {
        try {
            keyCodes = new JSONObject(ResourceUtils.readRawResource(PickerApplication.getInstance(), R.raw.keyboard_code));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Every comparison fetches the app string again, and the first matching branch wins, so the
     * order of the chains decides which key a shared label maps to.
     */
    public static int toUsbCode(String keyName) throws JSONException {
        // Returns -1111 for null as well as empty, since TextUtils.isEmpty covers both.
        if (TextUtils.isEmpty(keyName)) {
            return -1111;
        }
        // Single characters take this path, so only resource labels exactly one character long can
        // match in the chain below.
        if (keyName.length() == 1) {
            char keyChar = keyName.toCharArray()[0];
            // Only ASCII letters and digits count here; for example "A" becomes "a" and is looked
            // up as that table key.
            if (keyChar >= 'a' && keyChar <= 'z' || keyChar >= 'A' && keyChar <= 'Z' || keyChar >= '0' && keyChar <= '9') {
                return lookupUsbCode(keyName.toLowerCase());
            } else {
                if (PickerApplication.getAppString(R.string.key_Comma).equals(keyName)) {
                    return lookupUsbCode(",");
                } else if (PickerApplication.getAppString(R.string.key_Period).equals(keyName)) {
                    return lookupUsbCode(".>");
                } else if (PickerApplication.getAppString(R.string.key_Slash).equals(keyName)) {
                    return lookupUsbCode("/?");
                } else if (PickerApplication.getAppString(R.string.key_Grave).equals(keyName)) {
                    return lookupUsbCode("`~");
                } else if (PickerApplication.getAppString(R.string.key_Minus).equals(keyName)) {
                    return lookupUsbCode("-_");
                } else if (PickerApplication.getAppString(R.string.key_Equal).equals(keyName)) {
                    return lookupUsbCode("=+");
                } else if (PickerApplication.getAppString(R.string.key_Semicolon).equals(keyName)) {
                    return lookupUsbCode(";:");
                } else if (PickerApplication.getAppString(R.string.key_LeftBracket).equals(keyName)) {
                    return lookupUsbCode("BracketLeft");
                } else if (PickerApplication.getAppString(R.string.key_RightBracket).equals(keyName)) {
                    return lookupUsbCode("BracketRight");
                } else if (PickerApplication.getAppString(R.string.key_Backslash).equals(keyName)) {
                    return lookupUsbCode("\\|");
                } else if (PickerApplication.getAppString(R.string.key_Quote).equals(keyName)) {
                    return lookupUsbCode("'\"");
                }
                // -1111 marks a single character that is neither a letter, a digit nor one of the
                // labels above; no table lookup happens.
                return -1111;
            }
        } else {
            // Matched against the localized names of modifier, navigation and editing keys, each
            // mapped to a fixed table key.
            if (PickerApplication.getAppString(R.string.key_Ctrl).equals(keyName)) {
                return lookupUsbCode("ControlLeft");
            } else if (PickerApplication.getAppString(R.string.key_Shift).equals(keyName)) {
                return lookupUsbCode("ShiftLeft");
            } else if (PickerApplication.getAppString(R.string.key_Alt).equals(keyName)) {
                return lookupUsbCode("AltLeft");
            } else if (PickerApplication.getAppString(R.string.key_Win).equals(keyName)) {
                return lookupUsbCode("MetaLeft");
            } else if (PickerApplication.getAppString(R.string.key_Del).equals(keyName)) {
                return lookupUsbCode("Del");
            } else if (PickerApplication.getAppString(R.string.key_PrtSc).equals(keyName)) {
                return lookupUsbCode("PrintScreen");
            } else if (PickerApplication.getAppString(R.string.key_Ins).equals(keyName)) {
                return lookupUsbCode("Insert");
            } else if (PickerApplication.getAppString(R.string.key_Pause).equals(keyName)) {
                return lookupUsbCode("Pause");
            } else if (PickerApplication.getAppString(R.string.key_Esc).equals(keyName)) {
                return lookupUsbCode("Escape");
            } else if (PickerApplication.getAppString(R.string.key_ScrLk).equals(keyName)) {
                return lookupUsbCode("ScrollLock");
            } else if (PickerApplication.getAppString(R.string.key_Home).equals(keyName)) {
                return lookupUsbCode("Home");
            } else if (PickerApplication.getAppString(R.string.key_End).equals(keyName)) {
                return lookupUsbCode("End");
            } else if (PickerApplication.getAppString(R.string.key_Pause).equals(keyName)) {
                return lookupUsbCode("Pause");
            } else if (PickerApplication.getAppString(R.string.key_PgUp).equals(keyName)) {
                return lookupUsbCode("PageUp");
            } else if (PickerApplication.getAppString(R.string.key_PgDn).equals(keyName)) {
                return lookupUsbCode("PageDown");
            } else if (PickerApplication.getAppString(R.string.key_Tab).equals(keyName)) {
                return lookupUsbCode("Tab");
            } else if (PickerApplication.getAppString(R.string.key_Left).equals(keyName)) {
                return lookupUsbCode("ArrowLeft");
            } else if (PickerApplication.getAppString(R.string.key_Right).equals(keyName)) {
                return lookupUsbCode("ArrowRight");
            } else if (PickerApplication.getAppString(R.string.key_Down).equals(keyName)) {
                return lookupUsbCode("ArrowDown");
            } else if (PickerApplication.getAppString(R.string.key_Up).equals(keyName)) {
                return lookupUsbCode("ArrowUp");
            } else if (PickerApplication.getAppString(R.string.key_Backspace).equals(keyName)) {
                return lookupUsbCode("Backspace");
            } else if (PickerApplication.getAppString(R.string.key_Enter).equals(keyName)) {
                return lookupUsbCode("Enter");
            } else if (PickerApplication.getAppString(R.string.key_Space).equals(keyName)) {
                return lookupUsbCode("Spacebar");
            }
            // A longer label with no match goes to the table unchanged, so it must equal a table
            // key exactly; for example "F5" is looked up as "F5", and a JSONException follows if
            // no such key exists.
            return lookupUsbCode(keyName);
        }
    }

    /**
     * Each table entry is itself a JSON string that is parsed into an object whose usb field is
     * returned; a missing key or usb field throws JSONException.
     */
    private static int lookupUsbCode(String key) throws JSONException {
        JSONObject keyItem = new JSONObject(keyCodes.getString(key));
        return keyItem.getInt("usb");
    }
}
