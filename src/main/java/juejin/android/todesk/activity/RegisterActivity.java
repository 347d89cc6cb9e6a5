/*
 * Registers an account by phone or by email, with the mode fixed at start from the "Login_Type"
 * intent extra. The user requests a verification code through PhoneCodeHandler, which also starts
 * a 60-second countdown that locks the code button. The user then submits account, code, password,
 * nickname and protocol consent through UserRegHandler. Local checks run in a fixed order and stop
 * at the first failure with a toast. A ResultMsg with code 0 counts as success: the nickname,
 * account and password go to AccountPrefs, where LoginActivity reads them to prefill its form, and
 * the screen closes.
 */
package juejin.android.todesk.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.error.ErrorInfo;
import juejin.android.todesk.dispatch.PhoneCodeHandler;
import juejin.android.todesk.dispatch.UserRegHandler;
import juejin.android.todesk.model.request.PhoneCodeMessage;
import juejin.android.todesk.model.request.UserRegMessage;
import juejin.android.todesk.config.AccountPrefs;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.Navigator;

import zxm.util.RegexUtils;
import zxm.util.ToastUtils;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.block_titlebar)
    ConstraintLayout blockTitlebar;
    @BindView(R.id.login_icon)
    ImageView loginIcon;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.get_phone_code)
    TextView getPhoneCode;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.phone_code)
    EditText phoneCode;
    @BindView(R.id.password_again)
    EditText passwordAgain;
    @BindView(R.id.register)
    Button register;
    @BindView(R.id.cb_protocol)
    CheckBox cbProtocol;
    @BindView(R.id.user_protocol)
    TextView userProtocol;
    @BindView(R.id.nickname)
    EditText nickname;


    /**
     * Set only when a code is requested and null until then, which is why onDestroy checks it
     * before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * True for phone registration and false for email; a missing extra gives false, so email is
     * the default mode.
     */
    private Boolean phoneRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        phoneRegister = getIntent().getBooleanExtra("Login_Type", false);
        setupViews();
    }

    private void setupViews() {
        if (phoneRegister) {
            title.setText(R.string.phone_register);
            loginIcon.setImageResource(R.drawable.ic_phone);
            phone.setHint(R.string.phone);
        } else {
            title.setText(R.string.mailbox_register);
            loginIcon.setImageResource(R.drawable.ic_mailbox_login);
            phone.setHint(R.string.mailbox);
        }
        String agree = getString(R.string.agree_protocol);
        SpannableString spannableString = new SpannableString(agree);
        // The part between the book title marks links to the user protocol
        final int begin = agree.indexOf('《');
        // The +1 makes the exclusive end include the closing mark: with 《 at index 7 and 》 at
        // index 12, the span covers 7 up to 13. Both marks must be in the string, since indexOf
        // returns -1 for a missing one.
        final int end = agree.indexOf('》') + 1;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Navigator.openProtocol();
            }
        }, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same range as the clickable span is colored blue so the link stands out.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_076bff)), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userProtocol.setText(spannableString);
        // LinkMovementMethod makes the ClickableSpan respond to taps; the transparent highlight
        // hides the background flash on a tap.
        userProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        userProtocol.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Tapping the sentence toggles the consent box, giving the user a larger target than the
        // checkbox alone.
        userProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbProtocol.setChecked(!cbProtocol.isChecked());
            }
        });

    }

    public void onClick_getPhoneCode(View v) {
        String account = phone.getText().toString();
        // The account is checked against the current mode's pattern before any code is requested.
        if (phoneRegister) {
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
        // The button is disabled before sending, and only the timer's onFinish enables it again,
        // so a failed request still keeps it locked for the full minute.
        getPhoneCode.setEnabled(false);
        phoneCode.requestFocus();
        // The timer runs 60000 ms and ticks about once a second. The label shows whole seconds
        // left by integer division, so 45300 ms shows 45.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getPhoneCode.setText(getString(R.string.regain_phone_code, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                getPhoneCode.setEnabled(true);
                getPhoneCode.setText(R.string.get_phone_code);
            }
        };
        countDownTimer.start();
        final PhoneCodeMessage info = new PhoneCodeMessage(account);
        PhoneCodeHandler.sendPhoneCode(info, new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(Object obj) {
                if (obj instanceof Center.ResultMsg) {
                    Center.ResultMsg res = (Center.ResultMsg) obj;
                    // Code 0 is taken as the code having been sent; any other code shows the
                    // server's own message.
                    if (res.getCode() == 0) {
                        ToastUtils.showShort(R.string.phone_code_sent);
                    } else {
                        ToastUtils.showShort(res.getMsg());
                    }
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                showError(error, getString(R.string.phone_code_fail));
            }
        });
    }

    public void onClick_register(View v) {
        final String account = phone.getText().toString();
        if (phoneRegister) {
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
        // Checks run in this order and stop at the first failure: account format, non-empty code,
        // password of at least six characters, repeat of at least six, matching pair, non-empty
        // nickname, consent.
        final String phoneCode = this.phoneCode.getText().toString();
        if (TextUtils.isEmpty(phoneCode)) {
            ToastUtils.showShort(R.string.req_phone_code);
            return;
        }
        final String password = this.password.getText().toString();
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtils.showShort(R.string.req_password);
            return;
        }
        final String repeatedPassword = passwordAgain.getText().toString();
        if (TextUtils.isEmpty(repeatedPassword) || repeatedPassword.length() < 6) {
            ToastUtils.showShort(R.string.req_password_again);
            return;
        }
        // On a mismatch both password fields are cleared and focus returns to the first one, so
        // the user enters the pair again.
        if (!repeatedPassword.equals(password)) {
            ToastUtils.showShort(R.string.password_confirm_fail);
            passwordAgain.setText("");
            this.password.setText("");
            this.password.setFocusable(true);
            this.password.requestFocus();
            return;
        }
        final String nick = nickname.getText().toString();
        if (TextUtils.isEmpty(nick)) {
            ToastUtils.showShort(R.string.req_nickname);
            return;
        }
        // Consent is checked last, after every field is valid, and registration is not sent
        // without it.
        if (!cbProtocol.isChecked()) {
            ToastUtils.showShort(R.string.please_read_and_agree_protocol);
            return;
        }
        showProgressDialog(R.string.registering);
        UserRegMessage info = new UserRegMessage(account, phoneCode, password, nick);
        UserRegHandler.sendUserReg(info, new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(Object obj) {
                dismissProgressDialog();
                if (obj instanceof Center.ResultMsg) {
                    Center.ResultMsg res = (Center.ResultMsg) obj;
                    // An account containing '@' saved here makes LoginActivity open in email mode
                    // next time, because it chooses the mode from this stored value.
                    if (res.getCode() == 0) {
                        AccountPrefs.setNickname(nick);
                        AccountPrefs.setPhone(account);
                        AccountPrefs.setPassword(password);
                        ToastUtils.showShort(R.string.register_success);
                        finish();
                    } else {
                        ToastUtils.showShort(res.getMsg());
                    }
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                dismissProgressDialog();
                showError(error, getString(R.string.register_fail));
            }
        });
    }

    /**
     * Releases both handlers this screen sends through and stops the countdown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserRegHandler.unregister();
        PhoneCodeHandler.unregister();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void onClick_toLogin(View v) {
        finish();
    }
}
