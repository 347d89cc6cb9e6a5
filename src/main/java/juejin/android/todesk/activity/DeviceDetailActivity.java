/*
 * Shows one device stored in DeviceDatabase, found by the "DeviceId" intent extra, and starts a
 * remote connection to it. onCreate binds the views, renders them through loadDevice and
 * showDeviceInfo, then registers a receiver that re-runs loadDevice when a matching device or
 * group change is broadcast. Tapping the transport block connects at once with the stored
 * password, or first asks for one in a bottom dialog. connect puts the id and password into
 * ControlledConnection and sends through ConnectSender; a connect result adds host and port, opens
 * the remote screen and saves the credentials. The shutdown, reboot and lock blocks only show a
 * toast.
 */
package juejin.android.todesk.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import juejin.android.todesk.R;
import juejin.android.todesk.config.AppConstants;
import juejin.android.todesk.model2.ControlledDeviceBean;
import juejin.android.todesk.model2.DeviceGroup;
import juejin.android.todesk.model.request.ConnectMessage;
import juejin.android.todesk.dispatch.ConnectSender;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.error.ErrorInfo;
import juejin.android.todesk.connection.ControlledConnection;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.DeviceDatabase;
import juejin.android.todesk.util.DeviceIdUtils;
import juejin.android.todesk.util.Navigator;

import zxm.util.DialogUtils;
import zxm.util.KeyboardUtils;
import zxm.util.LogUtils;
import zxm.util.ToastUtils;

public class DeviceDetailActivity extends BaseActivity {
    @BindView(R.id.ic_head)
    ImageView icHead;

    @BindView(R.id.ic_online_status)
    ImageView icOnlineStatus;

    @BindView(R.id.ic_online_desc)
    TextView icOnlineDesc;

    @BindView(R.id.ic_online_dot)
    ImageView icOnlineDot;

    @BindView(R.id.edit)
    TextView edit;

    @BindView(R.id.block_titlebar)
    ConstraintLayout blockTitlebar;

    @BindView(R.id.block_transport)
    ConstraintLayout blockTransport;

    @BindView(R.id.block_shutdown)
    ConstraintLayout blockShutdown;

    @BindView(R.id.block_reboot)
    ConstraintLayout blockReboot;

    @BindView(R.id.block_lock_desktop)
    ConstraintLayout blockLockDesktop;

    @BindView(R.id.block_buttons)
    ConstraintLayout blockButtons;

    @BindView(R.id.title_id)
    TextView titleId;

    @BindView(R.id.id)
    EditText id;

    @BindView(R.id.block_id)
    ConstraintLayout blockId;

    @BindView(R.id.title_password)
    TextView titlePassword;

    @BindView(R.id.password)
    EditText password;

    @BindView(R.id.block_password)
    ConstraintLayout blockPassword;

    @BindView(R.id.block_account)
    ConstraintLayout blockAccount;

    @BindView(R.id.title_grouping)
    TextView titleGrouping;

    @BindView(R.id.group)
    EditText group;

    @BindView(R.id.block_group)
    ConstraintLayout blockGroup;

    @BindView(R.id.title_remark)
    TextView titleRemark;

    @BindView(R.id.remark)
    EditText remark;

