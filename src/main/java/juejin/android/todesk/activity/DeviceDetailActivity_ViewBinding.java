/*
 * ButterKnife binder for DeviceDetailActivity: the constructor finds each bound view in the source
 * view by resource id, checks its type and writes it into the activity's field, and unbind sets
 * those fields back to null. ButterKnife.bind(this) in the activity's onCreate reaches the
 * constructor, so the fields are ready right after that call. It sets no click listeners; it only
 * fills fields.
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

public class DeviceDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private DeviceDetailActivity target;

  public DeviceDetailActivity_ViewBinding(DeviceDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the layout has no view with the id
    // or the view has a different type; the quoted field name goes into that message. Binding
    // therefore fails at once in onCreate instead of leaving a null field for later.
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", TextView.class);
    target.blockTitlebar = Utils.findRequiredViewAsType(source, R.id.block_titlebar, "field 'blockTitlebar'", ConstraintLayout.class);
    target.icHead = Utils.findRequiredViewAsType(source, R.id.ic_head, "field 'icHead'", ImageView.class);
    target.icOnlineDot = Utils.findRequiredViewAsType(source, R.id.ic_online_dot, "field 'icOnlineDot'", ImageView.class);
    target.blockTransport = Utils.findRequiredViewAsType(source, R.id.block_transport, "field 'blockTransport'", ConstraintLayout.class);
    target.blockShutdown = Utils.findRequiredViewAsType(source, R.id.block_shutdown, "field 'blockShutdown'", ConstraintLayout.class);
    target.blockReboot = Utils.findRequiredViewAsType(source, R.id.block_reboot, "field 'blockReboot'", ConstraintLayout.class);
    target.blockLockDesktop = Utils.findRequiredViewAsType(source, R.id.block_lock_desktop, "field 'blockLockDesktop'", ConstraintLayout.class);
    target.blockButtons = Utils.findRequiredViewAsType(source, R.id.block_buttons, "field 'blockButtons'", ConstraintLayout.class);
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
    target.icOnlineStatus = Utils.findRequiredViewAsType(source, R.id.ic_online_status, "field 'icOnlineStatus'", ImageView.class);
    target.icOnlineDesc = Utils.findRequiredViewAsType(source, R.id.ic_online_desc, "field 'icOnlineDesc'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.sicTransport = Utils.findRequiredViewAsType(source, R.id.sic_transport, "field 'sicTransport'", ImageView.class);
    target.sicShutdown = Utils.findRequiredViewAsType(source, R.id.sic_shutdown, "field 'sicShutdown'", ImageView.class);
    target.sicReboot = Utils.findRequiredViewAsType(source, R.id.sic_reboot, "field 'sicReboot'", ImageView.class);
    target.sicLock = Utils.findRequiredViewAsType(source, R.id.sic_lock, "field 'sicLock'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The field is read into a local and cleared before the views are released, so a second unbind
    // call fails with "Bindings already cleared." instead of running twice.
    DeviceDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views; any use of these fields
    // after unbind sees null.
    target.edit = null;
    target.blockTitlebar = null;
    target.icHead = null;
    target.icOnlineDot = null;
    target.blockTransport = null;
    target.blockShutdown = null;
    target.blockReboot = null;
    target.blockLockDesktop = null;
    target.blockButtons = null;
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
    target.icOnlineStatus = null;
    target.icOnlineDesc = null;
    target.title = null;
    target.sicTransport = null;
    target.sicShutdown = null;
    target.sicReboot = null;
    target.sicLock = null;
  }
}
