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

    @BindView
    TextView title;
    @BindView
    CheckBox cbShowOfflineHost;
    @BindView
    CheckBox cbOnlyWifi;
    @BindView
    CheckBox cbHostRemind;
    @BindView
    CheckBox cbMobileAlertRemind;
    @BindView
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
