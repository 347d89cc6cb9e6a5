/*
 * Binds ProtocolActivity's back icon and WebView fields by id from a root view and clears them on
 * unbind, which may run only once.
 */
package juejin.android.todesk.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import juejin.android.todesk.R;

public class ProtocolActivity_ViewBinding implements Unbinder {
  private ProtocolActivity target;

  public ProtocolActivity_ViewBinding(ProtocolActivity target, View source) {
    this.target = target;

    target.icBack = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'icBack'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    ProtocolActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icBack = null;
    target.webView = null;
  }
}
