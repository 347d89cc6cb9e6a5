/*
 * Base class for request callbacks: subclasses override only the no-op hooks they need, and
 * CallbackRegistry records through setTag the key an instance was registered under.
 */
package juejin.android.todesk.callback;

import android.text.TextUtils;

import juejin.android.todesk.error.ErrorInfo;

import zxm.util.ToastUtils;

public abstract class ResultCallback {
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void showError(ErrorInfo error, String defaultMsg) {
        String msg = null;
        // only errors with code 2, 3 or 4 carry a message that is shown to the user
        boolean hasUserMessage = error != null && !TextUtils.isEmpty(error.message) && (error.code == 3 || error.code == 4 || error.code == 2);
        if (hasUserMessage) {
            msg = error.message;
        }

        // Falls back to defaultMsg when the error has no user-facing text; if both are empty, msg
        // stays null or empty and is still passed to ToastUtils.
        if (TextUtils.isEmpty(msg) && !TextUtils.isEmpty(defaultMsg)) {
            msg = defaultMsg;
        }

        ToastUtils.showShort(msg);
    }

    public void onStart() {

    }

    public void onEvent(Object event, Object data) {

    }

    public void onResult(Object result) {

    }

    public void onError(ErrorInfo e) {

    }

    public void onFinish() {

    }

    @Override
    public String toString() {
        // Object.toString gives the class name, '@' and a hash, so cutting after the last dot
        // drops the package, e.g. a.b.Foo@1f becomes Foo@1f.
        String fullName = super.toString();
        return fullName.substring(fullName.lastIndexOf(".") + 1);
    }
}
