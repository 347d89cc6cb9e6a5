/*
 * Connects GroupManagerActivity's four annotated view fields to the inflated layout and
 * disconnects them again. The constructor finds each id under source and casts it to the field's
 * type, failing with the field's name if a view is missing. unbind nulls the fields and drops
 * target, so a second call throws.
 */
package juejin.android.todesk.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import juejin.android.todesk.R;

public class GroupManagerActivity_ViewBinding implements Unbinder {
  private GroupManagerActivity target;

  public GroupManagerActivity_ViewBinding(GroupManagerActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.blockTitlebar = Utils.findRequiredViewAsType(source, R.id.block_titlebar, "field 'blockTitlebar'", ConstraintLayout.class);
    target.addGroup = Utils.findRequiredViewAsType(source, R.id.add_group, "field 'addGroup'", Button.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.blockTitlebar = null;
    target.addGroup = null;
    target.recyclerView = null;
  }
}
