package juejin.android.todesk.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import juejin.android.todesk.R;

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
        setContentView(R.layout.activity_setting);
        // Must follow setContentView, because the views are looked up in the layout just set;
        // initViews needs title bound.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        title.setText(R.string.basic_setting);
    }
}
