/*
 * Shows a contact page with the app's version name and one click handler per contact channel. The
 * WeChat handler opens a dialog whose save button writes a raw QR code image through ImageUtils.
 * If that save has to wait for a storage permission, onRequestPermissionsResult calls saveQrCode
 * again once the permission is granted. The other handlers open links from string resources, dial
 * a phone number, copy an address to the clipboard or open a chat.
 */
package juejin.android.todesk.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import juejin.android.todesk.R;

import zxm.util.AppLaunchTracker;
import zxm.util.ClipboardUtils;
import zxm.util.DialogUtils;
import zxm.util.ImageUtils;
import zxm.util.LinkUtils;
import zxm.util.LogUtils;
import zxm.util.PermissionUtils;
import zxm.util.PhoneUtils;
import zxm.util.ToastUtils;

public class ContactUsActivity extends BaseActivity {

	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.block_titlebar)
	ConstraintLayout blockTitlebar;
	@BindView(R.id.official_wechat)
	TextView officialWechat;
	@BindView(R.id.official_weibo)
	TextView officialWeibo;
	@BindView(R.id.officialPhone)
	TextView officialPhone;
	@BindView(R.id.advise)
	TextView advise;
	@BindView(R.id.official_website)
	TextView officialWebsite;
	@BindView(R.id.user_talk)
	TextView userTalk;
	@BindView(R.id.version)
	TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		ButterKnife.bind(this);

		showVersionInfo();
	}

	private void showVersionInfo() {
		title.setText(R.string.contact_us);

		String appVersion = AppLaunchTracker.appInfo.getVersionName();
		version.setText(appVersion);
	}

	public void onClick_officialWechat(View view) {
		// Both listeners capture dialog, so it must stay effectively final.
		Dialog dialog = DialogUtils.createDialog(this, R.layout.block_save_qrcode);
		View closeButton = dialog.findViewById(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		View saveToAlbum = dialog.findViewById(R.id.save_to_album);
		saveToAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before saving, so a permission prompt or toast does not
				// appear over it.
				dialog.dismiss();
				saveQrCode();
			}
		});

		dialog.show();
	}

	private void saveQrCode() {
		try {
			Uri outputUri = ImageUtils.saveRawResourceToUri(this, R.raw.ic_qrcode);
			// A null Uri (a storage prompt is pending) shows no toast. A failed save is logged and
			// shown.
			if (outputUri != null) {
				ToastUtils.showShort(R.string.save_successfully);
			}
		} catch (Exception e) {
			LogUtils.logException(e);
			ToastUtils.showShort(R.string.save_fail);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 10010 is the storage prompt ImageUtils raised: once granted, the save goes on.
		if (requestCode == 10010 && PermissionUtils.isGranted(this, R.string.sdcard, grantResults))
			saveQrCode();
	}

	public void onClick_officialWeibo(View view) {
		// Both link handlers resolve the string resource here and pass its text to
		// LinkUtils.openLink.
		LinkUtils.openLink( getString(R.string.official_weibo_url2));
	}

	public void onClick_officialPhone(View view) {
		PhoneUtils.dial(this, R.string.official_phone_value);
	}

	public void onClick_advise(View view) {
		// Only the clipboard is touched; the toast confirms the copy, and no mail app is opened.
		ClipboardUtils.copyText(R.string.official_email_url);
		ToastUtils.showShort(R.string.copied);
	}

	public void onClick_officialWebsite(View view) {
		LinkUtils.openLink( getString(R.string.official_website_url2));
	}

	public void onClick_userTalk(View view) {
		String sessionId = "CHAT_KEY_PLACEHOLDER";
		LinkUtils.openChat(sessionId);
	}

}
