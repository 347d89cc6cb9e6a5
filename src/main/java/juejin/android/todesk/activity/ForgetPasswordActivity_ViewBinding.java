/*
 * Connects ForgetPasswordActivity's nine annotated view fields to the inflated layout and later
 * disconnects them. The constructor finds each id under source and assigns the view, cast to the
 * field's type, to target. unbind nulls those fields and drops target, after which the activity no
 * longer references its views.
 */
package juejin.android.todesk.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import juejin.android.todesk.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type raises an exception whose message names the field
    // given here.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.blockTitlebar = Utils.findRequiredViewAsType(source, R.id.block_titlebar, "field 'blockTitlebar'", ConstraintLayout.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.phoneCode = Utils.findRequiredViewAsType(source, R.id.phone_code, "field 'phoneCode'", EditText.class);
    target.getPhoneCode = Utils.findRequiredViewAsType(source, R.id.get_phone_code, "field 'getPhoneCode'", TextView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.passwordConfirm = Utils.findRequiredViewAsType(source, R.id.password_confirm, "field 'passwordConfirm'", EditText.class);
    target.complete = Utils.findRequiredViewAsType(source, R.id.complete, "field 'complete'", Button.class);
    target.loginIcon = Utils.findRequiredViewAsType(source, R.id.login_icon, "field 'loginIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // Since target is cleared before the fields, a second call fails here instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.blockTitlebar = null;
    target.phone = null;
    target.phoneCode = null;
    target.getPhoneCode = null;
    target.password = null;
    target.passwordConfirm = null;
    target.complete = null;
    target.loginIcon = null;
  }
}
