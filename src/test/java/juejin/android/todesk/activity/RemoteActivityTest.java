/*
 * Runs RemoteActivity end to end under Robolectric against StandInServers, which record every
 * Session.ClientToHost message the app sends to the host. Each session test first goes through the
 * center connect flow and Navigator as the app's own screens do, then acts as the user with
 * touches, keys and popup menu buttons. It checks three things: the messages received since a
 * moving mark, the frames handed to a VP9 decoder registered with ShadowMediaCodec, and the
 * samples written to the Speaker shadow. The servers and the app's sending threads run outside the
 * paused main looper, so waitFor polls on real time while it also advances the looper clock. The
 * @After step ends any session a test left open by pressing the system back key.
 */
package juejin.android.todesk.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import juejin.android.todesk.R;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.connection.ControlledConnection;
import juejin.android.todesk.dispatch.ConnectSender;
import juejin.android.todesk.model.request.ConnectMessage;
import juejin.android.todesk.model2.ControlledDeviceBean;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.proto.Session;
import juejin.android.todesk.receiver.BluetoothReceiver;
import juejin.android.todesk.util.DeviceDatabase;
import juejin.android.todesk.util.Navigator;
import juejin.android.todesk.util.PreferenceUtils;
import juejin.android.todesk.widget.FrameSurfaceView;
import stubs.server.StandInServers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The remote session (RemoteActivity) against the stand-in relay and remote computer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RemoteActivityTest.Speaker.class)
public class RemoteActivityTest {

    /**
     * DEVICE is registered with the servers together with PASSWORD. open passes on whatever
     * password a test gives, so "000000" in wrongPasswordIsRefusedAndForgotten does not match.
     */
    private static final String DEVICE = "300000001", PASSWORD = "hostpw";
    /**
     * imeShown takes this many pixels off the display height, so the window's visible frame
     * shrinks as it does when the soft keyboard opens.
     */
    private static final int IME_HEIGHT = 300;
    /**
     * These are the key codes as the host receives them in KeyEvent.keycode. assertKeys compares
     * against them, with a negated code for a release.
     */
    private static final int CTRL = 224, SHIFT = 225, WIN = 227, ESC = 41, C = 6, D = 7, E = 8, BACKSPACE = 42;
    /** Every frame the device's video decoder was given. */
    private static final List<byte[]> decoded = Collections.synchronizedList(new ArrayList<>());
    /** The loudest sample the device's speaker has played. */
    private static volatile int loudest;

    /**
     * This drives the lifecycle of the current RemoteActivity. It is null once destroy has run,
     * which lets destroy be called again safely.
     */
    private ActivityController<RemoteActivity> controller;
    private RemoteActivity remote;
    /**
     * Holds the MediaPlayer most recently created by the app; it is set by the listener installed
     * in device().
     */
    private MediaPlayer localSound;
    /** Where the current step's events start in what the host received. */
    private int mark;
    /**
     * Set on ACTION_DOWN in touch and reused by every later event of the same gesture, twoFingers
     * included, so the app sees one continuous gesture.
     */
    private long downTime;

