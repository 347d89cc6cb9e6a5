/*
 * Resets a forgotten password for an account that is either a phone number or an e-mail address,
 * chosen by the caller through the "Login_Type" extra. onCreate fixes that mode, which then picks
 * the title, icon, hint and the validator applied to the account. onClick_getPhoneCode requests a
 * code and locks its button for 60 seconds. onClick_complete validates the whole form and sends
 * account, code and new password through ChangePassHandler. A successful reset stores the new
 * credentials in AccountPrefs and closes the screen; onDestroy unregisters both handlers and stops
 * the countdown.
 */
package juejin.android.todesk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import juejin.android.todesk.R;
import juejin.android.todesk.config.AccountPrefs;
import juejin.android.todesk.model.request.ChangePassMessage;
import juejin.android.todesk.model.request.PhoneCodeMessage;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.dispatch.PhoneCodeHandler;
import juejin.android.todesk.dispatch.ChangePassHandler;
import juejin.android.todesk.error.ErrorInfo;
import juejin.android.todesk.proto.Center;

import zxm.util.RegexUtils;
import zxm.util.ToastUtils;

public class ForgetPasswordActivity extends BaseActivity {
    @BindView(R.id.block_titlebar)
    ConstraintLayout blockTitlebar;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.phone_code)
    EditText phoneCode;
    @BindView(R.id.get_phone_code)
    TextView getPhoneCode;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.password_confirm)
    EditText passwordConfirm;
    @BindView(R.id.complete)
    Button complete;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.login_icon)
    ImageView loginIcon;
    /**
     * Set once in onCreate; false, which is also the value when the extra is missing, selects
     * e-mail mode.
     */
    private Boolean loginType;

    /**
     * Only the most recently started countdown is kept, so onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        loginType = intent.getBooleanExtra("Login_Type", false);
        updateViewsForLoginType();
    }

    // true: account is a phone number, false: account is an e-mail address
    private void updateViewsForLoginType() {
        if (loginType) {
            title.setText(R.string.phone_forget_password);
            loginIcon.setImageResource(R.drawable.ic_phone);
            phone.setHint(R.string.phone);
        } else {
            title.setText(R.string.mailbox_forget_password);
            loginIcon.setImageResource(R.drawable.ic_mailbox_login);
            phone.setHint(R.string.mailbox);
        }
    }

    public void onClick_complete(View view) {
        String account = phone.getText().toString();
        // Mirrors the account check in onClick_getPhoneCode, so the same input is accepted in both
        // places.
        if (loginType) {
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

        String code = phoneCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(R.string.req_phone_code);
            return;
        }
        String newPassword = password.getText().toString();
        // Requires at least six characters, so "12345" is rejected and "123456" passes; no upper
        // limit or character rule is applied.
        if (TextUtils.isEmpty(newPassword) || newPassword.length() < 6) {
            ToastUtils.showShort(R.string.req_password);
            return;
        }

        String repeatedPassword = passwordConfirm.getText().toString();
        if (TextUtils.isEmpty(repeatedPassword) || !repeatedPassword.equals(newPassword)) {
            ToastUtils.showShort(R.string.password_confirm_fail);
            // On a mismatch both password fields are emptied and focus returns to the first, so
            // the pair is typed again.
            passwordConfirm.setText("");
            password.setText("");
            password.setFocusable(true);
            password.requestFocus();
            return;
        }
        // The progress dialog stays up until onResult or onError dismisses it.
        showProgressDialog(R.string.submiting);
        ChangePassHandler.sendChangePass(new ChangePassMessage(account, code, newPassword), new ResultCallback() {
            @Override
            public void onResult(Object response) {
                dismissProgressDialog();
                if (response instanceof Center.ResultMsg) {
                    Center.ResultMsg msg = (Center.ResultMsg) response;
                    // Code 0 means success; any other code shows the message the server returned,
                    // and a response that is not a ResultMsg only closes the dialog.
                    if (msg.getCode() == 0) {
                        // Saves the account through setPhone whichever mode is active, together
                        // with the new password.
                        AccountPrefs.setPhone(account);
                        AccountPrefs.setPassword(newPassword);
                        ToastUtils.showShort(R.string.reset_success);
                        finish();
                    } else {
                        ToastUtils.showShort(msg.getMsg());
                    }
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                dismissProgressDialog();
                showError(info, getString(R.string.reset_fail));
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChangePassHandler.unregister();
        PhoneCodeHandler.unregister();
        // Cancelling stops onTick and onFinish from updating getPhoneCode after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Returns to the screen that opened this one without submitting anything.
     */
    public void onClick_toLogin(View view) {
        finish();
    }

    public void onClick_getPhoneCode(View view) {
        String account = phone.getText().toString();
        if (loginType) {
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

        // The button stays disabled for the whole countdown, even if the request below fails, so a
        // new code can only be requested after 60 seconds.
        getPhoneCode.setEnabled(false);
        phoneCode.requestFocus();
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, rounded down: 59400 ms remaining displays as 59.
                getPhoneCode.setText(getString(R.string.regain_phone_code, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Re-enables the button and restores its original label once the minute has
                // passed.
                getPhoneCode.setEnabled(true);
                getPhoneCode.setText(R.string.get_phone_code);
            }
        };
        // The countdown starts before the request is sent, not after it succeeds.
        countDownTimer.start();
        PhoneCodeHandler.sendPhoneCode(new PhoneCodeMessage(account), new ResultCallback() {
            @Override
            public void onResult(Object response) {
                if (response instanceof Center.ResultMsg) {
                    Center.ResultMsg msg = (Center.ResultMsg) response;
                    if (msg.getCode() == 0) {
                        ToastUtils.showShort(R.string.phone_code_sent);
                    } else {
                        ToastUtils.showShort(msg.getMsg());
                    }
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                showError(info, getString(R.string.phone_code_fail));
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
