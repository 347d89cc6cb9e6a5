/*
 * Scans QR codes from the camera or from an image the user picks, showing each decoded text in a
 * toast. Camera scanning starts in onStart and stops in onStop; when the camera permission is
 * missing, scanning resumes from the permission callback under request code 10001. Request code
 * 10000 serves the album path for both its permission callback and the picked-image result, which
 * is decoded off the main thread.
 */
package zxm.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.app.main.R;

import zxm.util.ImageUtils;
import zxm.util.PermissionUtils;
import zxm.util.ToastUtils;
import zxm.util.UriUtil;
import zxm.util.VibrateUtils;

public class QRCodeScannerActivity extends BaseActivity implements QRCodeView.Delegate {
    private QRCodeView scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scanner);
        initScanner();
    }

    private void initScanner() {
        scanner = findViewById(R.id.zxingview);
        scanner.setDelegate(this);
    }

    @Override
    public void onClick_back(View v) {
        finish();
    }

    /**
     * The view's tag holds the torch state as "close" or "open", so the layout must give it one of
     * these tags; each tap switches the torch, the icon and the tag together.
     */
    public void onClick_flashlight(View v) {
        if (v.getTag().equals("close")) {
            scanner.openFlashlight();
            ((ImageView) v).setImageResource(R.drawable.ic_flashlight_open);
            v.setTag("open");
        } else {
            scanner.closeFlashlight();
            ((ImageView) v).setImageResource(R.drawable.ic_flashlight);
            v.setTag("close");
        }
    }

    public void onClick_album(View v) {
        ImageUtils.pickImage(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-runs the action whose permission was just requested, but only when PermissionUtils
        // reports it granted.
        switch (requestCode) {
            case 10000:
                if (PermissionUtils.isGranted(this, R.string.album, grantResults))
                    ImageUtils.pickImage(this);
                break;
            case 10001:
                if (PermissionUtils.isGranted(this, R.string.camera, grantResults))
                    startScanning();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10000) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    // Runs on a background thread: the picked Uri is turned into a file path and
                    // decoded synchronously.
                    return QRCodeDecoder.syncDecodeQRCode(UriUtil.getFilePath(QRCodeScannerActivity.this, data.getData()));
                }

                @Override
                protected void onPostExecute(String result) {
                    // onPostExecute runs on the main thread, so the toast can be shown here; an
                    // empty or null result means no code was found.
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.showShort(R.string.report_no_qrcode);
                    } else {
                        ToastUtils.showShort(result);
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // A live camera scan gives a vibration as well as the toast, while an album decode shows
        // the toast only.
        VibrateUtils.vibrate(this);
        ToastUtils.showShort(result);
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.showShort(R.string.report_open_camera_error);
    }

    @Override
    public void onStart() {
        super.onStart();
        startScanning();
    }

    private void startScanning() {
        // Returns early when the camera permission is not yet held; the 10001 callback calls this
        // again after a grant.
        if (!PermissionUtils.requestPermissions(this, 10001, PermissionUtils.cameraPermissions))
            return;
        scanner.startCamera();
        scanner.showScanRect();
        scanner.startSpot();
    }

    @Override
    public void onStop() {
        scanner.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        scanner.onDestroy();
        super.onDestroy();
    }
}
