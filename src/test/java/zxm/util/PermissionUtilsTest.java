/*
 * Runs PermissionUtils against Robolectric's permission shadows: it checks which permissions of a
 * list are denied, what a request actually asks for and with which code, and which permission
 * results bring up the settings dialog. It also checks that QRCodeScannerActivity asks for the
 * camera as soon as it is set up.
 */
package zxm.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.common.library.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import zxm.activity.BaseActivity;
import zxm.activity.QRCodeScannerActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void findsDeniedAndRequestsOnlyThose() {
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        // Nothing is granted in a fresh test application, so both permissions come back, in the
        // order given.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE),
                PermissionUtils.findDenied(activity, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(Collections.singletonList(Manifest.permission.READ_EXTERNAL_STORAGE),
                PermissionUtils.findDenied(activity, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE));

        // Returns false because a permission was missing and a request went out; READ_MEDIA_IMAGES
        // is the only permission it asks for.
        assertFalse(PermissionUtils.requestPermissions(activity, 10000, PermissionUtils.albumPermissions));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10000, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);
        // Returns true because CAMERA was granted above.
        assertTrue(PermissionUtils.requestPermissions(activity, 10001, PermissionUtils.cameraPermissions));
    }

    @Test
    public void scannerAsksForTheCameraWhenItStarts() {
        // Setting up the activity runs its start, which must already have asked for CAMERA with
        // the same code 10001 used above.
        QRCodeScannerActivity activity = Robolectric.setupActivity(QRCodeScannerActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(10001, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
    }

    @Test
    public void deniedResultShowsTheSettingsDialog() {
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        assertTrue(PermissionUtils.isGranted(activity, R.string.camera, new int[]{PackageManager.PERMISSION_GRANTED}));
        // An empty result array, as when a request is interrupted, counts as not granted but
        // brings up no dialog.
        assertFalse(PermissionUtils.isGranted(activity, R.string.camera, new int[0]));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // A single denial among the results is enough to fail and to show the settings dialog.
        assertFalse(PermissionUtils.isGranted(activity, R.string.camera,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message names the permission that was passed as R.string.camera.
        assertEquals("请在设置中允许相机权限", ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
    }
}
