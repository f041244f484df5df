/*
 * Collects the username for one registration step and hands it to the host activity. onAttach
 * takes the host as both the step listener and the submit-error listener. Typing filters the text
 * through StringFilterNumAndChar and clears any error on screen. The IME Done key tells the host
 * whether the field has text. canContinue validates the name and, if it passes, stores it in the
 * RegisterBean singleton. Errors sent by the host through onError are held in errorStr and shown
 * at the next onResume.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.basic.sign.listener.OnSubmitErrorListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * 用户名界面
 */
public class StepUsernameFragment extends BaseFragment
		implements OnStepListener, TextView.OnEditorActionListener {
	
	@BindViewById
	private EditText etUsername;
	@BindViewById
	private TextView tvPrompt;
	@BindViewById
	private View vDivide;
	/**
	 * The host activity must implement both listener interfaces; if a cast fails, the exception is
	 * only printed and the field it was meant for stays null.
	 */
	private OnStepListener mListener;
	private OnSubmitErrorListener onSubmitErrorListener;
	/**
	 * Set by onError, shown by checkError on resume, and emptied once the user types a name that
	 * differs from the stored one.
	 */
	private String errorStr;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			mListener = (OnStepListener) activity;
			onSubmitErrorListener = (OnSubmitErrorListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register_username, container, false);
	}

	
	protected void viewCreated(View view, Bundle savedInstanceState) {
		etUsername.setOnEditorActionListener(this);
		etUsername.addTextChangedListener(new TextWatcher() {
			
			public void afterTextChanged(Editable editable) {
			}

			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String input = s.toString();
				String temp = StringUtils.StringFilterNumAndChar(input);
				// When the filter dropped characters, the cleaned text is written back and the
				// cursor moved to the end; setText fires this watcher again with text that is
				// already clean, so the second pass changes nothing.
				if (!input.equals(temp)) {
					etUsername.setText(temp);
					etUsername.setSelection(temp.length());
				}
				// The check uses the unfiltered input and skips a name equal to the one in
				// RegisterBean, so an error for that stored name stays visible while the same text
				// is shown.
				if (!TextUtils.isEmpty(input) &&
						!input.equals(RegisterBean.getInstance().getUsername())) {
					errorStr = "";
					onSubmitErrorListener.clearUserNameError();

					vDivide.setBackgroundResource(R.color.color_mustache_dialog_divide);
					tvPrompt.setVisibility(View.INVISIBLE);
				}
			}

			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		checkError();
	}

	private void checkError() {
		// Does nothing when no error is pending, so it never hides a prompt.
		if (!TextUtils.isEmpty(errorStr)) {
			vDivide.setBackgroundResource(R.color.color_register_prompt);
			tvPrompt.setVisibility(View.VISIBLE);
			tvPrompt.setText(errorStr);
		}
	}

	@Override
	public void onDetach() {
		mListener = null;
		super.onDetach();
	}

	
	public void onStop() {
		super.onStop();
	}

	
	public void onDestroy() {
		mListener = null;
		super.onDestroy();
	}

	
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		boolean handle = false;
		switch (actionId) {
			case EditorInfo.IME_ACTION_DONE:
				ScreenUtils.closeInputMethod(mActivity);
				if (mListener != null) {
					// Sends true only when the field has text; the host decides whether to move
					// on.
					mListener.OnContinueClick(!TextUtils.isEmpty(etUsername.getText()));
				}

				handle = true;
				break;
		}

		return handle;
	}

	
	public void OnContinueClick(boolean isEnter) {
	}

	
	public boolean canContinue() {
		String username = etUsername.getText().toString();

		// This local errorStr shadows the field, so a failed check here leaves the field, and what
		// checkError shows, unchanged.
		String errorStr = checkUserName(username);
		if (!TextUtils.isEmpty(errorStr)) {
			showErrorPrompt(errorStr);
		} else {
			// The value stored here is what the text watcher compares against.
			RegisterBean.getInstance().setUsername(username);
		}

		return TextUtils.isEmpty(errorStr);
	}

	
	/**
	 * Checks run in order and the first failure wins: "" gives the required-field message, a name
	 * failing usernameFormat gives the format message, and a 5-character name that passes the
	 * format gives the too-short message.
	 */
	protected String checkUserName(String userName) {
		String errorStr = "";
		if (TextUtils.isEmpty(userName)) {
			errorStr = ViewUtils
					.getString(R.string.tips_item_is_requested,
							ViewUtils.getString(R.string.label_username));
		} else if (!StringUtils.usernameFormat(userName)) {
			errorStr = ViewUtils.getString(R.string.tips_username_format_invalid);
		} else if (userName.length() < 6) {
			errorStr = ViewUtils.getString(R.string.tips_username_Less);
		}

		return errorStr;
	}

	
	public void onError(String errorStr) {
		this.errorStr = errorStr;
	}
}
