/*
 * Binds and unbinds the six view fields of a SettingActivity: the title, the title bar and four
 * option check boxes. Lookups go through the given root view and must all succeed. unbind nulls
 * the same six fields and may run only once.
 */
package juejin.android.todesk.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import juejin.android.todesk.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the fields were already released.
   */
  private SettingActivity target;

  /**
   * Each id must exist under source with the stated class, otherwise construction throws naming
   * the field.
   */
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.blockTitlebar = Utils.findRequiredViewAsType(source, R.id.block_titlebar, "field 'blockTitlebar'", ConstraintLayout.class);
    target.cbShowOfflineHost = Utils.findRequiredViewAsType(source, R.id.cb_show_offline_host, "field 'cbShowOfflineHost'", CheckBox.class);
    target.cbOnlyWifi = Utils.findRequiredViewAsType(source, R.id.cb_only_wifi, "field 'cbOnlyWifi'", CheckBox.class);
    target.cbHostRemind = Utils.findRequiredViewAsType(source, R.id.cb_host_remind, "field 'cbHostRemind'", CheckBox.class);
    target.cbMobileAlertRemind = Utils.findRequiredViewAsType(source, R.id.cb_mobile_alert_remind, "field 'cbMobileAlertRemind'", CheckBox.class);
  }

  @Override
  public void unbind() {
    // Taking the target into a local and nulling the field first guards against a second unbind.
    SettingActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.title = null;
    target.blockTitlebar = null;
    target.cbShowOfflineHost = null;
    target.cbOnlyWifi = null;
    target.cbHostRemind = null;
    target.cbMobileAlertRemind = null;
  }
}
