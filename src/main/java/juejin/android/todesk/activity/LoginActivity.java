/*
 * Shows a login form that switches between phone and email accounts, checks the input locally and
 * sends a login request through UserLoginHandler. setupViews restores the saved account, password
 * and auto-login flag from AccountPrefs and picks the mode. refreshLoginType then makes the title,
 * hint, icon and toggle match the loginType checkbox, which is the single flag for the mode.
 * attemptLogin validates the input and stores the credentials. On a UserLoginResult it saves the
 * profile fields, machines and groups, broadcasts userLoginStatusAction and closes the screen.
 */
package juejin.android.todesk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import juejin.android.todesk.R;
import juejin.android.todesk.config.AppConstants;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.error.ErrorInfo;
import juejin.android.todesk.dispatch.UserLoginHandler;
import juejin.android.todesk.model.request.UserLoginMessage;
import juejin.android.todesk.config.AccountPrefs;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.DeviceDatabase;
import juejin.android.todesk.util.Navigator;

import zxm.app.PickerApplication;
import zxm.util.RegexUtils;
import zxm.util.ToastUtils;

public class LoginActivity extends BaseActivity {


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.block_titlebar)
    ConstraintLayout blockTitlebar;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.cb_autoLogin)
    CheckBox cbAutoLogin;
    @BindView(R.id.autoLogin)
    TextView autoLogin;
    @BindView(R.id.block_phone)
    ConstraintLayout blockPhone;
    @BindView(R.id.block_password)
    ConstraintLayout blockPassword;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.forgetPassword)
    TextView forgetPassword;
    @BindView(R.id.block_login)
    ConstraintLayout blockLogin;
    @BindView(R.id.toRegister)
    TextView toRegister;
    /**
     * Checked means phone login and unchecked means email login; every mode-dependent branch in
     * this class reads this box.
     */
    @BindView(R.id.login_type)
    CheckBox loginType;
    @BindView(R.id.login_icon)
    ImageView loginIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.block_login);
        // Binding must run after setContentView and before setupViews, because the annotated
        // fields stay null until the layout exists and is bound.
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        if (!TextUtils.isEmpty(AccountPrefs.getPhone()) && !AccountPrefs.getPhone().contains("@"))
        {
            loginType.setChecked(true);
            title.setText(R.string.phone_login);
        }else {
            loginType.setChecked(false);
            title.setText(R.string.mailbox_login);
        }
        refreshLoginType();
        phone.setText(AccountPrefs.getPhone());
        password.setText(AccountPrefs.getPassword());
        cbAutoLogin.setChecked(AccountPrefs.isAutoLogin());
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        autoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label toggles the checkbox and writes the new value straight to
                // AccountPrefs, so the choice is kept even if no login follows.
                cbAutoLogin.setChecked(!cbAutoLogin.isChecked());
                AccountPrefs.setAutoLogin(cbAutoLogin.isChecked());
            }
        });
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current mode is passed on so the recovery screen works with the same kind of
                // account.
                Navigator.openForgetPassword(loginType.isChecked());
            }
        });
        toRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openToRegister();
            }
        });
        loginType.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // CompoundButton flips its checked state before this listener runs, so
                // refreshLoginType sees the new mode. Both fields are cleared so an account of one
                // kind is not left behind in the other mode.
                phone.setText("");
                password.setText("");
                refreshLoginType();
            }
        });
    }

    private void attemptLogin() {
        String account = phone.getText().toString();
        // The account check depends on the mode: a phone pattern when checked, an email pattern
        // otherwise.
        if (loginType.isChecked())
        {
            if (!RegexUtils.isPhone(account)) {
                ToastUtils.showShort(R.string.req_correct_phone);
                return;
            }
        }else
        {
            if (!RegexUtils.isEmail(account)) {
                ToastUtils.showShort(R.string.req_correct_email);
                return;
            }
        }
        String password = this.password.getText().toString();
        // An empty password or one shorter than six characters is rejected, so "12345" fails and
        // "123456" passes.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtils.showShort(R.string.req_password);
            return;
        }
        // The account and password are saved before the request goes out, so they stay in
        // AccountPrefs even if the login then fails; the request object is built with no
        // arguments.
        AccountPrefs.setPhone(account);
        AccountPrefs.setPassword(password);
        showProgressDialog(R.string.logining);
        UserLoginHandler.sendUserLogin(new UserLoginMessage(), new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(Object obj) {
                // The progress dialog is dismissed in onResult, onError and onFinish, so it closes
                // whichever of them the handler calls.
                dismissProgressDialog();
                if (obj instanceof Center.UserLoginResult) {
                    Center.UserLoginResult res = (Center.UserLoginResult) obj;
                    AccountPrefs.setNickname(res.getNickname());
                    AccountPrefs.setExpire(res.getEnddata());
                    AccountPrefs.setRegisterDate(res.getRegdata());
                    AccountPrefs.initClientId();
                    // The machine and group lists from the reply are stored in DeviceDatabase,
                    // which other screens such as MoveGroupActivity read from.
                    DeviceDatabase.saveMachines(res.getMachinesList());
                    DeviceDatabase.saveGroups(res.getGroupsList());
                    ToastUtils.showShort(R.string.login_success);
                    // The broadcast goes out through the application instance so receivers learn
                    // the login state changed; finish then returns to the screen that opened this
                    // one.
                    PickerApplication.getInstance().sendBroadcast(new Intent(AppConstants.userLoginStatusAction));
                    finish();
                } else if (obj instanceof Center.ResultMsg) {
                    Center.ResultMsg res = (Center.ResultMsg) obj;
                    ToastUtils.showShort(res.getMsg());
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                dismissProgressDialog();
                showError(error, getString(R.string.login_fail));
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserLoginHandler.unregister();
    }

    /**
     * The toggle always shows the other mode's icon and label: in phone mode it offers email
     * login, and in email mode it offers phone login.
     */
    private void refreshLoginType()
    {
        if (loginType.isChecked())
        {
            title.setText(R.string.phone_login);
            phone.setHint(R.string.phone);
            loginIcon.setImageResource(R.drawable.ic_phone);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_mailbox_icon);
            loginType.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
            loginType.setText(R.string.mailbox_login);
        }else
        {
            title.setText(R.string.mailbox_login);
            phone.setHint(R.string.mailbox);
            loginIcon.setImageResource(R.drawable.ic_mailbox_login);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_phone_icon);
            loginType.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
            loginType.setText(R.string.phone_login);
        }
    }
}
