/*
 * Opens each page reachable from the My tab and checks what it hands on to the system: started
 * intents, clipboard text, toasts, gallery rows and stored settings. openMyTab binds BreakService
 * and selects the third tab before every test. open then clicks a row and builds the screen from
 * the intent it started. Gallery and image picking run over MediaStoreStandIn. The picker's result
 * is carried back to the feedback screen by hand, as Robolectric does not pass results between
 * built activities.
 */
package juejin.android.todesk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zxm.activity.ZxmScreensTest.noise;
import static zxm.activity.ZxmScreensTest.otherApp;
import static zxm.activity.ZxmScreensTest.parceled;
import static testing.MainLooper.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import juejin.android.todesk.R;
import juejin.android.todesk.service.BreakService;
import stubs.media.MediaStoreStandIn;
import zxm.activity.ImagePickerActivity;
import zxm.util.PermissionUtils;

/** The My tab's pages, each opened from the My tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the app's host draws real pictures
public class MyPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void openMyTab() {
        // MainActivity binds BreakService, so its binder is registered first. The idle lets the My
        // tab's fragment attach before open looks up its rows.
        BreakService service = Robolectric.buildService(BreakService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BreakService.class), service.onBind(null));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.radiogroup)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contactUsOpensLinksDialsCopiesAndSavesTheQrCode() throws Exception {
        ContactUsActivity contact = open(R.id.block_contactUs, ContactUsActivity.class);
        // The page shows the app's version name.
        assertEquals("1.0.0", ((TextView) contact.findViewById(R.id.version)).getText().toString());

        // Each link starts a view intent; only its data Uri is compared.
        contact.findViewById(R.id.official_weibo).performClick();
        assertEquals(Uri.parse("https://weibo.example/"), shadowOf(app).getNextStartedActivity().getData());
        contact.findViewById(R.id.official_website).performClick();
        assertEquals(Uri.parse("https://website.example/"), shadowOf(app).getNextStartedActivity().getData());
        contact.findViewById(R.id.user_talk).performClick();
        assertEquals(Uri.parse("https://chat.example/chat?key=CHAT_KEY_PLACEHOLDER"), shadowOf(app).getNextStartedActivity().getData());

        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
        // Dialing starts only when some app resolves the intent, so a resolver is registered for
        // it. filterEquals compares action and data, not extras.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, otherApp("com.example.dialer"));
        contact.findViewById(R.id.officialPhone).performClick();
        assertTrue(dial.filterEquals(shadowOf(app).getNextStartedActivity()));

        contact.findViewById(R.id.advise).performClick();
        // This row copies the support address to the clipboard and confirms with a toast.
        assertEquals("support@example.com", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        // WeChat: the QR dialog saves the picture into the gallery: a published row and its file
        MediaStoreStandIn.install();
        contact.findViewById(R.id.official_wechat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_to_album).performClick();
        assertEquals(app.getString(R.string.save_successfully), ShadowToast.getTextOfLatestToast());
        String[] columns = {MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.IS_PENDING, MediaStore.Images.Media.DATA};
        String path;
        try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            // Exactly one gallery row: a JPEG with IS_PENDING 0, which means published, and the
            // path of its file.
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("image/jpeg", row.getString(0));
            assertEquals(0, row.getInt(1));
            path = row.getString(2);
        }
        // Only the dimensions are compared, because re-encoding as JPEG is lossy and changes
        // pixels.
        Bitmap saved = BitmapFactory.decodeFile(path);
        Bitmap raw = BitmapFactory.decodeStream(app.getResources().openRawResource(R.raw.ic_qrcode));
        assertEquals(raw.getWidth(), saved.getWidth());
        assertEquals(raw.getHeight(), saved.getHeight());
    }

    @Test
    public void settingsRememberEveryChange() {
        SettingActivity settings = open(R.id.block_setup, SettingActivity.class);
        int[] options = {R.id.cb_show_offline_host, R.id.cb_only_wifi, R.id.cb_host_remind, R.id.cb_mobile_alert_remind};
        // Defaults: only showing offline hosts is on.
        assertArrayEquals(new boolean[]{true, false, false, false}, checked(settings, options));
        for (int option : options) settings.findViewById(option).performClick();
        // Every option is flipped once and cb_host_remind a second time, so it returns to false. A
        // fresh screen must read back the stored values.
        settings.findViewById(R.id.cb_host_remind).performClick();

        SettingActivity again = open(R.id.block_setup, SettingActivity.class);
        assertArrayEquals(new boolean[]{false, true, false, true}, checked(again, options));
    }

    @Test
    public void feedbackCountsPicksImagesAndHandsTheFormToAnEmailApp() throws Exception {
        FeedbackActivity feedback = open(R.id.block_feedback, FeedbackActivity.class);
        feedback.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.req_problem), ShadowToast.getTextOfLatestToast());
        // An empty problem is rejected with a toast and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        ((EditText) feedback.findViewById(R.id.input_your_problem)).setText("连不上主机");
        // The counter shows the typed length against the 200 limit: 连不上主机 is five characters.
        assertEquals("5/200", ((TextView) feedback.findViewById(R.id.text_count)).getText().toString());
        ((EditText) feedback.findViewById(R.id.input_your_qq)).setText("10001");

        // add image: the zxm picker, over the device's pictures
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The picker needs mounted storage and the album permissions, and lists the one image
        // added to MediaStoreStandIn.
        shadowOf(app).grantPermissions(PermissionUtils.albumPermissions);
        File photo = noise("feedback.png");
        MediaStoreStandIn.install().addImage(photo, "image/png");
        feedback.findViewById(R.id.ic_add).performClick();
        ImagePickerActivity picker = pick(feedback);
        RecyclerView grid = picker.findViewById(com.core.app.R.id.recyclerView);
        grid.getChildAt(0).findViewById(com.core.app.R.id.image).performClick();
        picker.findViewById(com.core.app.R.id.submit).performClick();
        ShadowActivity.IntentForResult pickRequest = shadowOf(feedback).getNextStartedActivityForResult();
        // The picker's result is delivered against the request the feedback screen started, so
        // onActivityResult sees both.
        shadowOf(feedback).receiveResult(pickRequest.intent, shadowOf(picker).getResultCode(), parceled(shadowOf(picker).getResultIntent()));
        LinearLayout images = feedback.findViewById(R.id.block_images);
        // One thumbnail plus the add button, which stays last.
        assertEquals(2, images.getChildCount());
        assertEquals(R.id.ic_add, images.getChildAt(1).getId());
        // adding again starts from the images already chosen
        feedback.findViewById(R.id.ic_add).performClick();
        // The picker reopens with the chosen image already counted, out of a maximum of 4.
        assertEquals("完成(1/4)", ((TextView) pick(feedback).findViewById(com.core.app.R.id.submit)).getText().toString());
        // Drops the second picker start, so the next started activity read is the email.
        shadowOf(app).clearNextStartedActivities();

        feedback.findViewById(R.id.submit).performClick();
        Intent email = shadowOf(app).getNextStartedActivity();
        // Submit sends the form with ACTION_SEND_MULTIPLE: the support address, a body with the
        // problem and the typed number, and the image as a stream.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("连不上主机") && body.contains("10001"));
        ArrayList<Uri> attached = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attached.size());
        // The attachment reads back at the photo file's size.
        assertEquals(photo.length(), app.getContentResolver().openInputStream(attached.get(0)).available());
    }

    @Test
    public void gesturesGuideClosesAndProtocolShowsTheShippedPage() {
        GesturesGuideActivity guide = open(R.id.block_gestures_guide, GesturesGuideActivity.class);
        guide.findViewById(R.id.close).performClick();
        // Close finishes the gestures guide.
        assertTrue(guide.isFinishing());

        ProtocolActivity protocol = open(R.id.block_privacy_protocol, ProtocolActivity.class);
        WebView page = protocol.findViewById(R.id.webView);
        // The protocol page loads the HTML bundled in the app's assets and stays open until its
        // back icon is pressed.
        assertEquals("file:///android_asset/protocol.html", shadowOf(page).getLastLoadedUrl());
        assertFalse(protocol.isFinishing());
        protocol.findViewById(R.id.ic_back).performClick();
        assertTrue(protocol.isFinishing());
    }

    /** Taps a row of the My tab and starts the screen it asks for. */
    private <T extends Activity> T open(int row, Class<T> screen) {
        main.findViewById(row).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the picker the feedback screen asked for and waits for its pictures. */
    private static ImagePickerActivity pick(FeedbackActivity feedback) throws Exception {
        // Peeks rather than consumes, so the same request is still queued when the test later
        // takes it to deliver the result.
        ShadowActivity.IntentForResult request = shadowOf(feedback).peekNextStartedActivityForResult();
        assertEquals(4, request.intent.getIntExtra("max_checked_count", 0));
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, parceled(request.intent)).setup().get();
        RecyclerView grid = picker.findViewById(com.core.app.R.id.recyclerView);
        // Images load asynchronously; the grid is laid out at 480×800 only after its one item is
        // there, so row 0 exists.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return picker;
    }

    private static boolean[] checked(Activity screen, int[] options) {
        // Reads each CheckBox's state in the order of the given ids.
        boolean[] states = new boolean[options.length];
        for (int i = 0; i < options.length; i++) states[i] = ((CheckBox) screen.findViewById(options[i])).isChecked();
        return states;
    }
}
