/*
 * Shows the user's controlled devices as collapsible groups with a search overlay. Taps open the
 * add-device, device-detail or group-manager screens. onCreateView binds the views, then
 * initListeners builds both adapters before loadGroups and loadSearchResults fill the shared
 * lists; the order matters because the loaders call notifyDataSetChanged on those adapters. A
 * receiver registered on the activity reloads both lists when device or group info changes, and
 * onDestroyView unregisters it and clears the bindings. Each group row holds its own nested device
 * list, and search hits reuse the same device row binder.
 */
package juejin.android.todesk.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import juejin.android.todesk.R;
import juejin.android.todesk.config.AppConstants;
import juejin.android.todesk.model2.ControlledDeviceBean;
import juejin.android.todesk.model2.DeviceGroup;
import juejin.android.todesk.model2.DevicePage;
import juejin.android.todesk.util.DeviceDatabase;
import juejin.android.todesk.util.DeviceIdUtils;
import juejin.android.todesk.util.Navigator;

import zxm.adapter.ItemAdapter;
import zxm.adapter.holder.ItemViewHolder;
import zxm.util.DialogUtils;
import zxm.util.KeyboardUtils;
import zxm.view.recyclerview.manager.NoScrollLinearLayoutManager;

/**
 * 设备列表页面，包含搜索功能和分组展示
 */
public class DeviceListFragment extends BaseFragment {

    /** 搜索文本输入框 */
    @BindView(R.id.search_content)
    EditText searchContent;
    /** 取消搜索 */
    @BindView(R.id.cancel_search)
    TextView cancelSearch;
    /** 清除搜索图标 */
    @BindView(R.id.ic_clear)
    ImageView icClear;
    /** 分组 RecyclerView */
    @BindView(R.id.group_recyclerview)
    RecyclerView groupRv;
    /** 搜索结果 RecyclerView */
    @BindView(R.id.search_result_recyclerview)
    RecyclerView searchResultRv;

    private ItemAdapter groupAdapter;
    private ItemAdapter searchAdapter;
    Unbinder unbinder;
    /**
     * Backing list owned by groupAdapter; loadGroups clears and refills this same object rather
     * than replacing it, so the adapter keeps seeing the current data.
     */
    private List<DevicePage> groups = new ArrayList<>();
    /**
     * Backing list owned by searchAdapter, refilled in place by loadSearchResults for the same
     * reason as groups.
     */
    private List<ControlledDeviceBean> searchResults = new ArrayList<>();

