package juejin.android.todesk.model;

/**
 * 快捷键：名称、说明（无说明时为-1）和依次按下的按键
 *
 */
public class ShortcutKeyItem {

    private int name;
    private int descRes;
    private String[] keys;

    public ShortcutKeyItem(int name, int descRes, String[] keys) {
        this.name = name;
        this.descRes = descRes;
        this.keys = keys;
    }

    public int getName() {
        return name;
    }

    public int getDescRes() {
        return descRes;
    }

    public String[] getKeys() {
        return keys;
    }
}
