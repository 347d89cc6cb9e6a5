/*
 * Assigns the close image of the guide layout to GesturesGuideActivity.close and clears it on
 * unbind; a second unbind throws because target is already null.
 */
package juejin.android.todesk.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import juejin.android.todesk.R;

public class GesturesGuideActivity_ViewBinding implements Unbinder {
  private GesturesGuideActivity target;

  public GesturesGuideActivity_ViewBinding(GesturesGuideActivity target, View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
  }

  @Override
  public void unbind() {
    GesturesGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
  }
}
