/*
 * Butter Knife binding for MyFragment: the constructor looks up each annotated view in the
 * inflated layout by id and writes it into the matching fragment field, and unbind clears those
 * fields again. ButterKnife.bind in MyFragment.onCreateView creates this object and returns it as
 * the fragment's Unbinder.
 */
package juejin.android.todesk.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import juejin.android.todesk.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind, which marks the bindings as cleared.
   */
  private MyFragment target;

  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field from the quoted text, if the view
    // is missing from the layout or is not of the given type, so a layout edit that drops an id
    // fails here at bind time.
    target.icHead = Utils.findRequiredViewAsType(source, R.id.ic_head, "field 'icHead'", ImageView.class);
    target.loginOrRegister = Utils.findRequiredViewAsType(source, R.id.login_or_register, "field 'loginOrRegister'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.blockContactUs = Utils.findRequiredViewAsType(source, R.id.block_contactUs, "field 'blockContactUs'", ConstraintLayout.class);
    target.blockSetup = Utils.findRequiredViewAsType(source, R.id.block_setup, "field 'blockSetup'", ConstraintLayout.class);
    target.blockFeedback = Utils.findRequiredViewAsType(source, R.id.block_feedback, "field 'blockFeedback'", ConstraintLayout.class);
    target.blockGesturesGuide = Utils.findRequiredViewAsType(source, R.id.block_gestures_guide, "field 'blockGesturesGuide'", ConstraintLayout.class);
    target.blockPrivacyProtocol = Utils.findRequiredViewAsType(source, R.id.block_privacy_protocol, "field 'blockPrivacyProtocol'", ConstraintLayout.class);
    target.icUserHead = Utils.findRequiredViewAsType(source, R.id.ic_user_head, "field 'icUserHead'", ImageView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", TextView.class);
    target.userDesc = Utils.findRequiredViewAsType(source, R.id.user_desc, "field 'userDesc'", TextView.class);
    target.blockLogined = Utils.findRequiredViewAsType(source, R.id.block_logined, "field 'blockLogined'", ConstraintLayout.class);
    target.blockNotLogin = Utils.findRequiredViewAsType(source, R.id.block_notLogin, "field 'blockNotLogin'", ConstraintLayout.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", Button.class);
  }

  @Override
  public void unbind() {
    MyFragment target = this.target;
    // A second call throws instead of silently doing nothing; MyFragment calls unbind once per
    // onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fourteen view fields are nulled so the fragment holds no views after its view is
    // destroyed; the unbinder field itself is left alone.
    target.icHead = null;
    target.loginOrRegister = null;
    target.desc = null;
    target.blockContactUs = null;
    target.blockSetup = null;
    target.blockFeedback = null;
    target.blockGesturesGuide = null;
    target.blockPrivacyProtocol = null;
    target.icUserHead = null;
    target.account = null;
    target.userDesc = null;
    target.blockLogined = null;
    target.blockNotLogin = null;
    target.logout = null;
  }
}
