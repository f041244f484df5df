/*
 * Wraps a single EditText in a styled container configured from XML: a background type or an
 * explicit background drawable, a text color, an input type with its length cap, and a hint. The
 * base constructor inflates and injects the views. This constructor then applies the attributes,
 * and initView installs a text watcher and registers this object as the focus listener. Every edit
 * is mirrored into the content field before an optional text listener is notified. Focus changes
 * on the inner field are forwarded to an optional extended focus listener.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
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
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class BeautyEditText extends BeautyLayout implements View.OnFocusChangeListener, TypefaceConfig {
    @BindViewById
    private View mContentView;

    @BindViewById
    private RelativeLayout mContainer;

    @BindViewById
    private EditText etContent;
    private onFocusChangeExtendListener mOnFocusChangeExtendListener;
    private onTextChangedListener mOnTextChangedListener;

    /**
     * Mirror of the field's text, kept by the watcher. It is never null, because setContent maps
     * null and empty input to "". The initializer runs after the super constructor returns, and
     * the watcher is only installed later, so no update is lost.
     */
    private String content = "";

    public BeautyEditText(@NonNull Context context) {
        this(context, null);
    }

    public BeautyEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyEditText(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // The views are inflated and injected inside super, so etContent, mContainer and
        // mContentView are usable from here on.
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.beautiful);
        int backgroundType = typedArray.getInt(R.styleable
                .beautiful_beautiful_background_type, BACKGROUND_TYPE_ARGENTINA);
        // The type is applied first, so an explicit backgroundRes below overrides mContainer's
        // background.
        setBackgroundType(backgroundType);

        Drawable backgroundRes = typedArray.getDrawable(R.styleable.beautiful_backgroundRes);
        if (backgroundRes != null) {
            mContainer.setBackground(backgroundRes);
        }

        // -11 acts as the "attribute absent" marker. getColor returns the default unchanged, so an
        // XML color whose int value is exactly -11 (0xFFFFFFF5) is also treated as absent.
        int itemTitle = typedArray.getColor(R.styleable.beautiful_beautiful_item_title_color, -11);
        if (itemTitle != -11) {
            etContent.setTextColor(itemTitle);
        }

        int inputType = typedArray.getInt(R.styleable.beautiful_input_type, INPUT_TYPE_TEXT);
        // Password gets a 30-character cap, no suggestions and masked display. Email gets a
        // 100-character cap. Plain text gets no filter, and any unrecognised value is handled as
        // text.
        switch (inputType) {
            case INPUT_TYPE_PASSWORD:
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
                etContent.setImeOptions(128);
                break;
            case INPUT_TYPE_EMAIL_ADDRESS:
                etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                break;
            case INPUT_TYPE_TEXT:
            default:
                etContent.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        String hint = typedArray.getString(R.styleable.beautiful_hint_text);
        etContent.setHint(hint);

        typedArray.recycle();

        initView();
    }

    @Override
    protected View getContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.beautiful_edittext_simple, this);
    }

    @Override
    public void setBackgroundType(int backgroundType) {
        // Only BOTTOM_WITH_MARGIN styles mContentView, and it leaves mContainer as it was. NONE,
        // BOTTOM_NO_MARGIN, ALL_NO_BACKGROUND and any other value use item_background_light.
        switch (backgroundType) {
            case BACKGROUND_TYPE_TOP:      //上
                mContainer.setBackgroundResource(R.drawable.textbox_top);
                break;
            case BACKGROUND_TYPE_BOTTOM_WITH_MARGIN:
                mContentView.setBackgroundResource(R.drawable.user_profile_taurus_hsep_bottom);
                break;
            case BACKGROUND_TYPE_NORMAL:   //中
                mContainer.setBackgroundResource(R.drawable.textbox_middle);
                break;
            case BACKGROUND_TYPE_BOTTOM:   //下
                mContainer.setBackgroundResource(R.drawable.textbox_bottom);
                break;
            case BACKGROUND_TYPE_ARGENTINA://全
                mContainer.setBackgroundResource(R.drawable.textbox_background);
                break;
            case BACKGROUND_TYPE_NONE:
            default:
                mContainer.setBackgroundResource(R.drawable.item_background_light);
                break;
        }
    }

    public void setEditViewIMOption(int IMOptions) {
        etContent.setImeOptions(IMOptions);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        etContent.setOnEditorActionListener(onEditorActionListener);
    }

    private void initView() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for programmatic setText as well as typing, so content is already updated
                // when the listener is called.
                setContent(s.toString());
                if (mOnTextChangedListener != null) {
                    mOnTextChangedListener.onTextChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Routes etContent's focus events to onFocusChange below, which forwards them to the
        // extended listener.
        etContent.setOnFocusChangeListener(this);
    }

    /**
     * Replaces this object as the field's focus listener. After this call, a listener set through
     * setOnFocusChangeExtend no longer receives events.
     */
    public void setFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        etContent.setOnFocusChangeListener(onFocusChangeListener);
    }

    public void setOnTextChangedListener(onTextChangedListener onTextChangedListener) {
        mOnTextChangedListener = onTextChangedListener;
    }

    public String getText() {
        return etContent.getText().toString();
    }

    public void setText(String text) {
        etContent.setText(text);
    }

    /**
     * 从外部获取最新文本变化内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 内部更新最新文本变化内容到变量{@link #content}
     */
    public void setContent(String content) {
        // Null and empty input both become ""; any other string is stored as given.
        this.content = TextUtils.isEmpty(content) ? "" : content;
    }

    /**
     * 获取整个EditText，方便外部做自定义修改和配置
     */
    public EditText getEditText() {
        return etContent;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Forwards only events from the inner field, and only when an extended listener has been
        // set.
        if (v.getId() == R.id.etContent && mOnFocusChangeExtendListener != null) {
            mOnFocusChangeExtendListener.onFocusChangeListener(v, hasFocus);
        }
    }

    public void setOnFocusChangeExtend(onFocusChangeExtendListener listener) {
        mOnFocusChangeExtendListener = listener;
    }


    public interface onTextChangedListener {
        void onTextChanged();
    }

    public interface onFocusChangeExtendListener {
        void onFocusChangeListener(View v, boolean hasFocus);
    }
}
