/*
 * Connects a RegisterActivity's view fields to the views under a given layout root, and later
 * clears them. The constructor looks up each view by its id and casts it to the field's type.
 * unbind then sets every one of those fields back to null. unbind works once per binding, and a
 * second call fails.
 */
package juejin.android.todesk.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import juejin.android.todesk.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
   */
  private RegisterActivity target;

  /**
   * source must contain every listed id with a view of the named class; findRequiredViewAsType
   * throws otherwise, and the quoted field name goes into its error message.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.blockTitlebar = Utils.findRequiredViewAsType(source, R.id.block_titlebar, "field 'blockTitlebar'", ConstraintLayout.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.phoneCode = Utils.findRequiredViewAsType(source, R.id.phone_code, "field 'phoneCode'", EditText.class);
    target.getPhoneCode = Utils.findRequiredViewAsType(source, R.id.get_phone_code, "field 'getPhoneCode'", TextView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", EditText.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.register, "field 'register'", Button.class);
    target.passwordAgain = Utils.findRequiredViewAsType(source, R.id.password_again, "field 'passwordAgain'", EditText.class);
    target.loginIcon = Utils.findRequiredViewAsType(source, R.id.login_icon, "field 'loginIcon'", ImageView.class);
    target.cbProtocol = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'cbProtocol'", CheckBox.class);
    target.userProtocol = Utils.findRequiredViewAsType(source, R.id.user_protocol, "field 'userProtocol'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is nulled before the view fields are cleared,
    // so a repeated call reaches the IllegalStateException instead of clearing the views again.
    RegisterActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.title = null;
    target.blockTitlebar = null;
    target.phone = null;
    target.phoneCode = null;
    target.getPhoneCode = null;
    target.password = null;
    target.nickname = null;
    target.register = null;
    target.passwordAgain = null;
    target.loginIcon = null;
    target.cbProtocol = null;
    target.userProtocol = null;
  }
}
