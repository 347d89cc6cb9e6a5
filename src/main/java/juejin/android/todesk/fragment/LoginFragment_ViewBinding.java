/*
 * Copies each view that LoginFragment declares with @BindView from the inflated login layout into
 * the fragment's fields. unbind nulls those fields again along with its own target. The
 * constructor needs all sixteen ids in source with the declared types, and a binding can be
 * unbound only once.
 */
package juejin.android.todesk.fragment;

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

/**
 * LoginFragment 的 ViewBinding 实现。
 *
 * 核心功能：将 @BindView 注解的字段绑定到对应的 View 上。
 *
 * 注意：此处的 unbind() 将所有 View 置 null，确保在 Fragment 视图销毁时释放引用。
 */
public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * If an id is missing from source or the view has another class, findRequiredViewAsType throws
   * and names the field in the message, so the layout must hold all sixteen views.
   */
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.blockTitlebar = Utils.findRequiredViewAsType(source, R.id.block_titlebar, "field 'blockTitlebar'", ConstraintLayout.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.blockPhone = Utils.findRequiredViewAsType(source, R.id.block_phone, "field 'blockPhone'", ConstraintLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.blockPassword = Utils.findRequiredViewAsType(source, R.id.block_password, "field 'blockPassword'", ConstraintLayout.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", Button.class);
    target.cbAutoLogin = Utils.findRequiredViewAsType(source, R.id.cb_autoLogin, "field 'cbAutoLogin'", CheckBox.class);
    target.autoLogin = Utils.findRequiredViewAsType(source, R.id.autoLogin, "field 'autoLogin'", TextView.class);
    target.forgetPassword = Utils.findRequiredViewAsType(source, R.id.forgetPassword, "field 'forgetPassword'", TextView.class);
    target.toRegister = Utils.findRequiredViewAsType(source, R.id.toRegister, "field 'toRegister'", TextView.class);
    target.blockLogin = Utils.findRequiredViewAsType(source, R.id.block_login, "field 'blockLogin'", ConstraintLayout.class);
    target.icBack = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'icBack'", ImageView.class);
    target.loginType = Utils.findRequiredViewAsType(source, R.id.login_type, "field 'loginType'", CheckBox.class);
    target.loginIcon = Utils.findRequiredViewAsType(source, R.id.login_icon, "field 'loginIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // Clearing target first makes a second call fail with IllegalStateException instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, and nothing may touch them until the views
    // are bound again.
    target.title = null;
    target.blockTitlebar = null;
    target.logo = null;
    target.phone = null;
    target.blockPhone = null;
    target.password = null;
    target.blockPassword = null;
    target.login = null;
    target.cbAutoLogin = null;
    target.autoLogin = null;
    target.forgetPassword = null;
    target.toRegister = null;
    target.blockLogin = null;
    target.icBack = null;
    target.loginType = null;
    target.loginIcon = null;
  }
}
