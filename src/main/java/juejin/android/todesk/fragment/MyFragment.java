/*
 * Shows the account page, switching between a logged-in block and a not-logged-in block according
 * to AccountPrefs. A tap on a row opens a screen through Navigator, and the logout button asks for
 * confirmation first. Login status changes reach the page as a broadcast: logout clears the stored
 * account and sends that broadcast, and the receiver registered in onCreateView redraws the
 * visible block, so the page also follows logins and logouts made elsewhere in the app.
 */
package juejin.android.todesk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import juejin.android.todesk.R;
import juejin.android.todesk.config.AccountPrefs;
import juejin.android.todesk.config.AppConstants;
import juejin.android.todesk.model.request.UserLogoutMessage;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.dispatch.UserLogoutHandler;
import juejin.android.todesk.util.Navigator;

import zxm.app.PickerApplication;
import zxm.util.DialogUtils;

public class MyFragment extends BaseFragment {
    @BindView(R.id.ic_head)
    ImageView icHead;
    @BindView(R.id.login_or_register)
    TextView loginOrRegister;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.block_contactUs)
    ConstraintLayout blockContactUs;
    @BindView(R.id.block_setup)
    ConstraintLayout blockSetup;
    @BindView(R.id.block_feedback)
    ConstraintLayout blockFeedback;
    @BindView(R.id.block_gestures_guide)
    ConstraintLayout blockGesturesGuide;
    @BindView(R.id.block_privacy_protocol)
    ConstraintLayout blockPrivacyProtocol;
    /**
     * Returned by ButterKnife.bind in onCreateView and used once in onDestroyView to null the
     * bound views.
     */
    Unbinder unbinder;
    @BindView(R.id.ic_user_head)
    ImageView icUserHead;
    @BindView(R.id.account)
    TextView account;
    @BindView(R.id.user_desc)
    TextView userDesc;
    @BindView(R.id.block_logined)
    ConstraintLayout blockLogined;
    @BindView(R.id.block_notLogin)
    ConstraintLayout blockNotLogin;
    @BindView(R.id.logout)
    Button logout;

    /**
     * Registered only for the login status action, so the check below passes for every delivered
     * intent; it then redraws the blocks from the stored state.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppConstants.userLoginStatusAction)) {
                refreshLoginState();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Stored before anything else because the logout confirm dialog and the receiver
        // registration both use it.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // Views are bound before any listener is set, since bindClickListeners and
        // refreshLoginState read the bound fields.
        unbinder = ButterKnife.bind(this, view);
        bindClickListeners();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.userLoginStatusAction);
        // Registered on the activity here and undone in onDestroyView, with the bound views.
        activity.registerReceiver(loginReceiver, intentFilter);
        return view;
    }

    private void bindClickListeners() {
        loginOrRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openLoginActivity();
            }
        });

        blockGesturesGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openGesturesGuide();
            }
        });

        blockContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openContactUs();
            }
        });
        blockSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openSetting();
            }
        });
        blockFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openFeedback();
            }
        });
        blockPrivacyProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openProtocol();
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // logout runs only from the confirm button's listener of this dialog.
                DialogUtils.createConfirmDialog(activity, getString(R.string.is_logout),
                        R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logout();
                            }
                        }).show();
            }
        });
        // Sets the first visible block from the stored login state, before any broadcast has
        // arrived.
        refreshLoginState();
    }

    private void logout() {
        // The callback overrides nothing, so the result of the logout message is not handled here,
        // and the local logout below does not depend on it.
        UserLogoutHandler.sendUserLogout(new UserLogoutMessage(), new ResultCallback() {
        });
        // Clearing must come before the broadcast, since receivers call AccountPrefs.isLoggedIn() to
        // decide what to show.
        AccountPrefs.logout();
        // Sent through the application, this broadcast also reaches this fragment's own receiver,
        // which then hides the logged-in block.
        PickerApplication.getInstance().sendBroadcast(new Intent(AppConstants.userLoginStatusAction));
    }


    /**
     * Only toggles visibility and the shown phone; after logout the account text keeps its last
     * value but sits in the hidden block.
     */
    private void refreshLoginState() {
        if (AccountPrefs.isLoggedIn()) {
            blockLogined.setVisibility(View.VISIBLE);
            blockNotLogin.setVisibility(View.GONE);
            account.setText(AccountPrefs.getPhone());
            logout.setVisibility(View.VISIBLE);
        } else {
            blockLogined.setVisibility(View.GONE);
            blockNotLogin.setVisibility(View.VISIBLE);
            logout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // That case is ignored.
        try {
            activity.unregisterReceiver(loginReceiver);
        } catch (Exception ignored) {
        }
        // Runs after the receiver is removed, so a late broadcast cannot call refreshLoginState on
        // views already set to null.
        unbinder.unbind();
    }
}
