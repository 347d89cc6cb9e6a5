/*
 * Carries a numeric code, an optional message and an optional exception; the public constructor
 * leaves cause null, while subclasses use the protected one to attach an exception.
 */
package juejin.android.todesk.error;

public class ErrorInfo {
    public int code;
    public String message;
    public Exception cause;

    protected ErrorInfo(int code, String message, Exception e) {
        this.code = code;
        this.message = message;
        this.cause = e;
    }

    public ErrorInfo(int code, String message) {
        this(code, message, null);
    }

    /**
     * A missing message or cause prints as null, e.g. code 1 with neither gives Error{code=1,
     * msg='null', e=null}.
     */
    @Override
    public String toString() {
        return "Error{" +
                "code=" + code +
                ", msg='" + message + '\'' +
                ", e=" + cause +
                '}';
    }
}
