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
import juejin.android.todesk.model.Device;
import juejin.android.todesk.model.Group;
import juejin.android.todesk.model.request.DeleteMachineRequest;
import juejin.android.todesk.model.request.EditMachineRequest;
import juejin.android.todesk.net.api.DeleteMachineApi;
import juejin.android.todesk.net.api.EditMachineApi;
import juejin.android.todesk.net.callback.RequestListener;
import juejin.android.todesk.net.error.RequestError;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.DeviceStore;
import juejin.android.todesk.util.IdFormatter;
import juejin.android.todesk.util.Navigator;

import zxm.util.DialogUtil;
import zxm.util.ToastUtil;

/**
 * Edit screen for one stored device. It submits id, password, group and remark through
 * EditMachineApi and can delete the device through DeleteMachineApi.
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
    private String deviceId;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device);
        ButterKnife.bind(this);
        deviceId = getIntent().getStringExtra("DeviceId");
        // device is read once here, and populateForm dereferences it directly.
        device = DeviceStore.getDevice(deviceId);
        populateForm();
    }

    private void populateForm() {
        title.setText(R.string.edit_device);
        // Keeps the raw id in the tag and shows it formatted
        TextWatcher w = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing and re-adding the listener keeps the watcher's own setText from calling
                // afterTextChanged again in a loop.
                id.removeTextChangedListener(this);
                // Example: typed "123 456 789" gives the tag "123456789", which is the form later
                // submitted.
                String raw = s.toString().replaceAll(" ", "");
                id.setTag(raw);
                String formattedString = IdFormatter.format(raw);
                id.setText(formattedString);
                // The cursor goes to the end, since the reformatted text can differ in length from
                // what was typed.
                id.setSelection(formattedString.length());
                id.addTextChangedListener(this);
            }
        };
        // The watcher is attached before the id is filled in, so the setText below already sets
        // the tag that onClick_confirm reads.
        this.id.addTextChangedListener(w);

        this.id.setText(device.getId());
        this.password.setText(device.getPassword());
        String goupId = device.getGroupId();
        if (!TextUtils.isEmpty(goupId)) {
            Group group = DeviceStore.getGroup(goupId);
            this.group.setText(group.getName());
            this.group.setTag(group.getId());
        }
        this.remark.setText(device.getRemark());
    }

    public void onClick_confirm(View view) {
        // The tag holds the id without spaces. At least 9 characters are required, so "12345678"
        // is rejected.
        String id = this.id.getTag().toString();
        if (TextUtils.isEmpty(id) || id.length() < 9) {
            ToastUtil.show(R.string.req_correct_id);
            return;
        }

        String pwd = this.password.getText().toString();
        if (TextUtils.isEmpty(pwd))
            DeviceStore.saveDevice(Device.create(id, "__ClearPassword__"));

        // A group must be chosen. A null or empty tag stops the submit with req_group.
        Object groupTag = group.getTag();
        if (groupTag == null) {
            ToastUtil.show(R.string.req_group);
            return;
        }

        String groupId = groupTag.toString();
        if (TextUtils.isEmpty(groupId)) {
            ToastUtil.show(R.string.req_group);
            return;
        }

        String remark = this.remark.getText().toString();

        // The progress dialog is dismissed in both onResult and onError. The screen closes only on
        // an EditMachine result.
        showProgressDialog(R.string.submiting);
        // The last request argument is always an empty string.
        EditMachineApi.send(new EditMachineRequest(id, pwd, remark, groupId, ""), new RequestListener() {
            @Override
            public void onResult(Object result) {
                dismissProgressDialog();
                if (result instanceof Center.EditMachine) {
                    Center.EditMachine editMachine = (Center.EditMachine) result;
                    ToastUtil.show(R.string.submit_success);
                    finish();
                } else if (result instanceof Center.ResultMsg)
                    ToastUtil.show(((Center.ResultMsg) result).getMsg());
            }

            @Override
            public void onError(RequestError error) {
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
        // Both request APIs this screen can send are unregistered when it closes.
        EditMachineApi.unregister();
        DeleteMachineApi.unregister();
    }

    public void onClick_group(View view) {
        Navigator.toSelectGroup(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 30000 with RESULT_OK is handled. The chosen Group arrives as the
        // serializable "Result" extra, and its id goes into the tag.
        if (requestCode == 30000 && resultCode == Activity.RESULT_OK) {
            Group group = (Group) data.getSerializableExtra("Result");
            this.group.setText(group.getName());
            this.group.setTag(group.getId());
        }
    }

    public void onClick_deleteDevice(View view) {
        DialogUtil.confirm(this, getString(R.string.is_delete_device), R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDevice();
            }
        }).show();
    }

    /**
     * Deletion uses deviceId from the intent, not the id being edited in the form.
     */
    private void deleteDevice() {
        showProgressDialog(R.string.deleting);
        DeleteMachineApi.send(new DeleteMachineRequest(deviceId), new RequestListener() {
            @Override
            public void onResult(Object result) {
                dismissProgressDialog();
                if (result instanceof Center.DelMachine) {
                    Center.DelMachine delMachine = (Center.DelMachine) result;
                    ToastUtil.show(R.string.delete_success);
                    finish();
                } else if (result instanceof Center.ResultMsg)
                    ToastUtil.show(((Center.ResultMsg) result).getMsg());
            }

            @Override
            public void onError(RequestError error) {
                dismissProgressDialog();
                showError(error, getString(R.string.delete_fail));
            }

            @Override
            public void onStart() {
            }
        });
    }
}
