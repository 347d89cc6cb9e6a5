/*
 * Settings screen with four check boxes, each tied to a boolean under its own key in the
 * "settingPref" store. onCreate sets the layout, binds the annotated fields and then calls
 * initViews, which sets the title and hooks each box to its key. Every box starts from the stored
 * value, read with a fixed default. Each later toggle writes the new state straight back.
 */
package juejin.android.todesk.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import juejin.android.todesk.R;

import zxm.util.SharedPrefsUtils;

/**
 * 设置中心界面
 *
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.cb_show_offline_host)
    CheckBox cbShowOfflineHost;
    @BindView(R.id.cb_only_wifi)
    CheckBox cbOnlyWifi;
    @BindView(R.id.cb_host_remind)
    CheckBox cbHostRemind;
    @BindView(R.id.cb_mobile_alert_remind)
    CheckBox cbMobileAlertRemind;
    @BindView(R.id.block_titlebar)
    ConstraintLayout blockTitlebar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be in place before ButterKnife.bind, because the field lookups
        // search it.
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        title.setText(R.string.basic_setting);
        // Only the offline-host option defaults to checked; the other three default to unchecked
        // when read.
        bindOption(cbShowOfflineHost, "isShowOfflineHost", true);
        bindOption(cbOnlyWifi, "isOnlyWifi", false);
        bindOption(cbHostRemind, "isHostRemind", false);
        bindOption(cbMobileAlertRemind, "isMobileAlertRemind", false);
    }

    /**
     * 读取选项的存储值，每次改动都写回"settingPref"
     */
    private void bindOption(CheckBox checkBox, final String key, boolean defValue) {
        // The stored value is applied before the listener is attached, so loading it does not
        // trigger a write back to the store.
        checkBox.setChecked(SharedPrefsUtils.getBoolean(this, "settingPref", key, defValue));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefsUtils.putBoolean(SettingActivity.this, "settingPref", key, isChecked);
            }
        });
    }
}
