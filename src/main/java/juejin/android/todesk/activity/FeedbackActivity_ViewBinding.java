/*
 * Connects FeedbackActivity's ten annotated view fields to the inflated layout and disconnects
 * them again. The constructor looks up each id under source and assigns the view, cast to the
 * field's type, to target. unbind clears the same fields and forgets target, after which the
 * activity no longer references its views.
 */
package juejin.android.todesk.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import juejin.android.todesk.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // Each lookup requires the view: a missing id or a view of another type ends in an exception
    // whose message names the field given here.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.blockTitlebar = Utils.findRequiredViewAsType(source, R.id.block_titlebar, "field 'blockTitlebar'", ConstraintLayout.class);
    target.inputYourProblem = Utils.findRequiredViewAsType(source, R.id.input_your_problem, "field 'inputYourProblem'", EditText.class);
    target.icAdd = Utils.findRequiredViewAsType(source, R.id.ic_add, "field 'icAdd'", ImageView.class);
    target.blockImages = Utils.findRequiredViewAsType(source, R.id.block_images, "field 'blockImages'", LinearLayout.class);
    target.textCount = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'textCount'", TextView.class);
    target.inputYourQq = Utils.findRequiredViewAsType(source, R.id.input_your_qq, "field 'inputYourQq'", EditText.class);
    target.inputYourEmail = Utils.findRequiredViewAsType(source, R.id.input_your_email, "field 'inputYourEmail'", EditText.class);
    target.inputYourWechat = Utils.findRequiredViewAsType(source, R.id.input_your_wechat, "field 'inputYourWechat'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // Because target is cleared before the fields, a second unbind call fails here instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.blockTitlebar = null;
    target.inputYourProblem = null;
    target.icAdd = null;
    target.blockImages = null;
    target.textCount = null;
    target.inputYourQq = null;
    target.inputYourEmail = null;
    target.inputYourWechat = null;
    target.submit = null;
  }
}
