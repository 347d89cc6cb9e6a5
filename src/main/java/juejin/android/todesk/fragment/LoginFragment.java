/*
 * Lets a user sign in with either a phone number or an email address, chosen by the loginType
 * checkbox, and fills the form from AccountPrefs. attemptLogin checks the account against the
 * selected mode and requires a password of at least six characters. It then saves both values and
 * sends a login request behind a progress dialog. On a UserLoginResult it stores the profile,
 * machines and groups, then broadcasts the login-status action; a ResultMsg only shows its text.
 * Switching mode clears both fields, and updateLoginMode restyles the title, hint and icons to
 * match.
 */
package juejin.android.todesk.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import juejin.android.todesk.R;
import juejin.android.todesk.config.AccountPrefs;
import juejin.android.todesk.config.AppConstants;
import juejin.android.todesk.model.request.UserLoginMessage;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.dispatch.UserLoginHandler;
import juejin.android.todesk.error.ErrorInfo;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.DeviceDatabase;
import juejin.android.todesk.util.Navigator;

import zxm.app.PickerApplication;
import zxm.util.RegexUtils;
import zxm.util.ToastUtils;

public class LoginFragment extends BaseFragment {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.block_titlebar)
    ConstraintLayout blockTitlebar;
    @BindView(R.id.ic_back)
    ImageView icBack;
    @BindView(R.id.block_login)
    ConstraintLayout blockLogin;
    @BindView(R.id.login_type)
    CheckBox loginType;
    @BindView(R.id.login_icon)
    ImageView loginIcon;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.block_phone)
    ConstraintLayout blockPhone;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.block_password)
    ConstraintLayout blockPassword;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.cb_autoLogin)
    CheckBox cbAutoLogin;
    @BindView(R.id.autoLogin)
    TextView autoLogin;
    @BindView(R.id.forgetPassword)
    TextView forgetPassword;
    @BindView(R.id.toRegister)
    TextView toRegister;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.block_login, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        if (!TextUtils.isEmpty(AccountPrefs.getPhone()) && !AccountPrefs.getPhone().contains("@")) {
            loginType.setChecked(true);
            title.setText(R.string.phone_login);
        } else {
            loginType.setChecked(false);
            title.setText(R.string.mailbox_login);
        }
        // Runs before the fields are filled, so the hint and icons already match the mode chosen
        // above.
        updateLoginMode();
        // The saved account and password are restored whichever mode was chosen.
        phone.setText(AccountPrefs.getPhone());
        password.setText(AccountPrefs.getPassword());
        cbAutoLogin.setChecked(AccountPrefs.isAutoLogin());
        //登录页不显示返回按钮
        icBack.setVisibility(View.GONE);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        autoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label flips the checkbox by hand and saves the new value to
                // AccountPrefs at once.
                cbAutoLogin.setChecked(!cbAutoLogin.isChecked());
                AccountPrefs.setAutoLogin(cbAutoLogin.isChecked());
            }
        });
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true in phone mode and false in email mode.
                Navigator.openForgetPassword(loginType.isChecked());
            }
        });
        toRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openToRegister();
            }
        });
        loginType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time this runs, the click has already flipped the checkbox. Both fields
                // are cleared so that an account typed in one mode is not carried into the other.
                phone.setText("");
                password.setText("");
                updateLoginMode();
            }
        });
    }

    private void attemptLogin() {
        String account = phone.getText().toString();
        // The check follows the checkbox: checked requires a phone number, unchecked requires an
        // email, and each failure has its own toast.
        if (loginType.isChecked()) {
            if (!RegexUtils.isPhone(account)) {
                ToastUtils.showShort(R.string.req_correct_phone);
                return;
            }
        } else {
            if (!RegexUtils.isEmail(account)) {
                ToastUtils.showShort(R.string.req_correct_email);
                return;
            }
        }
        String passwordText = password.getText().toString();
        // Rejects an empty password and any shorter than six characters; for example "12345" fails
        // and "123456" passes.
        if (TextUtils.isEmpty(passwordText) || passwordText.length() < 6) {
            ToastUtils.showShort(R.string.req_password);
            return;
        }
        // The credentials are saved before the request is sent, so they stay stored even if the
        // login then fails.
        AccountPrefs.setPhone(account);
        AccountPrefs.setPassword(passwordText);
        showDialog(R.string.logining);
        UserLoginMessage message = new UserLoginMessage();
        // onResult, onError and onFinish all dismiss the progress dialog, so it closes whichever
        // path ends the request.
        UserLoginHandler.sendUserLogin(message, new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(Object object) {
                dismissDialog();
                // The result is checked by type. A login result is applied, a ResultMsg shows the
                // server's message, and any other object is ignored.
                if (object instanceof Center.UserLoginResult) {
                    Center.UserLoginResult result = (Center.UserLoginResult) object;
                    AccountPrefs.setNickname(result.getNickname());
                    AccountPrefs.setExpire(result.getEnddata());
                    AccountPrefs.setRegisterDate(result.getRegdata());
                    AccountPrefs.initClientId();
                    DeviceDatabase.saveMachines(result.getMachinesList());
                    DeviceDatabase.saveGroups(result.getGroupsList());
                    ToastUtils.showShort(R.string.login_success);
                    // Announces the login through an application-wide broadcast; this fragment
                    // does not navigate anywhere itself.
                    PickerApplication.getInstance().sendBroadcast(new Intent(AppConstants.userLoginStatusAction));
                } else if (object instanceof Center.ResultMsg) {
                    Center.ResultMsg resultMsg = (Center.ResultMsg) object;
                    ToastUtils.showShort(resultMsg.getMsg());
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                dismissDialog();
                // showError gets the login-failure text as its fallback message.
                showError(error, getString(R.string.login_fail));
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        UserLoginHandler.unregister();
    }

    private void updateLoginMode() {
        // Checked means phone mode: phone hint and phone icon, with the toggle labelled and drawn
        // for switching to email. Unchecked is the mirror image.
        if (loginType.isChecked()) {
            title.setText(R.string.phone_login);
            phone.setHint(R.string.phone);
            loginIcon.setImageResource(R.drawable.ic_phone);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_mailbox_icon);
            loginType.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
            loginType.setText(R.string.mailbox_login);
        } else {
            title.setText(R.string.mailbox_login);
            phone.setHint(R.string.mailbox);
            loginIcon.setImageResource(R.drawable.ic_mailbox_login);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_phone_icon);
            loginType.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
            loginType.setText(R.string.phone_login);
        }
        // The account field takes focus after every mode change, including the first call from
        // initViews.
        phone.setFocusable(true);
        phone.requestFocus();
    }
}
