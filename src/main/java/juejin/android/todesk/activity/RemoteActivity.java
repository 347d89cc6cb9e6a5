package juejin.android.todesk.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import juejin.android.todesk.R;
import juejin.android.todesk.model2.ControlledDeviceBean;
import juejin.android.todesk.model.request.AuthRequestMessage;
import juejin.android.todesk.model.request.ForwardMessage;
import juejin.android.todesk.event.send.ClipboardTextEvent;
import juejin.android.todesk.event.send.KeyPressEvent;
import juejin.android.todesk.event.send.OpenAudioEvent;
import juejin.android.todesk.event.send.PointerMoveEvent;
import juejin.android.todesk.event.send.ScreenSwitchEvent;
import juejin.android.todesk.event.send.TextInputEvent;
import juejin.android.todesk.config.AccountPrefs;
import juejin.android.todesk.config.AppConstants;
import juejin.android.todesk.config.MyApplication;
import juejin.android.todesk.model.ButtonSpec;
import juejin.android.todesk.model.IndexedMessage;
import juejin.android.todesk.model.NamedValues;
import juejin.android.todesk.model.ShortcutKeyItem;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.connection.ControlledConnection;
import juejin.android.todesk.dispatch.ConnectSender;
import juejin.android.todesk.dispatch.ForwardConnectHandler;
import juejin.android.todesk.dispatch.ForwardFdHandler;
import juejin.android.todesk.dispatch.SessionDataHandler;
import juejin.android.todesk.dispatch.SessionHandler;
import juejin.android.todesk.net.send.ShutdownSender;
import juejin.android.todesk.net.send.ClipboardSender;
import juejin.android.todesk.net.send.AudioSender;
import juejin.android.todesk.net.send.KeyPressSender;
import juejin.android.todesk.net.send.PointerMoveSender;
import juejin.android.todesk.net.send.LockScreenSender;
import juejin.android.todesk.net.send.RebootSender;
import juejin.android.todesk.net.send.TextInputSender;
import juejin.android.todesk.net.send.ScreenSwitchSender;
import juejin.android.todesk.error.ErrorInfo;
import juejin.android.todesk.error.GeneralError;
import juejin.android.todesk.proto.ForwardOuterClass;
import juejin.android.todesk.proto.Protocol;
import juejin.android.todesk.proto.Session;
import juejin.android.todesk.receiver.BluetoothReceiver;
import juejin.android.todesk.util.AudioPlayer;
import juejin.android.todesk.util.DeviceDatabase;
import juejin.android.todesk.util.DeviceIdUtils;
import juejin.android.todesk.util.PreferenceUtils;
import juejin.android.todesk.util.VideoDecoder;

import zxm.adapter.ItemAdapter;
import zxm.adapter.holder.ItemViewHolder;
import zxm.app.PickerApplication;
import zxm.util.ClipboardUtils;
import zxm.util.DialogUtils;
import zxm.util.KeyboardUtils;
import zxm.util.LogUtils;
import zxm.util.PermissionUtils;
import zxm.util.ResourceUtils;
import zxm.util.ScreenUtils;
import zxm.util.ToastUtils;
import zxm.view.recyclerview.decoration.GridDividerDecoration;

/**
 * 远程连接界面
 */
