/*
 * Collects a device id, optional password, group and remark, and submits them through
 * AddMachineSender as an AddMachineMessage. onCreate binds the views and installs the id watcher,
 * then fills the form from the stored device named by the "DeviceId" extra, if there is one. The
 * id that is validated and sent comes from the id field's tag, not its text: the watcher strips
 * spaces into the tag and shows the formatted id. The group field's tag likewise holds the group
 * id, taken from the stored device or from the picker result in onActivityResult.
 */
package juejin.android.todesk.activity;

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
import juejin.android.todesk.model.request.AddMachineMessage;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.dispatch.AddMachineSender;
import juejin.android.todesk.error.ErrorInfo;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.DeviceDatabase;
import juejin.android.todesk.util.DeviceIdUtils;
import juejin.android.todesk.util.Navigator;

import zxm.util.ToastUtils;

public class AddDeviceActivity extends BaseActivity {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device);

		ButterKnife.bind(this);

		// The watcher must be installed before fillFromIntent sets the id text, so that text
		// passes through it too and the id tag gets filled; swapping the two calls would leave the
		// tag null, and confirm would reject a prefilled id.
		setupIdWatcher();
		fillFromIntent();
	}

	private void fillFromIntent() {
		String deviceId = getIntent().getStringExtra("DeviceId");
		if (!TextUtils.isEmpty(deviceId)) {
			ControlledDeviceBean bean = DeviceDatabase.getDevice(deviceId);

			id.setText(bean.getId());
			password.setText(bean.getPassword());

			String groupId = bean.getGroupId();
			if (!TextUtils.isEmpty(groupId)) {
				DeviceGroup deviceGroup = DeviceDatabase.getGroup(groupId);
				group.setText(deviceGroup.getGroupName());
				// The tag, not the displayed name, is what onClick_confirm sends as the group id.
				group.setTag(deviceGroup.getGroupId());
			}

			remark.setText(bean.getRemark());
		}
	}

	private void setupIdWatcher() {
		AddDeviceActivity.this.title.setText(R.string.add_device);

		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The listener is detached while the text is rewritten, since the setText below
				// would otherwise call this method again without end.
				AddDeviceActivity.this.id.removeTextChangedListener(this);

				// For example, typing the last digit of "123 456 789" gives rawId "123456789",
				// which becomes the tag.
				String rawId = s.toString().replaceAll(" ", "");
				id.setTag(rawId);

				String idWithSpace = DeviceIdUtils.formatDeviceId(rawId);

				id.setText(idWithSpace);
				// Keeps the cursor at the end, since replacing the whole text would otherwise move
				// it.
				id.setSelection(idWithSpace.length());

				id.addTextChangedListener(this);
			}
		};
		id.addTextChangedListener(textWatcher);
	}

	public void onClick_confirm(View view) {
		// The tag holds the id without spaces; it is only set once the text has changed
		Object idTag = id.getTag();
		String deviceId = idTag == null ? "" : idTag.toString();
		// Ids shorter than nine characters are refused: "12345678" fails, while "123456789"
		// passes.
		if (TextUtils.isEmpty(deviceId) || deviceId.length() < 9) {
			ToastUtils.showShort(R.string.req_correct_id);
			return;
		}
		String devicePassword = password.getText().toString();
		boolean noPassword = TextUtils.isEmpty(devicePassword);
		// With an empty password the device is stored locally under a fixed marker value, and the
		// submission then goes on with the empty password.
		if (noPassword) {
			ControlledDeviceBean deviceBean = ControlledDeviceBean.fromCredentials(deviceId, "__ClearPassword__");
			DeviceDatabase.saveDevice(deviceBean);
		}

		Object groupIdTag = group.getTag();
		// A group is required; the tag is set only by picking a group or by loading a stored
		// device that has one.
		if (groupIdTag == null) {
			ToastUtils.showShort(R.string.req_group);
			return;
		}
		String groupId = groupIdTag.toString();
		if (TextUtils.isEmpty(groupId)) {
			ToastUtils.showShort(R.string.req_group);
			return;
		}
		String deviceRemark = remark.getText().toString();
		showProgressDialog(R.string.submiting);
		AddMachineMessage message = new AddMachineMessage(deviceId, devicePassword, deviceRemark, groupId, "");
		AddMachineSender.send(message, new ResultCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onResult(Object result) {
				dismissProgressDialog();
				// Only these two result types are handled; any other result just closes the
				// progress dialog and leaves the form open.
				if (result instanceof Center.AddMachine) {
					ToastUtils.showShort(R.string.submit_success);
					AddDeviceActivity.this.finish();
				} else if (result instanceof Center.ResultMsg) {
					Center.ResultMsg resultMsg = (Center.ResultMsg) result;
					ToastUtils.showShort(resultMsg.getMsg());
				}
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				dismissProgressDialog();
				showError(errorInfo, getString(R.string.submit_fail));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, whether or not a submission was made.
		AddMachineSender.unregister();
	}

	public void onClick_group(View view) {
		Navigator.openMoveGroup(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 30000 is read; its "Result" extra is a
		// DeviceGroup whose name is shown and whose id goes into the tag.
		if (requestCode == 30000 && resultCode == RESULT_OK) {
			DeviceGroup resultGroup = (DeviceGroup) data.getSerializableExtra("Result");
			group.setText(resultGroup.getGroupName());
			group.setTag(resultGroup.getGroupId());
		}
	}
}