    /** 刷新数据广播接收器 */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Either action reloads the groups and the search results from DeviceDatabase. The
            // search reload reuses whatever text is currently in the search box.
            if (action.equals(AppConstants.deviceInfoChangedAction) || action.equals(AppConstants.groupInfoChangedAction)) {
                loadGroups();
                loadSearchResults();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);
        // The Unbinder is kept so onDestroyView can null every bound view once the layout is gone.
        unbinder = ButterKnife.bind(this, view);
        // initListeners creates groupAdapter and searchAdapter, so it must run before the two
        // loaders below, which call notifyDataSetChanged on them.
        initListeners();
        loadGroups();
        // Runs the query with the current search text, which may be empty here. Whether the
        // results list is visible is decided separately in afterTextChanged.
        loadSearchResults();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.deviceInfoChangedAction);
        intentFilter.addAction(AppConstants.groupInfoChangedAction);
        // Registered on the host activity, so the matching unregister in onDestroyView must also
        // go through activity.
        activity.registerReceiver(refreshReceiver, intentFilter);
        return view;
    }

    private void loadGroups() {
        // Clears the list that groupAdapter holds, refills it from DeviceDatabase, then rebinds
        // every row. The expanded flag lives on each DevicePage, so rows show whatever state the
        // loaded pages carry.
        groups.clear();
        List<DevicePage> dbGroups = DeviceDatabase.getGroupedDevices();
        this.groups.addAll(dbGroups);
        groupAdapter.notifyDataSetChanged();
    }

    private void loadSearchResults() {
        searchResults.clear();
        // Passes the raw text of searchContent on every call; no trimming or minimum length is
        // applied here.
        List<ControlledDeviceBean> results = DeviceDatabase.searchDevices(searchContent.getText().toString());
        this.searchResults.addAll(results);
        searchAdapter.notifyDataSetChanged();
    }

    private void initGroupList() {
        groupRv.setLayoutManager(new LinearLayoutManager(activity));
        // Each group row binds one DevicePage: a nested device list, a fold icon, and a name line
        // with counts.
        groupAdapter = new ItemAdapter<DevicePage>(activity, groups, R.layout.item_group2) {
            @Override
            public void convert(ItemViewHolder holder, DevicePage page) {
                RecyclerView deviceRv = holder.findView(R.id.device_recyclerview);
                // A new layout manager and adapter are created on every bind of a group row.
                // Scrolling is switched off, so the inner list does not scroll on its own inside
                // the outer group list.
                NoScrollLinearLayoutManager noScrollLinearLayoutManager = new NoScrollLinearLayoutManager(activity);
                noScrollLinearLayoutManager.setScrollEnabled(false);
                deviceRv.setLayoutManager(noScrollLinearLayoutManager);
                ItemAdapter<ControlledDeviceBean> deviceAdapter = new ItemAdapter<ControlledDeviceBean>(activity, page.getDevices(), R.layout.item_device2) {
                    @Override
                    public void convert(ItemViewHolder holder, ControlledDeviceBean device) {
                        bindDeviceItem(holder, device);
                    }
                };
                deviceAdapter.setClickListener(new ItemAdapter.OnItemClickListener<ControlledDeviceBean>() {
                    @Override
                    public void onItemClick(ItemViewHolder vh, ControlledDeviceBean data) {
                        // TextUtils.isEmpty treats both null and "" as having no group. Such a
                        // device opens the add-device screen with its id, while a grouped device
                        // opens its detail screen.
                        if (TextUtils.isEmpty(data.getGroupId())) {
                            Navigator.openAddDevice(data.getId());
                        } else {
                            Navigator.openDeviceDetail(data.getId());
                        }
                    }
                });
                deviceRv.setAdapter(deviceAdapter);
                ImageView toggle = holder.findView(R.id.fold_status);
                // Expanded pages show the unfold icon and the device list. Collapsed ones show the
                // fold icon and set the list to GONE, so it takes no space.
                if (page.isExpanded()) {
                    toggle.setImageResource(R.drawable.ic_unfold2);
                    deviceRv.setVisibility(View.VISIBLE);
                } else {
                    toggle.setImageResource(R.drawable.ic_fold2);
                    deviceRv.setVisibility(View.GONE);
                }
                TextView groupName = holder.findView(R.id.group_name);
                DeviceGroup group = page.getGroup();
                // An empty group uses the two-value format (name and total 0). Otherwise the
                // format gets name, online count and total, for example name, 3, 5 for three of
                // five devices online.
                if (page.getTotalCount() == 0) {
                    groupName.setText(getString(R.string.group_name_format2, group.getGroupName(), page.getTotalCount()));
                } else {
                    groupName.setText(getString(R.string.group_name_format, group.getGroupName(), page.getOnlineCount(), page.getTotalCount()));
                }
                // The group id is stored as the tag on the name view.
                groupName.setTag(group.getGroupId());
            }
        };
        groupAdapter.setClickListener(new ItemAdapter.OnItemClickListener<DevicePage>() {
            @Override
            public void onItemClick(ItemViewHolder vh, DevicePage data) {
                // Flips the flag on the DevicePage itself and rebinds the whole list, which
                // rebuilds every group's nested adapter, not only the tapped one.
                data.setExpanded(!data.isExpanded());
                groupAdapter.notifyDataSetChanged();
            }
        });
        // A long press on any group opens the same bottom sheet; the pressed group's data is not
        // used.
        groupAdapter.setLongClickListener(new ItemAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(ItemViewHolder vh, Object data) {
                showGroupManager();
                return true;
            }
        });
        groupRv.setAdapter(groupAdapter);
    }

    /**
     * 绑定设备列表项视图
     */
    private void bindDeviceItem(ItemViewHolder holder, ControlledDeviceBean device) {
        ImageView status = holder.findView(R.id.ic_online_status);
        // Only the exact string "1" counts as online. A null or any other value shows the gray
        // dot.
        if ("1".equals(device.getIsOnline())) {
            status.setImageResource(R.drawable.ic_dot_green);
        } else {
            status.setImageResource(R.drawable.ic_dot_gray);
        }
        ((TextView) holder.findView(R.id.id)).setText(DeviceIdUtils.formatDeviceId(device.getId()));
        ((TextView) holder.findView(R.id.desc)).setText(DeviceIdUtils.getRemarkDisplay(device.getRemark()));
        // The address view and the OS icon are always hidden, so the text set here never shows.
        TextView address = holder.findView(R.id.address);
        address.setVisibility(View.GONE);
        address.setText("海南三亚");
        holder.findView(R.id.ic_os).setVisibility(View.GONE);
    }

    private void showGroupManager() {
        // A new dialog is built on each long press and docked to the bottom of the window.
        Dialog selectDialog = DialogUtils.createDialog(activity, R.layout.block_manager_group);
        Window window = selectDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        selectDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialog.dismiss();
            }
        });
        selectDialog.findViewById(R.id.group_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openGroupManager();
                selectDialog.dismiss();
            }
        });
        selectDialog.show();
    }

    private void initSearchList() {
        searchResultRv.setLayoutManager(new LinearLayoutManager(activity));
        // Uses the same bindDeviceItem as the nested group lists, so search hits and group rows
        // look identical.
        searchAdapter = new ItemAdapter<ControlledDeviceBean>(activity, searchResults, R.layout.item_device2) {
            @Override
            public void convert(ItemViewHolder holder, ControlledDeviceBean device) {
                bindDeviceItem(holder, device);
            }
        };
        searchAdapter.setClickListener(new ItemAdapter.OnItemClickListener<ControlledDeviceBean>() {
            @Override
            public void onItemClick(ItemViewHolder vh, ControlledDeviceBean data) {
                // Unlike group rows, a search hit always opens the detail screen, whatever its
                // group id.
                Navigator.openDeviceDetail(data.getId());
            }
        });
        searchResultRv.setAdapter(searchAdapter);
    }

    private void initListeners() {
        // add, search, blockSearchBar and blockTitlebar are bound views declared at the end of the
        // class.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openAddDevice();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the title bar for the search bar, then focuses the input and shows the
                // keyboard.
                blockSearchBar.setVisibility(View.VISIBLE);
                searchContent.requestFocus();
                KeyboardUtils.showKeyboard(activity, searchContent);
                blockTitlebar.setVisibility(View.GONE);
            }
        });
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides the results list and the
                // clear icon before the search bar itself is hidden.
                searchContent.setText("");
                blockSearchBar.setVisibility(View.GONE);
                blockTitlebar.setVisibility(View.VISIBLE);
            }
        });
        icClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchContent.setText("");
            }
        });
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the results and the clear icon without querying. Non-empty text
                // shows both and searches again on every edit; typing "12" searches for "1" and
                // then for "12".
                if (TextUtils.isEmpty(s.toString())) {
                    searchResultRv.setVisibility(View.GONE);
                    icClear.setVisibility(View.GONE);
                } else {
                    searchResultRv.setVisibility(View.VISIBLE);
                    icClear.setVisibility(View.VISIBLE);
                    loadSearchResults();
                }
            }
        });
        // The adapters are built after the listeners but still before onCreateView calls the
        // loaders.
        initGroupList();
        initSearchList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from unregistering, such as when the receiver is not registered, is
        // swallowed so that unbind still runs.
        try {
            // Unregistering must come before unbinding. Otherwise a later broadcast would run the
            // loaders against nulled views.
            activity.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
        }
        unbinder.unbind();
    }

    // ====== View binding fields (injected by Butterknife) ======
    /** 搜索图标 */
    @BindView(R.id.ic_search)
    ImageView icSearch;
    /** 标题 */
    @BindView(R.id.title_search)
    TextView titleSearch;
    /** 搜索框 */
    @BindView(R.id.search)
    ConstraintLayout search;
    /** 添加设备 */
    @BindView(R.id.add)
    ImageView add;
    /** 标题栏 */
    @BindView(R.id.block_titlebar)
    LinearLayout blockTitlebar;
    /** 搜索中图标 */
    @BindView(R.id.ic_searching)
    ImageView icSearching;
    /** 搜索栏 */
    @BindView(R.id.block_searchBar)
    LinearLayout blockSearchBar;
}
