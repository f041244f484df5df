/*
 * Builds a two-action alert, upgrade or verify plus a cancel link, around a plain Dialog using a
 * builder-style API. builder must run first, because it inflates the layout, binds the view fields
 * and creates mDialog; every setter after it dereferences those fields. Each button runs its
 * optional listener and then dismisses the dialog. show and dismiss do nothing once the host
 * BaseActivity is finished, and they are the only places that update the isShowing flag.
 */
package com.norrovel.dating.message.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;

public class UnlockFeaturesDialog {
	@BindViewById
	private LinearLayout lnlAlertDialogRootView;
	@BindViewById
	private Button btnAlertDialogUpgrade;
	@BindViewById
	private Button btnAlertDialogVerify;
	@BindViewById
	private TextView btnAlertDialogCancel;
	@BindViewById
	private TextView tvAlertDialogTitle;
	@BindViewById
	private TextView tvAlertDialogTip;

	private Context mContext;
	private Dialog mDialog;
	/**
	 * Changed only by show and dismiss; closing through a button, back or an outside touch goes
	 * straight to mDialog and leaves this flag untouched.
	 */
	private boolean isShowing = false;

	// 接口
	private CustomAlertDialog.OnPressBackListener backListener;


	public UnlockFeaturesDialog(Context context) {
		mContext = context;
	}

	public UnlockFeaturesDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_unlock_feature_alert, null);
		MasonViewUtils.getInstance(mContext).inject(this, view);

		// 定义Dialog布局和参数
		mDialog = new MyDialog(mContext, R.style.AlertDialogStyle);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);

		// 调整dialog背景大小
		lnlAlertDialogRootView.setLayoutParams(new FrameLayout.LayoutParams((int) (ViewUtil.getDisplayMetrics(mContext).widthPixels * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public UnlockFeaturesDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		// Overrides the default of true set in builder.
		mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		return this;
	}

	public UnlockFeaturesDialog setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		mDialog.setOnCancelListener(onCancelListener);
		return this;
	}

	public UnlockFeaturesDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		mDialog.setOnDismissListener(onDismissListener);
		return this;
	}

	public UnlockFeaturesDialog setDialogTitle(int title) {
		// Resolves the resource id to text before use; the String overloads set the text directly.
		String string = ViewUtils.getString(title);
		tvAlertDialogTitle.setText(string);
		return this;
	}

	public UnlockFeaturesDialog setDialogTitle(@NonNull String title) {
		tvAlertDialogTitle.setText(title);
		return this;
	}

	public UnlockFeaturesDialog setDialogTip(int dialogTip) {
		String string = ViewUtils.getString(dialogTip);
		tvAlertDialogTip.setText(string);
		return this;
	}

	public UnlockFeaturesDialog setDialogTip(@NonNull String title) {
		tvAlertDialogTip.setText(title);
		return this;
	}

	public UnlockFeaturesDialog setDialogUpgradeText(int title) {
		String string = ViewUtils.getString(title);
		btnAlertDialogUpgrade.setText(string);
		return this;
	}

	public UnlockFeaturesDialog setDialogUpgradeText(@NonNull String title) {
		btnAlertDialogUpgrade.setText(title);
		return this;
	}

	public UnlockFeaturesDialog setDialogVerifyText(@NonNull String title) {
		btnAlertDialogVerify.setText(title);
		return this;
	}

	public UnlockFeaturesDialog setDialogCancelText(@NonNull String title) {
		btnAlertDialogCancel.setText(title);
		return this;
	}

	/**
	 * Public entry for resource ids; the String variant is private, so callers always pass a
	 * resource id.
	 */
	public UnlockFeaturesDialog setUpgradeButton(int textId, final View.OnClickListener listener) {
		String text = ViewUtils.getString(textId);
		setUpgradeButton(text, listener);
		return this;
	}

	private UnlockFeaturesDialog setUpgradeButton(String text, final View.OnClickListener listener) {
		btnAlertDialogUpgrade.setText(text);
		btnAlertDialogUpgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the button then only closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismisses after the listener, so the listener still runs while the dialog is
				// visible.
				mDialog.dismiss();
			}
		});
		return this;
	}

	public UnlockFeaturesDialog setVerifyButton(int textId, final View.OnClickListener listener) {
		String text = ViewUtils.getString(textId);
		setVerifyButton(text, listener);
		return this;
	}

	private UnlockFeaturesDialog setVerifyButton(String text, final View.OnClickListener listener) {
		btnAlertDialogVerify.setText(text);
		btnAlertDialogVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same contract as the upgrade button: optional listener first, then dismiss.
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
		return this;
	}

	public UnlockFeaturesDialog setCancelButton(int textId, final View.OnClickListener listener) {
		String text = ViewUtils.getString(textId);
		setCancelButton(text, listener);
		return this;
	}

	private UnlockFeaturesDialog setCancelButton(String text, final View.OnClickListener listener) {
		btnAlertDialogCancel.setText(text);
		btnAlertDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same contract as the upgrade button: optional listener first, then dismiss.
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		// Showing a window on a finished activity is avoided; for other context types the dialog
		// is always shown.
		if (mContext instanceof BaseActivity) {
			BaseActivity mActivity = (BaseActivity) mContext;
			if (mActivity.isFinished()) {
				return;
			}
		}
		mDialog.show();
		isShowing = true;
	}

	public void dismiss() {
		if (mContext instanceof BaseActivity) {
			BaseActivity mActivity = (BaseActivity) mContext;
			// Returns early without resetting isShowing when the host has already finished.
			if (mActivity.isFinished()) {
				return;
			}
		}
		mDialog.dismiss();
		isShowing = false;
	}

	public boolean isShowing() {
		return isShowing;
	}

	/**
	 * Inner class so it can read backListener from the enclosing builder.
	 */
	private class MyDialog extends Dialog {

		public MyDialog(@NonNull Context context, @StyleRes int themeResId) {
			super(context, R.style.AlertDialogStyle);
		}

		@Override
		public void onBackPressed() {
			// Without a listener back behaves as usual; with one, the listener decides whether to
			// close the dialog.
			if (backListener == null) {
				super.onBackPressed();
			} else {
				backListener.onBack(this);
			}
		}
	}


	public interface OnPressBackListener {
		void onBack(Dialog dialog);
	}
}
