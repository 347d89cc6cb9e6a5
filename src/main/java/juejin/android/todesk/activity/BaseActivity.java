/*
 * Shared base for the app's screens: it reruns ScreenUtils.adaptScreen at creation, on every start
 * and on each configuration change, and keeps a single loading dialog that subclasses open with
 * showProgressDialog and close with dismissProgressDialog, which onDestroy also calls.
 */
package juejin.android.todesk.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import zxm.util.DialogUtils;

import zxm.util.ActivityUtils;
import zxm.util.ScreenUtils;

/**
 * BaseActivity的子类
 *
 */
public class BaseActivity extends zxm.activity.BaseActivity {
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        ScreenUtils.adaptScreen(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ScreenUtils.adaptScreen(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenUtils.adaptScreen(this);
    }

    @Override
    public void onClick_back(View v) {
        finish();
    }

    /**
     * Any earlier dialog is closed before the field is overwritten, so only one loading dialog is
     * ever tracked; messageResId must be a string resource id for getString.
     */
    protected void showProgressDialog(int messageResId) {
        dismissProgressDialog();
        loadingDialog = DialogUtils.createLoadingDialog(this, null, getString(messageResId));
        loadingDialog.show();
    }

    /**
     * Posted through runOnUiThread so callers on any thread can close the dialog; before the first
     * show the field is null and nothing happens.
     */
    protected void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }
}
