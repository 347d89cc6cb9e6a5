/*
 * Lets the user enter or pick a remote device ID and start a remote-control connection to it. The
 * ID field shows a formatted ID, while its tag holds the same text with spaces removed, and
 * connect attempts always read the tag. A click looks up a stored password and sends a connect
 * request; the result then either prompts for a password, or saves the device and opens the remote
 * screen. A dropdown lists devices from DeviceDatabase and is kept in step by broadcasts and row
 * deletions, and a LiveData string drives an update notice.
 */
package juejin.android.todesk.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import juejin.android.todesk.R;
import juejin.android.todesk.config.AppConstants;
import juejin.android.todesk.model2.ControlledDeviceBean;
import juejin.android.todesk.model.request.ConnectMessage;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.connection.ControlledConnection;
import juejin.android.todesk.dispatch.ConnectSender;
import juejin.android.todesk.error.ErrorInfo;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.DeviceDatabase;
import juejin.android.todesk.util.DeviceIdUtils;
import juejin.android.todesk.util.Navigator;
import juejin.android.todesk.util.StringLiveDataViewModel;

import zxm.util.AppLaunchTracker;
import zxm.util.DialogUtils;
import zxm.util.KeyboardUtils;
import zxm.util.LogUtils;
import zxm.util.ToastUtils;

public class ConnectFragment extends BaseFragment {

