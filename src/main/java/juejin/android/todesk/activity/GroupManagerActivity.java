/*
 * Lists the device groups stored in DeviceDatabase and lets the user add, rename and delete them
 * through dialogs that send requests to the server. The adapter and loadGroups share one groups
 * list, so a reload refills that list in place and notifies the adapter. Each change goes out
 * through AddGroupSender, GroupEditHandler or DelGroupSender, and its callback only reports the
 * answer in a toast. The list is reloaded when refreshReceiver gets the groupInfoChangedAction
 * broadcast; onDestroy unregisters that receiver and the three senders.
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
import android.widget.Button;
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
import juejin.android.todesk.model2.DeviceGroup;
import juejin.android.todesk.model.request.AddGroupMessage;
import juejin.android.todesk.model.request.DelGroupMessage;
import juejin.android.todesk.model.request.EditGroupMessage;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.dispatch.AddGroupSender;
import juejin.android.todesk.dispatch.DelGroupSender;
import juejin.android.todesk.dispatch.GroupEditHandler;
import juejin.android.todesk.error.ErrorInfo;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.DeviceDatabase;

import zxm.adapter.ItemAdapter;
import zxm.adapter.holder.ItemViewHolder;
import zxm.util.DialogUtils;
import zxm.util.ToastUtils;

public class GroupManagerActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.block_titlebar)
    ConstraintLayout blockTitlebar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.add_group)
    Button addGroup;
    /**
     * This instance is handed to the adapter in setupRecyclerView, so it must be changed in place,
     * not replaced, or the adapter would keep showing the old list.
     */
    private List<DeviceGroup> groups = new ArrayList<>();
    private ItemAdapter<DeviceGroup> adapter;
    /**
     * Apart from onCreate, this class calls loadGroups only from here, so add, edit and delete
     * results reach the list through this broadcast.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppConstants.groupInfoChangedAction)) {
                loadGroups();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manager);
        ButterKnife.bind(this);
        // Must run before loadGroups, which calls notifyDataSetChanged on the adapter created
        // here.
        setupRecyclerView();
        loadGroups();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.groupInfoChangedAction);
        // Registered after the first load and kept for the activity's lifetime until onDestroy.
        registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Wrapped so that a receiver that is no longer registered does not make onDestroy throw.
        try {
            unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            // receiver may already be unregistered
        }
        AddGroupSender.unregister();
        GroupEditHandler.unregister();
        DelGroupSender.unregister();
    }

    private void loadGroups() {
        // Clears and refills rather than reassigning: with two stored groups, groups ends with
        // exactly those two, whatever it held before.
        groups.clear();
        List<DeviceGroup> list = DeviceDatabase.getAllGroups();
        groups.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {
        title.setText(R.string.group_manager);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ItemAdapter<DeviceGroup>(this, groups, R.layout.item_group) {
            @Override
            public void convert(ItemViewHolder holder, DeviceGroup deviceGroup) {
                TextView groupName = holder.findView(R.id.group_name);
                // The tag keeps the group's id on the name view, next to the name as its text.
                groupName.setTag(deviceGroup.getGroupId());
                groupName.setText(deviceGroup.getGroupName());
                ImageView edit = holder.findView(R.id.edit);
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEditGroupDialog(deviceGroup);
                    }
                });
                ImageView delete = holder.findView(R.id.delete);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDeleteGroup(deviceGroup);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void confirmDeleteGroup(final DeviceGroup deviceGroup) {
        // Deletion only starts once the user confirms in this dialog.
        Dialog dialog = DialogUtils.createConfirmDialog(this, getString(R.string.is_delete_group), R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteGroup(deviceGroup);
            }
        });
        dialog.show();
    }

    private void deleteGroup(DeviceGroup deviceGroup) {
        showProgressDialog(R.string.deleting);
        // The group id is held as a string and parsed here; it has to be a decimal integer,
        // otherwise parseInt throws NumberFormatException before anything is sent.
        DelGroupSender.send(new DelGroupMessage(Integer.parseInt(deviceGroup.getGroupId())), new ResultCallback() {
            @Override
            public void onResult(Object response) {
                dismissProgressDialog();
                // A DelGroup reply counts as success; a ResultMsg shows its message instead, and
                // any other reply only closes the progress dialog.
                if (response instanceof Center.DelGroup) {
                    ToastUtils.showShort(R.string.delete_success);
                } else if (response instanceof Center.ResultMsg) {
                    Center.ResultMsg msg = (Center.ResultMsg) response;
                    ToastUtils.showShort(msg.getMsg());
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                dismissProgressDialog();
                showError(info, getString(R.string.delete_fail));
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void showEditGroupDialog(final DeviceGroup deviceGroup) {
        final Dialog dialog = DialogUtils.createDialog(this, R.layout.block_edit_group, 37);
        final TextView groupName = dialog.findViewById(R.id.group_name);
        // The field starts with the current name, so confirming without changes resends that name.
        groupName.setText(deviceGroup.getGroupName());
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String groupNameString = groupName.getText().toString();
                // Only an empty name is refused, and the dialog then stays open; the text is not
                // trimmed, so a name of spaces passes.
                if (TextUtils.isEmpty(groupNameString)) {
                    ToastUtils.showShort(R.string.req_group_name);
                    return;
                }
                // The dialog closes before the request, and the progress dialog from editGroup
                // takes its place.
                dialog.dismiss();
                editGroup(deviceGroup.getGroupId(), groupNameString);
            }
        });
        dialog.show();
    }

    private void editGroup(String id, String newName) {
        showProgressDialog(R.string.submiting);
        // Like deleteGroup, this parses the id, so it has to be numeric.
        GroupEditHandler.sendGroupEdit(new EditGroupMessage(Integer.parseInt(id), newName), new ResultCallback() {
            @Override
            public void onResult(Object response) {
                dismissProgressDialog();
                // An EditGroup reply means the rename went through; a ResultMsg shows the server's
                // message, any other reply only closes the progress dialog.
                if (response instanceof Center.EditGroup) {
                    ToastUtils.showShort(R.string.edit_success);
                } else if (response instanceof Center.ResultMsg) {
                    Center.ResultMsg msg = (Center.ResultMsg) response;
                    ToastUtils.showShort(msg.getMsg());
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                dismissProgressDialog();
                showError(info, getString(R.string.submit_fail));
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void onClick_addGroup(View view) {
        final Dialog dialog = DialogUtils.createDialog(this, R.layout.block_add_group, 37);
        final TextView groupName = dialog.findViewById(R.id.group_name);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String groupNameString = groupName.getText().toString();
                // Same empty check as the edit dialog; on failure the dialog stays open with its
                // text.
                if (TextUtils.isEmpty(groupNameString)) {
                    ToastUtils.showShort(R.string.req_group_name);
                    return;
                }
                dialog.dismiss();
                createGroup(groupNameString);
            }
        });
        dialog.show();
    }

    private void createGroup(String groupNameString) {
        showProgressDialog(R.string.submiting);
        AddGroupSender.send(new AddGroupMessage(groupNameString), new ResultCallback() {
            @Override
            public void onResult(Object response) {
                dismissProgressDialog();
                // An AddGroup reply means success; the list itself only changes when loadGroups
                // runs again.
                if (response instanceof Center.AddGroup) {
                    ToastUtils.showShort(R.string.add_success);
                } else if (response instanceof Center.ResultMsg) {
                    Center.ResultMsg msg = (Center.ResultMsg) response;
                    ToastUtils.showShort(msg.getMsg());
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                dismissProgressDialog();
                showError(info, getString(R.string.submit_fail));
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void onClick_confirm(View view) {
        // Closes the screen; every change has already been sent on its own, so nothing is left to
        // save.
        finish();
    }
}
