package zxm.activity;

import static testing.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.core.app.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.media.MediaStoreStandIn;
import zxm.util.PermissionUtils;

/** The zxm library screens, each started by an Intent with the extras a caller gives. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the app's host draws real pictures

public class ZxmScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void qrScannerReadsTheCameraAndAnAlbumImageAndSwitchesTheLight() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // With no camera registered the scanner would have nothing to open; id 0 is made a
        // back-facing camera.
        ShadowCamera.addCameraInfo(0, back);
        // Camera and the first album permission are granted up front, so neither screen stops at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, PermissionUtils.albumPermissions[0]);
        // Flash support is declared so the flashlight button has a mode to switch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        QRCodeScannerActivity scanner = Robolectric.buildActivity(QRCodeScannerActivity.class,
                new Intent(app, QRCodeScannerActivity.class)).setup().get();
        ZXingView scanView = scanner.findViewById(com.app.main.R.id.zxingview);
        SurfaceView preview = (SurfaceView) scanView.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric's surface holder never calls its callbacks by itself, so surfaceCreated is
        // called here to start the preview. Looping over a copy keeps the loop valid if a callback
        // changes the list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(surface.getCallbacks())) callback.surfaceCreated(surface);

        // camera: a preview frame showing a QR code
        Camera camera = ReflectionHelpers.getField(scanView, "mCamera");
        // Runs what the scanner posts to the main looper over the next 1600 ms of looper time,
        // before any frame is fed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is a square as wide as the preview's shorter side, so it fits the frame; for
        // 640×480 it is 480 pixels and centred.
        shadowOf(camera).invokePreviewCallback(nv21(qr("todesk:123456789", Math.min(size.width, size.height)), size.width, size.height));
        waitForToast("todesk:123456789");

        // flashlight on and off
        View flashlight = scanner.findViewById(com.app.main.R.id.flashlight);
        flashlight.performClick();
        // Any mode other than off counts as on, and the second click must return to off.
        assertNotEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        flashlight.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // album: a picture with a QR code, then one without
        MediaStoreStandIn media = MediaStoreStandIn.install();
        // Registering an app for ACTION_PICK on the images collection gives the album button an
        // activity to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), otherApp("com.example.gallery"));
        File withCode = png(qr("album:42", 200), "with_code.png");
        File noCode = noise("no_code.png");
        for (File picked : Arrays.asList(withCode, noCode)) {
            scanner.onClick_album(null);
            ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(media.addImage(picked, "image/png")));
            // A readable code toasts its text; the noise picture toasts the no-code message.
            waitForToast(picked == withCode ? "album:42" : app.getString(com.app.main.R.string.report_no_qrcode));
        }
    }

    @Test
    public void pickerSelectsUpToTheMaxPreviewsAndReturnsTheList() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreStandIn media = MediaStoreStandIn.install();
        File tiny = png(qr("tiny", 50), "tiny.png"); // under 10 KB: not offered
        media.addImage(tiny, "image/png");
        String[] newestFirst = new String[3];
        for (int i = 0; i < 3; i++) {
            File image = noise("photo" + i + ".png");
            // Each later photo gets a modification time one second newer, so newestFirst holds
            // photo2, photo1, photo0.
            image.setLastModified(1_600_000_000_000L + i * 1000L);
            media.addImage(image, "image/png");
            newestFirst[2 - i] = image.getAbsolutePath();
        }
        new File(Environment.getExternalStorageDirectory(), "DCIM/gone").mkdirs();
        File gone = noise("gone/old.png"); // its row stays after its directory is removed
        gone.setLastModified(1_500_000_000_000L);
        media.addImage(gone, "image/png");
        // The file and its directory are removed while the media row stays, so the picker meets a
        // row whose path no longer exists.
        gone.delete();
        gone.getParentFile().delete();
        Intent intent = new Intent(app, ImagePickerActivity.class)
                .putExtra("max_checked_count", 2)
                .putExtra("image_checked_list", new ArrayList<String>());
        // Only create runs, so the main thread has not yet handled what the loader posts.
        ActivityController<ImagePickerActivity> controller = Robolectric.buildActivity(ImagePickerActivity.class, intent).create();
        ImagePickerActivity picker = controller.get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // the worker's rows reach the grid's list only when the main thread takes its message
        Handler loader = ReflectionHelpers.getField(picker, "loadHandler");
        // Polls for up to 500 × 20 ms, 10 s in all, until loadHandler has a message with what 1
        // queued.
        for (int i = 0; i < 500 && !loader.hasMessages(1); i++) Thread.sleep(20);
        // The message is queued but not handled, so the grid is still empty.
        assertEquals(0, grid.getAdapter().getItemCount());
        controller.start().resume().visible();
        // Starting the activity and idling the main looper deliver the rows to the grid.
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        // Measuring and laying out at 480×800 creates the child views that the clicks below need.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);

        for (int i = 0; i < 3; i++) grid.getChildAt(i).findViewById(R.id.image).performClick();
        // The third click would exceed the maximum of 2, so it is refused with a toast naming that
        // maximum.
        assertEquals(app.getString(R.string.max_upload_pictures_count, 2), ShadowToast.getTextOfLatestToast());
        TextView submit = picker.findViewById(R.id.submit);
        // The counter reads the checked count over the maximum.
        assertEquals("完成(2/2)", submit.getText().toString());

        // preview: swipe to the second image and uncheck it
        picker.findViewById(R.id.preview).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(picker).getNextStartedActivityForResult();
        // The previewer is built from a parceled copy of the intent the picker started, and it
        // shows the two checked images.
        ImagePreviewerActivity previewer = Robolectric.buildActivity(ImagePreviewerActivity.class, parceled(preview.intent)).setup().get();
        TextView page = previewer.findViewById(com.app.main.R.id.title);
        assertEquals("1/2", page.getText().toString());
        ((ViewPager) previewer.findViewById(com.app.main.R.id.viewpager)).setCurrentItem(1);
        assertEquals("2/2", page.getText().toString());
        previewer.findViewById(com.app.main.R.id.checkbox).performClick();
        assertEquals("完成(1/2)", ((TextView) previewer.findViewById(com.app.main.R.id.submit)).getText().toString());
        previewer.findViewById(com.app.main.R.id.submit).performClick();
        // The previewer's result goes back to the picker parceled, as the system would hand it
        // over.
        shadowOf(picker).receiveResult(preview.intent, shadowOf(previewer).getResultCode(), parceled(shadowOf(previewer).getResultIntent()));
        assertEquals("完成(1/2)", submit.getText().toString());

        submit.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Only the first grid image stays checked, and it is the newest photo, so the grid lists
        // photos newest first.
        assertEquals(Arrays.asList(newestFirst[0]), shadowOf(picker).getResultIntent().getSerializableExtra("image_checked_list"));
    }

    @Test
    public void previewerChecksNoMoreThanTheMax() {
        Intent intent = new Intent(app, ImagePreviewerActivity.class)
                .putExtra("image_list", new ArrayList<>(Arrays.asList("/a.png", "/b.png")))
                .putExtra("image_checked_list", new ArrayList<>(Arrays.asList("/a.png")))
                .putExtra("max_checked_count", 1);
        ImagePreviewerActivity previewer = Robolectric.buildActivity(ImagePreviewerActivity.class, intent).setup().get();
        ((ViewPager) previewer.findViewById(com.app.main.R.id.viewpager)).setCurrentItem(1);
        // With a maximum of 1 and /a.png already checked, checking /b.png is refused, so the
        // result still holds /a.png alone.
        previewer.findViewById(com.app.main.R.id.checkbox).performClick();
        previewer.findViewById(com.app.main.R.id.submit).performClick();
        assertEquals(Arrays.asList("/a.png"), shadowOf(previewer).getResultIntent().getSerializableExtra("image_checked_list"));
    }

    @Test
    public void previewer2SwipesAndDeletesTheImageShown() {
        Intent intent = new Intent(app, ImagePreviewer2Activity.class)
                .putExtra("image_checked_list", new ArrayList<>(Arrays.asList("/a.png", "/b.png", "/c.png")));
        ImagePreviewer2Activity activity = Robolectric.buildActivity(ImagePreviewer2Activity.class, intent).setup().get();
        TextView index = activity.findViewById(R.id.index);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        activity.findViewById(R.id.delete).performClick();
        // Deleting the last image moves the view to the new last one, /b.png, so the counter reads
        // 2/2.
        assertEquals("2/2", index.getText().toString());
        // A second delete removes /b.png, leaving only /a.png for the result.
        activity.findViewById(R.id.delete).performClick();
        activity.onBackPressed();
        assertEquals(Arrays.asList("/a.png"), shadowOf(activity).getResultIntent().getSerializableExtra("image_checked_list"));
    }

    /** An installed app that handles an intent. */
    public static ResolveInfo otherApp(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // The class name is the package plus .MainActivity, and the application info repeats the
        // package, so a lookup by package sees the same app.
        info.activityInfo.name = packageName + ".MainActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    /** The extras as the system hands them over: written to a parcel and read back. */
    public static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Reading must start from the beginning of the data just written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static BitMatrix qr(String text, int side) throws Exception {
        // A square ZXing bit matrix, side pixels wide when the code fits, with true wherever a
        // module is dark.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
    }

    /** A camera preview frame (NV21) with the code in the middle of a white picture. */
    private static byte[] nv21(BitMatrix code, int width, int height) {
        // NV21 is a full-size luma plane followed by interleaved chroma at half that size, so
        // width × height × 3/2 bytes; 640×480 gives 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, which keeps the picture grey; every luma byte is overwritten
        // below.
        Arrays.fill(frame, (byte) 128);
        // Centres the code: for a frame 640 wide and a code 480 wide, left is 80.
        int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean inCode = x >= left && y >= top && x - left < code.getWidth() && y - top < code.getHeight();
                // Dark modules get luma 0 and everything else 255; the chroma half is left
                // untouched.
                frame[y * width + x] = (byte) (inCode && code.get(x - left, y - top) ? 0 : 255);
            }
        }
        return frame;
    }

    private static File png(BitMatrix code, String name) throws Exception {
        BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
        }
        return write(image, name);
    }

    /** A photo-like picture of about 30 KB, with no QR code in it. */
    public static File noise(String name) throws Exception {
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        // Seeding from the name gives each file the same pixels on every run. The random colours
        // keep the PNG from compressing below the picker's size floor.
        Random random = new Random(name.hashCode());
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) image.setRGB(x, y, random.nextInt(0x1000000));
        }
        return write(image, name);
    }

    private static File write(BufferedImage image, String name) throws Exception {
        // All test pictures go to DCIM under the emulated external storage; mkdirs does nothing
        // when the directory already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Comparing from the expected text still works while no toast has appeared and the latest
        // text is null.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

}
