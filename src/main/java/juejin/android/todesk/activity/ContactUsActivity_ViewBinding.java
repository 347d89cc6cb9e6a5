/*
 * Fills ContactUsActivity's annotated fields with the views of its layout and clears them on
 * unbind. The constructor resolves each resource id in the source view and casts the view to the
 * field's type, so a missing view or one of another type makes construction fail. unbind drops the
 * target first, so a second call throws IllegalStateException, and then nulls all nine fields.
 */
package juejin.android.todesk.activity;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import juejin.android.todesk.R;

public class ContactUsActivity_ViewBinding implements Unbinder {
	/**
	 * Null once unbind has run; the check in unbind relies on this.
	 */
	private ContactUsActivity target;

	public ContactUsActivity_ViewBinding(ContactUsActivity target, View source) {
		this.target = target;

		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		target.blockTitlebar = Utils.findRequiredViewAsType(source, R.id.block_titlebar, "field 'blockTitlebar'", ConstraintLayout.class);
		target.officialWechat = Utils.findRequiredViewAsType(source, R.id.official_wechat, "field 'officialWechat'", TextView.class);
		target.officialWeibo = Utils.findRequiredViewAsType(source, R.id.official_weibo, "field 'officialWeibo'", TextView.class);
		// The id is R.id.officialPhone, matching the @BindView on the activity field.
		target.officialPhone = Utils.findRequiredViewAsType(source, R.id.officialPhone, "field 'officialPhone'", TextView.class);
		target.advise = Utils.findRequiredViewAsType(source, R.id.advise, "field 'advise'", TextView.class);
		target.officialWebsite = Utils.findRequiredViewAsType(source, R.id.official_website, "field 'officialWebsite'", TextView.class);
		target.userTalk = Utils.findRequiredViewAsType(source, R.id.user_talk, "field 'userTalk'", TextView.class);
		target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
	}

	@Override
	public void unbind() {
		ContactUsActivity target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.title = null;
		target.blockTitlebar = null;
		target.officialWechat = null;
		target.officialWeibo = null;
		target.officialPhone = null;
		target.advise = null;
		target.officialWebsite = null;
		target.userTalk = null;
		target.version = null;
	}
}