public class RemoteActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Static, so one decoder is shared by every instance of this activity in the process. It is
     * created in onSurfaceTextureAvailable only while null, so it outlives a destroyed and
     * recreated surface, is fed by the stream callback, and is stopped, released and nulled in
     * releaseResources.
     */
    public static VideoDecoder videoDecoder;
    /**
     * Created and initialised in initAudio during onCreate, reconfigured whenever a packet carries
     * an audio format, fed each non-empty audio chunk, and released and nulled in
     * releaseResources. Like the decoder it is static and so shared across instances.
     */
    public static AudioPlayer audioPlayer;

    /**
     * Keys for the switch in sendGesture, and also the text written to the debug log. The value of
     * GESTURE_DRAG_START is matched as it stands; it is sent from the GestureDetector's
     * onLongPress, not from onShowPress.
     */
    private static final String GESTURE_DOUBLE_FINGER_EXTEND = "Gesture_onDoubleFingerExtend";
    private static final String GESTURE_DOUBLE_FINGER_SHRINK = "Gesture_onDoubleFingerShrink";
    private static final String GESTURE_DOUBLE_FINGER_UP = "Gesture_onDoubleFingerUp";
    private static final String GESTURE_DOUBLE_FINGER_DOWN = "Gesture_onDoubleFingerDown";
    private static final String GESTURE_DOUBLE_FINGER_TAP = "Gesture_onDoubleFingerTap";
    private static final String GESTURE_LONG_PRESS = "Gesture_onLongPress";
    private static final String GESTURE_SINGLE_TAP = "Gesture_onSingleTap";
    private static final String GESTURE_DOUBLE_TAP = "Gesture_onDoubleTap";
    private static final String GESTURE_DRAG_START = "Gesture_onShowPress";
    private static final String GESTURE_MOVE = "Gesture_onMove";

    /**
     * 弹窗显示状态：1-仅在已显示时重新显示，2-显示，3-隐藏
     */
    private final int BLOCK_REFRESH = 1, BLOCK_FIXED = 2, BLOCK_GONE = 3;

    /**
     * Shows the decoded video. Its laid-out size is the zoom: applyZoom sets its height to the
     * device height times zoom, and getRemotePosition divides by its width and height to reach
     * remote pixels.
     */
    @BindView(R.id.textureView)
    TextureView textureView;
    /**
     * The vertical and horizontal scroll views hold the TextureView so an enlarged picture can be
     * panned. onTouch asks both not to intercept, so finger drags move the cursor, and all
     * scrolling is done in code by moveMouse and applyZoom.
     */
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    /**
     * Anchor view for every popup shown with showAtLocation.
     */
    @BindView(R.id.block_remoting)
    ConstraintLayout blockRemoting;
    /**
     * 连接中的区块
     */
    @BindView(R.id.block_connecting)
    LinearLayout blockConnecting;
    /**
     * Inline button bar; setButtonsVisible swaps it with the main buttons popup.
     */
    @BindView(R.id.block_btns)
    ConstraintLayout blockBtns;
    /**
     * Receives this activity as its touch listener in initSurface, so onTouch coordinates are in
     * this view's space.
     */
    @BindView(R.id.block_frames)
    ConstraintLayout blockFrames;
    /**
     * 鼠标tag里存储的是当前显示的鼠标图标
     */
    @BindView(R.id.mouse)
    ImageView mouse;

    /**
     * Blank view whose height setKeyboardHeight sets to reserve room for whichever keyboard or
     * panel covers the bottom of the screen.
     */
    @BindView(R.id.keyboardPlaceholder)
    View keyboardPlaceholder;

    /**
     * 键盘输入
     */
    @BindView(R.id.edittext)
    EditText edittext;

    @BindView(R.id.cancel)
    Button cancel;
    /**
     * Looping local audio clip started in onCreate, paused when remote audio is opened and
     * restarted when it is closed; stopped and released only in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Chooses which audio button buildMainButtons offers. It starts true, matching the local clip
     * that startLocalAudio plays at start-up.
     */
    private boolean remoteAudioOff = true;
    /**
     * Frames reach the decoder only while this is true; it turns false in
     * onSurfaceTextureDestroyed and true again in onSurfaceTextureAvailable.
     */
    private boolean surfaceReady = true;
    /**
     * True draws the cursor and moves it by finger deltas; false (touch mode, chosen from the
     * buttons or set while a Bluetooth headset is connected) hides it and uses the last touch
     * point as the remote position.
     */
    private boolean mouseMode = true;

    /**
     * Stays null when onCreate returns early for a missing Cer, which is how onDestroy knows not
     * to unregister it.
     */
    private BluetoothReceiver bluetoothReceiver = null;
    /**
     * Gets the first look at every event in onTouch; taps, double taps and long presses come back
     * through its listener.
     */
    private GestureDetector gestureDetector;
    /**
     * Current zoom: the TextureView height is the device height times this. 0.0 means not sized
     * yet, and applyZoom treats it like 1.0 when choosing the full-screen path. Allowed range is
     * from the fit-width value (portrait) or 1.0 (landscape) up to 3.0.
     */
    private float zoom = 0.0f;
    /**
     * Remote screen size from the latest VideoPacket screen rect. Starting at 1 keeps the ratios
     * in applyZoom and getRemotePosition from dividing by zero before the first frame.
     */
    private int screenWidth = 1, screenHeight = 1;
    /**
     * The texture kept when TextureView destroys its surface; onSurfaceTextureAvailable puts it
     * back, and disconnect or onDestroy releases it.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * 显示屏列表信息
     */
    private Session.ScreenList screenList;
    /**
     * 当前显示的屏幕
     */
    private Session.Screen currentScreen;
    /**
     * Obtained from the application context in initTouchListeners; set to null together with
     * clipboardListener once the listener is removed.
     */
    private ClipboardManager clipboardManager;
    /**
     * Non-null from initTouchListeners until disconnect or onDestroy removes it; onDestroy reads a
     * non-null value as "disconnect has not run yet".
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipboardListener;
    /**
     * Latest clip copied while the activity was stopped; sendPendingClipboard sends it once and
     * clears it.
     */
    private String pendingClipboardText;
    /**
     * Last hover position over the TextureView, from a mouse or stylus; onGenericMotionEvent uses
     * it as the point for wheel events.
     */
    private int hoverX = 0, hoverY = 0;
    /**
     * Each dialog is owned by its show method, which dismisses and drops the previous one before
     * building another; onStop hides all of them.
     */
    private Dialog messageDialog, gestureGuideDialog, screenPickerDialog;
    /**
     * Same ownership as the dialogs: each show method dismisses and nulls its popup first, then
     * rebuilds it unless told to hide.
     */
    private PopupWindow keyboardPopup, headKeyboardPopup,
        shortcutKeyboardPopup, addCustomizeKeyboardPopup,
        mainButtonsPopup, customizeKeyboardPopup;

    /**
     * Orientation last seen, so onConfigurationChanged reacts only to a real rotation and not to
     * other configuration changes.
     */
    private int orientation;
    /**
     * Key of the saved device record that is rewritten when the host reports a wrong password.
     */
    private String deviceId;
    /**
     * Posted 2 s after a first finger goes down and removed by a move of more than 3 px, a second
     * finger or the finger lifting. If it still runs, sendGesture sends a right click at the
     * current position.
     */
    private Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            sendGesture(GESTURE_LONG_PRESS);
        }
    };
    /**
     * Set when the detector reports a long press; while true, every GESTURE_MOVE carries button 1
     * so the host sees a held left button. ACTION_UP clears it.
     */
    private boolean dragging;
    /**
     * Previous sample of the first and second finger in blockFrames coordinates. Deltas for cursor
     * moves and pinches are taken against these, and touch mode uses the first pair as the remote
     * position.
     */
    private int lastTouchX, lastTouchY, lastTouchX2, lastTouchY2;
    /**
     * 双指轻击
     */
    private boolean doubleFingerTap;
    /**
     * 双指缩放
     */
    private boolean doubleFingerZoomed;
    /**
     * Null once run or cancelled. awaitForwardConnect treats a null timeout task as already
     * handled.
     */
    private Runnable connectTask, connectTimeoutTask;
    /**
     * 当前鼠标的位置
     */
    private int mouseX = -1, mouseY = -1;
    /**
     * State codes for setState: connecting shows the connecting block and locks portrait; remoting
     * hides it and follows the sensor.
     */
    private final int stateConnecting = 100, stateRemoting = 101;
    private int state = stateConnecting;
    /**
     * Created on the main thread as a field of the activity, so every runnable posted to it (long
     * press, zoom steps, timeouts, delayed popups) runs on the UI thread.
     */
    private Handler handler = new Handler();


    /**
     * Start-up order matters: views and the audio player exist before connect, so the stream
     * callback has a decoder target and a player when the first packets arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        String cer = intent.getStringExtra("Cer");
        deviceId = intent.getStringExtra("DeviceId");
        // With no certificate the activity finishes before any receiver or listener is registered;
        // onDestroy then skips their release because clipboardListener and bluetoothReceiver are
        // still null.
        if (TextUtils.isEmpty(cer)) {
            ToastUtils.showShort(R.string.has_error);
            finish();
            return;
        }

        // Also calls setState(connecting), which locks portrait until the first in-order frame
        // arrives.
        initViews();
        startLocalAudio();
        initTouchListeners();
        // Registers the stream handlers and starts the connection; the forward request itself goes
        // out 1 s later.
        connect(cer);

        // Registered last; if a headset profile is already connected this switches to touch mode
        // before the first touch.
        registerBluetoothReceiver();

    }

    /**
     * Splits touches into one-finger cursor moves, long-press right clicks, pinch zoom steps,
     * two-finger wheel scrolling and two-finger taps; single taps, double taps and long-press
     * drags come from the GestureDetector. Every branch returns true, so blockFrames keeps
     * receiving the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the detector reports the event handled, none of the finger tracking below runs for
        // that event.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // Without this the scroll views could take the drag as a scroll and the cursor logic would
        // stop seeing moves.
        scrollView.requestDisallowInterceptTouchEvent(true);
        horizontalScrollView.requestDisallowInterceptTouchEvent(true);
        int action = event.getAction();
        int count = event.getPointerCount();
        // The first pointer's position, truncated to whole pixels in blockFrames coordinates.
        int x = (int) event.getX(), y = (int) event.getY();
        int x2 = 0, y2 = 0;

        // Only the second pointer is tracked; a third or later finger affects nothing but
        // cancelling the long press.
        if (count == 2) {
            x2 = (int) event.getX(1);
            y2 = (int) event.getY(1);
        }

        // Masking strips the pointer index bits so secondary-finger down and up events match their
        // cases.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //按下时，尝试检测长按（和长按拖动），如果2秒内没有执行action_move或者action_up
                //则发送长按事件（或长按拖动事件）
                lastTouchX = x;
                lastTouchY = y;
                doubleFingerTap = false;
                // Starts the 2 s right-click timer; doubleFingerTap is reset so a two-finger tap
                // from an earlier gesture is not replayed.
                handler.postDelayed(longPressTask, 2000);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger's start is recorded so the first pinch sample has a previous
                // distance, and a two-finger touch can no longer become a long press.
                if (count == 2) {
                    lastTouchX2 = x2;
                    lastTouchY2 = y2;
                    handler.removeCallbacks(longPressTask);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                //如果是单个手指触发移动事件，则执行移动鼠标，并发送相应的事件
                if (count == 1) {
                    // A one-finger move moves the cursor by the delta from the last sample;
                    // moveMouse updates lastTouchX and lastTouchY itself.
                    moveMouse(x, y);
                }else if (count == 2) {
                    //双指缩放或滚动
                    handler.removeCallbacks(longPressTask);
                    //计算前后两次各个触点之间的距离，如果距离变大了，说明是放大手势，否则是缩小手势
                    float ex = x - x2;
                    float ey = y - y2;
                    // distance is the current distance between the two fingers and previousDistance
                    // the distance at the last sample. Example: 100 px apart, then 125, is +25,
                    // which is over 20, so it zooms in.
                    double distance = Math.sqrt(ex * ex + ey * ey);
                    ex = lastTouchX - lastTouchX2;
                    ey = lastTouchY - lastTouchY2;
                    double previousDistance = Math.sqrt(ex * ex + ey * ey);
                    // doubleFingerZoomed latches after one step, so one pinch gives a single
                    // zoomIn or zoomOut (±0.5) until a finger lifts. Distance changes within ±20
                    // px fall through to the scroll check.
                    if (distance - previousDistance > 20) {
                        //放大屏幕
                        if (doubleFingerZoomed) {
                            return true;
                        }
                        sendGesture(GESTURE_DOUBLE_FINGER_EXTEND);
                        doubleFingerZoomed = true;
                    } else if (distance - previousDistance < -20) {
                        //缩小屏幕
                        if (doubleFingerZoomed) {
                            return true;
                        }
                        sendGesture(GESTURE_DOUBLE_FINGER_SHRINK);
                        doubleFingerZoomed = true;
                    } else {
                        //如果两指水平方向基本没动，则根据垂直方向的移动执行鼠标滚动事件
                        boolean isMoveVertical = Math.abs(x - lastTouchX) < 15 && Math.abs(x2 - lastTouchX2) < 15;
                        // Both fingers must stay within 15 px horizontally. Example: both fingers
                        // move up 8 px, so y - lastTouchY is -8 (below -5) and one wheel-up is
                        // sent; a move of only 3 px sends nothing but still resets the previous
                        // sample below.
                        if (isMoveVertical) {
                            if (y - lastTouchY < -5 && y2 - lastTouchY2 < -5) {
                                //鼠标往上走
                                sendGesture(GESTURE_DOUBLE_FINGER_UP);
                            } else if (y - lastTouchY > 5 && y2 - lastTouchY2 > 5) {
                                //鼠标往下走
                                sendGesture(GESTURE_DOUBLE_FINGER_DOWN);
                            }
                        }
                    }
                    // The previous sample is updated on every two-finger move, so the 20 px pinch
                    // threshold applies per sample and not to the total since the fingers went
                    // down.
                    lastTouchX = x;
                    lastTouchY = y;
                    lastTouchX2 = x2;
                    lastTouchY2 = y2;
                } else if (count > 2) {
                    handler.removeCallbacks(longPressTask);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // When the second finger lifts without a zoom step, the gesture is marked as a
                // two-finger tap; after a zoom step both flags are cleared, so the pinch doesn't
                // also click.
                if (count == 2) {
                    if (doubleFingerZoomed) {
                        doubleFingerTap = false;
                        doubleFingerZoomed = false;
                    } else {
                        //执行双指轻击事件
                        doubleFingerTap = true;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // dragging is cleared first, so this move is sent with button 0. That releases a
                // drag started by a system long press.
                sendGesture(GESTURE_MOVE);
                // Event time minus down time spans the whole gesture from the first finger down.
                // Example: both fingers down and up within 80 ms sends a right click; 150 ms sends
                // nothing.
                long currentTime = event.getEventTime();
                long passDownTime = event.getDownTime();
                if (currentTime - passDownTime < 100) {
                    //执行双指轻击事件
                    if (doubleFingerTap) {
                        sendGesture(GESTURE_DOUBLE_FINGER_TAP);
                    }
                }
                // Removing the timer here keeps a short tap from turning into a right click 2 s
                // later.
                handler.removeCallbacks(longPressTask);
                // Returns the cursor to the normal icon after a drag or scroll icon.
                setMouseIcon(R.drawable.ic_mouse, 1002);
                return true;
            default:
                // Other masked actions, such as ACTION_CANCEL, go to the activity's own
                // onTouchEvent.
                return super.onTouchEvent(event);
        }
    }

    /**
     * 获取当前鼠标在远程屏幕的位置
     *
     * @return 远程屏幕的位置
     */
    private int[] getRemotePosition() {
        // Maps a layout point to remote pixels: subtract the TextureView's left/top, scale by
        // remote size over view size, then add the current screen's origin. Example: view 2160 px
        // wide, remote 1920, cursor 1080 px in: 1080 * 1920 / 2160 = 960, plus the screen's x.
        int[] result = new int[2];
        int tvWidth = textureView.getWidth();
        int tvHeight = textureView.getHeight();
        int startX = 0, startY = 0;
        // Until a screen list has arrived there is no current screen and the origin stays 0,0.
        if (currentScreen != null) {
            startX = currentScreen.getX();
            startY = currentScreen.getY();
        }
        // Mouse mode uses the drawn cursor; touch mode uses the last touch point, which
        // onGenericMotionEvent sets from the hover position for wheel events.
        if (mouseMode) {
            result[0] = (int) ((mouseX - textureView.getLeft()) * 1.0f * screenWidth / tvWidth + startX);
            result[1] = (int) ((mouseY - textureView.getTop()) * 1.0f * screenHeight / tvHeight + startY);
        } else {
            result[0] = (int) ((lastTouchX - textureView.getLeft()) * 1.0f * screenWidth / tvWidth + startX);
            result[1] = (int) ((lastTouchY - textureView.getTop()) * 1.0f * screenHeight / tvHeight + startY);
        }
        return result;
    }

    /**
     * Moves the cursor by the finger's delta (relative, like a touchpad), scrolls the zoomed
     * picture when needed, keeps the cursor inside the view and sends its new remote position.
     */
    private void moveMouse(int x, int y) {
        //校正鼠标在移动在TextureView的位置
        int moveX = x - lastTouchX;
        int moveY = y - lastTouchY;
        // A move of more than 3 px in either axis cancels the long press. The clamps below cap
        // each sample at ±40 px; example: a jump of 55 px becomes 40.
        if (Math.abs(moveX) > 3 || Math.abs(moveY) > 3) {
            handler.removeCallbacks(longPressTask);
        }
        //过滤偶尔会出现剧烈的抖动
        if (moveX > 40) {
            moveX = 40;
        } else if (moveX < -40) {
            moveX = -40;
        }
        if (moveY > 40) {
            moveY = 40;
        } else if (moveY < -40) {
            moveY = -40;
        }
        //如果可以滑动，则滑动
        if (horizontalScrollView.canScrollHorizontally(moveX)) {
            //只有滑动距离达到40或者移动后会超过右边或者下边，则执行滑动
            if (Math.abs(moveX) >= 40 || mouseX > textureView.getRight() - mouse.getWidth()) {
                // Scrolls only when the capped step reaches 40 px or the cursor has reached the
                // last cursor width of the view's right edge.
                horizontalScrollView.smoothScrollBy(moveX, 0);
            }
        }
        // Same rule vertically, against the view's bottom edge and the cursor height.
        if (scrollView.canScrollVertically(moveY)) {
            //同上
            if (Math.abs(moveY) >= 40 || mouseY > textureView.getBottom() - mouse.getHeight()) {
                scrollView.smoothScrollBy(0, moveY);
            }
        }
        //保存这次移动后的坐标
        lastTouchX = x;
        // The raw finger position is stored, not the clamped one, so the next delta is taken from
        // where the finger really is.
        lastTouchY = y;
        // Clamping runs before the send, so the remote position sent uses the clamped cursor.
        clampMouseInView(moveX, moveY);
        sendGesture(GESTURE_MOVE);
    }

    /**
     * 发送相应的鼠标事件方法
     * 按键值：0-无按键，1-左键，4-右键，8-滚轮向上，16-滚轮向下
     *
     * @param gesture 不同的Gesture方法对应不同的Hid命令
     */
    private void sendGesture(final String gesture) {
        // The remote position is computed once per call, so every event in a click sequence below
        // carries the same point.
        LogUtils.logDebug(String.format("%s事件", gesture));
        // Button codes follow the method's doc: 0 none, 1 left, 4 right, 8 wheel up, 16 wheel
        // down.
        int[] position = getRemotePosition();
        int x = position[0], y = position[1];
        switch (gesture) {
            case GESTURE_MOVE:
                // During a drag every move is sent with the left button held.
                if (dragging) {
                    PointerMoveSender.sendAll(new PointerMoveEvent(x, y, 1));
                } else {
                    PointerMoveSender.sendAll(new PointerMoveEvent(x, y, 0));
                }
                break;
            // A left press and release at the same point.
            case GESTURE_SINGLE_TAP:
                //单击事件
                PointerMoveSender.sendAll(
                    new PointerMoveEvent(x, y, 1),
                    new PointerMoveEvent(x, y, 0));
                break;
            case GESTURE_DOUBLE_TAP:
                //双击事件
                PointerMoveSender.sendAll(
                    new PointerMoveEvent(x, y, 1),
                    new PointerMoveEvent(x, y, 0),
                    new PointerMoveEvent(x, y, 1),
                    new PointerMoveEvent(x, y, 0));
                break;
            // Nothing is sent here; the next move carries button 1, and the move sent at
            // ACTION_UP, after dragging is cleared, carries 0 and ends the drag.
            case GESTURE_DRAG_START:
                //触发拖动事件
                dragging = true;
                setMouseIcon(R.drawable.ic_mouse_drag, 1004);
                break;
            case GESTURE_DOUBLE_FINGER_EXTEND:
                //双指放大
                zoomIn();
                break;
            case GESTURE_DOUBLE_FINGER_SHRINK:
                //双指缩小
                zoomOut();
                break;
            // One wheel notch per qualifying two-finger sample, with the scroll icon shown.
            case GESTURE_DOUBLE_FINGER_UP:
                //双指鼠标滑动
                setMouseIcon(R.drawable.ic_mouse_scroll, 1005);
                PointerMoveSender.sendAll(new PointerMoveEvent(x, y, 8));
                break;
            case GESTURE_DOUBLE_FINGER_DOWN:
                //双指鼠标滑动
                setMouseIcon(R.drawable.ic_mouse_scroll, 1006);
                PointerMoveSender.sendAll(new PointerMoveEvent(x, y, 16));
                break;
            // A right press between two no-button events at the same point, sent when the 2 s
            // timer fires.
            case GESTURE_LONG_PRESS:
                //触发长按事件
                setMouseIcon(R.drawable.ic_mouse, 1003);
                PointerMoveSender.sendAll(
                    new PointerMoveEvent(x, y, 0),
                    new PointerMoveEvent(x, y, 4),
                    new PointerMoveEvent(x, y, 0));
                break;
            // A right press and release for a two-finger tap.
            case GESTURE_DOUBLE_FINGER_TAP:
                PointerMoveSender.sendAll(
                    new PointerMoveEvent(x, y, 4),
                    new PointerMoveEvent(x, y, 0));
                break;
            default:
                break;
        }
    }

    /**
     * Requests zoom 1.0; initial true forces the full-screen path even when the current zoom is
     * something else, which rotation and a new remote size need.
     */
    private void resetZoom(boolean initial) {
        applyZoom(1.0f, initial);
    }

    /**
     * Each pinch step is 0.5 from the current zoom; applyZoom clamps the target to its range.
     */
    private void zoomIn() {
        applyZoom(zoom + 0.5f, false);
    }

    private void zoomOut() {
        applyZoom(zoom - 0.5f, false);
    }

    /**
     * Computes a clamped target zoom, then either resizes the TextureView at once (full-screen
     * case) or animates towards the target in 0.1 steps every 20 ms, scrolling to keep the centre
     * and recentring the cursor at the end.
     */
    private void applyZoom(float targetZoom, boolean initial) {
        // Can be called from the stream callback as well as from touch handling; the layout
        // changes below run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean portrait = ScreenUtils.isPortrait(RemoteActivity.this);
                // These locals are the device's size and shadow the fields; the remote size is
                // read through RemoteActivity.this.
                int screenHeight = ScreenUtils.getFullScreenHeight(RemoteActivity.this);
                int screenWidth = ScreenUtils.getScreenWidth(RemoteActivity.this);
                float newFullZoom = targetZoom;
                // fitWidthZoom is the zoom at which the whole remote width fits the device width.
                // Example: on a 1080x2340 portrait device with a 1920x1080 remote, 1080 * 1080 /
                // 1920 / 2340 ≈ 0.26. That gives a height of about 608 and a width of 1080.
                float fitWidthZoom = screenWidth * 1.0f * RemoteActivity.this.screenHeight / RemoteActivity.this.screenWidth / screenHeight;
                // Portrait allows shrinking to the fit-width zoom; landscape never goes below 1.0.
                // Example: landscape at 1.0 asked for 0.5 shows the shrink toast and stops.
                float minZoom = portrait ? fitWidthZoom : 1.0f;
                if (newFullZoom < minZoom) {
                    //缩小
                    if (RemoteActivity.this.zoom == minZoom) {
                        //已经缩小过了
                        ToastUtils.showShort(R.string.shrink);
                        return;
                    }
                    // A target below the minimum becomes the minimum unless already there.
                    newFullZoom = minZoom;
                } else if (portrait && newFullZoom - RemoteActivity.this.zoom > fitWidthZoom && newFullZoom > 1.0f
                    && newFullZoom <= fitWidthZoom + 1.0f) {
                    //竖屏下放大幅度超过满屏比例时，直接恢复为1.0
                    newFullZoom = 1.0f;
                } else if (newFullZoom > 3.0f) {
                    //放大
                    if (RemoteActivity.this.zoom == 3.0f) {
                        //已经放大过了
                        ToastUtils.showShort(R.string.extend);
                        return;
                    }
                    // Example: 2.5 + 0.5 = 3.0 passes unchanged; 3.0 + 0.5 = 3.5 shows the extend
                    // toast, and 2.8 + 0.5 = 3.3 becomes 3.0.
                    newFullZoom = 3.0f;
                }

                // The portrait branch above snaps a large step to 1.0; example with fit-width
                // 0.26: from 0.76 a step to 1.26 becomes 1.0 because the step (0.5) exceeds 0.26
                // and 1.26 is within 1.0 + 0.26.
                if (newFullZoom == 1.0f && (RemoteActivity.this.zoom == 0.0f
                    || RemoteActivity.this.zoom == 1.0f || initial)) {
                    //全屏
                    LogUtils.logDebug("初始比例为1.0");
                    // The cursor is hidden while the size changes and shown again by centerMouse.
                    setMouseVisible(false, 2);
                    // Full height of the device, width from the remote aspect ratio. Example:
                    // landscape device 1080 high, remote 1920x1080: 1080 by 1920.
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) textureView.getLayoutParams();
                    lp.height = screenHeight;
                    lp.width = screenHeight * RemoteActivity.this.screenWidth / RemoteActivity.this.screenHeight;
                    lp.bottomMargin = 0;
                    lp.leftMargin = 0;
                    lp.topMargin = 0;
                    lp.rightMargin = 0;
                    textureView.setLayoutParams(lp);
                    // offsetY is always 0 here because lp.height equals the device height. offsetX
                    // centres horizontally. Example: (1920 - 2340) / 2 = -210 on a 2340-wide
                    // screen.
                    int offsetY = (lp.height - screenHeight) / 2;
                    int offsetX = (lp.width - screenWidth) / 2;
                    // Runs 100 ms later so the scroll views see the new size when they are asked
                    // whether they can scroll; zoom becomes 1.0 only then.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.logDebug(horizontalScrollView.canScrollHorizontally(offsetX));
                            if (horizontalScrollView.canScrollHorizontally(offsetX)) {
                                horizontalScrollView.smoothScrollBy(offsetX, 0);
                            }
                            if (scrollView.canScrollVertically(offsetY)) {
                                scrollView.smoothScrollBy(0, offsetY);
                            }
                            zoom = 1.0f;
                            centerMouse(true);
                        }
                    }, 100);
                } else if (zoom > newFullZoom) {
                    //执行轻微的缩小动画
                    LogUtils.logDebug(zoom + ">>>>>>>>缩小至>>>>>>>>" + newFullZoom);
                    // The cursor is hidden during the steps; centerMouse at the end shows it again
                    // in mouse mode.
                    setMouseVisible(false, 3);
                    // Copied to a final local so the repeating runnable can read the target.
                    float fullZoom = newFullZoom;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Steps 0.1 from the current zoom field and clamps to the target, so
                            // the last step lands on it. Example: 2.0 to 1.5 takes five steps,
                            // about 100 ms.
                            float newFullZoom = zoom - 0.1f;
                            newFullZoom = newFullZoom >= fullZoom ? newFullZoom : fullZoom;
                            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) textureView.getLayoutParams();
                            int oldHeight = lp.height;
                            int oldWidth = lp.width;
                            lp.height = (int) (screenHeight * newFullZoom);
                            lp.width = lp.height * RemoteActivity.this.screenWidth / RemoteActivity.this.screenHeight;
                            lp.bottomMargin = 0;
                            lp.leftMargin = 0;
                            lp.topMargin = 0;
                            lp.rightMargin = 0;
                            textureView.setLayoutParams(lp);
                            // Scrolling by half the size change keeps the same point in the
                            // middle. Example: height grows from 1080 to 1188, so both scroll
                            // views move 54 px.
                            int offsetY = (lp.height - oldHeight) / 2;
                            int offsetX = (lp.width - oldWidth) / 2;
                            if (horizontalScrollView.canScrollHorizontally(offsetX)) {
                                LogUtils.logDebug("水平滑动了" + offsetX);
                                horizontalScrollView.smoothScrollBy(offsetX, 0);
                            }
                            if (scrollView.canScrollVertically(offsetY)) {
                                LogUtils.logDebug("垂直滑动了" + offsetY);
                                scrollView.smoothScrollBy(0, offsetY);
                            }
                            // zoom changes step by step, so a new request made during an animation
                            // starts from the value reached so far.
                            zoom = newFullZoom;
                            LogUtils.logWarning(newFullZoom);
                            // Reposts itself every 20 ms until the target is reached, then
                            // recentres the cursor.
                            if (zoom > fullZoom) {
                                handler.postDelayed(this, 20);
                            } else {
                                centerMouse(true);
                            }
                        }
                    }, 20);
                } else if (zoom < newFullZoom) {
                    //执行轻微的放大动画
                    setMouseVisible(false, 4);
                    // Mirror of the shrink animation: +0.1 per 20 ms step, clamped to the target.
                    float fullZoom = newFullZoom;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            float newFullZoom = zoom + 0.1f;
                            newFullZoom = newFullZoom <= fullZoom ? newFullZoom : fullZoom;
                            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) textureView.getLayoutParams();
                            int oldHeight = lp.height;
                            int oldWidth = lp.width;
                            lp.height = (int) (screenHeight * newFullZoom);
                            lp.width = lp.height * RemoteActivity.this.screenWidth / RemoteActivity.this.screenHeight;
                            lp.bottomMargin = 0;
                            lp.leftMargin = 0;
                            lp.topMargin = 0;
                            lp.rightMargin = 0;
                            textureView.setLayoutParams(lp);
                            int offsetY = (lp.height - oldHeight) / 2;
                            int offsetX = (lp.width - oldWidth) / 2;
                            if (horizontalScrollView.canScrollHorizontally(offsetX)) {
                                horizontalScrollView.smoothScrollBy(offsetX, 0);
                            }
                            if (scrollView.canScrollVertically(offsetY)) {
                                scrollView.smoothScrollBy(0, offsetY);
                            }
                            zoom = newFullZoom;
                            if (zoom < fullZoom) {
                                handler.postDelayed(this, 20);
                            } else {
                                centerMouse(true);
                            }
                        }
                    }, 20);
                }
            }
        });
    }

    /**
     * Reserves height at the bottom of the layout for a keyboard or panel, then moves the cursor
     * back into view if the new layout covers it.
     */
    private void setKeyboardHeight(int height) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) keyboardPlaceholder.getLayoutParams();
        layoutParams.height = height;
        keyboardPlaceholder.setLayoutParams(layoutParams);
        centerMouse(false);
    }

    private void setMouseVisible(boolean visible, int code) {
        mouse.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置鼠标的图标
     *
     * @param mouseIcon 鼠标图标
     */
    private void setMouseIcon(int mouseIcon, int code) {
        // Only the log message uses code; the icon choice depends on mouseIcon alone.
        StringBuilder mouseStatus = new StringBuilder();
        mouseStatus.append("鼠标图标为：");
        if (mouseIcon == R.drawable.ic_mouse_drag) {
            mouseStatus.append("拖动中");
        } else if (mouseIcon == R.drawable.ic_mouse_scroll) {
            mouseStatus.append("滚动中");
        } else {
            mouseStatus.append("平常");
        }
        mouseStatus.append(" ").append(code);
        LogUtils.logDebug(mouseStatus.toString());
        // The tag holds the icon shown now; initViews sets it, and without it nothing changes.
        Object tag = mouse.getTag();
        if (tag == null) {
            return;
        }
        // An icon already shown is left alone, so repeated moves don't relayout the cursor.
        int currentIcon = Integer.valueOf(tag.toString());
        if (currentIcon == mouseIcon) {
            return;
        }
        mouse.setImageResource(mouseIcon);
        mouse.setTag(mouseIcon);
        Drawable drawable = getResources().getDrawable(mouseIcon);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mouse.getLayoutParams();
        // Keeps the cursor width and derives the height from the drawable's aspect ratio. Example:
        // width 40 with a 24x36 drawable gives height 60.
        layoutParams.height = (int) (layoutParams.width * 1.0f * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        mouse.setLayoutParams(layoutParams);
    }

    /**
     * Places the cursor through its left and top margins; check also makes it visible, but only in
     * mouse mode.
     */
    private void updateMouseView(boolean check) {
        if (check) {
            if (mouseMode) {
                setMouseVisible(true, 8);
            }
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mouse.getLayoutParams();
        layoutParams.leftMargin = mouseX;
        layoutParams.topMargin = mouseY;
        mouse.setLayoutParams(layoutParams);
    }

    /**
     * After 200 ms, so layout and scrolling have moved on, checks whether the cursor lies inside
     * the visible part of the TextureView and, when not or when forced, puts it near the middle of
     * that part.
     */
    private void centerMouse(boolean force) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect currentVisibleRect = new Rect();
                // The visible rect comes in the TextureView's own coordinates and is shifted by
                // its left and top to match the cursor's margins.
                textureView.getLocalVisibleRect(currentVisibleRect);
                int top = textureView.getTop();
                currentVisibleRect.top += top;
                currentVisibleRect.bottom += top;
                int left = textureView.getLeft();
                currentVisibleRect.left += left;
                currentVisibleRect.right += left;
                Rect visibleRect = new Rect(mouseX, mouseY, mouseX + mouse.getWidth(), mouseY + mouse.getHeight());
                LogUtils.logDebug(String.format("鼠标可见区域为%s，SurfaceView可见区域为%s，鼠标在SurfaceView可见区域内？%s",
                    visibleRect, currentVisibleRect, currentVisibleRect.contains(visibleRect)));
                // The point is the centre of the visible part raised by 200 px. Example: visible
                // area 0..1080 by 0..2340 gives mouseX 540 and mouseY 970.
                if (force || !currentVisibleRect.contains(visibleRect)) {
                    //如果鼠标当前不在可见区域内
                    //那么移动指定坐标
                    mouseX = (currentVisibleRect.left + currentVisibleRect.right) / 2;
                    mouseY = (currentVisibleRect.top + currentVisibleRect.bottom) / 2 - 200;
                }
                // Always redrawn and, in mouse mode, made visible, whether or not it moved.
                updateMouseView(true);
            }
        }, 200);

    }

    /**
     * Works out the cursor rect after a move of moveX, moveY, keeps it inside the TextureView's
     * visible edges, and adjusts the TextureView's right and bottom margins when the cursor nears
     * an edge.
     */
    private void clampMouseInView(int moveX, int moveY) {
        // Expected edges are the cursor's current layout edges plus the move.
        int expectLeftMargin = mouse.getLeft() + moveX;
        int expectTopMargin = mouse.getTop() + moveY;
        int expectRightMargin = mouse.getRight() + moveX;
        int expectBottomMargin = mouse.getBottom() + moveY;
        Rect visibleRect = new Rect();
        textureView.getLocalVisibleRect(visibleRect);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textureView.getLayoutParams();

        // The left limit is the larger of the view's left and the visible rect's left; the next
        // line clamps the expected left to that limit.
        int left = textureView.getLeft();
        left = visibleRect.left > left ? visibleRect.left : left;
        left = expectLeftMargin < left ? left : expectLeftMargin;
        // After the clamp above this holds only when the cursor was pushed back to the limit, and
        // then the right edge is recomputed from it.
        if (expectLeftMargin < left) {
            left = expectLeftMargin = left;
            expectRightMargin = left + mouse.getWidth();
        }
        // Same treatment for the top edge.
        int top = textureView.getTop();
        top = visibleRect.top > top ? visibleRect.top : top;
        top = expectTopMargin < top ? top : expectTopMargin;
        if (expectTopMargin < top) {
            top = expectTopMargin = top;
            expectBottomMargin = top + mouse.getHeight();
        }
        int right = textureView.getRight();
        // The visible right edge is used only when the view is wider than the device screen and
        // partly scrolled out; otherwise the view's right edge is the limit.
        int visibleRight = visibleRect.right < right && textureView.getWidth() > ScreenUtils.getScreenWidth(this) ? visibleRect.right : right;
        // More than five cursor widths from the right edge resets the right margin. Example:
        // cursor 40 wide and right edge 2340: an expected right below 2140 sets the margin to 0.
        if (expectRightMargin < right - mouse.getWidth() * 5) {
            layoutParams.rightMargin = 0;
        } else {
            // Near the edge the margin becomes how far cursor width plus right edge passes the
            // device width, capped at one cursor width. Example: 40 + 2340 - 2340 = 40.
            int overflow = mouse.getWidth() + right - ScreenUtils.getScreenWidth(this);
            if (overflow > 0) {
                layoutParams.rightMargin = overflow > mouse.getWidth() ? mouse.getWidth() : overflow;
            }
        }
        //如果滑到了右边或者右边即将越界
        int maxRight = mouse.getWidth() + right;
        if (expectRightMargin > right) {
            visibleRight = maxRight;
        }
        // A cursor past the limit is placed flush with it. Example: limit 2340, cursor 40 wide,
        // expected right 2350: left becomes 2300.
        if (expectRightMargin > visibleRight) {
            expectLeftMargin = visibleRight - mouse.getWidth();
        }

        // Bottom mirrors the right side, using the cursor height and the full device height.
        int bottom = textureView.getBottom();
        int visibleBottom = visibleRect.bottom < bottom && textureView.getHeight() > ScreenUtils.getFullScreenHeight(this) ? visibleRect.bottom : bottom;
        // Example: cursor 60 high and bottom 1080: an expected bottom below 780 sets the bottom
        // margin to 0.
        if (expectBottomMargin < bottom - mouse.getHeight() * 5) {
            layoutParams.bottomMargin = 0;
        } else {
            int overflow = mouse.getHeight() + bottom - ScreenUtils.getFullScreenHeight(this);
            if (overflow > 0) {
                layoutParams.bottomMargin = overflow > mouse.getHeight() ? mouse.getHeight() : overflow;
            }
        }
        //如果滑到了底部或者底部即将越界
        int maxBottom = mouse.getHeight() + bottom;
        // Past the view's bottom the limit grows by one cursor height.
        if (expectBottomMargin > bottom) {
            visibleBottom = maxBottom;
        }
        // A cursor below the limit is placed flush with it.
        if (expectBottomMargin > visibleBottom) {
            expectTopMargin = visibleBottom - mouse.getHeight();
        }

        // Applies any margin change, then stores and draws the cursor without changing its
        // visibility.
        textureView.setLayoutParams(layoutParams);
        mouseX = expectLeftMargin;
        mouseY = expectTopMargin;
        updateMouseView(false);
    }

    /**
     * Listens for Bluetooth state and ACL connect or disconnect broadcasts to switch between mouse
     * and touch mode.
     */
    private void registerBluetoothReceiver() {
        bluetoothReceiver = new BluetoothReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        registerReceiver(bluetoothReceiver, intentFilter);
        // A headset connection already present at start-up starts the session in touch mode with
        // the cursor hidden.
        if (BluetoothProfile.HEADSET == BluetoothReceiver.getConnectionType()) {
            mouseMode = false;
            setMouseVisible(false, 11);
        }
        // Only headset changes matter: disconnected restores mouse mode and the cursor, connected
        // switches to touch mode.
        bluetoothReceiver.setListener(new BluetoothReceiver.ConnectionListener() {
            @Override
            public void onConnectionChanged(int connectionType, boolean disconnected) {
                if (BluetoothProfile.HEADSET == connectionType) {
                    mouseMode = disconnected;
                    setMouseVisible(mouseMode, 11);
                }
            }
        });
    }

    /**
     * Creates the looping player once and starts it on each call.
     */
    private void startLocalAudio() {
        //接受音频播放
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.normal_audio);
            //循环播放
            mediaPlayer.setLooping(true);
        }
        mediaPlayer.start();
    }

    private void initViews() {
        orientation = getResources().getConfiguration().orientation;
        // Seeds the cursor tag so setMouseIcon has a current icon to compare against.
        mouse.setTag(R.drawable.ic_mouse);

        initKeyboardInput();

        initSurface();

        initAudio();

        // Applies the initial connecting state: the connecting block and the portrait lock.
        setState(state);
    }

    /**
     * The hidden EditText collects system-keyboard input: Delete goes out as a Backspace key, and
     * any other change goes out as text.
     */
    private void initKeyboardInput() {
        edittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                LogUtils.logDebug(keyCode, event,keyCode);
                // Only the release of Delete is forwarded, so one press sends one Backspace;
                // returning false lets the EditText handle the key as usual.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_DEL ) {
                        KeyPressSender.sendKeys(PickerApplication.getAppString(R.string.key_Backspace));
                    }
                }
                return false;
            }
        });
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The whole field is read, but because the field is emptied after each change it
                // holds only what was just typed. Example: typing "a" sends "a", then the field is
                // cleared.
                String text = edittext.getText().toString();
                LogUtils.logDebug("文本长度是"+text.length());
                // Empty text, such as the change caused by clearing, is not sent.
                if (!TextUtils.isEmpty(text)) {
                    TextInputSender.send(new TextInputEvent(text));
                }
                // The watcher is removed while clearing so the clear doesn't call it again.
                edittext.removeTextChangedListener(this);
                edittext.setText("");
                edittext.addTextChangedListener(this);
            }


        });
    }

    /**
     * Wires hover tracking, the gesture detector, the remote-disconnect broadcast, keyboard
     * visibility and clipboard syncing.
     */
    private void initTouchListeners() {

        // Hover events only record the position; wheel events read it later.
        textureView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                hoverX = (int) event.getX();
                hoverY = (int) event.getY();
                return true;
            }
        });

        // Single tap is confirmed after the double-tap window, so a double tap never also sends a
        // single click.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                sendGesture(GESTURE_SINGLE_TAP);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                sendGesture(GESTURE_DOUBLE_TAP);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                sendGesture(GESTURE_DRAG_START);
            }
        });
        // The receiver registered here is unregistered by disconnect, or by onDestroy when
        // disconnect never ran.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.deviceDisconnectedAction);
        registerReceiver(disconnectReceiver, intentFilter);

        initKeyboardListener();
        clipboardManager = (ClipboardManager) MyApplication.getInstance().getSystemService(CLIPBOARD_SERVICE);
        // Each new text clip on this device is copied to the host, either at once or, while
        // stopped, later.
        clipboardListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                if (clipboardManager.hasText()) {
                    String content = clipboardManager.getText().toString();
                    LogUtils.logDebug("剪贴板内容长度是：" + content.length());
                    // While the activity's stopped flag is set, only the latest clip is kept, and
                    // onStart (or pasteClipboard at the first packet) sends it later. Otherwise
                    // each change goes out right away.
                    if (stopped) {
                        pendingClipboardText = content;
                    } else {
                        ClipboardSender.send(new ClipboardTextEvent(content));
                    }
                }
            }
        };
        clipboardManager.addPrimaryClipChangedListener(clipboardListener);
    }

    /**
     * Called at the first stream message. On Android 10 and later it reads the clipboard and sends
     * its text, then sets the local clipboard to empty text; earlier versions send the clip kept
     * by the listener.
     */
    private void pasteClipboard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String clipboardText = ClipboardUtils.getClipboardText();
            if (!TextUtils.isEmpty(clipboardText)) {
                ClipboardSender.send(new ClipboardTextEvent(clipboardText));
            }
            ClipboardUtils.copyText("");
        } else {
            sendPendingClipboard();
        }
    }

    /**
     * Sends the clip the listener kept while the activity was stopped, if any.
     */
    private void sendPendingClipboard() {
        // Sent once and cleared, so onStart and pasteClipboard never both send the same clip.
        if (!TextUtils.isEmpty(pendingClipboardText)) {
            ClipboardSender.send(new ClipboardTextEvent(pendingClipboardText));
            pendingClipboardText = null;
        }
    }

    /**
     * Replaces the static player with a new one for this session.
     */
    private void initAudio() {
        audioPlayer = new AudioPlayer();
        audioPlayer.init();
    }

    private void initSurface() {
        // The listener sits on blockFrames, so onTouch receives touches anywhere in the frame
        // area.
        blockFrames.setOnTouchListener(this);
        // Keeps the display on while the video view is shown.
        textureView.setKeepScreenOn(true);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Frames decode again as soon as a surface exists.
                surfaceReady = true;
                // Puts back the texture kept when the surface was destroyed, so returning from the
                // background reuses it.
                if (RemoteActivity.this.surfaceTexture != null) {
                    textureView.setSurfaceTexture(RemoteActivity.this.surfaceTexture);
                }
                // Created once for VP9 output on the TextureView; a configure failure shows an
                // error and ends the session, telling the host.
                if (videoDecoder == null) {
                    videoDecoder = new VideoDecoder();
                    if (!videoDecoder.configure(textureView, MediaFormat.MIMETYPE_VIDEO_VP9)) {
                        //配置失败
                        ToastUtils.showShort(R.string.error_205);
                        disconnect(true);
                        return;
                    }
                }

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Frames are dropped until the surface comes back.
                surfaceReady = false;
                RemoteActivity.this.surfaceTexture = surface;
                // Returning false tells TextureView not to release the texture; it is kept here
                // and released in disconnect or onDestroy.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    /**
     * Detaches every dispatch handler this activity registered and calls prepare on each sender,
     * after which stream and reply callbacks stop reaching this activity.
     */
    private void closeSessions() {
        ForwardFdHandler.unregister();
        SessionHandler.unregister();
        SessionDataHandler.unregister();
        ForwardConnectHandler.unregister();
        KeyPressSender.prepare();
        ShutdownSender.prepare();
        RebootSender.prepare();
        LockScreenSender.prepare();
        ScreenSwitchSender.prepare();
        ConnectSender.unregister();
        PointerMoveSender.prepare();
        TextInputSender.prepare();
        ClipboardSender.prepare();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Full-screen mode is applied again on every start.
        ScreenUtils.setFullScreen(this);
        // The clip kept while the activity was stopped is sent on return.
        if (isRemoting()) {
            sendPendingClipboard();
        }
    }

    /**
     * Closes the message dialog and hides every keyboard, popup and dialog, so none is left over
     * the screen on return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
            messageDialog = null;
        }
        showKeyboard(BLOCK_GONE, null);
        showShortcutKeyboard(BLOCK_GONE);
        hideSystemKeyboard();
        showHeadKeyboard(BLOCK_GONE, 0);
        showMainButtons(BLOCK_GONE);
        showAddCustomizeKeyboard(BLOCK_GONE);
        showCustomizeKeyboard(BLOCK_GONE);
        showScreenPicker(BLOCK_GONE);
        showGestureGuide(BLOCK_GONE);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation resets zoom for the new shape, closes keyboards, and rebuilds the main
        // buttons, screen picker and gesture guide only if they were showing.
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            resetZoom(true);
            showKeyboard(BLOCK_GONE, null);
            showShortcutKeyboard(BLOCK_GONE);
            hideSystemKeyboard();
            showHeadKeyboard(BLOCK_GONE, 0);
            showMainButtons(BLOCK_REFRESH);
            showAddCustomizeKeyboard(BLOCK_GONE);
            showCustomizeKeyboard(BLOCK_GONE);
            showScreenPicker(BLOCK_REFRESH);
            showGestureGuide(BLOCK_REFRESH);
        }
    }

    /**
     * True once the first in-order video frame has been shown.
     */
    private boolean isRemoting() {
        return state == stateRemoting;
    }

    private void setState(final int newState) {
        // The field changes at once on the calling thread; the views change on the UI thread.
        state = newState;
        runOnUiThread(new Runnable() {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void run() {
                // Connecting locks portrait; remoting lets the sensor choose.
                if (newState == stateConnecting) {
                    blockConnecting.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (newState == stateRemoting) {
                    blockConnecting.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        });
    }

    /**
     * Order: arm the timeout and the forward-connect handler, register the stream handler,
     * connect, then send the forward request 1 s later. The handlers are in place before the host
     * can reply.
     */
    private void connect(String cer) {
        // The 10 s timeout and forward-connect handler are armed first, so a fast reply isn't
        // missed.
        awaitForwardConnect();
        //延迟连接
        startVideoStream();
        ControlledConnection.connectToHost();
        // The task clears its own field when it runs, so releaseResources only cancels a request
        // that hasn't gone out.
        connectTask = new Runnable() {
            @Override
            public void run() {
                connectTask = null;
                requestForward(cer);
            }
        };
        // The forward request goes out 1 s after connectToHost.
        handler.postDelayed(connectTask, 1000);
    }

    private void requestForward(String cer) {
        // A ForwardFd reply stores its fd number; a ForwardMsg reply shows its message and ends
        // the session; other reply types are ignored.
        ForwardFdHandler.sendForwardFd(new ForwardMessage(cer), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof ForwardOuterClass.ForwardFd) {
                    AccountPrefs.setFdNum(((ForwardOuterClass.ForwardFd) result).getFdnum());
                } else if (result instanceof ForwardOuterClass.ForwardMsg) {
                    ToastUtils.showShort(((ForwardOuterClass.ForwardMsg) result).getMsg());
                    disconnect(true);
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                // Shows the error, then ends the session and tells the host unless errorHandled is
                // set.
                showError(info, getString(R.string.connect_fail));
                if (!errorHandled) {
                    disconnect(true);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    private void requestAuth() {
        // Sent after the forward connection is confirmed; the reply decides whether the session
        // goes on.
        SessionHandler.sendAuthRequest(new AuthRequestMessage(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof Session.HostToClient) {
                    Session.HostToClient hostToClient = (Session.HostToClient) result;
                    Session.AuthResult.Status status = hostToClient.getAuthResult().getStatus();
                    // Success stores the host name through setToken; the session then waits for
                    // stream data.
                    if (Session.AuthResult.Status.SUCCESS == status) {
                        //连接成功了
                        String hostName = hostToClient.getAuthResult().getHostName().toString();
                        ControlledConnection.setToken(hostName);
                    } else {
                        // A wrong password also saves the device record built from deviceId and a
                        // fixed marker string in place of the password.
                        if (Session.AuthResult.Status.PASSWORD_ERR == status) {
                            ToastUtils.showShort(R.string.password_error);
                            //清除密码数据
                            DeviceDatabase.saveDevice(ControlledDeviceBean.fromCredentials(deviceId, "__ClearPassword__"));
                        } else if (Session.AuthResult.Status.VERSION_ERR == status) {
                            ToastUtils.showShort(R.string.version_error);
                        } else if (Session.AuthResult.Status.ACCESS_DENIED == status) {
                            ToastUtils.showShort(R.string.access_denied_error);
                        } else if (Session.AuthResult.Status.SESSION_DENIED == status) {
                            ToastUtils.showShort(R.string.session_denied_error);
                        }
                        // Every non-success status ends the session and tells the host; statuses
                        // not listed above do so without a toast.
                        disconnect(true);
                    }
                } else if (result instanceof ForwardOuterClass.ForwardMsg) {
                    // A ForwardMsg reply shows its text and ends the session.
                    ToastUtils.showShort(((ForwardOuterClass.ForwardMsg) result).getMsg());
                    disconnect(true);
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                showError(info, getString(R.string.connect_fail));
                if (!errorHandled) {
                    disconnect(true);
                }

            }

            @Override
            public void onStart() {

            }
        });
    }

    private void startVideoStream() {
        // The stream callback plays audio as it comes and plays video strictly in index order,
        // holding early messages until the gap is filled.
        SessionDataHandler.register(new ResultCallback() {
            private boolean debugLog = true;
            // -1 means no message seen yet; afterwards it is the index of the last video frame
            // played.
            private int lastIndex = -1;
            // Messages that arrived ahead of order, kept sorted, at most 100; set to null after an
            // error.
            private List<IndexedMessage> pendingFrames = new ArrayList<>();

            @Override
            public void onEvent(Object event, Object args) {
                if (event instanceof Session.HostToClient) {
                    Session.HostToClient hostToClient = (Session.HostToClient) event;
                    // The sequence index arrives as the text of args.
                    int index = Integer.parseInt(args.toString());
                    // The first message sets the base one below its own index, so it is treated as
                    // in order; it also sends the clipboard to the host once.
                    if (lastIndex == -1) {
                        lastIndex = index - 1;
                        pasteClipboard();
                    }
                    //处理音频包
                    if (hostToClient.hasAudioPacket()) {
                        // A packet with a format reconfigures the player before its data is
                        // queued.
                        if (hostToClient.getAudioPacket().hasAudioFormat()) {
                            int sampleRate = hostToClient.getAudioPacket().getAudioFormat().getNSamplesPerSec();
                            int channelCount = hostToClient.getAudioPacket().getAudioFormat().getNChannels();
                            audioPlayer.configure(sampleRate, channelCount);
                        }
                        // Audio of every message is queued on arrival, whether its video is in
                        // order or buffered.
                        for (int i = 0; i < hostToClient.getAudioPacket().getDataList().size(); i++) {
                            ByteString bytes = hostToClient.getAudioPacket().getDataList().get(i);
                            byte[] audioData = bytes.toByteArray();
                            if (audioData != null && audioData.length > 0) {
                                audioPlayer.enqueue(audioData);
                            }
                        }
                    }
                    // In order: the next index after the last played frame.
                    if (index - lastIndex == 1) {
                        Protocol.VideoPacket videoPacket = hostToClient.getVideoPacket();
                        Protocol.Rect screenRect = videoPacket.getScreenRect();
                        // Only a real change of the non-zero remote size resets zoom. Example: the
                        // first frame of 1920x1080 differs from the initial 1x1, so the view is
                        // sized once.
                        if (screenRect != null &&
                            screenRect.getWidth() != 0 &&
                            screenRect.getHeight() != 0 &&
                            (screenRect.getWidth() != screenWidth || screenRect.getHeight() != screenHeight)) {
                            screenWidth = screenRect.getWidth();
                            screenHeight = screenRect.getHeight();
                            // This runs only when the remote size changes (the first frame, another
                            // screen), so the user's zoom and cursor stay between frames.
                            resetZoom(false);
                        }
                        Session.ScreenList screenListEvent = hostToClient.getScreenListEvent();
                        // Any non-empty screen list replaces the stored one; the first screen
                        // becomes current only if none is chosen yet, so a user's choice stays.
                        if (screenListEvent != null && screenListEvent.getScreenCount() != 0) {
                            screenList = screenListEvent;
                            if (currentScreen == null) {
                                currentScreen = screenList.getScreen(0);
                            }
                        }
                        // The index advances even when the frame data is empty or the surface is
                        // down.
                        lastIndex = index;
                        byte[] frame = videoPacket.getData().toByteArray();
                        // Frames are dropped while the surface is away.
                        if (surfaceReady && frame != null && frame.length > 0) {
                            videoDecoder.offerFrame(frame);
                        }
                        if (debugLog) {
                            LogUtils.logDebug("执行视频包，索引", lastIndex, frame, frame.length);
                        }
                        // After each in-order frame the buffer is drained of any frames that now
                        // follow on.
                        flushPending();
                        // The first in-order frame ends the connecting state.
                        if (!isRemoting()) {
                            setState(stateRemoting);
                        }
                    } else if (pendingFrames != null && pendingFrames.size() > 0
                        && pendingFrames.get(0).getIndex() - lastIndex == 1) {
                        // Reached when the buffer's first entry is the next expected frame; the
                        // new message is added without sorting and the buffer is drained.
                        if (debugLog) {
                            LogUtils.logDebug("缓存视频包，索引" + index);
                        }
                        pendingFrames.add(new IndexedMessage(index, hostToClient));
                        flushPending();
                    } else if (pendingFrames != null && pendingFrames.size() < 100) {
                        // Otherwise the message is held and the buffer sorted with
                        // Collections.sort, using IndexedMessage's natural order.
                        if (debugLog) {
                            LogUtils.logDebug("缓存视频包，索引" + index);
                        }
                        pendingFrames.add(new IndexedMessage(index, hostToClient));
                        // Example: last played 5, arrivals 8 then 7 are held and sorted as 7, 8,
                        // waiting for 6.
                        Collections.sort(pendingFrames);
                    } else {
                        // With 100 held messages and the gap still open the session fails, naming
                        // the missing index. Example: last played 41 reports 42.
                        onError(new GeneralError(getString(R.string.lack_of_packet, lastIndex + 1)));
                    }
                }
            }

            // Walks the buffer and plays every entry whose index follows the last played one.
            private void flushPending() {
                // count advances only past entries that aren't next; after a removal the same
                // position now holds the following entry. Example: last 5, buffer 6, 7, 9: 6 and 7
                // play, 9 stays and the last played becomes 7.
                int count = 0;
                while (count < pendingFrames.size()) {
                    IndexedMessage m = pendingFrames.get(count);
                    int cacheIndex = m.getIndex();
                    if (cacheIndex - lastIndex == 1) {

                        Protocol.VideoPacket packet = m.getMessage().getVideoPacket();
                        byte[] cacheFrame = packet.getData().toByteArray();
                        // An empty buffered frame is skipped but still counts as played.
                        if (cacheFrame == null || cacheFrame.length == 0) {
                            LogUtils.logWarning("跳过缓存中的视频包，索引" + cacheIndex);
                        } else {
                            if (surfaceReady && cacheFrame != null && cacheFrame.length > 0) {
                                videoDecoder.offerFrame(cacheFrame);
                                if (debugLog) {
                                    LogUtils.logDebug("从缓存中执行视频包，索引" + cacheIndex);
                                }
                            }
                        }
                        // The played index moves on and the entry leaves the buffer.
                        lastIndex = cacheIndex;
                        pendingFrames.remove(m);
                    } else {
                        count++;
                        if (debugLog) {
                            LogUtils.logDebug("跳过缓存中的视频包，索引" + cacheIndex);
                        }
                    }
                }
            }


            @Override
            public void onError(ErrorInfo error) {
                // The buffer is emptied and dropped before the session ends.
                if (pendingFrames != null) {
                    pendingFrames.clear();
                    pendingFrames = null;
                }
                LogUtils.logWarning(error);
                showError(error, getString(R.string.packet_index_error));
                // Any stream error ends the session and tells the host.
                disconnect(true);

            }

        });
    }

    /**
     * Arms a 10 s timeout that ends the session, and registers the handler whose reply cancels it
     * and starts authentication.
     */
    private void awaitForwardConnect() {
        // The task nulls its own field when it fires, so a reply arriving afterwards is ignored.
        connectTimeoutTask = new Runnable() {
            @Override
            public void run() {
                connectTimeoutTask = null;
                ToastUtils.showShort(R.string.error_204);
                disconnect(true);
            }
        };
        // 10 s from connect to the forward-connect reply.
        handler.postDelayed(connectTimeoutTask, 10000);
        ForwardConnectHandler.register(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // A null task means the timeout already fired or the session was released, so the
                // reply is dropped.
                if (handler == null || connectTimeoutTask == null) {
                    return;
                }
                handler.removeCallbacks(connectTimeoutTask);
                connectTimeoutTask = null;
                // Authentication starts only after the timeout is cancelled.
                requestAuth();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
    }

    private boolean errorHandled;

    /**
     * Ends the session: stops the disconnect broadcasts, finishes the activity, releases surfaces,
     * stops clipboard syncing and frees the session; tellHost decides whether the host is told.
     */
    private void disconnect(boolean tellHost) {
        // Any exception, such as the receiver being unregistered already, is swallowed so the rest
        // of the release still runs.
        try {
            unregisterReceiver(disconnectReceiver);
        } catch (Exception e) {
        }
        // finish only schedules the close; the release below runs now.
        finish();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // Nulling clipboardListener is what tells onDestroy that this release already ran.
        if (clipboardManager != null && clipboardListener != null) {
            clipboardManager.removePrimaryClipChangedListener(clipboardListener);
            clipboardManager = null;
            clipboardListener = null;
        }
        // Cancels pending tasks, closes handlers and senders, frees decoder and player, and tells
        // the host when asked.
        releaseResources(tellHost);
    }

    private void releaseResources(boolean tellHost) {
        // Cancels the pending forward request and connect timeout so neither runs after the
        // session ends.
        if (handler != null && connectTask != null) {
            handler.removeCallbacks(connectTask);
            connectTask = null;
        }
        if (handler != null && connectTimeoutTask != null) {
            handler.removeCallbacks(connectTimeoutTask);
            connectTimeoutTask = null;
        }
        // Detached before the decoder is released, so no late frame reaches a released decoder
        // through these handlers.
        closeSessions();

        // Stopped and released, then nulled so the next session creates a fresh one.
        if (videoDecoder != null) {
            videoDecoder.stop();
            videoDecoder.release();
            videoDecoder = null;
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }

        // false is used when the host side already reported the disconnect.
        if (tellHost) {
            ControlledConnection.disconnectSelf();
        }

    }

    /**
     * Listens for the app's device-disconnected broadcast, registered in initTouchListeners.
     */
    private BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The host already ended the link, so the session ends without telling it.
            if (intent.getAction().equals(AppConstants.deviceDisconnectedAction)) {
                ToastUtils.showShort(R.string.disconnect);
                disconnect(false);
            }
        }
    };


    /**
     * Opens the system keyboard on the hidden EditText; typed text then goes out through its
     * TextWatcher.
     */
    public void onClick_icKeyboard(View view) {
        showSystemKeyboard();
    }

    /**
     * 初始化键盘弹出事件监听器
     */
    private void initKeyboardListener() {
        // While the system keyboard is up, the modifier row sits above it at the keyboard's height
        // and the main buttons are hidden; when it closes the row goes and the bar comes back.
        KeyboardUtils.addKeyboardListener(this,
            new KeyboardUtils.OnKeyboardChangeListener() {
                @Override
                public void onKeyboardStateChanged(boolean visible, int height) {
                    //键盘状态改变事件
                    if (visible) {
                        showHeadKeyboard(BLOCK_FIXED, height);
                        setButtonsVisible(false, false);
                    } else {
                        showHeadKeyboard(BLOCK_GONE, height);
                        setButtonsVisible(true, false);
                    }
                }
            });
    }

    /**
     * 显示或隐藏Ctrl+,Shift+,Alt+按钮组
     * 如果state==BLOCK_GONE或者state==BLOCK_REFRESH且之前没有在显示，则执行隐藏操作
     *
     * @param state            显示状态
     * @param keyboardPosition 键盘弹起的位置
     */
    private void showHeadKeyboard(int state, int keyboardPosition) {
        // The row is always dismissed and rebuilt; showing records whether it was up, for
        // BLOCK_REFRESH.
        boolean showing = false;
        if (headKeyboardPopup != null) {
            if (headKeyboardPopup.isShowing()) {
                headKeyboardPopup.dismiss();
                showing = true;
            }
            headKeyboardPopup = null;
        }
        if (state == BLOCK_GONE || (state == BLOCK_REFRESH && !showing)) {
            //如果状态要求隐藏，或者状态要求刷新但之前没有在显示，则不再显示
            setKeyboardHeight(0);
            ScreenUtils.setFullScreen(RemoteActivity.this);
            return;
        }
        //键盘弹起，把头部Ctrl三个键显示出来
        View contentView = LayoutInflater.from(this).inflate(R.layout.block_keyboard_head, null);
        // Full width, with the head row's height from the dimension resource.
        headKeyboardPopup = DialogUtils.createPopupWindow(this, contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            (int) ResourceUtils.getDimensionDp(R.dimen.blockKeyboardHeadHeight),
            1.0f);
        View keyShortcut = contentView.findViewById(R.id.key_shortcut);
        // Swaps the system keyboard for the shortcut panel; the 100 ms delay separates the hide
        // from the show.
        keyShortcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSystemKeyboard();
                // The delay gives the keyboard-hidden callback, which hides this row and resets
                // the reserved height, time to run before the panel opens.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    showShortcutKeyboard(BLOCK_FIXED);
                    }
                }, 100);
            }
        });
        View keyCustomize = contentView.findViewById(R.id.key_customize);
        keyCustomize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSystemKeyboard();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the five saved custom-key groups.
                        String[] keys = {
                            PreferenceUtils.getString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key1, ""),
                            PreferenceUtils.getString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key2, ""),
                            PreferenceUtils.getString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key3, ""),
                            PreferenceUtils.getString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key4, ""),
                            PreferenceUtils.getString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key5, ""),
                        };
                        boolean keyEmpty = true;
                        for (String key : keys) {
                            // The add panel is shown only when the five saved groups are all
                            // empty. Otherwise the saved groups are offered.
                            if (!"".equals(key)) {
                                keyEmpty = false;
                                break;
                            }
                        }
                        // All five empty opens the panel to create groups; otherwise the saved
                        // groups are shown.
                        if (keyEmpty) {
                            showAddCustomizeKeyboard(BLOCK_FIXED);
                        } else {
                            showCustomizeKeyboard(BLOCK_FIXED);
                        }
                    }
                }, 100);


            }
        });
        // Ctrl, Shift, Alt, Win and More act as buttons here: each unticks itself at once, hides
        // the system keyboard and opens the full keyboard with its tag, which preselects that key.
        View.OnClickListener modifierKeyListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) view;
                    // Unticked at once, so the row always shows plain buttons.
                    checkBox.setChecked(false);
                    hideSystemKeyboard();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showKeyboard(BLOCK_FIXED, view.getTag().toString());
                        }
                    }, 100);

                }
            }
        };
        contentView.findViewById(R.id.key_Ctrl).setOnClickListener(modifierKeyListener);
        contentView.findViewById(R.id.key_Shift).setOnClickListener(modifierKeyListener);
        contentView.findViewById(R.id.key_Alt).setOnClickListener(modifierKeyListener);
        contentView.findViewById(R.id.key_Win).setOnClickListener(modifierKeyListener);
        contentView.findViewById(R.id.key_More).setOnClickListener(modifierKeyListener);
        ImageView keyClose = contentView.findViewById(R.id.key_Close);
        keyClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSystemKeyboard();
            }
        });
        // Not focusable, so the hidden EditText keeps input focus and the system keyboard stays
        // up.
        headKeyboardPopup.setFocusable(false);
        // Offset from the bottom by the keyboard height, so the row sits just above the system
        // keyboard.
        headKeyboardPopup.showAtLocation(blockRemoting, Gravity.BOTTOM, 0, keyboardPosition);
        // Reserves the row, the keyboard and 1 dp so the picture isn't hidden behind them.
        setKeyboardHeight(headKeyboardPopup.getHeight() + keyboardPosition + ScreenUtils.dpToPx(RemoteActivity.this, 1.0f));
    }

    /**
     * 显示添加自定义小键盘按钮组
     * 如果state==BLOCK_GONE或者state==BLOCK_REFRESH且之前没有在显示，则执行隐藏操作
     *
     * @param state 显示状态
     */
    private void showAddCustomizeKeyboard(int state) {
        // Dismiss-and-rebuild with showing recorded, as in the other panels.
        boolean showing = false;
        if (addCustomizeKeyboardPopup != null) {
            if (addCustomizeKeyboardPopup.isShowing()) {
                addCustomizeKeyboardPopup.dismiss();
                showing = true;
            }
            addCustomizeKeyboardPopup = null;
        }
        if (state == BLOCK_GONE || (state == BLOCK_REFRESH && !showing)) {
            //如果状态要求隐藏，或者状态要求刷新但之前没有在显示，则不再显示
            setKeyboardHeight(0);
            ScreenUtils.setFullScreen(RemoteActivity.this);
            return;
        }
        // Full-screen panel in which five slots each hold a combination of up to three keys.
        View contentView = LayoutInflater.from(this).inflate(R.layout.block_add_customize_keyboard, null);
        addCustomizeKeyboardPopup = DialogUtils.createPopupWindow(this, contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            1.0f);
        // keyPanel holds the selectable key boxes; their tags are the key names stored in a
        // combination.
        ViewGroup keyPanel = contentView.findViewById(R.id.block_add_customize_keyboard);
        // The five slots are CheckBoxes whose text is the combination and whose tag identifies the
        // slot.
        CheckBox customizeKey1 = contentView.findViewById(R.id.key_customize_1);
        String key1 = customizeKey1.getTag().toString();
        CheckBox customizeKey2 = contentView.findViewById(R.id.key_customize_2);
        String key2 = customizeKey2.getTag().toString();
        CheckBox customizeKey3 = contentView.findViewById(R.id.key_customize_3);
        String key3 = customizeKey3.getTag().toString();
        CheckBox customizeKey4 = contentView.findViewById(R.id.key_customize_4);
        String key4 = customizeKey4.getTag().toString();
        CheckBox customizeKey5 = contentView.findViewById(R.id.key_customize_5);
        String key5 = customizeKey5.getTag().toString();
        ImageView close1 = contentView.findViewById(R.id.close1);
        ImageView close2 = contentView.findViewById(R.id.close2);
        ImageView close3 = contentView.findViewById(R.id.close3);
        ImageView close4 = contentView.findViewById(R.id.close4);
        ImageView close5 = contentView.findViewById(R.id.close5);
        Button confirm = contentView.findViewById(R.id.confirm);
        // Hides the panel, then saves the text of each slot to its own preference key.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddCustomizeKeyboard(BLOCK_GONE);
                //保存各组自定义按键
                PreferenceUtils.putString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key1, customizeKey1.getText().toString());
                PreferenceUtils.putString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key2, customizeKey2.getText().toString());
                PreferenceUtils.putString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key3, customizeKey3.getText().toString());
                PreferenceUtils.putString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key4, customizeKey4.getText().toString());
                PreferenceUtils.putString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key5, customizeKey5.getText().toString());
            }
        });
        // Each slot starts with its saved combination.
        customizeKey1.setText(PreferenceUtils.getString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key1, ""));
        customizeKey2.setText(PreferenceUtils.getString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key2, ""));
        customizeKey3.setText(PreferenceUtils.getString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key3, ""));
        customizeKey4.setText(PreferenceUtils.getString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key4, ""));
        customizeKey5.setText(PreferenceUtils.getString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key5, ""));
        // One- and three-element arrays so the listeners below can change them while the variables
        // stay effectively final. slotText holds the active slot's text; keyGroup holds its keys
        // in selection order, null meaning free.
        String[] slotText = {""};
        String[] keyGroup = {null, null, null};
        // Slot 1 starts active: its close icon shows and its saved keys are ticked in the panel.
        customizeKey1.setChecked(true);
        close1.setVisibility(View.VISIBLE);
        // Each saved part ticks the key box with the same tag and fills keyGroup in order; empty
        // parts leave their place null.
        for (int i = 0; i < DeviceIdUtils.splitDeviceIds(customizeKey1.getText().toString()).length; i++) {
            String key = DeviceIdUtils.splitDeviceIds(customizeKey1.getText().toString())[i];
            for (int j = 0; j < keyPanel.getChildCount(); j++) {
                View view = keyPanel.getChildAt(j);
                if (view instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) view;
                    if (checkBox.getTag().toString().equals(key)) {
                        checkBox.setChecked(true);
                    }
                }
            }
            if (!"".equals(key)) {
                keyGroup[i] = key;
            }
        }

        // Ticking a key adds it to the active combination, unticking removes it, and the active
        // slot's text is rewritten from keyGroup.
        View.OnClickListener addKeyGroupListener = new View.OnClickListener() {
            @Override
            public void onClick(View current) {
                String currentKey = current.getTag().toString();
                if (current instanceof CheckBox) {
                    CheckBox checkCurrent = (CheckBox) current;
                    if (checkCurrent.isChecked()) {
                        // The first free place takes the new key.
                        if (keyGroup[0] == null) {
                            keyGroup[0] = currentKey;
                        } else if (keyGroup[1] == null) {
                            // A mouse button as first key blocks any second key; a mouse button
                            // can't be a second or third key either. Each refused box is unticked
                            // with a tip.
                            if (keyGroup[0].equals(PickerApplication.getAppString(R.string.key_mouse_left))
                                || keyGroup[0].equals(PickerApplication.getAppString(R.string.key_mouse_right))) {
                                checkCurrent.setChecked(false);
                                ToastUtils.showShort(R.string.mouse_key_tip);
                            } else if (checkCurrent.getText().toString().equals(PickerApplication.getAppString(R.string.key_mouse_left))
                                || checkCurrent.getText().toString().equals(PickerApplication.getAppString(R.string.key_mouse_right))) {
                                checkCurrent.setChecked(false);
                                ToastUtils.showShort(R.string.mouse_key_tip);
                            } else {
                                keyGroup[1] = currentKey;
                            }
                        } else if (keyGroup[2] == null) {
                            if (checkCurrent.getText().toString().equals(PickerApplication.getAppString(R.string.key_mouse_left))
                                || checkCurrent.getText().toString().equals(PickerApplication.getAppString(R.string.key_mouse_right))) {
                                checkCurrent.setChecked(false);
                                ToastUtils.showShort(R.string.mouse_key_tip);
                            } else {
                                keyGroup[2] = currentKey;
                            }
                        } else {
                            // A fourth key is refused and unticked with a tip.
                            checkCurrent.setChecked(false);
                            ToastUtils.showShort(R.string.customize_key_tip);
                        }
                    } else {
                        //删除后，后面的按钮依次前移
                        if (keyGroup[0].equals(checkCurrent.getTag().toString())) {
                            // Removing a key moves the later ones forward. Example: Ctrl, Shift, C
                            // with Ctrl removed becomes Shift, C, null.
                            if (keyGroup[1] != null && keyGroup[2] != null) {
                                keyGroup[0] = keyGroup[1];
                                keyGroup[1] = keyGroup[2];
                                keyGroup[2] = null;
                            } else if (keyGroup[1] != null) {
                                keyGroup[0] = keyGroup[1];
                                keyGroup[1] = null;
                            } else {
                                keyGroup[0] = null;
                            }
                        } else if (keyGroup[1].equals(checkCurrent.getTag().toString())) {
                            if (keyGroup[2] != null) {
                                keyGroup[1] = keyGroup[2];
                                keyGroup[2] = null;
                            } else {
                                keyGroup[1] = null;
                            }
                        } else if (keyGroup[2].equals(checkCurrent.getTag().toString())) {
                            keyGroup[2] = null;
                        }
                    }
                }

                //把当前按键组合显示到选中的编辑框
                if (customizeKey1.isChecked()) {
                    // The first ticked slot receives the joined combination.
                    customizeKey1.setText(DeviceIdUtils.joinDeviceIds(keyGroup));
                } else if (customizeKey2.isChecked()) {
                    customizeKey2.setText(DeviceIdUtils.joinDeviceIds(keyGroup));
                } else if (customizeKey3.isChecked()) {
                    customizeKey3.setText(DeviceIdUtils.joinDeviceIds(keyGroup));
                } else if (customizeKey4.isChecked()) {
                    customizeKey4.setText(DeviceIdUtils.joinDeviceIds(keyGroup));
                } else if (customizeKey5.isChecked()) {
                    customizeKey5.setText(DeviceIdUtils.joinDeviceIds(keyGroup));
                }

            }
        };
        // Only visible keys get the listener, so hidden boxes in the layout can't change a
        // combination.
        for (int i = 0; i < keyPanel.getChildCount(); i++) {
            View view = keyPanel.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                view.setOnClickListener(addKeyGroupListener);
            }
        }

        // Makes the tapped slot active: its close icon alone shows, it alone is ticked, and the
        // panel's key boxes and keyGroup are rebuilt from its text.
        View.OnClickListener slotListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String slotTag = v.getTag().toString();
                // The slot is found by comparing its tag with the five tags read earlier.
                if (key1.equals(slotTag)) {
                    close1.setVisibility(View.VISIBLE);
                    close2.setVisibility(View.GONE);
                    close3.setVisibility(View.GONE);
                    close4.setVisibility(View.GONE);
                    close5.setVisibility(View.GONE);
                    customizeKey1.setChecked(true);
                    customizeKey2.setChecked(false);
                    customizeKey3.setChecked(false);
                    customizeKey4.setChecked(false);
                    customizeKey5.setChecked(false);
                    slotText[0] = customizeKey1.getText().toString();
                } else if (key2.equals(slotTag)) {
                    close2.setVisibility(View.VISIBLE);
                    close1.setVisibility(View.GONE);
                    close3.setVisibility(View.GONE);
                    close4.setVisibility(View.GONE);
                    close5.setVisibility(View.GONE);
                    customizeKey2.setChecked(true);
                    customizeKey1.setChecked(false);
                    customizeKey3.setChecked(false);
                    customizeKey4.setChecked(false);
                    customizeKey5.setChecked(false);
                    slotText[0] = customizeKey2.getText().toString();
                } else if (key3.equals(slotTag)) {
                    close3.setVisibility(View.VISIBLE);
                    close2.setVisibility(View.GONE);
                    close1.setVisibility(View.GONE);
                    close4.setVisibility(View.GONE);
                    close5.setVisibility(View.GONE);
                    customizeKey3.setChecked(true);
                    customizeKey2.setChecked(false);
                    customizeKey1.setChecked(false);
                    customizeKey4.setChecked(false);
                    customizeKey5.setChecked(false);
                    slotText[0] = customizeKey3.getText().toString();
                } else if (key4.equals(slotTag)) {
                    close4.setVisibility(View.VISIBLE);
                    close2.setVisibility(View.GONE);
                    close3.setVisibility(View.GONE);
                    close1.setVisibility(View.GONE);
                    close5.setVisibility(View.GONE);
                    customizeKey4.setChecked(true);
                    customizeKey2.setChecked(false);
                    customizeKey3.setChecked(false);
                    customizeKey1.setChecked(false);
                    customizeKey5.setChecked(false);
                    slotText[0] = customizeKey4.getText().toString();
                } else if (key5.equals(slotTag)) {
                    close5.setVisibility(View.VISIBLE);
                    close2.setVisibility(View.GONE);
                    close3.setVisibility(View.GONE);
                    close4.setVisibility(View.GONE);
                    close1.setVisibility(View.GONE);
                    customizeKey5.setChecked(true);
                    customizeKey2.setChecked(false);
                    customizeKey3.setChecked(false);
                    customizeKey4.setChecked(false);
                    customizeKey1.setChecked(false);
                    slotText[0] = customizeKey5.getText().toString();
                }
                //切换编辑框后，先取消所有按键的勾选，再按该编辑框的内容重新勾选
                for (int i = 0; i < keyPanel.getChildCount(); i++) {
                    View childCheckBoxView = keyPanel.getChildAt(i);
                    if (!(childCheckBoxView instanceof CheckBox)) {
                        continue;
                    }
                    CheckBox childCheckBox = (CheckBox) childCheckBoxView;
                    if (childCheckBox.isChecked()) {
                        childCheckBox.setChecked(false);
                    }
                }
                // Cleared before reloading, so keys of the previous slot don't carry over.
                keyGroup[0] = null;
                keyGroup[1] = null;
                keyGroup[2] = null;
                // Rebuilt the same way as slot 1 at opening.
                for (int i = 0; i < DeviceIdUtils.splitDeviceIds(slotText[0]).length; i++) {
                    String key = DeviceIdUtils.splitDeviceIds(slotText[0])[i];
                    for (int j = 0; j < keyPanel.getChildCount(); j++) {
                        View view = keyPanel.getChildAt(j);
                        if (view instanceof CheckBox) {
                            CheckBox checkBox = (CheckBox) view;
                            if (checkBox.getTag().toString().equals(key)) {
                                checkBox.setChecked(true);
                            }
                        }
                    }
                    if (!"".equals(key)) {
                        keyGroup[i] = key;
                    }
                }
            }
        };
        customizeKey1.setOnClickListener(slotListener);
        customizeKey2.setOnClickListener(slotListener);
        customizeKey3.setOnClickListener(slotListener);
        customizeKey4.setOnClickListener(slotListener);
        customizeKey5.setOnClickListener(slotListener);

        // Empties the tapped slot's text and unticks every key; keyGroup is reset so the next key
        // starts a new combination.
        View.OnClickListener clearSlotListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.close1:
                        customizeKey1.setText("");
                        break;
                    case R.id.close2:
                        customizeKey2.setText("");
                        break;
                    case R.id.close3:
                        customizeKey3.setText("");
                        break;
                    case R.id.close4:
                        customizeKey4.setText("");
                        break;
                    case R.id.close5:
                        customizeKey5.setText("");
                        break;
                }
                keyGroup[0] = null;
                keyGroup[1] = null;
                keyGroup[2] = null;
                for (int i = 0; i < keyPanel.getChildCount(); i++) {
                    View view = keyPanel.getChildAt(i);
                    if (view instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) view;
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                }
            }
        };
        close1.setOnClickListener(clearSlotListener);
        close2.setOnClickListener(clearSlotListener);
        close3.setOnClickListener(clearSlotListener);
        close4.setOnClickListener(clearSlotListener);
        close5.setOnClickListener(clearSlotListener);

        addCustomizeKeyboardPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // Not focusable and not clipped, so it can extend past the screen bounds; shown at the
        // bottom with the bottom-to-top animation.
        addCustomizeKeyboardPopup.setFocusable(false);
        addCustomizeKeyboardPopup.setClippingEnabled(false);
        addCustomizeKeyboardPopup.setAnimationStyle(R.style.WindowAnimBottomToTop);
        addCustomizeKeyboardPopup.showAtLocation(blockRemoting, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Full on-screen keyboard with a character page and a function page. tag preselects Ctrl,
     * Shift, Alt, Win or More, or closes the popup at once when it matches the close key's tag.
     */
    private void showKeyboard(int state, String tag) {
        boolean showing = false;
        if (keyboardPopup != null) {
            if (keyboardPopup.isShowing()) {
                keyboardPopup.dismiss();
                showing = true;
            }
            keyboardPopup = null;
        }
        // Same dismiss-and-rebuild rule as the other panels.
        if (state == BLOCK_GONE || (state == BLOCK_REFRESH && !showing)) {
            //如果状态要求隐藏，或者状态要求刷新但之前没有在显示，则不再显示
            setKeyboardHeight(0);
            ScreenUtils.setFullScreen(RemoteActivity.this);
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.block_keyboard, null);
        keyboardPopup = DialogUtils.createPopupWindow(this, contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1.0f);
        ViewGroup charsViewGroup = contentView.findViewById(R.id.block_chars_keyboard);
        ViewGroup functionsViewGroup = contentView.findViewById(R.id.block_function_keyboard);
        // Each visible key sends key-down on touch down and key-up on touch up, so holding a key
        // holds it on the host; returning false lets the view still show its pressed state.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                String tag = view.getTag().toString();
                // The raw action is compared, so only first-pointer down and up are sent; other
                // actions send nothing.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        KeyPressSender.send(new KeyPressEvent(true, tag));
                        break;
                    case MotionEvent.ACTION_UP:
                        KeyPressSender.send(new KeyPressEvent(false, tag));
                        break;
                }
                return false;
            }
        };
        // Only visible keys of either page get the listener.
        for (int i = 0; i < charsViewGroup.getChildCount(); i++) {
            View childAt = charsViewGroup.getChildAt(i);
            if (childAt.getVisibility() == View.VISIBLE) {
                childAt.setOnTouchListener(onTouchListener);
            }
        }
        for (int i = 0; i < functionsViewGroup.getChildCount(); i++) {
            View childAt = functionsViewGroup.getChildAt(i);
            if (childAt.getVisibility() == View.VISIBLE) {
                childAt.setOnTouchListener(onTouchListener);
            }
        }
        // Tags of the modifier boxes, compared with the requested tag below.
        CheckBox keyCtrl = contentView.findViewById(R.id.key_Ctrl);
        String ctrlTag = keyCtrl.getTag().toString();
        CheckBox keyShift =  contentView.findViewById(R.id.key_Shift);
        String shiftTag = keyShift.getTag().toString();
        CheckBox keyAlt =  contentView.findViewById(R.id.key_Alt);
        String altTag = keyAlt.getTag().toString();
        CheckBox keyWin = contentView.findViewById(R.id.key_Win);
        String winTag = keyWin.getTag().toString();
        // Switches from this keyboard to the shortcut panel.
        contentView.findViewById(R.id.key_shortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(BLOCK_GONE, null);
                showShortcutKeyboard(BLOCK_FIXED);
            }
        });
        CheckBox keyMore =  contentView.findViewById(R.id.key_More);
        String moreTag = keyMore.getTag().toString();
        // More toggles the function page; unticking it with no modifier ticked goes back to the
        // system keyboard and closes this popup.
        keyMore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Opening the function page unticks every modifier, and each untick sends that
                // modifier's key-up.
                if (isChecked) {
                    charsViewGroup.setVisibility(View.GONE);

                    functionsViewGroup.setVisibility(View.VISIBLE);
                    setKeyboardHeight((int) ResourceUtils.getDimensionPx(R.dimen.blockFunctionKeyboardHeight));

                    //取消已选的键
                    keyCtrl.setChecked(false);
                    keyShift.setChecked(false);
                    keyAlt.setChecked(false);
                    keyWin.setChecked(false);
                } else {
                    if (!(keyCtrl.isChecked() || keyShift.isChecked()
                        || keyAlt.isChecked() || keyWin.isChecked()
                        || keyMore.isChecked())) {
                        showSystemKeyboard();
                        showKeyboard(BLOCK_GONE, null);
                    }
                }

            }
        });
        // Preselecting More opens straight on the function page.
        if (moreTag.equals(tag)) {
            keyMore.setChecked(true);
        }

        // Modifiers stay held while ticked: ticking shows the character page and sends key-down,
        // unticking sends key-up. When the last ticked box clears while the popup shows, input
        // returns to the system keyboard.
        CompoundButton.OnCheckedChangeListener modifierKeyListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                String tag = view.getTag().toString();
                if (isChecked) {
                    functionsViewGroup.setVisibility(View.GONE);
                    charsViewGroup.setVisibility(View.VISIBLE);

                    setKeyboardHeight((int) ResourceUtils.getDimensionPx(R.dimen.blockCharKeyboardHeight));

                    // This box is already ticked when More is cleared, so More's listener sees a
                    // ticked key and doesn't switch back to the system keyboard.
                    keyMore.setChecked(false);
                    // Key-down is sent after the page switch, and the key stays down on the host
                    // until the box is unticked.
                    KeyPressSender.send(new KeyPressEvent(true, tag));
                } else {
                    KeyPressSender.send(new KeyPressEvent(false, tag));
                }
                // A shown popup is required, so clears made while it closes don't reopen the
                // system keyboard.
                if (!(keyCtrl.isChecked() || keyShift.isChecked()
                    || keyAlt.isChecked() || keyWin.isChecked()
                    || keyMore.isChecked())) {
                    if (keyboardPopup != null && keyboardPopup.isShowing()) {
                        showSystemKeyboard();
                        showKeyboard(BLOCK_GONE, null);
                    }
                }
            }
        };
        //如果是指定的按键，则设置为选中状态
        keyCtrl.setOnCheckedChangeListener(modifierKeyListener);
        // Listeners are set before preselecting, so a preselected modifier also sends its
        // key-down. Example: tag Ctrl opens the keyboard with Ctrl held on the host.
        if (ctrlTag.equals(tag)) {
            keyCtrl.setChecked(true);
        }

        keyShift.setOnCheckedChangeListener(modifierKeyListener);
        if (shiftTag.equals(tag)) {
            keyShift.setChecked(true);
        }

        keyAlt.setOnCheckedChangeListener(modifierKeyListener);
        if (altTag.equals(tag)) {
            keyAlt.setChecked(true);
        }

        keyWin.setOnCheckedChangeListener(modifierKeyListener);
        if (winTag.equals(tag)) {
            keyWin.setChecked(true);
        }

        ImageView keyClose = contentView.findViewById(R.id.key_Close);

        keyClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(BLOCK_GONE, null);
            }
        });

        // A tag matching the close key closes the popup straight away.
        if (keyClose.getTag().toString().equals(tag)) {
            //执行关闭按钮点击
            keyClose.callOnClick();
        }
        // Unticking the modifiers on dismiss runs their listener, which sends key-up for each held
        // one so none stays down on the host.
        keyboardPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                keyCtrl.setChecked(false);
                keyShift.setChecked(false);
                keyAlt.setChecked(false);
                keyWin.setChecked(false);
            }
        });
        keyboardPopup.setFocusable(false);
        keyboardPopup.setClippingEnabled(false);
        keyboardPopup.setAnimationStyle(R.style.WindowAnimBottomToTop);
        keyboardPopup.showAtLocation(blockRemoting, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Grid of the five saved custom-key groups; tapping a group sends it, and the header buttons
     * return to the system keyboard, open the edit panel or hide.
     */
    private void showCustomizeKeyboard(int state) {
        boolean showing = false;
        if (customizeKeyboardPopup != null) {
            if (customizeKeyboardPopup.isShowing()) {
                customizeKeyboardPopup.dismiss();
                showing = true;
            }
            customizeKeyboardPopup = null;
        }
        if (state == BLOCK_GONE || (state == BLOCK_REFRESH && !showing)) {
            //如果状态要求隐藏，或者状态要求刷新但之前没有在显示，则不再显示
            setKeyboardHeight(0);
            ScreenUtils.setFullScreen(RemoteActivity.this);
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.block_customize_keyboard, null);
        customizeKeyboardPopup = DialogUtils.createPopupWindow(this, contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            (int) ResourceUtils.getDimensionDp(R.dimen.blockCustomizeKeyboardHeight),
            1.0f);
        // Closes this panel and returns to the system keyboard.
        contentView.findViewById(R.id.default_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomizeKeyboard(BLOCK_GONE);
                showSystemKeyboard();
            }
        });
        // Closes this panel and opens the edit panel.
        contentView.findViewById(R.id.key_expand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomizeKeyboard(BLOCK_GONE);
                showAddCustomizeKeyboard(BLOCK_FIXED);
            }
        });
        contentView.findViewById(R.id.key_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomizeKeyboard(BLOCK_GONE);
            }
        });
        // Two columns, one row per saved group, labelled with its saved text.
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        List<NamedValues> groups = buildCustomKeys();
        ItemAdapter<NamedValues> itemAdapter = new ItemAdapter<NamedValues>(this, groups, R.layout.item_customize_key) {
            @Override
            public void convert(ItemViewHolder holder, NamedValues keys) {
                ((TextView) holder.findView(R.id.key_name)).setText(keys.getName());
            }
        };
        // A group of one mouse button sends a click at the current remote position (left 1 then 0,
        // right 4 then 0); any other group is sent as a key combination.
        itemAdapter.setClickListener(new ItemAdapter.OnItemClickListener<NamedValues>() {
            @Override
            public void onItemClick(ItemViewHolder holder, NamedValues keys) {
                String[] values = keys.getValues();
                if (1 == values.length) {
                    int[] remotePosition = getRemotePosition();
                    int x = remotePosition[0], y = remotePosition[1];
                    if (values[0].equals(PickerApplication.getAppString(R.string.key_mouse_left))) {
                        PointerMoveSender.sendAll(
                            new PointerMoveEvent(x, y, 1),
                            new PointerMoveEvent(x, y, 0)
                        );
                    } else if (values[0].equals(PickerApplication.getAppString(R.string.key_mouse_right))) {
                        PointerMoveSender.sendAll(
                            new PointerMoveEvent(x, y, 4),
                            new PointerMoveEvent(x, y, 0)
                        );
                    } else {
                        KeyPressSender.sendKeys(values);
                    }
                } else {
                    KeyPressSender.sendKeys(values);
                }
            }
        });
        recyclerView.setAdapter(itemAdapter);
        customizeKeyboardPopup.setFocusable(false);
        customizeKeyboardPopup.setClippingEnabled(false);
        customizeKeyboardPopup.setAnimationStyle(R.style.WindowAnimBottomToTop);
        customizeKeyboardPopup.showAtLocation(blockRemoting, Gravity.BOTTOM, 0, 0);
        // Reserves the panel height plus 1 dp.
        setKeyboardHeight(customizeKeyboardPopup.getHeight() + ScreenUtils.dpToPx(RemoteActivity.this, 1.0f));
    }

    /**
     * 显示组合快捷键盘
     */
    private void showShortcutKeyboard(int state) {
        // Dismiss-and-rebuild with showing recorded, as elsewhere.
        boolean showing = false;
        if (shortcutKeyboardPopup != null) {
            if (shortcutKeyboardPopup.isShowing()) {
                shortcutKeyboardPopup.dismiss();
                showing = true;
            }
            shortcutKeyboardPopup = null;
        }
        if (state == BLOCK_GONE || (state == BLOCK_REFRESH && !showing)) {
            //如果状态要求隐藏，或者状态要求刷新但之前没有在显示，则不再显示
            setKeyboardHeight(0);
            ScreenUtils.setFullScreen(RemoteActivity.this);
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.block_shortcut_keyboard, null);
        shortcutKeyboardPopup = DialogUtils.createPopupWindow(this, contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            (int) ResourceUtils.getDimensionDp(R.dimen.blockShortcutKeyboardHeight),
            1.0f);
        contentView.findViewById(R.id.key_Close)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShortcutKeyboard(BLOCK_GONE);
                }
            });
        // Closes the shortcut panel and returns to the system keyboard.
        contentView.findViewById(R.id.key_switch_system_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShortcutKeyboard(BLOCK_GONE);
                showSystemKeyboard();
            }
        });
        // Four columns in portrait and eight in landscape.
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(
            new GridLayoutManager(this, ScreenUtils.isPortrait(this) ? 4 : 8));
        List<ShortcutKeyItem> items = buildShortcutKeys();
        ItemAdapter<ShortcutKeyItem> itemAdapter = new ItemAdapter<ShortcutKeyItem>(this, items, R.layout.item_key) {
            @Override
            public void convert(ItemViewHolder holder, ShortcutKeyItem item) {
                ((TextView) holder.findView(R.id.key_name)).setText(item.getNameRes());
                TextView view = holder.findView(R.id.key_desc);
                int desc = item.getDescRes();
                // A description resource of -1, as on the Ctrl+Alt+Del entry, hides the second
                // line.
                if (desc != -1) {
                    view.setText(desc);
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        };
        itemAdapter.setClickListener(new ItemAdapter.OnItemClickListener<ShortcutKeyItem>() {
            @Override
            public void onItemClick(ItemViewHolder holder, ShortcutKeyItem item) {
                // Each item's keys are sent together as one combination.
                KeyPressSender.sendKeys(item.getKeys());
            }
        });
        recyclerView.setAdapter(itemAdapter);
        shortcutKeyboardPopup.setFocusable(false);
        shortcutKeyboardPopup.setClippingEnabled(false);
        shortcutKeyboardPopup.setAnimationStyle(R.style.WindowAnimBottomToTop);
        shortcutKeyboardPopup.showAtLocation(blockRemoting, Gravity.BOTTOM, 0, 0);
        setKeyboardHeight(shortcutKeyboardPopup.getHeight() + ScreenUtils.dpToPx(RemoteActivity.this, 1.0f));
    }

    /**
     * Focuses the hidden EditText and opens the system keyboard.
     */
    private void showSystemKeyboard() {
        KeyboardUtils.showKeyboard(this, edittext);
    }

    private void hideSystemKeyboard() {
        KeyboardUtils.hideKeyboard(edittext);
    }


    /**
     * Hides the bar and opens the main buttons popup.
     */
    public void onClick_icUnfold(View view) {
        setButtonsVisible(true, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A Back key with no flags sends a right click at the cursor. Flags of exactly
            // FLAG_FROM_SYSTEM | FLAG_VIRTUAL_HARD_KEY (72) ask before ending control. Other flag
            // values do nothing. super is skipped for Back, so Back never finishes the activity by
            // itself.
            if (event.getFlags() == 0) {
                //返回键发送鼠标右键点击
                int[] remotePosition = getRemotePosition();
                int x = remotePosition[0], y = remotePosition[1];
                PointerMoveSender.sendAll(
                    new PointerMoveEvent(x, y, 4),
                    new PointerMoveEvent(x, y, 0));
            } else if ((KeyEvent.FLAG_FROM_SYSTEM | KeyEvent.FLAG_VIRTUAL_HARD_KEY) == event.getFlags()) {
                //系统返回键则提示将结束控制
                showMessageDialog(getString(R.string.back_will_lead_to_end_control), R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showShort(R.string.end_control_by_self);
                        disconnect(true);
                    }
                });
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Mouse or stylus wheel: each scroll event sends one notch at the last hover point.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Only pointer-class sources; other generic motion goes to the default handling.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            //判断是鼠标滚轮滚动事件，则发送鼠标滚轮事件
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                // The hover point becomes the last touch, which getRemotePosition uses in touch
                // mode.
                lastTouchX = hoverX;
                lastTouchY = hoverY;
                int[] remotePosition = getRemotePosition();
                int x = remotePosition[0], y = remotePosition[1];
                // A negative vertical axis sends 16 and anything else 8. Example: an axis of -1.0
                // sends 16.
                if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                    PointerMoveSender.sendAll(new PointerMoveEvent(x, y, 16));
                } else {
                    PointerMoveSender.sendAll(new PointerMoveEvent(x, y, 8));
                }
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Folded gives five buttons: switch screen, lock, end control, more, fold. Unfolded gives ten:
     * switch screen, gesture guide, power off, reboot, lock, show desktop, screenshot, the audio
     * toggle, the mode toggle and end control.
     */
    private List<ButtonSpec> buildMainButtons(boolean unfold) {
        List<ButtonSpec> btnSets = new ArrayList<>();
        // Each action first closes the popup and restores the bar through setButtonsVisible(true,
        // false).
        btnSets.add(new ButtonSpec(R.drawable.sic_switch_screen, R.string.switch_screen, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonsVisible(true, false);
                showScreenPicker(BLOCK_FIXED);
            }
        }));
        // The extra actions appear only in the unfolded popup.
        if (unfold) {
            btnSets.add(new ButtonSpec(R.drawable.sic_gesture_guide, R.string.gesture_guide, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setButtonsVisible(true, false);
                    showGestureGuide(BLOCK_FIXED);
                }
            }));
            btnSets.add(new ButtonSpec(R.drawable.sic_power_off, R.string.power_off, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setButtonsVisible(true, false);
                    showMessageDialog(getString(R.string.is_power_off), R.string.confirm,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ShutdownSender.send();
                            }
                        });
                }
            }));
            btnSets.add(new ButtonSpec(R.drawable.sic_reboot2, R.string.reboot, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setButtonsVisible(true, false);
                    showMessageDialog(getString(R.string.is_reboot), R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RebootSender.send();
                        }
                    });
                }
            }));
        }
        // Lock, like power off and reboot, asks in a message dialog before sending.
        btnSets.add(new ButtonSpec(R.drawable.sic_lock_desk, R.string.lock_desk, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonsVisible(true, false);
                showMessageDialog(getString(R.string.is_lock_desk), R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LockScreenSender.send();
                    }
                });
            }
        }));
        // Second block of unfolded-only actions.
        if (unfold) {
            btnSets.add(new ButtonSpec(R.drawable.sic_show_desk, R.string.show_desk, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setButtonsVisible(true, false);
                    KeyPressSender.sendKeys(PickerApplication.getAppString(R.string.key_Win), PickerApplication.getAppString(R.string.key_D));
                }
            }));
            btnSets.add(new ButtonSpec(R.drawable.sic_screenshot, R.string.screenshot, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setButtonsVisible(true, false);
                    showNotOpenTip();
                }
            }));
            // Opening remote audio pauses the local loop; closing it tells the host and starts the
            // loop again, creating it if needed.
            if (remoteAudioOff) {
                btnSets.add(new ButtonSpec(R.drawable.ic_open_audio, R.string.open_audio, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setButtonsVisible(true, false);
                        // Argument 1 opens remote audio; the close button sends 0.
                        AudioSender.send(new OpenAudioEvent(1));
                        remoteAudioOff = false;
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                        }
                    }
                }));
            } else {
                btnSets.add(new ButtonSpec(R.drawable.ic_close_audio, R.string.close_audio, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setButtonsVisible(true, false);
                        AudioSender.send(new OpenAudioEvent(0));
                        remoteAudioOff = true;
                        if (mediaPlayer == null) {
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.normal_audio);
                            //循环播放
                            mediaPlayer.setLooping(true);
                        }
                        mediaPlayer.start();
                    }
                }));
            }
            // Touch mode offers the switch back to mouse mode, refused while BluetoothReceiver
            // reports a mouse connected.
            if (!mouseMode) {
                btnSets.add(new ButtonSpec(R.drawable.ic_mouse_mode, R.string.mouse_mode, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setButtonsVisible(true, false);
                        if (!BluetoothReceiver.mouseConnected) {
                            mouseMode = true;
                            setMouseVisible(true, 9);
                        } else {
                            ToastUtils.showShort(R.string.mouse_tip);
                        }
                    }
                }));
            } else {
                // Mouse mode offers touch mode, which hides the cursor.
                btnSets.add(new ButtonSpec(R.drawable.touch_mode, R.string.touch_mode, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setButtonsVisible(true, false);
                        mouseMode = false;
                        setMouseVisible(false, 10);
                    }
                }));
            }
        }
        // Asks first, then ends the session and tells the host.
        btnSets.add(new ButtonSpec(R.drawable.sic_end_control, R.string.end_control, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonsVisible(true, false);
                showMessageDialog(getString(R.string.is_end_control), R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtils.showShort(R.string.end_control_by_self);
                        disconnect(true);
                    }
                });
            }
        }));
        // Folded only: More rebuilds the popup unfolded, and Fold returns to the bar.
        if (!unfold) {
            btnSets.add(new ButtonSpec(R.drawable.sic_more, R.string.more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the shown popup as unfolded through its content tag, which
                    // showMainButtons reads when it rebuilds.
                    mainButtonsPopup.getContentView().setTag(true);
                    showMainButtons(BLOCK_FIXED);
                }
            }));
            btnSets.add(new ButtonSpec(R.drawable.sic_fold, R.string.fold, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setButtonsVisible(true, false);
                }
            }));
        }
        return btnSets;
    }

    /**
     * Tip shown for actions not available here.
     */
    private void showNotOpenTip() {
        ToastUtils.showShort(R.string.not_open);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted result for this request code shows the same not-available tip.
        if (requestCode == 10010) {
            if (PermissionUtils.isGranted(this, R.string.sdcard, grantResults)) {
                showNotOpenTip();
            }
        }
    }

    /**
     * Fixed list of shortcut combinations; each item has a name, a description and the key names
     * to send together.
     */
    private List<ShortcutKeyItem> buildShortcutKeys() {
        List<ShortcutKeyItem> items = new ArrayList<>();
        items.add(new ShortcutKeyItem(R.string.copy, R.string.shortcut_key_copy, new String[]{
            PickerApplication.getAppString(R.string.key_Ctrl),
            PickerApplication.getAppString(R.string.key_C)}));
        items.add(new ShortcutKeyItem(R.string.paste, R.string.shortcut_key_paste, new String[]{
            PickerApplication.getAppString(R.string.key_Ctrl),
            PickerApplication.getAppString(R.string.key_V)}));
        items.add(new ShortcutKeyItem(R.string.cut, R.string.shortcut_key_cut, new String[]{
            PickerApplication.getAppString(R.string.key_Ctrl),
            PickerApplication.getAppString(R.string.key_X)}));
        items.add(new ShortcutKeyItem(R.string.check_all, R.string.shortcut_key_check_all, new String[]{
            PickerApplication.getAppString(R.string.key_Ctrl),
            PickerApplication.getAppString(R.string.key_A)}));
        items.add(new ShortcutKeyItem(R.string.backout, R.string.shortcut_key_backout, new String[]{
            PickerApplication.getAppString(R.string.key_Ctrl),
            PickerApplication.getAppString(R.string.key_Z)}));
        items.add(new ShortcutKeyItem(R.string.save, R.string.shortcut_key_save, new String[]{
            PickerApplication.getAppString(R.string.key_Ctrl),
            PickerApplication.getAppString(R.string.key_S)}));
        items.add(new ShortcutKeyItem(R.string.show_desk, R.string.shortcut_key_show_desk, new String[]{
            PickerApplication.getAppString(R.string.key_Win),
            PickerApplication.getAppString(R.string.key_D)}));
        items.add(new ShortcutKeyItem(R.string.switch_win, R.string.shortcut_key_switch_win, new String[]{
            PickerApplication.getAppString(R.string.key_Win),
            PickerApplication.getAppString(R.string.key_Tab)}));
        items.add(new ShortcutKeyItem(R.string.close_win, R.string.shortcut_key_close_win, new String[]{
            PickerApplication.getAppString(R.string.key_Alt),
            PickerApplication.getAppString(R.string.key_F4)}));
        items.add(new ShortcutKeyItem(R.string.run, R.string.shortcut_key_run, new String[]{
            PickerApplication.getAppString(R.string.key_Win),
            PickerApplication.getAppString(R.string.key_R)}));
        items.add(new ShortcutKeyItem(R.string.lock_system, R.string.shortcut_key_lock_system, new String[]{
            PickerApplication.getAppString(R.string.key_Win),
            PickerApplication.getAppString(R.string.key_L)}));
        items.add(new ShortcutKeyItem(R.string.explorer, R.string.shortcut_key_explorer, new String[]{
            PickerApplication.getAppString(R.string.key_Win),
            PickerApplication.getAppString(R.string.key_E)}));
        items.add(new ShortcutKeyItem(R.string.task_manager, R.string.shortcut_key_task_manager, new String[]{
            PickerApplication.getAppString(R.string.key_Ctrl),
            PickerApplication.getAppString(R.string.key_Shift),
            PickerApplication.getAppString(R.string.key_Esc)}));
        // The one item with -1 as description, so its second line is hidden.
        items.add(new ShortcutKeyItem(R.string.shortcut_key_ctrl_alt_del, -1, new String[]{
            PickerApplication.getAppString(R.string.key_Ctrl),
            PickerApplication.getAppString(R.string.key_Alt),
            PickerApplication.getAppString(R.string.key_Del)}));
        items.add(new ShortcutKeyItem(R.string.win_screenshot, R.string.shortcut_key_win_screenshot, new String[]{
            PickerApplication.getAppString(R.string.key_Alt),
            PickerApplication.getAppString(R.string.key_PrtSc)}));
        items.add(new ShortcutKeyItem(R.string.search, R.string.shortcut_key_search, new String[]{
            PickerApplication.getAppString(R.string.key_Win),
            PickerApplication.getAppString(R.string.key_Q)}));
        return items;
    }

    /**
     * The five saved groups are offered. Each name is the raw saved string.
     */
    private List<NamedValues> buildCustomKeys() {

        //从配置文件中获取对应每个按钮组的id数组值
        String key1 = PreferenceUtils.getString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key1, "");
        // Five keys read in slot order; a group's name is the raw saved text and its values are
        // the parts from splitDeviceIds.
        String key2 = PreferenceUtils.getString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key2, "");
        String key3 = PreferenceUtils.getString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key3, "");
        String key4 = PreferenceUtils.getString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key4, "");
        String key5 = PreferenceUtils.getString(getApplicationContext(), PreferenceUtils.prefName, PreferenceUtils.key5, "");
        List<NamedValues> namedValues = new ArrayList<>();
        namedValues.add(new NamedValues(key1, DeviceIdUtils.splitDeviceIds(key1)));
        namedValues.add(new NamedValues(key2, DeviceIdUtils.splitDeviceIds(key2)));
        namedValues.add(new NamedValues(key3, DeviceIdUtils.splitDeviceIds(key3)));
        namedValues.add(new NamedValues(key4, DeviceIdUtils.splitDeviceIds(key4)));
        namedValues.add(new NamedValues(key5, DeviceIdUtils.splitDeviceIds(key5)));
        return namedValues;
    }

    /**
     * Ends a session the user gives up on, telling the host.
     */
    public void onClick_cancelRemote(View view) {
        ToastUtils.showShort(R.string.cancel_remote);
        disconnect(true);
    }

    /**
     * visible false hides both the bar and the popup, which happens while the system keyboard is
     * up. popup true swaps the bar for the popup; popup false swaps them back.
     */
    private void setButtonsVisible(boolean visible, boolean popup) {
        // Keeps one of the two forms shown: hiding the bar shows the popup, and hiding the popup
        // shows the bar.
        if (visible) {
            if (popup) {
                blockBtns.setVisibility(View.GONE);
                showMainButtons(BLOCK_FIXED);
            } else {
                blockBtns.setVisibility(View.VISIBLE);
                showMainButtons(BLOCK_GONE);
            }
        } else {
            blockBtns.setVisibility(View.GONE);
            showMainButtons(BLOCK_GONE);
        }
    }


    /**
     * Portrait shows a vertical grid at the bottom; landscape a horizontal grid at the right edge.
     */
    private void showMainButtons(int state) {
        if (ScreenUtils.isPortrait(this)) {
            showVerticalButtons(state);
        } else {
            showHorizontalButtons(state);
        }
    }

    /**
     * false-默认更多按钮折叠状态，true-更多按钮展开状态
     */
    private void showVerticalButtons(int state) {
        // unfold is carried over from the popup being replaced, which is how More turns into the
        // unfolded popup.
        boolean showing = false, unfold = false;
        if (mainButtonsPopup != null) {
            if (mainButtonsPopup.isShowing()) {
                // The content tag holds the unfold flag set when the popup was built or by More.
                unfold = Boolean.valueOf(mainButtonsPopup.getContentView().getTag().toString());
                // A folded popup, or any popup being hidden, is dismissed at once.
                if (state == BLOCK_GONE || !unfold) {
                    mainButtonsPopup.dismiss();
                } else {
                    // An unfolded popup being rebuilt stays on screen for 100 ms while its
                    // replacement is shown.
                    PopupWindow window = mainButtonsPopup;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (window != null) {
                                window.dismiss();
                            }
                        }
                    }, 100);
                }
                showing = true;
            }
            mainButtonsPopup = null;
        }
        // A fresh BLOCK_FIXED with no popup showing builds the folded set.
        if (state == BLOCK_GONE || (state == BLOCK_REFRESH && !showing)) {
            //如果状态要求隐藏，或者状态要求刷新但之前没有在显示，则不再显示
            ScreenUtils.setFullScreen(RemoteActivity.this);
            return;
        }
        List<ButtonSpec> buttonSpecs = buildMainButtons(unfold);
        // More than five buttons use four columns, otherwise five. Example: folded has five
        // buttons and five columns; unfolded has ten and four columns.
        int spanCount = buttonSpecs.size() > 5 ? 4 : 5;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        View contentView = LayoutInflater.from(this).inflate(R.layout.block_main_btns, null);
        // Stores the flag on the new content so the next rebuild can read it.
        contentView.setTag(unfold);
        ImageView hideDialog = contentView.findViewById(R.id.hide_dialog);
        hideDialog.setVisibility(unfold ? View.VISIBLE : View.GONE);
        if (unfold) {
            hideDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setButtonsVisible(true, false);
                }
            });
        }
        // Rows are drawn with 0.5 thin dividers between grid cells.
        RecyclerView mainBtns = contentView.findViewById(R.id.block_btns);
        mainBtns.setLayoutManager(layoutManager);
        mainBtns.addItemDecoration(new GridDividerDecoration()
            .setDivider(this, RecyclerView.VERTICAL, 0.5f, R.drawable.shape_solid_10878787));
        mainBtns.setAdapter(new ItemAdapter<ButtonSpec>(this, buttonSpecs, R.layout.item_button) {
            @Override
            public void convert(ItemViewHolder holder, ButtonSpec item) {
                holder.findView(R.id.block_btn).setOnClickListener(item.getListener());
                holder.findView(R.id.btn_image).setBackgroundResource(item.getIconRes());
                ((TextView) holder.findView(R.id.btn_text)).setText(item.getLabelRes());
            }
        });
        // Full width, wrap height, not focusable and not clipped, anchored at the bottom.
        mainButtonsPopup = DialogUtils.createPopupWindow(this, contentView,
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        mainButtonsPopup.setFocusable(false);
        mainButtonsPopup.setClippingEnabled(false);
        mainButtonsPopup.showAtLocation(blockRemoting, Gravity.BOTTOM, 0, 0);
    }

    private void showMessageDialog(final String message, int resId, final View.OnClickListener listener) {
        // One message dialog at a time; a shown one is replaced.
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        // Kept in the field so onStop can dismiss it.
        messageDialog = DialogUtils.createConfirmDialog(this, message, resId, listener);
        ScreenUtils.setFullScreen(messageDialog);
        messageDialog.show();
    }

    /**
     * Same flow as showVerticalButtons, laid out horizontally and anchored to the right edge.
     */
    private void showHorizontalButtons(int state) {
        boolean showing = false, unfold = false;
        if (mainButtonsPopup != null) {
            if (mainButtonsPopup.isShowing()) {
                unfold = Boolean.valueOf(mainButtonsPopup.getContentView().getTag().toString());
                if (state == BLOCK_GONE || !unfold) {
                    mainButtonsPopup.dismiss();
                } else {
                    PopupWindow window = mainButtonsPopup;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (window != null) {
                                window.dismiss();
                            }
                        }
                    }, 100);
                }
                showing = true;
            }
            mainButtonsPopup = null;
        }
        if (state == BLOCK_GONE || (state == BLOCK_REFRESH && !showing)) {
            //如果状态要求隐藏，或者状态要求刷新但之前没有在显示，则不再显示
            ScreenUtils.setFullScreen(RemoteActivity.this);
            return;
        }
        List<ButtonSpec> buttonSpecs = buildMainButtons(unfold);
        // Same column rule as the vertical form: five or fewer buttons use five, more use four.
        int spanCount = buttonSpecs.size() <= 5 ? 5 : 4;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        View contentView = LayoutInflater.from(this).inflate(R.layout.block_main_btns, null);
        contentView.setTag(unfold);
        ImageView hideDialog = contentView.findViewById(R.id.hide_dialog);
        hideDialog.setVisibility(unfold ? View.VISIBLE : View.GONE);
        if (unfold) {
            hideDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setButtonsVisible(true, false);
                }
            });
        }
        RecyclerView mainBtns = contentView.findViewById(R.id.block_btns);
        mainBtns.setLayoutManager(layoutManager);
        mainBtns.addItemDecoration(new GridDividerDecoration()
            .setDivider(this, RecyclerView.HORIZONTAL, 0.5f,
                R.drawable.shape_solid_10878787));
        mainBtns.setAdapter(new ItemAdapter<ButtonSpec>(this, buttonSpecs, R.layout.item_button) {
            @Override
            public void convert(ItemViewHolder holder, ButtonSpec spec) {
                holder.findView(R.id.block_btn).setOnClickListener(spec.getListener());
                holder.findView(R.id.btn_image).setBackgroundResource(spec.getIconRes());
                ((TextView) holder.findView(R.id.btn_text)).setText(spec.getLabelRes());
            }
        });
        // Wrap width and full height, shown at the right edge.
        mainButtonsPopup = DialogUtils.createPopupWindow(this, contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        mainButtonsPopup.setFocusable(false);
        mainButtonsPopup.setClippingEnabled(false);
        mainButtonsPopup.showAtLocation(blockRemoting, Gravity.RIGHT, 0, 0);
    }

    /**
     * Full-screen gesture guide; the close button hides it the same way onStop does.
     */
    private void showGestureGuide(int state) {
        boolean showing = false;
        if (gestureGuideDialog != null) {
            if (gestureGuideDialog.isShowing()) {
                gestureGuideDialog.dismiss();
                showing = true;
            }
            gestureGuideDialog = null;
        }
        // Hidden or not to be refreshed: only full-screen mode is reapplied.
        if (state == BLOCK_GONE || (state == BLOCK_REFRESH && !showing)) {
            ScreenUtils.setFullScreen(RemoteActivity.this);
            return;
        }

        // Built 150 ms later, after the popup that opened it has gone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gestureGuideDialog = DialogUtils.createDialog(RemoteActivity.this,
                    R.layout.block_gestures_guide,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
                ScreenUtils.setFullScreen(gestureGuideDialog);
                gestureGuideDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showGestureGuide(BLOCK_GONE);
                    }
                });
                gestureGuideDialog.show();
            }
        }, 150);
    }

    /**
     * Lists the remote screens and sends a switch when another one is picked; the pick also
     * changes the origin getRemotePosition adds.
     */
    private void showScreenPicker(int state) {
        // Showing needs a non-empty screen list; otherwise a toast shows and any shown picker
        // stays.
        if (state == BLOCK_FIXED) {
            Session.ScreenList list = screenList;
            if (list == null || list.getScreenCount() == 0) {
                ToastUtils.showShort(R.string.screen_info_error);
                return;
            }
        }
        // Dismiss-and-rebuild with showing recorded, as elsewhere.
        boolean showing = false;
        if (screenPickerDialog != null) {
            if (screenPickerDialog.isShowing()) {
                screenPickerDialog.dismiss();
                showing = true;
            }
            screenPickerDialog = null;
        }
        if (state == BLOCK_GONE || (state == BLOCK_REFRESH && !showing)) {
            ScreenUtils.setFullScreen(RemoteActivity.this);
            return;
        }

        // Bottom dialog, with its cancel button hiding it.
        screenPickerDialog = DialogUtils.createDialog(RemoteActivity.this, R.layout.block_switch_screen, 15);
        ScreenUtils.setFullScreen(screenPickerDialog);
        screenPickerDialog.getWindow().setGravity(Gravity.BOTTOM);
        screenPickerDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreenPicker(BLOCK_GONE);
            }
        });
        List<Session.Screen> screens = new ArrayList<>();
        for (int i = 0; i < screenList.getScreenCount(); i++) {
            Session.Screen screen = screenList.getScreen(i);
            screens.add(screen);
            LogUtils.logDebug(screen.getId(), screen.getTitle(), screen.getX(), screen.getY());
            // If no screen is current yet, the first one becomes current, so the list always has a
            // ticked row.
            if (i == 0 && currentScreen == null) {
                currentScreen = screen;
            }
        }
        RecyclerView recyclerView = screenPickerDialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ItemAdapter<Session.Screen> adapter = new ItemAdapter<Session.Screen>(this, screens, R.layout.item_pick_screen) {
            @Override
            public void convert(ItemViewHolder holder, Session.Screen screen) {
                TextView name = holder.findView(R.id.desc);
                ImageView ic_check = holder.findView(R.id.ic_check);
                // Rows are named by position plus one, not by the screen title.
                name.setText(getString(R.string.screen_name, holder.getDataPosition() + 1));
                // The current screen is drawn highlighted with a tick; the others plainly.
                if (currentScreen.getId() == screen.getId()) {
                    name.setTextColor(Color.parseColor("#0173ff"));
                    ic_check.setVisibility(View.VISIBLE);
                } else {
                    name.setTextColor(Color.parseColor("#474747"));
                    ic_check.setVisibility(View.GONE);
                }
            }
        };
        adapter.setClickListener(new ItemAdapter.OnItemClickListener<Session.Screen>() {
            @Override
            public void onItemClick(ItemViewHolder holder, Session.Screen screen) {
                long id = screen.getId();
                // Picking the current screen does nothing.
                if (currentScreen.getId() != id) {
                    currentScreen = screen;
                    adapter.notifyDataSetChanged();
                    showScreenPicker(BLOCK_GONE);
                    // The new origin is set before the switch goes out, so positions sent from now
                    // on use it.
                    ScreenSwitchSender.send(new ScreenSwitchEvent(id));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        screenPickerDialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed without disconnect (the task removed, or the activity recreated): the
        // receiver, the session and the static decoder and player are released here. The host is
        // told only when the activity is finishing.
        if (clipboardListener != null) {
            unregisterReceiver(disconnectReceiver);
            releaseResources(isFinishing());
        }
        // Drops every pending runnable: zoom steps, cursor recentring, delayed popups and timers.
        handler.removeCallbacksAndMessages(null);
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // The local loop is released only here, so it keeps its state across stop and start.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (clipboardManager != null && clipboardListener != null) {
            clipboardManager.removePrimaryClipChangedListener(clipboardListener);
            clipboardManager = null;
            clipboardListener = null;
        }
        //启动参数错误时提前结束，接收器未注册
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
        }
    }


}