    /** The device's speaker: what AudioTrack is given to play (Robolectric drops short[] writes). */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // Only the window offset..offset+size is scanned. loudest only ever rises and is not
            // reset between tests in this class.
            for (int i = offset; i < offset + size; i++) {
                loudest = Math.max(loudest, Math.abs(data[i]));
            }
            // Reports the whole request as written.
            return size;
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
        StandInServers.addHost(DEVICE, PASSWORD, true);
    }

    @Before
    public void device() {
        // The device's part: the app's sound clip plays, and the VP9 decoder takes the frames.
        decoded.clear();
        // Registers the raw clip's URI with ShadowMediaPlayer so the app's local sound can be
        // prepared. The MediaInfo is a 1000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://juejin.android.todesk/"
                + R.raw.normal_audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each player the app creates replaces the previous one here, so the sound test checks the
        // last one created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> localSound = player);
        // The buffer sizes are the codec's input and output buffer sizes. Every buffer queued to
        // the decoder reaches the lambda.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_VP9, new ShadowMediaCodec.CodecConfig(65536, 65536,
                (in, out) -> {
                    // Copies exactly the remaining bytes of the input buffer, so each entry of
                    // decoded is one frame's payload; pictureOf reads its first two bytes.
                    byte[] frame = new byte[in.remaining()];
                    in.get(frame);
                    decoded.add(frame);
                }));
    }

    /** The system back key (from the navigation bar) asks, then ends the session and tells the host. */
    @After
    public void backKeyEndsSession() throws Exception {
        // This is skipped when a test already ended the session. destroy still runs either way, so
        // no controller outlives its test.
        if (remote != null && !remote.isFinishing()) {
            mark();
            long now = SystemClock.uptimeMillis();
            // FLAG_FROM_SYSTEM together with FLAG_VIRTUAL_HARD_KEY makes this the navigation bar's
            // back key. In pointerGestures a plain KEYCODE_BACK event instead becomes a mouse
            // right click.
            remote.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0,
                    KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_FROM_SYSTEM | KeyEvent.FLAG_VIRTUAL_HARD_KEY));
            // Presses the positive button of the question the activity shows before ending.
            confirm();
            endedByUser(R.string.end_control_by_self);
        }
        destroy();
    }

    @Test
    public void sessionShowsTheRemoteScreensAndSwitchesThem() throws Exception {
        // The connecting block is visible while the host still checks the credentials.
        open(PASSWORD);
        View connecting = remote.findViewById(R.id.block_connecting);
        assertEquals(View.VISIBLE, connecting.getVisibility());
        // received also moves the mark past the auth request, so later lookups start after it.
        Session.AuthRequest auth = received(Session.ClientToHost::hasAuthRequest).getAuthRequest();
        assertEquals(DEVICE, auth.getUsername().toStringUtf8());
        assertEquals(PASSWORD, auth.getPassword().toStringUtf8());
        // Waits for the connecting block to hide and for at least three frames to be decoded.
        waitFor(() -> connecting.getVisibility() == View.GONE && decoded.size() > 2);
        // pictureOf gives 1 because the host draws screen 1 with bytes rising by one.
        assertEquals(1, pictureOf(lastFrame())); // the host's screen 1
        TextureView texture = remote.findViewById(R.id.textureView);
        // The texture must keep the 1280x720 aspect ratio of screen 1.
        waitFor(() -> shows(texture, 1280, 720));

        // the cursor stays where the user moved it while frames come in
        View cursor = remote.findViewById(R.id.mouse);
        // Lets half a second of app time pass before the drag, so earlier layout work is done.
        idle(500);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 130, 120);
        touch(MotionEvent.ACTION_UP, 130, 120);
        // The cursor position is recorded right after the drag. Frames decoded afterwards must
        // leave it unchanged.
        int x = cursor.getLeft(), y = cursor.getTop();
        int frames = decoded.size();
        waitFor(() -> decoded.size() > frames + 3);
        idle(500);
        assertEquals(x, cursor.getLeft());
        assertEquals(y, cursor.getTop());

        mainButton(R.string.switch_screen);
        RecyclerView screens = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The host offers two screens; the second item's label is the screen_name string formatted
        // with 2.
        assertEquals(2, screens.getAdapter().getItemCount());
        assertEquals(remote.getString(R.string.screen_name, 2), ((TextView) screens.getChildAt(1).findViewById(R.id.desc)).getText());
        // Choosing the second item sends a screen event with id 2. The frames then switch to
        // picture 2 and the texture to the 1024x768 aspect ratio.
        screens.getChildAt(1).performClick();
        assertEquals(2, received(Session.ClientToHost::hasScreenEvent).getScreenEvent().getId());
        waitFor(() -> pictureOf(lastFrame()) == 2 && shows(texture, 1024, 768));
    }

    @Test
    public void wrongPasswordIsRefusedAndForgotten() throws Exception {
        open("000000");
        waitFor(() -> remote.isFinishing() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(remote.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
        // The password that open saved for DEVICE is cleared to an empty string after the refusal.
        assertEquals("", DeviceDatabase.getDevice(DEVICE).getPassword());
        // A close event still reaches the host after the refusal.
        received(Session.ClientToHost::hasCloseEvent);
        // Gives the link time to close; it closes 500 ms after the close event.
        idle(600);
    }

    @Test
    public void soundOnPlaysTheHostsSoundAndOffGoesBackToTheLocalLoop() throws Exception {
        remoting();
        // With the host's sound off, the app's local clip is playing.
        assertTrue(localSound.isPlaying());
        mainButton(R.string.open_audio);
        assertEquals(1, received(Session.ClientToHost::hasAudioEvent).getAudioEvent().getOpenAudio());
        // loudest is filled by the Speaker shadow, so passing 4000 means decoded host audio
        // actually reached AudioTrack.
        waitFor(() -> loudest > 4000); // the host's tone, Opus-decoded and played
        assertFalse(localSound.isPlaying());

        mainButton(R.string.close_audio);
        assertEquals(0, received(Session.ClientToHost::hasAudioEvent).getAudioEvent().getOpenAudio());
        assertTrue(localSound.isPlaying());
    }

    @Test
    public void pointerGestures() throws Exception {
        remoting();
        // Mouse mode is switched on only if the cursor view is not already showing.
        if (remote.findViewById(R.id.mouse).getVisibility() != View.VISIBLE) {
            mainButton(R.string.mouse_mode);
        }
        // mouse mode: a tap clicks at the cursor wherever the finger is; a move pushes the cursor
        mark();
        // A tap sends a press (mask 1) then a release (mask 0). lastPointer then holds the
        // cursor's remote position.
        tap(60, 60);
        assertMasks(1, 0);
        int[] atCursor = lastPointer();
        mark();
        // A tap far from the first still lands on the same cursor position.
        tap(250, 300);
        assertMasks(1, 0);
        assertArrayEquals(atCursor, lastPointer());
        mark();
        // The move of 20 px to the right sends no button. assertMasks(0, 0) keeps zeros here, so
        // it needs two zero-mask events in a row.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 120, 100);
        touch(MotionEvent.ACTION_UP, 120, 100);
        assertMasks(0, 0);
        assertTrue(lastPointer()[0] > atCursor[0]);

        mark();
        // Two taps with only the 45 ms steps of touch between them count as a double tap: press,
        // release, press, release.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertMasks(1, 0, 1, 0); // double tap

        mark();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // 600 ms of app time passes the system long-press timeout, so the moves that follow drag
        // with the button held (1, 1, then 0).
        idle(600); // the system's long press: a drag follows
        touch(MotionEvent.ACTION_MOVE, 110, 100);
        touch(MotionEvent.ACTION_MOVE, 120, 100);
        touch(MotionEvent.ACTION_UP, 120, 100);
        assertMasks(1, 1, 0);

        mark();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Holding for 2100 ms of app time sends a right button press and release (4, then 0)
        // before the finger even lifts.
        idle(2100); // held for two seconds: a right click
        assertMasks(0, 4, 0);
        touch(MotionEvent.ACTION_UP, 100, 100);

        mark();
        // POINTER_DOWN in twoFingers first sends a single-finger DOWN, then adds the second
        // finger.
        twoFingers(MotionEvent.ACTION_POINTER_DOWN, 100, 200, 200, 200);
        twoFingers(MotionEvent.ACTION_POINTER_UP, 100, 200, 200, 200);
        touch(MotionEvent.ACTION_UP, 100, 200);
        assertMasks(4, 0); // two-finger tap: a right click

        mark();
        twoFingers(MotionEvent.ACTION_POINTER_DOWN, 100, 200, 200, 200);
        // Both fingers moving 10 px up gives wheel mask 8, and moving back down gives 16.
        twoFingers(MotionEvent.ACTION_MOVE, 100, 190, 200, 190);
        assertMasks(8);
        twoFingers(MotionEvent.ACTION_MOVE, 100, 200, 200, 200);
        assertMasks(8, 16); // two-finger swipe: the wheel
        idle(200);

        TextureView texture = remote.findViewById(R.id.textureView);
        int height = texture.getLayoutParams().height;
        mark();
        // Spreading the fingers from 100 px to 140 px apart zooms the view locally. No pointer
        // event at all may reach the host.
        twoFingers(MotionEvent.ACTION_MOVE, 80, 200, 220, 200); // pinch out: a local zoom
        idle(300);
        assertTrue(texture.getLayoutParams().height > height);
        assertEquals(0, pointers().size());
        twoFingers(MotionEvent.ACTION_POINTER_UP, 80, 200, 220, 200);
        touch(MotionEvent.ACTION_UP, 80, 200);

        mark();
        // A mouse wheel value of -1 sends mask 16 and +1 sends mask 8.
        wheel(-1);
        assertMasks(16);
        wheel(1);
        assertMasks(16, 8);

        mark();
        remote.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertMasks(4, 0); // a mouse's right button

        // touch mode: the remote point is the touch point
        mainButton(R.string.touch_mode);
        assertEquals(View.INVISIBLE, remote.findViewById(R.id.mouse).getVisibility());
        mark();
        // Taps the horizontal middle and a quarter down of the texture. On a 1280x720 screen that
        // maps to 640 and 720/4 = 180, with a tolerance of 2.
        tap(texture.getLeft() + texture.getWidth() / 2, texture.getTop() + texture.getHeight() / 4);
        assertMasks(1, 0);
        assertEquals(640, lastPointer()[0], 2);
        assertEquals(180, lastPointer()[1], 2);

        // a Bluetooth mouse: mouse mode can't be switched on while it is connected
        BluetoothDevice mouse = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // BluetoothClass has no public constructor, so it is built by reflection with the
        // PERIPHERAL_POINTING device class; the receiver then counts it as a mouse.
        shadowOf(mouse).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.PERIPHERAL_POINTING)));
        remote.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, mouse));
        idle(100);
        // BluetoothReceiver keeps these as static flags, so they outlive the activity.
        assertTrue(BluetoothReceiver.mouseConnected && !BluetoothReceiver.keyboardConnected);
        // While a mouse is connected, asking for mouse mode only shows the mouse_tip toast.
        mainButton(R.string.mouse_mode);
        assertEquals(remote.getString(R.string.mouse_tip), ShadowToast.getTextOfLatestToast());
        remote.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, mouse));
        idle(100);
        assertFalse(BluetoothReceiver.mouseConnected);
    }

    @Test
    public void keyboardTextAndKeys() throws Exception {
        remoting();
        InputMethodManager ime = (InputMethodManager) remote.getSystemService(Context.INPUT_METHOD_SERVICE);
        remote.findViewById(R.id.ic_keyboard).performClick();
        waitFor(() -> shadowOf(ime).isSoftInputVisible());
        EditText input = remote.findViewById(R.id.edittext);
        // Appended text goes to the host as a UTF-8 text event, and the field is emptied
        // afterwards.
        input.append("你好");
        assertEquals("你好", received(Session.ClientToHost::hasTextEvent).getTextEvent().getData().toStringUtf8());
        assertEquals("", input.getText().toString());
        mark();
        // An ACTION_UP of KEYCODE_DEL sends both a backspace press and its release.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertKeys(BACKSPACE, -BACKSPACE);

        // the bar over the soft keyboard; its Ctrl opens the full keyboard with Ctrl held
        imeShown(true);
        View bar = latestPopup().getContentView();
        mark();
        // The bar's Ctrl sends a Ctrl press at once, then the full keyboard popup replaces the
        // bar.
        bar.findViewById(R.id.key_Ctrl).performClick();
        imeShown(false);
        assertKeys(CTRL);
        View keyboard = latestPopup().getContentView();
        View keyC = keyboard.findViewById(R.id.block_chars_keyboard).findViewWithTag(remote.getString(R.string.key_C));
        // press dispatches a raw touch to the key view; down sends the press and up sends the
        // release.
        press(keyC, MotionEvent.ACTION_DOWN);
        assertKeys(CTRL, C);
        press(keyC, MotionEvent.ACTION_UP);
        assertKeys(CTRL, C, -C);
        // Ctrl is sticky: it stays held through C, and a second touch on it sends the release.
        keyboard.findViewById(R.id.key_Ctrl).performClick(); // sticky: a second touch lets go
        assertKeys(CTRL, C, -C, -CTRL);

        // shortcut list: one press sequence, released in reverse
        fromImeBar(R.id.key_shortcut);
        mark();
        RecyclerView shortcuts = latestPopup().getContentView().findViewById(R.id.recyclerView);
        // The copy shortcut sends Ctrl, C, then releases them in reverse order.
        itemWithText(shortcuts, remote.getString(R.string.copy)).performClick();
        assertKeys(CTRL, C, -C, -CTRL);
        latestPopup().getContentView().findViewById(R.id.key_Close).performClick();

        // custom keys: none saved, so the editor opens; three keys at most
        fromImeBar(R.id.key_customize);
        View editor = latestPopup().getContentView();
        ViewGroup keys = editor.findViewById(R.id.block_add_customize_keyboard);
        // Tab is the fourth key picked, so it is refused with the tip toast and stays unchecked;
        // only three keys are kept.
        for (int key : new int[]{R.string.key_Ctrl, R.string.key_Shift, R.string.key_Esc, R.string.key_Tab}) {
            keys.findViewWithTag(remote.getString(key)).performClick();
        }
        assertEquals(remote.getString(R.string.customize_key_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) keys.findViewWithTag(remote.getString(R.string.key_Tab))).isChecked());
        editor.findViewById(R.id.confirm).performClick();
        // The saved group is stored under key1 as the key names joined with "+".
        assertEquals("Ctrl+Shift+Esc", PreferenceUtils.getString(remote, PreferenceUtils.prefName, PreferenceUtils.key1, ""));

        fromImeBar(R.id.key_customize);
        mark();
        RecyclerView groups = latestPopup().getContentView().findViewById(R.id.recyclerView);
        itemWithText(groups, "Ctrl+Shift+Esc").performClick();
        // A saved group plays as one sequence: each key pressed in order, then released in
        // reverse.
        assertKeys(CTRL, SHIFT, ESC, -ESC, -SHIFT, -CTRL);

        // a group saved in the fifth slot alone is counted and offered
        latestPopup().getContentView().findViewById(R.id.key_expand).performClick();
        idle(200);
        editor = latestPopup().getContentView();
        keys = editor.findViewById(R.id.block_add_customize_keyboard);
        editor.findViewById(R.id.close1).performClick();
        editor.findViewById(R.id.key_customize_5).performClick();
        keys.findViewWithTag(remote.getString(R.string.key_Win)).performClick();
        keys.findViewWithTag(remote.getString(R.string.key_E)).performClick();
        editor.findViewById(R.id.confirm).performClick();
        // The first slot is empty, yet the group saved in the fifth slot is still listed below.
        assertEquals("", PreferenceUtils.getString(remote, PreferenceUtils.prefName, PreferenceUtils.key1, ""));
        fromImeBar(R.id.key_customize);
        mark();
        groups = latestPopup().getContentView().findViewById(R.id.recyclerView);
        itemWithText(groups, "Win+E").performClick();
        assertKeys(WIN, E, -E, -WIN);
    }

    @Test
    public void clipboardPowerActionsGuideAndEndControl() throws Exception {
        remoting();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "剪贴板文字"));
        // Events with empty clipboard data are skipped; only the copied text matters.
        assertEquals("剪贴板文字", received(e -> e.hasClipboardEvent()
                && !e.getClipboardEvent().getData().isEmpty()).getClipboardEvent().getData().toStringUtf8());
        // Text copied while the activity is stopped is sent when the activity comes back.
        controller.pause().stop(); // copied in another app, then back
        clipboard.setPrimaryClip(ClipData.newPlainText("", "离开时复制"));
        controller.restart().resume();
        assertEquals("离开时复制", received(Session.ClientToHost::hasClipboardEvent).getClipboardEvent().getData().toStringUtf8());

        // Each power action asks first, then sends its ActionEvent only after confirm.
        mainButton(R.string.lock_desk);
        confirm();
        assertEquals(Session.ActionEvent.Action.ACTION_LOCK, received(Session.ClientToHost::hasActionEvent).getActionEvent().getAction());
        mainButton(R.string.reboot);
        confirm();
        assertEquals(Session.ActionEvent.Action.ACTION_REBOOT, received(Session.ClientToHost::hasActionEvent).getActionEvent().getAction());
        mainButton(R.string.power_off);
        confirm();
        assertEquals(Session.ActionEvent.Action.ACTION_SHUTDOWN, received(Session.ClientToHost::hasActionEvent).getActionEvent().getAction());
        mark();
        mainButton(R.string.show_desk);
        // Show desktop is sent as the Win+D key sequence.
        assertKeys(WIN, D, -D, -WIN);

        mainButton(R.string.gesture_guide);
        idle(200);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.close).performClick();
        assertFalse(guide.isShowing());

        mark();
        mainButton(R.string.end_control);
        confirm();
        endedByUser(R.string.end_control_by_self);
    }

    @Test
    public void cancelWhileConnectingAndTheHostDroppingTheLinkEndTheSession() throws Exception {
        open(PASSWORD);
        mark();
        // Cancel on the connecting block ends the session with the cancel_remote toast.
        remote.findViewById(R.id.cancel).performClick();
        endedByUser(R.string.cancel_remote);

        remoting();
        mark();
        // When the relay links drop, the activity finishes by itself with the disconnect toast.
        StandInServers.dropRelayLinks();
        waitFor(() -> remote.isFinishing());
        assertEquals(remote.getString(R.string.disconnect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removingTheTaskEndsTheSession() throws Exception {
        remoting();
        mark();
        // finish plus destroy is the system's part when the task is removed. The close event is
        // still sent, and the static videoDecoder is cleared.
        remote.finish(); // the system's part when the task is removed
        destroy();
        received(Session.ClientToHost::hasCloseEvent);
        assertEquals(null, RemoteActivity.videoDecoder);
        idle(600);
    }

    @Test
    public void frameSurfaceDrawsAFrame() {
        // The canvas draws into a 4x4 bitmap; the holder hands it out as if the surface were
        // ready.
        Canvas canvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return canvas; // the system's part: a surface that is ready
            }
        };
        // getHolder is overridden so drawFrame draws through the holder above.
        FrameSurfaceView view = new FrameSurfaceView(RuntimeEnvironment.getApplication()) {
            @Override
            public SurfaceHolder getHolder() {
                return holder;
            }
        };
        List<Bitmap> drawn = new ArrayList<>();
        view.setCallback(drawn::add);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 2x2 PNG is the encoded frame; drawFrame must decode it and pass exactly one Bitmap to
        // the callback.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        view.drawFrame(png.toByteArray(), null);
        assertEquals(1, drawn.size());
    }

    // ---- opening and ending a session ----

    /** As the connect tab and the device detail do: Connect to the center, then Navigator.openRemote. */
    private void open(String password) throws Exception {
        // Any earlier session is torn down first, so cancelWhileConnecting can call open a second
        // time through remoting.
        destroy();
        waitFor(ConnectionManager::isConnected);
        mark();
        // The remote id and the password go into ControlledConnection before the connect request
        // is sent.
        ControlledConnection.setRemoteId(DEVICE);
        ControlledConnection.setConnectionId(password);
        AtomicReference<Center.ConnectResult> result = new AtomicReference<>();
        ConnectSender.send(new ConnectMessage(), new ResultCallback() {
            @Override
            public void onResult(Object r) {
                // Only a ConnectResult is kept. If none arrives, waitFor fails after 15 s.
                if (r instanceof Center.ConnectResult) {
                    result.set((Center.ConnectResult) r);
                }
            }
        });
        waitFor(() -> result.get() != null);
        // The relay server and port from the center's answer are used for the session.
        ControlledConnection.setHost(result.get().getServer());
        ControlledConnection.setPort(result.get().getPort());
        // from the screen on top, as the connect tab's and the device detail's activities are
        ActivityController<BaseActivity> from = Robolectric.buildActivity(BaseActivity.class).create();
        Navigator.INSTANCE.openRemote(result.get().getCer(), DEVICE);
        // The device is saved with the password that was used; wrongPasswordIsRefusedAndForgotten
        // checks that it is cleared.
        DeviceDatabase.saveDevice(ControlledDeviceBean.fromCredentials(DEVICE, password));
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        from.destroy();
        // setup takes the activity through create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(RemoteActivity.class, intent).setup();
        remote = controller.get();
        // The system's part: the window's surface becomes available to the TextureView.
        TextureView view = remote.findViewById(R.id.textureView);
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        // Reports a 720x1280 surface to the activity's listener, as the window would once the
        // texture is ready.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 720, 1280);
    }

    /** The system's part once the finished session leaves the screen. */
    private void destroy() {
        if (controller != null) {
            // Stopping in pause, stop, destroy order follows the real lifecycle; destroy alone
            // would skip onPause and onStop.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private void remoting() throws Exception {
        open(PASSWORD);
        View connecting = remote.findViewById(R.id.block_connecting);
        // A session counts as running once the connecting block hides. The extra 500 ms lets
        // follow-up work settle.
        waitFor(() -> connecting.getVisibility() == View.GONE);
        idle(500);
    }

    private void endedByUser(int toast) throws Exception {
        received(Session.ClientToHost::hasCloseEvent);
        assertTrue(remote.isFinishing());
        assertEquals(remote.getString(toast), ShadowToast.getTextOfLatestToast());
        idle(600); // the link closes 500 ms after close_event
    }

    // ---- the user's part ----

    private void mainButton(int label) {
        // ic_unfold opens the popup with the main buttons. A label missing from the first page is
        // looked up again after More.
        remote.findViewById(R.id.ic_unfold).performClick();
        idle(100);
        RecyclerView buttons = latestPopup().getContentView().findViewById(R.id.block_btns);
        View button = itemWithText(buttons, remote.getString(label));
        if (button == null) {
            itemWithText(buttons, remote.getString(R.string.more)).performClick();
            idle(200);
            button = itemWithText(latestPopup().getContentView().findViewById(R.id.block_btns), remote.getString(label));
        }
        button.performClick();
        idle(200);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // The touch goes to block_frames, the view that handles gestures over the picture, with
        // metaState 0.
        remote.findViewById(R.id.block_frames).dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
        // Every event advances the app clock by 45 ms. A down and up from touch are therefore 45
        // ms apart, well short of the long-press delay.
        idle(45);
        pause(); // each send has its own thread: let it go out before the next
    }

    private void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // After a tap, 350 ms of app time passes so the next tap is not taken as the second tap of
        // a double tap.
        idle(350);
    }

    private void twoFingers(int action, int x1, int y1, int x2, int y2) {
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            touch(MotionEvent.ACTION_DOWN, x1, y1);
        }
        // The two fingers get pointer ids 0 and 1, matching the DOWN that touch already sent for
        // finger 0.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x1;
        at[0].y = y1;
        at[1].x = x2;
        at[1].y = y2;
        // POINTER_DOWN and POINTER_UP carry the index of the finger that changes in the high bits.
        // For example, ACTION_POINTER_DOWN (5) | (1 << 8) = 261 means finger 1 went down. MOVE
        // carries no index.
        int indexed = action == MotionEvent.ACTION_MOVE ? action : action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        long now = SystemClock.uptimeMillis();
        remote.findViewById(R.id.block_frames).dispatchTouchEvent(
                MotionEvent.obtain(downTime, now, indexed, 2, ids, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        idle(20);
        pause();
    }

    private void wheel(float amount) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties()};
        // Mouse tool type and SOURCE_MOUSE make the scroll arrive as a mouse wheel event at
        // onGenericMotionEvent.
        ids[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords()};
        at[0].setAxisValue(MotionEvent.AXIS_VSCROLL, amount);
        long now = SystemClock.uptimeMillis();
        remote.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, ids, at, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_MOUSE, 0));
    }

    private void press(View key, int action) {
        long now = SystemClock.uptimeMillis();
        // (1, 1) lies inside the key view, so the touch lands on that key.
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** The system's part when the soft keyboard opens or closes: the window's visible frame loses its height. */
    private void imeShown(boolean shown) {
        View decor = remote.getWindow().getDecorView();
        // The display becomes 300 px shorter than the decor view when shown. Dispatching a global
        // layout makes the activity's listeners compare the heights again.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() - (shown ? IME_HEIGHT : 0));
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        idle(200);
    }

    /** Touches a button of the bar over the soft keyboard; the keyboard then closes for the panel it opens. */
    private void fromImeBar(int button) {
        imeShown(true);
        latestPopup().getContentView().findViewById(button).performClick();
        imeShown(false);
        idle(200);
    }

    private static PopupWindow latestPopup() {
        // The latest popup is tracked by the application's shadow, whichever view showed it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The item of a list that shows the text, or null. */
    private static View itemWithText(RecyclerView list, String text) {
        // Only items that are currently laid out as children are searched. An item that is
        // scrolled out of view is not found, and null comes back.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            ArrayList<View> found = new ArrayList<>();
            item.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                // findViewsWithText matches substrings without case, so an exact comparison is
                // needed; for example, "Copy" must not also pick "Copy all".
                if (((TextView) v).getText().toString().equals(text)) {
                    return item;
                }
            }
        }
        return null;
    }

    // ---- what the host received ----

    private void mark() {
        // The mark is an index into the servers' received list; since() returns only what comes
        // after it.
        mark = StandInServers.received().size();
    }

    private List<Session.ClientToHost> since() {
        List<Session.ClientToHost> all = StandInServers.received();
        // A subList view is returned, so each call reflects the list as it is at that moment.
        return all.subList(mark, all.size());
    }

    /** Waits for the first event since the mark that matches, and moves the mark past it. */
    private Session.ClientToHost received(Predicate<Session.ClientToHost> match) throws Exception {
        AtomicReference<Session.ClientToHost> found = new AtomicReference<>();
        waitFor(() -> {
            List<Session.ClientToHost> events = since();
            for (int i = 0; i < events.size(); i++) {
                if (match.test(events.get(i))) {
                    found.set(events.get(i));
                    // The index is relative to the old mark: with a mark of 5 and a match at index
                    // 2, the mark becomes 8.
                    mark += i + 1;
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    private List<Session.ClientToHost> pointers() {
        return since().stream().filter(Session.ClientToHost::hasPointerEvent).collect(Collectors.toList());
    }

    private int[] lastPointer() {
        List<Session.ClientToHost> p = pointers();
        // Fails with an exception when no pointer event was received since the mark.
        Session.ClientToHost last = p.get(p.size() - 1);
        return new int[]{last.getPointerEvent().getX(), last.getPointerEvent().getY()};
    }

    /** Waits until the pointer masks since the mark end with these (moves without a button may come between). */
    private void assertMasks(Integer... masks) throws Exception {
        List<Integer> expected = Arrays.asList(masks);
        waitFor(() -> {
            List<Integer> got = pointers().stream().map(e -> e.getPointerEvent().getMask()).collect(Collectors.toList());
            // Zero masks are dropped only when none is expected. For example, [0, 8, 0, 16]
            // becomes [8, 16] and matches assertMasks(8, 16), while assertMasks(1, 0) keeps its
            // zeros.
            got.removeIf(m -> m == 0 && !expected.contains(0));
            // Any contiguous run since the mark satisfies this, not only one at the very end.
            return Collections.indexOfSubList(got, expected) >= 0;
        });
    }

    /** Waits until the keys since the mark are these: a code for a press (flags 10), minus the code for a release (2). */
    private void assertKeys(Integer... keys) throws Exception {
        List<Integer> expected = Arrays.asList(keys);
        // Unlike the masks, the whole list of key events since the mark must equal the expected
        // list exactly.
        waitFor(() -> expected.equals(since().stream().filter(Session.ClientToHost::hasKeyEvent)
                .map(e -> e.getKeyEvent().getFlags() == 10 ? e.getKeyEvent().getKeycode() : -e.getKeyEvent().getKeycode())
                .collect(Collectors.toList())));
    }

    // ---- the device's screen ----

    private static byte[] lastFrame() {
        // Throws if no frame has been decoded yet.
        return decoded.get(decoded.size() - 1);
    }

    /** Which host screen a frame shows: the host draws screen n with bytes rising by n. */
    private static int pictureOf(byte[] frame) {
        // The cast keeps the difference in byte range, so wrapping still works: bytes 127 and -128
        // give (byte) -255 = 1.
        return (byte) (frame[1] - frame[0]);
    }

    /** Whether the view keeps the remote screen's aspect ratio. */
    private static boolean shows(View view, int width, int height) {
        // Cross-multiplication allows an error of less than 2 * width. For example, a 720x405 view
        // against 1280x720 gives 720*720 - 405*1280 = 0, which passes.
        return view.getHeight() > 1 && Math.abs(view.getWidth() * height - view.getHeight() * width) < 2 * width;
    }

    private static void pause() {
        try {
            // Sleeps 50 ms of real time, so the app's sending threads can run.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle(long millis) {
        // Runs every main-looper task that falls due within this much app time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 s of wall-clock time, not app time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the app's clock runs with the test's: its delayed tasks (the 1 s forward request) come due
            idle(20);
            // A real sleep of 20 ms lets the server and network threads make progress between
            // checks.
            Thread.sleep(20);
        }
    }
}
