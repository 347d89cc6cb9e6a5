/*
 * Sets the code to 1 in all three constructors, so ResultCallback.showError never shows this
 * message and falls back to the default text.
 */
package juejin.android.todesk.error;

public class GeneralError extends ErrorInfo {

    public GeneralError(String msg) {
        super(1, msg, null);
    }

    public GeneralError(Exception e) {
        super(1, null, e);
    }

    public GeneralError(String msg, Exception e) {
        super(1, msg, e);
    }
}
