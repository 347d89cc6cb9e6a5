/*
 * Base fragment that owns one loading dialog at a time: showDialog replaces any earlier dialog,
 * and onDestroy dismisses whatever is still showing.
 */
package juejin.android.todesk.fragment;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import zxm.util.DialogUtils;

public class BaseFragment extends Fragment {
    /**
     * Subclasses must assign this before calling showDialog or dismissDialog; MyFragment sets it
     * in onCreateView.
     */
    protected FragmentActivity activity;
    private Dialog dialog;

    protected void showDialog(int messageId) {
        dismissDialog();
        dialog = DialogUtils.createLoadingDialog(activity, null, activity.getString(messageId));
        dialog.show();
    }

    protected void dismissDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }
}
