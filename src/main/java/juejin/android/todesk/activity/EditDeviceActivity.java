/*
 * Edits or deletes one device stored in DeviceDatabase, found by the "DeviceId" intent extra.
 * onCreate loads the device and fills the form. A text watcher keeps the id field formatted and
 * stores the space-free id in the field's tag, which confirm later reads. The group comes from a
 * picker screen whose choice arrives in onActivityResult and is kept as the group field's tag.
 * Confirm checks the id and group before sending, and delete runs only after a confirmation
 * dialog; each request shows a progress dialog and finishes the screen on success.
 */
package juejin.android.todesk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import juejin.android.todesk.R;
import juejin.android.todesk.model2.ControlledDeviceBean;
import juejin.android.todesk.model2.DeviceGroup;
import juejin.android.todesk.model.request.DelMachineMessage;
import juejin.android.todesk.model.request.EditMachineMessage;
import juejin.android.todesk.dispatch.DelMachineSender;
import juejin.android.todesk.dispatch.MachineEditHandler;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.error.ErrorInfo;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.DeviceDatabase;
import juejin.android.todesk.util.DeviceIdUtils;
import juejin.android.todesk.util.Navigator;

import zxm.util.DialogUtils;
import zxm.util.ToastUtils;

/**
 * Edit screen for one stored device. It submits id, password, group and remark through
 * MachineEditHandler and can delete the device through DelMachineSender.
 */
public class EditDeviceActivity extends BaseActivity {
    @BindView(R.id.ic_back)
    ImageView icBack;

    @BindView(R.id.confirm)
    TextView confirm;

    @BindView(R.id.block_titlebar)
    ConstraintLayout blockTitlebar;

    @BindView(R.id.ic_head)
    ImageView icHead;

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

    @BindView(R.id.block_other)
    ConstraintLayout blockOther;

    @BindView(R.id.title)
    TextView title;
    /**
     * Kept from the intent and used by deleteDevice, so a delete targets the original id even
     * after the id field is edited.
     */
    private String deviceId;
    private ControlledDeviceBean device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device);
        ButterKnife.bind(this);
        deviceId = getIntent().getStringExtra("DeviceId");
        device = DeviceDatabase.getDevice(deviceId);
        populateForm();
    }

    private void populateForm() {
        title.setText(R.string.edit_device);
        // Keeps the raw id in the tag and shows it formatted
        TextWatcher idWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below would fire afterTextChanged again; removing the watcher first
                // stops that from repeating without end, and it is added back at the end.
                id.removeTextChangedListener(this);
                // Spaces are stripped before formatting, so "123 456 789" becomes the tag value
                // "123456789" and only the raw digits are stored.
                String raw = s.toString().replaceAll(" ", "");
                id.setTag(raw);
                String formattedString = DeviceIdUtils.formatDeviceId(raw);
                id.setText(formattedString);
                // The caret goes to the end of the new text because replacing the text moves it.
                id.setSelection(formattedString.length());
                id.addTextChangedListener(this);
            }
        };
        this.id.addTextChangedListener(idWatcher);

        // The watcher is already attached, so this setText also stores the raw id in the tag;
        // onClick_confirm depends on that tag.
        this.id.setText(device.getId());
        this.password.setText(device.getPassword());
        String groupId = device.getGroupId();
        if (!TextUtils.isEmpty(groupId)) {
            DeviceGroup group = DeviceDatabase.getGroup(groupId);
            this.group.setText(group.getGroupName());
            // The group tag holds the group id, which confirm requires; with no stored group the
            // tag stays null until one is picked.
            this.group.setTag(group.getGroupId());
        }
        this.remark.setText(device.getRemark());
    }

    public void onClick_confirm(View view) {
        // The id comes from the tag, that is, the space-free text, not the formatted display.
        String id = this.id.getTag().toString();
        // Ids shorter than 9 characters are rejected: "12345678" fails, "123456789" passes.
        if (TextUtils.isEmpty(id) || id.length() < 9) {
            ToastUtils.showShort(R.string.req_correct_id);
            return;
        }

        String pwd = this.password.getText().toString();
        // An empty password saves a record built from the id and the literal "__ClearPassword__"
        // to DeviceDatabase. This happens before the group checks, so it is saved even when the
        // submit stops there, while the request below still carries the empty password.
        if (TextUtils.isEmpty(pwd))
            DeviceDatabase.saveDevice(ControlledDeviceBean.fromCredentials(id, "__ClearPassword__"));

        Object groupTag = group.getTag();
        // A null tag means no group was ever set, and an empty tag string is rejected the same
        // way.
        if (groupTag == null) {
            ToastUtils.showShort(R.string.req_group);
            return;
        }

        String groupId = groupTag.toString();
        if (TextUtils.isEmpty(groupId)) {
            ToastUtils.showShort(R.string.req_group);
            return;
        }

        String remark = this.remark.getText().toString();

        showProgressDialog(R.string.submiting);
        // The progress dialog is dismissed in both onResult and onError before anything else.
        MachineEditHandler.sendMachineEdit(new EditMachineMessage(id, pwd, remark, groupId, ""), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                dismissProgressDialog();
                // Only an EditMachine result counts as success and closes the screen; a ResultMsg
                // shows its message and keeps the form open.
                if (result instanceof Center.EditMachine) {
                    ToastUtils.showShort(R.string.submit_success);
                    finish();
                } else if (result instanceof Center.ResultMsg)
                    ToastUtils.showShort(((Center.ResultMsg) result).getMsg());
            }

            @Override
            public void onError(ErrorInfo error) {
                dismissProgressDialog();
                showError(error, getString(R.string.submit_fail));
            }

            @Override
            public void onStart() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both senders are unregistered on every destroy, whether or not either request was sent.
        MachineEditHandler.unregister();
        DelMachineSender.unregister();
    }

    public void onClick_group(View view) {
        Navigator.openMoveGroup(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 30000 with RESULT_OK is handled. The chosen DeviceGroup arrives as the
        // serializable "Result" extra, and its id goes into the tag.
        if (requestCode == 30000 && resultCode == Activity.RESULT_OK) {
            // The picked group replaces both the shown name and the tag that confirm reads.
            DeviceGroup group = (DeviceGroup) data.getSerializableExtra("Result");
            this.group.setText(group.getGroupName());
            this.group.setTag(group.getGroupId());
        }
    }

    public void onClick_deleteDevice(View view) {
        // deleteDevice runs only from the dialog's confirm button.
        DialogUtils.createConfirmDialog(this, getString(R.string.is_delete_device), R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDevice();
            }
        }).show();
    }

    private void deleteDevice() {
        showProgressDialog(R.string.deleting);
        DelMachineSender.send(new DelMachineMessage(deviceId), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                dismissProgressDialog();
                // Only a DelMachine result closes the screen; a ResultMsg shows its message
                // instead.
                if (result instanceof Center.DelMachine) {
                    ToastUtils.showShort(R.string.delete_success);
                    finish();
                } else if (result instanceof Center.ResultMsg)
                    ToastUtils.showShort(((Center.ResultMsg) result).getMsg());
            }

            @Override
            public void onError(ErrorInfo error) {
                dismissProgressDialog();
                showError(error, getString(R.string.delete_fail));
            }

            @Override
            public void onStart() {
            }
        });
    }
}
