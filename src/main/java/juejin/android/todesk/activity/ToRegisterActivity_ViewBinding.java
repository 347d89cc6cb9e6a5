/*
 * Fills and clears a ToRegisterActivity's four view fields: the title, two option check boxes and
 * the toRegister text. Every lookup must succeed, and unbind may run only once.
 */
package juejin.android.todesk.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import juejin.android.todesk.R;

public class ToRegisterActivity_ViewBinding implements Unbinder {
  private ToRegisterActivity target;

  public ToRegisterActivity_ViewBinding(ToRegisterActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The register_mailbox and register_phone ids land in fields named mailboxRegister and
    // phoneRegister, both cast to CheckBox.
    target.mailboxRegister = Utils.findRequiredViewAsType(source, R.id.register_mailbox, "field 'mailboxRegister'", CheckBox.class);
    target.phoneRegister = Utils.findRequiredViewAsType(source, R.id.register_phone, "field 'phoneRegister'", CheckBox.class);
    target.toRegister = Utils.findRequiredViewAsType(source, R.id.toRegister, "field 'toRegister'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nulling the target before clearing the fields makes a repeated call throw.
    ToRegisterActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.title = null;
    target.mailboxRegister = null;
    target.phoneRegister = null;
    target.toRegister = null;
  }
}
