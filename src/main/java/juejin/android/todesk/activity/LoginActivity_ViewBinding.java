/*
 * Binds LoginActivity's annotated view fields to views found by id under a given root view, and
 * clears them again on unbind. The constructor fills all fifteen fields in one pass. unbind may
 * run once, after which the fields are null and a second call throws.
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

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null marks the bindings as already cleared.
   */
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails with a message naming
    // the field, such as "field 'title'".
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.blockTitlebar = Utils.findRequiredViewAsType(source, R.id.block_titlebar, "field 'blockTitlebar'", ConstraintLayout.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", Button.class);
    target.cbAutoLogin = Utils.findRequiredViewAsType(source, R.id.cb_autoLogin, "field 'cbAutoLogin'", CheckBox.class);
    target.autoLogin = Utils.findRequiredViewAsType(source, R.id.autoLogin, "field 'autoLogin'", TextView.class);
    target.blockPhone = Utils.findRequiredViewAsType(source, R.id.block_phone, "field 'blockPhone'", ConstraintLayout.class);
    target.blockPassword = Utils.findRequiredViewAsType(source, R.id.block_password, "field 'blockPassword'", ConstraintLayout.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.forgetPassword = Utils.findRequiredViewAsType(source, R.id.forgetPassword, "field 'forgetPassword'", TextView.class);
    target.blockLogin = Utils.findRequiredViewAsType(source, R.id.block_login, "field 'blockLogin'", ConstraintLayout.class);
    target.toRegister = Utils.findRequiredViewAsType(source, R.id.toRegister, "field 'toRegister'", TextView.class);
    target.loginType = Utils.findRequiredViewAsType(source, R.id.login_type, "field 'loginType'", CheckBox.class);
    target.loginIcon = Utils.findRequiredViewAsType(source, R.id.login_icon, "field 'loginIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Setting this.target to null before the fields are nulled means a repeated unbind fails here
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to the views once the bindings end.
    target.title = null;
    target.blockTitlebar = null;
    target.phone = null;
    target.password = null;
    target.login = null;
    target.cbAutoLogin = null;
    target.autoLogin = null;
    target.blockPhone = null;
    target.blockPassword = null;
    target.logo = null;
    target.forgetPassword = null;
    target.blockLogin = null;
    target.toRegister = null;
    target.loginType = null;
    target.loginIcon = null;
  }
}
