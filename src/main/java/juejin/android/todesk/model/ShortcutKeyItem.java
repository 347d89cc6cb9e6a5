/*
 * Holds one shortcut as two int resource ids and the key names pressed in order, all set by the
 * constructor with no setters.
 */
package juejin.android.todesk.model;

/**
 * 快捷键：名称、说明（无说明时为-1）和依次按下的按键
 *
 */
public class ShortcutKeyItem {

    private int nameRes;
    private int descRes;
    private String[] keys;

    public ShortcutKeyItem(int nameRes, int descRes, String[] keys) {
        this.nameRes = nameRes;
        this.descRes = descRes;
        this.keys = keys;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getDescRes() {
        return descRes;
    }

    /**
     * Returns the stored array itself, so a caller's change to it shows through here.
     */
    public String[] getKeys() {
        return keys;
    }
}
