/*
 * Shows a prompt offering Facebook login, with its content 80% of the screen width and as tall as
 * its content. The constructors lead into initView, which inflates the layout, binds the click
 * handler and sets the view as the dialog content. Either button dismisses the dialog. Only the
 * Facebook button then notifies the registered callback, and nothing is called when no callback is
 * set.
 */
package com.norrovel.dating.basic.sign.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class FacebookLoginTipsDialog extends Dialog {

	private OnFacebookLoginClick mOnFacebookLoginClick;
	
	public void setOnFacebookLoginClick(OnFacebookLoginClick mOnFacebookLoginClick) {
		this.mOnFacebookLoginClick = mOnFacebookLoginClick;
	}

	public FacebookLoginTipsDialog(Context context) {
		this(context, R.style.AlertDialogStyle);
		initView(context);
	}

	public FacebookLoginTipsDialog(Context context, int themeResId) {
		super(context, R.style.AlertDialogStyle);
		initView(context);
	}

	protected FacebookLoginTipsDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		this(context, R.style.AlertDialogStyle);
		initView(context);
	}

	private void initView(Context context) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_facebook_login_tips, null);
		MasonViewUtils.getInstance(context).inject(this, contentView);

		setContentView(contentView);
		// Set after setContentView, so the 80% width applies to the view already placed in the
		// dialog.
		contentView
				.setLayoutParams(new FrameLayout.LayoutParams(
						(int) (ViewUtil.getDisplayMetrics(context).widthPixels * 0.8),
						FrameLayout.LayoutParams.WRAP_CONTENT));

	}
	
	@OnClickEvent(ids = {"btnFacebook", "btnCancel"})
	public void onClickEvent(View v) {
		int id = v.getId();
		if (id == R.id.btnCancel) {
			dismiss();
		} else if (id == R.id.btnFacebook) {
			// Dismisses first, then hands off, so the prompt is gone before the login flow starts.
			dismiss();
			if (mOnFacebookLoginClick != null) {
				mOnFacebookLoginClick.onFacebookLoginClick();
			}
		}
	}

	public interface OnFacebookLoginClick {
		public void onFacebookLoginClick();
	}

}
