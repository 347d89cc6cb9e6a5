/*
 * Binds MoveGroupActivity's title, title bar and recycler view fields by id from a root view, and
 * nulls them on unbind. A second unbind throws IllegalStateException.
 */
package juejin.android.todesk.activity;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import juejin.android.todesk.R;

public class MoveGroupActivity_ViewBinding implements Unbinder {
  private MoveGroupActivity target;

  public MoveGroupActivity_ViewBinding(MoveGroupActivity target, View source) {
    this.target = target;

    // Each required lookup fails with a message naming the field if the id is missing or the view
    // has another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.blockTitlebar = Utils.findRequiredViewAsType(source, R.id.block_titlebar, "field 'blockTitlebar'", ConstraintLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MoveGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.blockTitlebar = null;
    target.recyclerView = null;
  }
}
