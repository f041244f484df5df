/*
 * A labelled text-entry row. The constructor reads styled attributes to choose the row background,
 * input mode, hint, and the label and content typefaces. A text watcher keeps a cached copy of the
 * text, notifies the text listener, and hides the label once characters are inserted. Focus
 * changes on the inner field and size changes of the row are passed on unchanged to their own
 * optional listeners.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class BeautifulEdittextParent extends BeautyLayout implements
		View.OnFocusChangeListener, TypefaceConfig {

	@BindViewById
	private EditText etContent;

	@BindViewById
	private TextView tvLabel;

	@BindViewById
	private RelativeLayout mContainer;

	private String content;

	public BeautifulEdittextParent(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView runs before the attributes are read and relies on etContent already being set
		// once super returns.
		initView();
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.beautiful);
		int backgroundType = typedArray.getInt(
				R.styleable.beautiful_beautiful_background_type,
				BACKGROUND_TYPE_ARGENTINA);
		setBackgroundType(backgroundType);

		// Any value not matched in setInputType falls to its default branch and gives plain text.
		int inputType = typedArray.getInt(R.styleable.beautiful_input_type, INPUT_TYPE_TEXT);
		setInputType(inputType);

		// A missing hint attribute yields null, and setHint(null) clears any hint the layout had.
		String hint = typedArray.getString(R.styleable.beautiful_hint_text);
		etContent.setHint(hint);

		int labelFontType = typedArray.getInt(
				R.styleable.beautiful_labelFontType, 1);
		ViewUtils.setTypeface(context, labelFontType, tvLabel);

		int contentFontType = typedArray.getInt(
				R.styleable.beautiful_contentFontType, 1);
		ViewUtils.setTypeface(context, contentFontType, etContent);
		typedArray.recycle();
	}

	/**
	 * The password case only swaps the transformation method so characters are masked; the input
	 * type from the layout is left unchanged.
	 */
	private void setInputType(int inputType) {
		switch (inputType) {
		case INPUT_TYPE_TEXT:
			etContent.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case INPUT_TYPE_PASSWORD:
			etContent.setTransformationMethod(new PasswordTransformationMethod());
			break;
		case INPUT_TYPE_EMAIL_ADDRESS:
			etContent.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		default:
			etContent.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		}
	}

	@Override
	protected View getContentView() {
		// Passing this as root attaches the inflated layout to this view and returns this view,
		// not the inflated child.
		return LayoutInflater.from(getContext())
				.inflate(R.layout.beautiful_edittext, this);
	}

	@Override
	public void setBackgroundType(int backgroundType) {
		switch (backgroundType) {
		case BACKGROUND_TYPE_TOP:
			mContainer.setBackgroundResource(R.drawable.textbox_top);
			break;
		case BACKGROUND_TYPE_NORMAL:
			mContainer.setBackgroundResource(R.drawable.textbox_middle);
			break;
		case BACKGROUND_TYPE_BOTTOM:
			mContainer.setBackgroundResource(R.drawable.textbox_bottom);
			break;
		default:
			// Any value other than the three named styles falls back to the full textbox drawable.
			mContainer.setBackgroundResource(R.drawable.textbox_background);
			break;
		}
	}

	private void initView() {
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// content is updated before the listener runs, so a listener calling getContent
				// sees the new text. content stays null until the first change, while getText
				// reads the live field.
				setContent(s.toString());
				if (mOnTextChangedListener != null) {
					mOnTextChangedListener.onTextChanged();
				}
				// count is the number of characters just inserted. A pure deletion has count 0 and
				// leaves the label alone, while typing "a" gives count 1 and hides it; nothing in
				// this class makes it visible again.
				if (count > 0)
					removeTitle();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etContent.setOnFocusChangeListener(this);
	}

	public void showHint(String content) {
		etContent.setHint(content);
		etContent.setHintTextColor(getResources().getColor(
				R.color.text_common));
	}

	public void showTitle(String content) {
		// Only text and colour change here; a label hidden by removeTitle stays GONE.
		tvLabel.setText(content);
		tvLabel.setTextColor(getResources().getColor(R.color.text_common));
	}

	public void removeTitle() {
		tvLabel.setVisibility(GONE);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Only the inner edit field's focus is forwarded. Both branches pass hasFocus through the
		// same way, so gaining and losing focus reach the same callback.
		if (v.getId() == R.id.edittext_content) {
			if (hasFocus) {
				if (mOnFocusChangeExtendListener != null)
					mOnFocusChangeExtendListener.onFocusChangeListener(v,
							hasFocus);
			} else {
				if (mOnFocusChangeExtendListener != null)
					mOnFocusChangeExtendListener.onFocusChangeListener(v,
							hasFocus);
			}
		}

	}

	private onFocusChangeExtendListener mOnFocusChangeExtendListener;

	public interface onFocusChangeExtendListener {
		public void onFocusChangeListener(View view, boolean hasFocus);
	}

	public void setOnFocusChangeExtend(onFocusChangeExtendListener l) {
		mOnFocusChangeExtendListener = l;
	}

	private onSizeChangedExtend mSizeChangedExtendListener;

	public interface onSizeChangedExtend {
		void onResize(int w, int h, int oldw, int oldh);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The listener gets the same four sizes, after super has run.
		if (mSizeChangedExtendListener != null) {
			mSizeChangedExtendListener.onResize(w, h, oldw, oldh);
		}
	}

	public void setOnSizeChangeExtendListener(onSizeChangedExtend l) {
		this.mSizeChangedExtendListener = l;
	}

	private onTextChangedListener mOnTextChangedListener;

	public void setOnTextChangedListener(onTextChangedListener listener) {
		this.mOnTextChangedListener = listener;
	}

	public interface onTextChangedListener {
		public void onTextChanged();
	}

	public String getText() {
		// Never null, unlike getContent, which is null before any edit.
		return etContent.getText().toString();
	}

	public void setText(String text) {
		// EditText.setText fires the text watcher, so content is refreshed, the text listener
		// runs, and non-empty text hides the label.
		etContent.setText(text);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
