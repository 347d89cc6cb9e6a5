/*
 * Pairs a name with an array of strings; the array reference passed in is stored and returned as
 * is.
 */
package juejin.android.todesk.model;

/**
 * 实体类，提供name和values
 *
 */
public class NamedValues {

    private String name;
    private String[] values;

    public NamedValues(String name, String[] values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public String[] getValues() {
        return values;
    }
}
