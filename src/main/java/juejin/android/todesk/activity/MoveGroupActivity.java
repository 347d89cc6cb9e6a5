/*
 * Lets the user pick one device group from those stored in DeviceDatabase, add a new group, and
 * return the pick to the caller as an activity result. loadGroups refills the groups list and
 * resets selectedGroup. The adapter's convert then preselects the first row when nothing is
 * chosen, and item clicks replace selectedGroup and redraw. A receiver for groupInfoChangedAction
 * reloads the list when group data changes, and onClick_confirm sends the current selection back
 * under "Result".
 */
package juejin.android.todesk.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import juejin.android.todesk.R;
import juejin.android.todesk.config.AppConstants;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.error.ErrorInfo;
import juejin.android.todesk.dispatch.AddGroupSender;
import juejin.android.todesk.model2.DeviceGroup;
import juejin.android.todesk.model.request.AddGroupMessage;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.DeviceDatabase;

import zxm.adapter.ItemAdapter;
import zxm.adapter.holder.ItemViewHolder;
import zxm.util.DialogUtils;
import zxm.util.ToastUtils;

public class MoveGroupActivity extends BaseActivity {


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.block_titlebar)
    ConstraintLayout blockTitlebar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ItemAdapter adapter;
    private List<DeviceGroup> groups = new ArrayList<>();
    /**
     * Null means no choice yet; convert sets it to the first group when row 0 is bound, so it is
     * non-null once a list with at least one group has been drawn.
     */
    private DeviceGroup selectedGroup;

    private BroadcastReceiver groupChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only groupInfoChangedAction is added to the filter, and that action triggers a full
            // reload from DeviceDatabase.
            if (intent.getAction().equals(AppConstants.groupInfoChangedAction)) {
                loadGroups();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_group);
        ButterKnife.bind(this);
        // setupList must come before loadGroups, because loadGroups calls
        // adapter.notifyDataSetChanged and adapter is null until setupList assigns it.
        setupList();
        loadGroups();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.groupInfoChangedAction);
        // The receiver is registered here and unregistered in onDestroy.
        registerReceiver(groupChangeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unregister call is wrapped so an exception from it still lets
        // AddGroupSender.unregister run.
        try {
            unregisterReceiver(groupChangeReceiver);
        } catch (Exception e) {
        }
        AddGroupSender.unregister();
    }

    private void loadGroups() {
        // Clearing the selection makes the next bind preselect the first group again, so a reload
        // does not keep a pick from the old list.
        selectedGroup = null;
        // The list is emptied and refilled in place, so the groups field keeps pointing at the
        // same list object that was handed to the adapter.
        groups.clear();
        List<DeviceGroup> data = DeviceDatabase.getAllGroups();
        groups.addAll(data);
        adapter.notifyDataSetChanged();
    }

    private void setupList() {
        title.setText(R.string.move_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ItemAdapter<DeviceGroup>(this, groups, R.layout.item_pick_group) {
            @Override
            public void convert(ItemViewHolder holder, DeviceGroup item) {
                TextView textView = holder.findView(R.id.group_name);
                textView.setTag(item.getGroupId());
                textView.setText(item.getGroupName());
                ImageView imageView = holder.findView(R.id.ic_check);
                // With nothing selected yet, the first group is preselected
                if (selectedGroup == null) {
                    if (holder.getDataPosition() == 0) {
                        imageView.setImageResource(R.drawable.ic_cb6_checked);
                        selectedGroup = item;
                    } else {
                        // Resource id 0 clears the image, removing the check mark from rows that
                        // are not selected.
                        imageView.setImageResource(0);
                    }
                } else {
                    // Rows are matched to the selection by group id with equals, so the check mark
                    // follows the chosen group when rows are rebound.
                    if (selectedGroup.getGroupId().equals(item.getGroupId())) {
                        imageView.setImageResource(R.drawable.ic_cb6_checked);
                    } else {
                        imageView.setImageResource(0);
                    }
                }
            }
        };
        adapter.setClickListener(new ItemAdapter.OnItemClickListener<DeviceGroup>() {
            @Override
            public void onItemClick(ItemViewHolder holder, DeviceGroup deviceGroup) {
                // A click replaces the selection and redraws every row, which moves the single
                // check mark to the tapped group.
                MoveGroupActivity.this.selectedGroup = deviceGroup;
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void onClick_addGroup(View v) {
        final Dialog dialog = DialogUtils.createDialog(this, R.layout.block_add_group, 37);
        final TextView groupName = dialog.findViewById(R.id.group_name);
        View cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View confirm = dialog.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = groupName.getText().toString();
                // An empty name keeps the dialog open and shows a toast; only a non-empty name
                // closes the dialog and is sent.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(R.string.req_group_name);
                    return;
                }
                dialog.dismiss();
                addGroup(name);
            }
        });
        dialog.show();
    }

    private void addGroup(String name) {
        showProgressDialog(R.string.submiting);
        // On success only a toast is shown. The visible list changes only when the
        // groupInfoChangedAction receiver reloads it.
        AddGroupSender.send(new AddGroupMessage(name), new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(Object obj) {
                dismissProgressDialog();
                if (obj instanceof Center.AddGroup) {
                    ToastUtils.showShort(R.string.add_success);
                } else if (obj instanceof Center.ResultMsg) {
                    ToastUtils.showShort(((Center.ResultMsg) obj).getMsg());
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                dismissProgressDialog();
                showError(error, getString(R.string.submit_fail));
            }
        });
    }

    public void onClick_confirm(View v) {
        // With no selection no result is set, so the caller gets the default canceled result.
        // Otherwise the chosen DeviceGroup goes back under the "Result" key with RESULT_OK.
        if (selectedGroup != null) {
            Intent data = new Intent();
            data.putExtra("Result", selectedGroup);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