    private View rootView;
    Unbinder unbinder;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.block_titlebar)
    ConstraintLayout blockTitlebar;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.id)
    EditText id;
    @BindView(R.id.block_id)
    ConstraintLayout blockId;
    @BindView(R.id.remoteControl)
    Button remoteControl;
    @BindView(R.id.block_shutdown)
    ConstraintLayout blockShutdown;
    @BindView(R.id.block_reboot)
    ConstraintLayout blockReboot;
    @BindView(R.id.block_lock_desktop)
    ConstraintLayout blockLockDesktop;
    @BindView(R.id.ic_expand)
    ImageView icExpand;
    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.req_update_version)
    TextView reqUpdateVersion;

    /**
     * Built again on every expand; stays null until the first expand.
     */
    private PopupWindow accountPopup;
    /**
     * Snapshot from the last refreshDevices call; the dropdown reads it and row deletions remove
     * entries from it.
     */
    private List<ControlledDeviceBean> devices;
    /**
     * Created on first use and reused afterwards, so its listeners are attached only once.
     */
    private Dialog passwordDialog;

    /**
     * Reloads the device list on device, group or login broadcasts; registered in onCreateView and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(AppConstants.deviceInfoChangedAction)
                    || action.equals(AppConstants.groupInfoChangedAction)
                    || action.equals(AppConstants.userLoginStatusAction)) {
                refreshDevices();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_connect, container, false);
        // Binding has to come first, because setupViews and refreshDevices both touch the bound
        // views.
        unbinder = ButterKnife.bind(this, rootView);
        setupViews();
        // Runs after setupViews so that a prefilled ID passes through the text watcher and sets
        // the ID tag.
        refreshDevices();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.deviceInfoChangedAction);
        intentFilter.addAction(AppConstants.groupInfoChangedAction);
        intentFilter.addAction(AppConstants.userLoginStatusAction);
        activity.registerReceiver(actionReceiver, intentFilter);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        loadUpdateVersion();
    }

    private void loadUpdateVersion() {
        StringLiveDataViewModel dataViewModel = ViewModelProviders.of(activity).get(StringLiveDataViewModel.class);
        // Observed with the fragment as owner, and this is repeated on every onStart.
        StringLiveDataViewModel.fetchString().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Hides the notice when the string is empty, equals the installed version name, or
                // contains either marker substring; any other value is shown as the newer version.
                if (TextUtils.isEmpty(s) || s.equals(AppLaunchTracker.appInfo.getVersionName())
                        || s.contains("update.app.example") || s.contains("UnknownHostException")) {
                    reqUpdateVersion.setVisibility(View.INVISIBLE);
                } else {
                    reqUpdateVersion.setText(activity.getString(R.string.req_update_version, s));
                    reqUpdateVersion.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void setupViews() {
        version.setText(activity.getString(R.string.current_version, AppLaunchTracker.appInfo.getVersionName()));

        remoteControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set only by the text watcher, so at least one text change must have
                // happened before this click.
                String deviceId = id.getTag().toString();
                if (TextUtils.isEmpty(deviceId)) {
                    ToastUtils.showShort(R.string.req_id);
                    return;
                } else {
                    // Input stays disabled until a connect callback or the password dialog's close
                    // button enables it again.
                    setInputEnabled(false);
                }

                ControlledDeviceBean device = DeviceDatabase.getDevice(deviceId);
                // With no saved password an empty one is sent, and the result handler reads that
                // as the cue to ask for a password.
                if (device == null || TextUtils.isEmpty(device.getPassword())) {
                    connect(deviceId, "");
                } else {
                    connect(deviceId, device.getPassword());
                }
            }
        });

        TextWatcher idWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detached while rewriting, because setText below would otherwise call this
                // watcher again without end.
                id.removeTextChangedListener(this);
                // For example, typing "12 34" stores "1234" in the tag before the display text is
                // reformatted.
                String text = s.toString().replaceAll(" ", "");
                id.setTag(text);
                text = DeviceIdUtils.formatDeviceId(text);
                id.setText(text);
                // setText moves the cursor, so it is put back at the end of the formatted text.
                id.setSelection(text.length());
                id.addTextChangedListener(this);
            }
        };
        id.addTextChangedListener(idWatcher);

        icExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag tracks the arrow: "0" is collapsed and "1" is expanded. It must be
                // non-null before the first click.
                if ("0".equals(icExpand.getTag().toString())) {
                    icExpand.setBackgroundResource(R.drawable.sic_arrow_up);
                    icExpand.setTag("1");
                    showAccountList();
                    KeyboardUtils.hideKeyboard(id);
                } else {
                    icExpand.setBackgroundResource(R.drawable.sic_arrow_down);
                    icExpand.setTag("0");
                    if (accountPopup != null && accountPopup.isShowing()) {
                        accountPopup.dismiss();
                    }
                }
            }
        });
    }

    private void refreshDevices() {
        devices = DeviceDatabase.getShownDevices();
        // The expand arrow appears only when there is at least one device to list.
        icExpand.setVisibility(devices.isEmpty() ? View.GONE : View.VISIBLE);
        // Prefills the first device only when the field is empty, so refreshes never overwrite
        // what the user typed.
        if (TextUtils.isEmpty(id.getText().toString()) && devices.size() > 0) {
            id.setText(devices.get(0).getId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // unregisterReceiver throws if the receiver is not registered; that exception is swallowed
        // here.
        try {
            activity.unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
        ConnectSender.unregister();
    }

    private void showAccountList() {
        // A fresh content view is inflated on every expand, so rows always match the current
        // devices list.
        View content = LayoutInflater.from(activity).inflate(R.layout.block_account_list, (ViewGroup) rootView, false);
        ViewGroup listContainer = content.findViewById(R.id.rootView);

        for (int i = 0; i < devices.size(); i++) {
            ControlledDeviceBean device = devices.get(i);
            final String deviceId = device.getId();
            final View deviceView = LayoutInflater.from(activity).inflate(R.layout.item_device, listContainer, false);
            deviceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the text runs the watcher, which also updates the tag used by
                    // connect.
                    id.setText(deviceId);
                    accountPopup.dismiss();
                }
            });
            ImageView head = deviceView.findViewById(R.id.ic_head);
            if ("1".equals(device.getIsOnline())) {
                head.setImageResource(R.drawable.ic_head_online);
            } else {
                head.setImageResource(R.drawable.ic_head_offline);
            }
            TextView deviceIdView = deviceView.findViewById(R.id.id);
            deviceIdView.setText(DeviceIdUtils.formatDeviceId(deviceId));
            TextView desc = deviceView.findViewById(R.id.desc);
            desc.setText(DeviceIdUtils.getRemarkDisplay(device.getRemark()));
            deviceView.findViewById(R.id.ic_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion stores an ID-only entry, removes the row and the list entry, then
                    // saves the original device with its show flag set to "0".
                    DeviceDatabase.saveDevice(ControlledDeviceBean.fromId(deviceId));
                    listContainer.removeView(deviceView);
                    devices.remove(device);

                    device.setIsShow("0");
                    DeviceDatabase.saveDevice(device);

                    // When the last row goes, the popup closes and the arrow is hidden if the list
                    // is empty.
                    if (listContainer.getChildCount() == 0) {
                        accountPopup.dismiss();
                        icExpand.setVisibility(devices.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                }
            });
            listContainer.addView(deviceView);
        }

        accountPopup = DialogUtils.createPopupWindow(activity, content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Resets the arrow on every dismissal, including taps outside the popup and row selection,
        // so the tag stays in step.
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                icExpand.setBackgroundResource(R.drawable.sic_arrow_down);
                icExpand.setTag("0");
            }
        });
        accountPopup.showAsDropDown(blockId);
    }

    /**
     * Enabling is posted through runOnUiThread so the connect callbacks can call it whatever
     * thread they run on; disabling runs directly from the click handler.
     */
    private void setInputEnabled(final boolean enabled) {
        if (enabled) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    id.setFocusable(true);
                    id.setFocusableInTouchMode(true);
                    remoteControl.setEnabled(true);
                    remoteControl.setText(R.string.remote_control);
                }
            });
        } else {
            // Only focusability is turned off here, while enabling also restores
            // focusable-in-touch-mode so the field can be edited again.
            id.setFocusable(false);
            remoteControl.setEnabled(false);
            remoteControl.setText(R.string.connecting);
        }
    }

    private void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = DialogUtils.createDialog(activity, R.layout.block_connect, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The dialog is anchored to the bottom of the window and slides in with a
            // bottom-to-top animation.
            passwordDialog.getWindow().setGravity(Gravity.BOTTOM);
            passwordDialog.getWindow().setWindowAnimations(R.style.WindowAnimBottomToTop);
            final EditText password = passwordDialog.findViewById(R.id.password);
            passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears the typed password on every dismissal, so a reused dialog starts
                    // empty.
                    password.setText("");
                }
            });
            passwordDialog.findViewById(R.id.ic_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing cancels the attempt and gives back the input that the remote-control
                    // click disabled.
                    passwordDialog.dismiss();
                    setInputEnabled(true);
                    ToastUtils.showShort(R.string.cancel_connect);
                }
            });
            passwordDialog.findViewById(R.id.block_connect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = password.getText().toString();
                    // An empty password is refused here, because connect treats an empty password
                    // as a request to show this dialog.
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showShort(R.string.req_connect_password);
                    } else {
                        passwordDialog.dismiss();
                        // Retries with the ID from the tag and the typed password.
                        connect(id.getTag().toString(), text);
                    }
                }
            });
        }
        KeyboardUtils.showKeyboard(activity, passwordDialog.findViewById(R.id.password));
        passwordDialog.show();
    }

    private void connect(final String deviceId, final String password) {
        // Remote ID and password are stored in ControlledConnection before sending; the
        // ConnectMessage itself is built without arguments.
        ControlledConnection.setRemoteId(deviceId);
        ControlledConnection.setConnectionId(password);
        ConnectSender.send(new ConnectMessage(), new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(Object result) {
                // Input is re-enabled for any result, before the result type is checked.
                setInputEnabled(true);

                if (result instanceof Center.ConnectResult) {
                    final Center.ConnectResult connectResult = (Center.ConnectResult) result;
                    // A ConnectResult paired with an empty password only leads to the prompt;
                    // host, port and navigation are used only when a password was sent.
                    if ("".equals(password)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPasswordDialog();
                            }
                        });
                    } else {
                        // The server address from the reply is stored before the remote screen
                        // opens.
                        ControlledConnection.setHost(connectResult.getServer());
                        ControlledConnection.setPort(connectResult.getPort());
                        Navigator.openRemote(connectResult.getCer(), deviceId);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                        // Saves the ID with the password that worked and marks it shown, so the
                        // next attempt finds the password and the dropdown lists it.
                        ControlledDeviceBean controlledDeviceBean = ControlledDeviceBean.fromCredentials(deviceId, password);
                        controlledDeviceBean.setIsShow("1");
                        DeviceDatabase.saveDevice(controlledDeviceBean);
                    }

                } else if (result instanceof Center.ResultMsg) {
                    // A ResultMsg carries a server message, which is shown as a toast.
                    ToastUtils.showShort(((Center.ResultMsg) result).getMsg());
                    setInputEnabled(true);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                LogUtils.logWarning(errorInfo);
                // The error is logged, then shown with the generic connect-failure text as
                // fallback, and input is enabled again.
                showError(errorInfo, getString(R.string.connect_fail));
                setInputEnabled(true);
            }
        });
    }

}
