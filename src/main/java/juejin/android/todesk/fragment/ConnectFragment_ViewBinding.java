/*
 * Binds the connect fragment's view fields to their layout views and clears them again. The
 * constructor looks up each ID in the given root view and assigns the result to the matching field
 * on the target. unbind sets every one of those fields back to null and can run only once per
 * instance.
 */
package juejin.android.todesk.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import juejin.android.todesk.R;

public class ConnectFragment_ViewBinding implements Unbinder {
  private ConnectFragment target;

  public ConnectFragment_ViewBinding(ConnectFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing from the layout or the view has a
    // different type, so a mismatch fails at bind time.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.blockTitlebar = Utils.findRequiredViewAsType(source, R.id.block_titlebar, "field 'blockTitlebar'", ConstraintLayout.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.id = Utils.findRequiredViewAsType(source, R.id.id, "field 'id'", EditText.class);
    target.blockId = Utils.findRequiredViewAsType(source, R.id.block_id, "field 'blockId'", ConstraintLayout.class);
    target.remoteControl = Utils.findRequiredViewAsType(source, R.id.remoteControl, "field 'remoteControl'", Button.class);
    target.blockShutdown = Utils.findRequiredViewAsType(source, R.id.block_shutdown, "field 'blockShutdown'", ConstraintLayout.class);
    target.blockReboot = Utils.findRequiredViewAsType(source, R.id.block_reboot, "field 'blockReboot'", ConstraintLayout.class);
    target.blockLockDesktop = Utils.findRequiredViewAsType(source, R.id.block_lock_desktop, "field 'blockLockDesktop'", ConstraintLayout.class);
    target.icExpand = Utils.findRequiredViewAsType(source, R.id.ic_expand, "field 'icExpand'", ImageView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.reqUpdateVersion = Utils.findRequiredViewAsType(source, R.id.req_update_version, "field 'reqUpdateVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    ConnectFragment target = this.target;
    // The target is cleared first, so a second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views of the destroyed layout.
    target.title = null;
    target.blockTitlebar = null;
    target.logo = null;
    target.id = null;
    target.blockId = null;
    target.remoteControl = null;
    target.blockShutdown = null;
    target.blockReboot = null;
    target.blockLockDesktop = null;
    target.icExpand = null;
    target.version = null;
    target.reqUpdateVersion = null;
  }
}