    @BindView(R.id.block_remark)
    ConstraintLayout blockRemark;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.sic_transport)
    ImageView sicTransport;

    @BindView(R.id.sic_shutdown)
    ImageView sicShutdown;

    @BindView(R.id.sic_reboot)
    ImageView sicReboot;

    @BindView(R.id.sic_lock)
    ImageView sicLock;

    /**
     * Created on the first showConnectDialog call and reused afterwards, so it stays null while a
     * stored password is enough to connect.
     */
    private Dialog connectDialog;
    /**
     * Read once from the intent in onCreate; the receiver compares broadcast device ids against
     * it.
     */
    private String deviceId;
    /**
     * Replaced on every loadDevice call, so click handlers always use the latest record from
     * DeviceDatabase.
     */
    private ControlledDeviceBean device;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A device change reloads only when its "DeviceId" extra equals this screen's id. A
            // group change reloads only when its "GroupId" equals the device's current group, so
            // that group's new data appears here.
            if (action.equals(AppConstants.deviceInfoChangedAction)) {
                String deviceId = intent.getStringExtra("DeviceId");
                if (DeviceDetailActivity.this.deviceId != null && DeviceDetailActivity.this.deviceId.equals(deviceId))
                    loadDevice();
            } else if (action.equals(AppConstants.groupInfoChangedAction)) {
                String groupId = intent.getStringExtra("GroupId");
                if (device != null && groupId != null && groupId.equals(device.getGroupId()))
                    loadDevice();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);

        ButterKnife.bind(this);
        deviceId = getIntent().getStringExtra("DeviceId");

        // If the device is missing, finish has already been called, but the receiver is still
        // registered below; onDestroy unregisters it either way.
        loadDevice();

        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.deviceInfoChangedAction);
        filter.addAction(AppConstants.groupInfoChangedAction);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered. The exception is swallowed
        // so teardown still reaches ConnectSender.unregister.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        // Runs on every destroy, whether or not connect was ever called.
        ConnectSender.unregister();
    }

    /**
     * A device missing from DeviceDatabase closes the screen with a toast instead of rendering its
     * fields.
     */
    private void loadDevice() {
        device = DeviceDatabase.getDevice(deviceId);
        if (device == null) {
            ToastUtils.showShort(R.string.device_not_exist);
            finish();
            return;
        }
        showDeviceInfo();
    }

    private void showDeviceInfo() {
        this.title.setText(R.string.device_detail);
        // Only the exact string "1" counts as online; null or any other value takes the offline
        // branch, and calling equals on the literal avoids a NullPointerException on null.
        if ("1".equals(device.getIsOnline())) {
            icHead.setImageResource(R.drawable.ic_head_online);
            icOnlineStatus.setImageResource(R.drawable.ic_cb7);
            icOnlineDesc.setText(R.string.ready);
            icOnlineDesc.setTextColor(Color.parseColor("#FF2CB811"));
            icOnlineDot.setImageResource(R.drawable.ic_dot_green);
            sicTransport.setImageResource(R.drawable.sic_transport);
        } else {
            icHead.setImageResource(R.drawable.ic_head_offline);
            icOnlineStatus.setImageResource(R.drawable.ic_offline);
            icOnlineDesc.setText(R.string.offline);
            icOnlineDesc.setTextColor(Color.parseColor("#FFF72929"));
            icOnlineDot.setImageResource(R.drawable.ic_dot_gray);
            sicTransport.setImageResource(R.drawable.sic_transport);
        }

        // The detail screen shows the id formatted by DeviceIdUtils, while the password is shown
        // as stored.
        this.id.setText(DeviceIdUtils.formatDeviceId(device.getId()));
        this.password.setText(device.getPassword());
        String groupId = device.getGroupId();
        // An empty group id leaves the group field untouched; otherwise its tag keeps the group id
        // next to the shown name.
        if (!TextUtils.isEmpty(groupId)) {
            DeviceGroup group = DeviceDatabase.getGroup(groupId);
            this.group.setText(group.getGroupName());
            this.group.setTag(group.getGroupId());
        }
        this.remark.setText(device.getRemark());

        // The action icons use the gray drawables whatever the online state.
        sicShutdown.setImageResource(R.drawable.ic_shutdown_gray);
        sicReboot.setImageResource(R.drawable.ic_reboot_gray);
        sicLock.setImageResource(R.drawable.ic_lock_gray);
    }

    public void onClick_edit(View view) {
        Navigator.openEditDevice(device.getId());
    }

    public void onClick_blockTransport(View view) {
        // A null or empty stored password opens the password dialog; any other value connects
        // without asking.
        String password = this.device.getPassword();
        if (TextUtils.isEmpty(password))
            showConnectDialog();
        else
            connect(device.getId(), password);
    }

    public void onClick_blockShutdown(View view) {
        ToastUtils.showShort(R.string.not_open);
    }

    public void onClick_blockReboot(View view) {
        ToastUtils.showShort(R.string.not_open);
    }

    public void onClick_blockLockDesktop(View view) {
        ToastUtils.showShort(R.string.not_open);
    }

    /**
     * The dialog is built once and reused, so later calls only show it again. It spans the width
     * and wraps its content in height.
     */
    private void showConnectDialog() {
        if (connectDialog == null) {
            connectDialog = DialogUtils.createDialog(this, R.layout.block_connect, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The dialog sits at the bottom of the window and uses the bottom-to-top window
            // animation style.
            connectDialog.getWindow().setGravity(Gravity.BOTTOM);
            connectDialog.getWindow().setWindowAnimations(R.style.WindowAnimBottomToTop);

            final EditText passwordInput = connectDialog.findViewById(R.id.password);
            // Every dismissal clears the typed password, including the close button and a
            // successful submit, so a reopened dialog starts empty.
            connectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    passwordInput.setText("");
                }
            });

            connectDialog.findViewById(R.id.ic_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectDialog.dismiss();
                    ToastUtils.showShort(R.string.cancel_connect);
                }
            });

            connectDialog.findViewById(R.id.block_connect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String password = passwordInput.getText().toString();
                    // An empty input keeps the dialog open and shows a hint toast; only a
                    // non-empty password dismisses it and connects.
                    if (TextUtils.isEmpty(password))
                        ToastUtils.showShort(R.string.req_connect_password);
                    else {
                        connectDialog.dismiss();
                        connect(device.getId(), password);
                    }
                }
            });
        }

        // The keyboard is requested for the dialog's password field, then the dialog is shown.
        KeyboardUtils.showKeyboard(this, connectDialog.findViewById(R.id.password));
        connectDialog.show();
    }

    /**
     * Id and password go into ControlledConnection before sending, since ConnectMessage is built with no
     * arguments.
     */
    private void connect(final String id, final String password) {
        // These setters write into ControlledConnection, which this screen uses as shared
        // connection state; the sent ConnectMessage carries no fields of its own.
        ControlledConnection.setRemoteId(id);
        ControlledConnection.setConnectionId(password);

        ConnectSender.send(new ConnectMessage(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // A ConnectResult counts as success and a ResultMsg is shown as a toast; any other
                // result object is ignored.
                if (result instanceof Center.ConnectResult) {
                    Center.ConnectResult connectResult = (Center.ConnectResult) result;
                    // The server and port from the result join the id and password already set,
                    // before the remote screen opens with the result's certificate value and the
                    // id.
                    ControlledConnection.setHost(connectResult.getServer());
                    ControlledConnection.setPort(connectResult.getPort());
                    Navigator.openRemote(connectResult.getCer(), id);
                    // The saved record holds the password that was actually used, so a password
                    // typed in the dialog is stored for next time.
                    DeviceDatabase.saveDevice(ControlledDeviceBean.fromCredentials(id, password));

                } else if (result instanceof Center.ResultMsg)
                    ToastUtils.showShort(((Center.ResultMsg) result).getMsg());
            }

            @Override
            public void onError(ErrorInfo error) {
                // The error is logged, then shown through showError with the connect_fail text as
                // fallback.
                LogUtils.logWarning(error);
                showError(error, getString(R.string.connect_fail));
            }

            @Override
            public void onStart() {
            }
        });
    }
}
