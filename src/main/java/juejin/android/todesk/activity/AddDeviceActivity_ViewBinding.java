/*
 * Connects AddDeviceActivity's annotated view fields to the views of its layout, and releases them
 * again. The constructor looks up each view by its resource id in the source view and assigns it,
 * cast to the field's type, to the activity's package-private field. The quoted field name is used
 * in the library's error if a view is missing or has another type. unbind nulls every field and
 * the stored target, so a second call throws IllegalStateException.
 */
package juejin.android.todesk.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import juejin.android.todesk.R;

public class AddDeviceActivity_ViewBinding implements Unbinder {
	/**
	 * Set by the constructor and cleared by unbind; a null value marks the bindings as already
	 * released.
	 */
	private AddDeviceActivity target;

	public AddDeviceActivity_ViewBinding(AddDeviceActivity target, View source) {
		// The ids and types here must match the @BindView declarations and the layout; a view
		// absent from the layout makes construction fail.
		this.target = target;

		target.icBack = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'icBack'", ImageView.class);
		target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
		target.blockTitlebar = Utils.findRequiredViewAsType(source, R.id.block_titlebar, "field 'blockTitlebar'", ConstraintLayout.class);
		target.icHead = Utils.findRequiredViewAsType(source, R.id.ic_head, "field 'icHead'", ImageView.class);
		target.titleId = Utils.findRequiredViewAsType(source, R.id.title_id, "field 'titleId'", TextView.class);
		target.id = Utils.findRequiredViewAsType(source, R.id.id, "field 'id'", EditText.class);
		target.blockId = Utils.findRequiredViewAsType(source, R.id.block_id, "field 'blockId'", ConstraintLayout.class);
		target.titlePassword = Utils.findRequiredViewAsType(source, R.id.title_password, "field 'titlePassword'", TextView.class);
		target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
		target.blockPassword = Utils.findRequiredViewAsType(source, R.id.block_password, "field 'blockPassword'", ConstraintLayout.class);
		target.blockAccount = Utils.findRequiredViewAsType(source, R.id.block_account, "field 'blockAccount'", ConstraintLayout.class);
		target.titleGrouping = Utils.findRequiredViewAsType(source, R.id.title_grouping, "field 'titleGrouping'", TextView.class);
		target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", EditText.class);
		target.blockGroup = Utils.findRequiredViewAsType(source, R.id.block_group, "field 'blockGroup'", ConstraintLayout.class);
		target.titleRemark = Utils.findRequiredViewAsType(source, R.id.title_remark, "field 'titleRemark'", TextView.class);
		target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", EditText.class);
		target.blockRemark = Utils.findRequiredViewAsType(source, R.id.block_remark, "field 'blockRemark'", ConstraintLayout.class);
		target.blockOther = Utils.findRequiredViewAsType(source, R.id.block_other, "field 'blockOther'", ConstraintLayout.class);
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
	}

	@Override
	public void unbind() {
		AddDeviceActivity target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields, so any later unbind call hits the check above.
		this.target = null;

		// After this every bound field is null, so activity code that still reads one, such as id,
		// would get null.
		target.icBack = null;
		target.confirm = null;
		target.blockTitlebar = null;
		target.icHead = null;
		target.titleId = null;
		target.id = null;
		target.blockId = null;
		target.titlePassword = null;
		target.password = null;
		target.blockPassword = null;
		target.blockAccount = null;
		target.titleGrouping = null;
		target.group = null;
		target.blockGroup = null;
		target.titleRemark = null;
		target.remark = null;
		target.blockRemark = null;
		target.blockOther = null;
		target.title = null;
	}
}
