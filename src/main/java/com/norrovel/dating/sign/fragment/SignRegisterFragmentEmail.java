/*
 * Runs the email step of registration: characters rejected by StringUtils.StringFilterNameSpace
 * are removed as the user types, and Continue is enabled whenever the field is not empty. On
 * Continue the address is checked locally, then checked by the server unless it equals the email
 * already stored. A passing address is stored in mRegisterBean and the flow advances through
 * callBack. For one server error code, the error text becomes a clickable "log in" link that opens
 * the Login page with the typed text and closes this activity. The pending request is kept in a
 * field so that onDestroy can cancel it.
 */
package com.norrovel.dating.sign.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.Flog;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.sign.R;
import com.norrovel.dating.sign.http.HttpApiClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class SignRegisterFragmentEmail extends BaseSignRegisterFragment
{

	/**
	 * The latest server check request, replaced on each check; onDestroy cancels it so a reply
	 * does not arrive after the fragment is gone.
	 */
	private Call call;
	/**
	 * Shared by the Clickable span that initAgreement builds; it passes the current input as
	 * "username" to the Login page, then finishes the host activity so the user leaves the
	 * registration flow.
	 */
	protected View.OnClickListener loginClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// A link tap can arrive while the activity is already closing; in that case nothing is
			// opened or logged.
			if (getActivity() != null && !getActivity().isFinishing())
			{
				AnalyticsHelper.logEvent("v_email_click_login_in");
				Bundle bundle = new Bundle();
				bundle.putString("username", et_input.getText().toString());
				openPage("Login", bundle);
				getActivity().finish();
			}
		}
	};

	@Override
	protected void initUI()
	{
		showTip(R.string.tip_register_email);

		// Continue starts enabled; afterTextChanged then keeps it in step with whether the field
		// is empty.
		setCanContinue(true);

		tv_title.setText(R.string.what_is_your_email);

		et_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		et_input.setCanAutoComplete(true);
		et_input.setHint(R.string.label_email);
		et_input.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

				final String input = s.toString();
				String temp = StringUtils.StringFilterNameSpace(input);
				// If the filter removed characters, setText fires this watcher again, but the
				// filtered text equals its own filtered form, so the second pass stops here.
				if (!input.equals(temp))
				{
					et_input.setText(temp);
					// setText resets the cursor, so it is put back at the end of the filtered
					// text.
					et_input.setSelection(temp.length());
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String content = s.toString();
				// Continue tests the raw text, but the clear button tests the trimmed text, so
				// input of only spaces enables Continue while the clear button stays hidden.
				setCanContinue(!TextUtils.isEmpty(content));
				if (content.trim().length() > 0)
				{
					iv_clear.setVisibility(View.VISIBLE);
					if (clear_rl != null)
					{
						clear_rl.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					iv_clear.setVisibility(View.GONE);
					if (clear_rl != null)
					{
						clear_rl.setVisibility(View.GONE);
					}
				}
			}
		});

		// A Facebook email pre-fills the field, and the watcher runs for it, so Continue and the
		// clear button are updated too.
		if (!TextUtils.isEmpty(FacebookBean.getInstance().getEmail()))
		{
			et_input.setText(FacebookBean.getInstance().getEmail());
		}

		// The keyboard opens only when the field is still empty after the Facebook pre-fill;
		// otherwise any open keyboard is hidden.
		if (et_input != null && TextUtils.isEmpty(et_input.getText()))
		{
			et_input.requestFocus();
			ScreenUtils.showSoftKeyboard(getActivity());
		}
		else
		{
			ScreenUtils.hideSoftKeyboardIfShow(getActivity());
		}
	}

	@Override
	protected void tv_other_click()
	{
		Map<String, String> map = new HashMap<>();
		map.put("key_is_facebook_login", isFaceBookLogin + "");
		AnalyticsHelper.logEvent("v_email_click_facebook", map);

		super.tv_other_click();
	}

	@Override
	public void backPress()
	{
		super.backPress();

		Map<String, String> map = new HashMap<>();
		map.put("key_is_facebook_login", isFaceBookLogin + "");
		AnalyticsHelper.logEvent("v_email_click_back", map);
	}

	private boolean isValidEmail(CharSequence target)
	{
		// matches() requires the whole string to fit Patterns.EMAIL_ADDRESS, not just a part of
		// it.
		return target != null && Patterns.EMAIL_ADDRESS.matcher(target)
				.matches();
	}

	/**
	 * Returns an empty string when the address passes and an error message otherwise; bt_nextClick
	 * tests the length of the result.
	 */
	protected String checkEmail(String email)
	{
		String errorString = "";

		if (TextUtils.isEmpty(email))
		{
			errorString = ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_email_address));
		}
		else if (!isValidEmail(email))
		{
			errorString = ViewUtils.getString(R.string.tips_email_format_invalid);
		}
		else
		{
			String before_email=email.split("@")[0];
			String username=mRegisterBean.getUsername();
			if(!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(before_email))
			{
				if(username.equals(before_email))
				{
					errorString=	"Username and email address can't be the same.";
				}
			}
		}

		return errorString;
	}


	@Override
	public void showError(String error)
	{
		super.showError(error);
	}

	@Override
	protected void bt_nextClick()
	{
		Map<String, String> map = new HashMap<>();
		map.put("key_is_facebook_login", isFaceBookLogin + "");
		AnalyticsHelper.logEvent("v_email_click_continue", map);

		final String email = et_input.getText()
				.toString();
		String error = checkEmail(email);

		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				mRegisterBean.setEmail(email);
				callBack.OnContinueClick();
			}
		};

		if (error.length() > 0)
		{
			showError(error);
		}
		else
		{
			// Skips the server check when the same address was already accepted, for example after
			// the user returns to this step without editing it.
			if (!TextUtils.isEmpty(mRegisterBean.getEmail()) && mRegisterBean.getEmail()
					.equals(email))
			{
				runnable.run();
			}
			else
			{
				checkEmailFromServer(runnable);
			}
		}
	}

	@Override
	public void onDestroy()
	{
		if (call != null)
		{
			call.cancel();
		}
		super.onDestroy();
	}

	private void checkEmailFromServer(final Runnable successRunnable)
	{
		progressDialog.show();
		// The request sends the field's current text, which is the same value that bt_nextClick
		// just validated.
		call = HttpApiClient.checkEmail(et_input.getText()
				.toString());


		call.enqueue(new CustomCallBack()
		{

			@Override
			public void onSuccess(Call call, BaseBean response)
			{
				// Runs the runnable from bt_nextClick, which stores the email and advances the
				// flow.
				successRunnable.run();

			}

			@Override
			public void onError(BaseBean errorBean)
			{
				Flog.d("ErrorMsg", "onError msg:" + errorBean.getErrmsg());
				showError(errorBean.getErrmsg());

				// For this one code the generic message is replaced by the "already exists" text,
				// and its log-in phrase is made tappable.
				if (errorBean.errcode.equals("118"))
				{
					tv_error.setText(R.string.tips_email_already_exists);
					initAgreement(tv_error, ViewUtils.getColor(R.color.register_email_exist_hint_login_in));
				}
				Map<String, String> map = new HashMap<>();
				map.put("key_is_result_error", errorBean.errcode + "");
				AnalyticsHelper.logEvent("v_email_click_continue", map);
			}

			@Override
			public void onFailure(Call call, Throwable t)
			{
				super.onFailure(call, t);
				showRequestFail();
			}

			@Override
			public void onFinish(Call call)
			{
				super.onFinish(call);
				// Closes the progress dialog opened before the request, whatever the outcome of
				// the call.
				progressDialog.dismiss();
			}
		});
	}

	//弹出登录的提示框
	private void showLoginDialog()
	{

		CustomAlertDialog alertDialog = new CustomAlertDialog(mContext).builder()
				.setMsg("This Email already exists, please login instead.")
				.setPositiveButton(R.string.label_login, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Bundle bundle = new Bundle();
						bundle.putString("username", et_input.getText()
								.toString());
						openPage("Login", bundle);
						getActivity().finish();
					}
				})
				.setNegativeButton(R.string.cancel, null);
		alertDialog.show();


	}

	//高亮显示登录文字并可点击
	private void initAgreement(TextView tvAgreement, int color)
	{
		String str = tvAgreement.getText().toString();
		SpannableString spannableInfo = new SpannableString(str);
		String loginText = ViewUtils.getString(R.string.tips_email_exists_log_in);
		// The tv_error text must contain the log-in phrase, and the span covers its first
		// occurrence: in "Email exists. Log in" with the phrase "Log in", that is the range 14 to
		// 20.
		spannableInfo.setSpan(new Clickable(loginClickListener, color), str.indexOf(loginText), str.indexOf(loginText) + loginText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvAgreement.setText(spannableInfo);
		// Without LinkMovementMethod, taps on a ClickableSpan in a TextView are not delivered to
		// it.
		tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * A span that forwards taps to the given listener and draws its text underlined, in the given
	 * color, with no shadow.
	 */
	public class Clickable extends ClickableSpan
	{
		private final View.OnClickListener mListener;
		private int color;

		public Clickable(View.OnClickListener l, int color)
		{
			mListener = l;
			this.color = color;
		}

		@Override
		public void onClick(View view)
		{
			mListener.onClick(view);
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			super.updateDrawState(ds);
			ds.setUnderlineText(true);
			ds.setColor(color);
			ds.clearShadowLayer();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Logs the show event each time the page becomes visible to the user.
		if (isVisibleToUser)
		{
			Map<String, String> map = new HashMap<>();
			map.put("key_is_facebook_login", isFaceBookLogin + "");
			AnalyticsHelper.logEvent("v_email_show", map);
		}
	}
}
