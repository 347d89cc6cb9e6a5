/*
 * Screen where the user picks how to register. Tapping the mailbox option calls
 * Navigator.openRegister with false, and the phone option calls it with true; either then closes
 * this screen. Tapping toRegister only closes it.
 */
package juejin.android.todesk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import juejin.android.todesk.R;
import juejin.android.todesk.util.Navigator;

/**
 * 进入注册界面,并且两种方式的注册
 *
 */
public class ToRegisterActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.register_mailbox)
    CheckBox mailboxRegister;
    @BindView(R.id.register_phone)
    CheckBox phoneRegister;
    @BindView(R.id.toRegister)
    TextView toRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before ButterKnife.bind so the annotated fields can be found in it.
        setContentView(R.layout.activity_to_register);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        title.setText(R.string.todesk_register);
        toRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The check boxes act as plain buttons here: only the click is handled and their checked
        // state is never read.
        mailboxRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openRegister(false);
                // This screen is finished right after the request, so it does not stay open behind
                // whatever openRegister shows.
                ToRegisterActivity.this.finish();
            }
        });
        phoneRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openRegister(true);
                ToRegisterActivity.this.finish();
            }
        });
    }
}
