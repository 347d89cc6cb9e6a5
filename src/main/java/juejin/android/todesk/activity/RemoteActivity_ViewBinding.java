/*
 * Wires the remote screen's views into a RemoteActivity and clears them again. These include the
 * connecting and remoting blocks, the TextureView, the mouse image, the scroll views, the text box
 * and the keyboard placeholder. The constructor resolves each id under the given root. unbind
 * nulls the same eleven fields, and once unbind has run, this binding object cannot be used again.
 */
package juejin.android.todesk.activity;

import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import juejin.android.todesk.R;

public class RemoteActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private RemoteActivity target;

  /**
   * Every lookup is required: a missing id or a view of another class makes the lookup throw, so
   * the layout behind source must contain all eleven ids.
   */
  public RemoteActivity_ViewBinding(RemoteActivity target, View source) {
    this.target = target;

    target.blockRemoting = Utils.findRequiredViewAsType(source, R.id.block_remoting, "field 'blockRemoting'", ConstraintLayout.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", Button.class);
    target.blockConnecting = Utils.findRequiredViewAsType(source, R.id.block_connecting, "field 'blockConnecting'", LinearLayout.class);
    target.textureView = Utils.findRequiredViewAsType(source, R.id.textureView, "field 'textureView'", TextureView.class);
    target.mouse = Utils.findRequiredViewAsType(source, R.id.mouse, "field 'mouse'", ImageView.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.blockBtns = Utils.findRequiredViewAsType(source, R.id.block_btns, "field 'blockBtns'", ConstraintLayout.class);
    target.edittext = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'edittext'", EditText.class);
    target.blockFrames = Utils.findRequiredViewAsType(source, R.id.block_frames, "field 'blockFrames'", ConstraintLayout.class);
    // Unlike the others, this lookup does no cast, so the placeholder field only needs to accept a
    // plain View.
    target.keyboardPlaceholder = Utils.findRequiredView(source, R.id.keyboardPlaceholder, "field 'keyboardPlaceholder'");
  }

  @Override
  public void unbind() {
    // Clearing the stored target first makes any later unbind call throw IllegalStateException.
    RemoteActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.blockRemoting = null;
    target.cancel = null;
    target.blockConnecting = null;
    target.textureView = null;
    target.mouse = null;
    target.horizontalScrollView = null;
    target.scrollView = null;
    target.blockBtns = null;
    target.edittext = null;
    target.blockFrames = null;
    target.keyboardPlaceholder = null;
  }
}
