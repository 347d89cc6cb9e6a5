/*
 * Looks up each annotated view of DeviceListFragment by id in the inflated layout and stores it in
 * the fragment's fields. The constructor needs all twelve ids to be present with the declared
 * types. unbind nulls those fields and its own target, and it can succeed only once per binding.
 */
package juejin.android.todesk.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import juejin.android.todesk.R;

/**
 * DeviceListFragment 视图绑定类
 *
 * 将 @BindView 注解的字段绑定到对应的 View 上。
 */
public class DeviceListFragment_ViewBinding implements Unbinder {
  /** 绑定的目标 Fragment 实例 */
  private DeviceListFragment target;

  /**
   * 构造绑定器
   * @param target 目标 Fragment
   * @param source 根视图（Fragment 的 layout 根布局）
   */
  public DeviceListFragment_ViewBinding(DeviceListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from source or the view has another class,
    // and it names the quoted field in the message.
    target.icSearch = Utils.findRequiredViewAsType(source, R.id.ic_search, "field 'icSearch'", ImageView.class);
    target.titleSearch = Utils.findRequiredViewAsType(source, R.id.title_search, "field 'titleSearch'", TextView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", ConstraintLayout.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageView.class);
    target.blockTitlebar = Utils.findRequiredViewAsType(source, R.id.block_titlebar, "field 'blockTitlebar'", LinearLayout.class);
    target.icSearching = Utils.findRequiredViewAsType(source, R.id.ic_searching, "field 'icSearching'", ImageView.class);
    target.searchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'searchContent'", EditText.class);
    target.icClear = Utils.findRequiredViewAsType(source, R.id.ic_clear, "field 'icClear'", ImageView.class);
    target.cancelSearch = Utils.findRequiredViewAsType(source, R.id.cancel_search, "field 'cancelSearch'", TextView.class);
    target.blockSearchBar = Utils.findRequiredViewAsType(source, R.id.block_searchBar, "field 'blockSearchBar'", LinearLayout.class);
    target.groupRv = Utils.findRequiredViewAsType(source, R.id.group_recyclerview, "field 'groupRv'", RecyclerView.class);
    target.searchResultRv = Utils.findRequiredViewAsType(source, R.id.search_result_recyclerview, "field 'searchResultRv'", RecyclerView.class);
  }

  /**
   * 解绑视图，释放引用防止内存泄漏
   * 在 Fragment.onDestroyView() 中调用
   */
  @Override
  public void unbind() {
    DeviceListFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the destroyed view tree.
    target.icSearch = null;
    target.titleSearch = null;
    target.search = null;
    target.add = null;
    target.blockTitlebar = null;
    target.icSearching = null;
    target.searchContent = null;
    target.icClear = null;
    target.cancelSearch = null;
    target.blockSearchBar = null;
    target.groupRv = null;
    target.searchResultRv = null;
  }
}
