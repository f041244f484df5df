/*
 * Provides an email entry row built from an EmailAutoCompleteTextView, with a leading icon and a
 * clear button inside a styled container. The constructor first installs the text watcher and
 * focus listener. It then applies the XML attributes: either an explicit background drawable or a
 * background type, then the input type, the hint, and whether the clear button and the icon may
 * show. The watcher keeps content in step with the text, toggles the clear button and notifies an
 * optional listener. Focus changes also toggle the clear button and are passed to an optional
 * extended listener, and tapping the clear button empties the field through the same watcher path.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class BeautyEmailEditText extends BeautyLayout implements View.OnFocusChangeListener {

    @BindViewById
    private ImageView ivIcon;
    @BindViewById
    private EmailAutoCompleteTextView etContent;
    @BindViewById
    private LinearLayout mContainer;
    @BindViewById
    private ImageView ivClean;
    @BindViewById
    private View mContentView;
    /**
     * Null until the first text change, because setContent stores its argument unchanged. Callers
     * of getContent must allow for null.
     */
    private String content;
    /**
     * Holds the last text seen by the watcher.
     */
    private String tempString;

    private onTextChangedListener mOnTextChangedListener;
    private onFocusChangeExtendListener mOnFocusChangeExtendListener;

    /**
     * Until setLimitTextCount is called, this class installs no LengthFilter, so the 50 is only
     * what getLimitTextCount reports.
     */
    private int limitTextCount = 50;//输入框最大长度

    /**
     * Both start false and are set from XML later in the constructor, where each defaults to true.
     * The watcher reads showClear at each text change, so the XML value governs every later edit.
     */
    private boolean showClear;
    private boolean showIcon;

    public BeautyEmailEditText(Context context) {
        this(context, null);
    }

    public BeautyEmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before the attributes are read. It only attaches listeners, and the views it uses
        // already exist once super returns.
        initView();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.beautiful);


        Drawable backgroundRes = typedArray.getDrawable(R.styleable.beautiful_backgroundRes);
        // An explicit backgroundRes wins and is applied to the whole layout, because this class
        // does not override setBackground. In that case the background type is not applied at all.
        if (backgroundRes != null) {
            setBackground(backgroundRes);
        } else {
            int backgroundType = typedArray.getInt(R.styleable
                    .beautiful_beautiful_background_type, BACKGROUND_TYPE_ARGENTINA);
            setBackgroundType(backgroundType);
        }

        int inputType = typedArray.getInt(R.styleable.beautiful_input_type, INPUT_TYPE_TEXT);
        setInputType(inputType);

        String hint = typedArray.getString(R.styleable.beautiful_hint_text);
        etContent.setHint(hint);

        showClear = typedArray.getBoolean(R.styleable.beautiful_show_clear, true);

        showIcon = typedArray.getBoolean(R.styleable.beautiful_show_icon, true);

        if (showIcon) {
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }

        typedArray.recycle();

    }

    /**
     * Password only adds a masking transformation and keeps the layout's input type. Email and
     * text replace the input type, and unrecognised values are handled as text.
     */
    private void setInputType(int inputType) {
        switch (inputType) {
            case INPUT_TYPE_PASSWORD:
                etContent.setTransformationMethod(new PasswordTransformationMethod());
                break;
            case INPUT_TYPE_EMAIL_ADDRESS:
                etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case INPUT_TYPE_TEXT:
            default:
                etContent.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    protected View getContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.beautiful_email_edittext, this);
    }

    @Override
    public void setBackgroundType(int backgroundType) {
        // ARGENTINA, the XML default, leaves the container's background untouched.
        // BOTTOM_WITH_MARGIN styles mContentView only. Any type without a case, including NONE,
        // falls to item_background_light.
        switch (backgroundType) {
            case BACKGROUND_TYPE_TOP:      //上
                mContainer.setBackgroundResource(R.drawable.textbox_top);
                break;
            case BACKGROUND_TYPE_NORMAL:   //中
                mContainer.setBackgroundResource(R.drawable.textbox_middle);
                break;
            case BACKGROUND_TYPE_BOTTOM:   //下
                mContainer.setBackgroundResource(R.drawable.textbox_bottom);
                break;
            case BACKGROUND_TYPE_ARGENTINA://全
                break;
            case BACKGROUND_TYPE_BOTTOM_WITH_MARGIN:
                mContentView.setBackgroundResource(R.drawable.user_profile_taurus_hsep_bottom);
                break;
            default:
                mContainer.setBackgroundResource(R.drawable.item_background_light);
                break;
        }
    }

    public void setEditViewIMOption(int options) {
        etContent.setImeOptions(options);
    }

    public void setOnEditorActionListener(final TextView.OnEditorActionListener onEditorActionListener) {
        etContent.setOnEditorActionListener(onEditorActionListener);
    }

    private void initView() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tempString = s.toString();
                setContent(tempString);
                // Empty text or showClear false hides the clear button with INVISIBLE, which keeps
                // its space. This check ignores focus, so setText on an unfocused field can reveal
                // the button.
                if (s.length() > 0 && showClear) {
                    ivClean.setVisibility(VISIBLE);
                } else {
                    ivClean.setVisibility(INVISIBLE);
                }
                if (mOnTextChangedListener != null) {
                    mOnTextChangedListener.onTextChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etContent.setOnFocusChangeListener(this);

    }

    public void setOnTextChangedListener(onTextChangedListener onTextChangedListener) {
        mOnTextChangedListener = onTextChangedListener;
    }

    public void setText(String text) {
        etContent.setText(text);
    }

    public String getText() {
        return etContent.getText().toString();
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
        this.content = content;
    }

    /**
     * 获取整个EditText，方便外部做自定义修改和配置
     */
    public EditText getEditText() {
        return etContent;
    }

    /**
     * 设置icon
     */
    public void setDefaultIcon(int res) {
        // Sets ivIcon's background resource rather than its image source, and showCurrentStateIcon
        // does the same.
        ivIcon.setBackgroundResource(res);
    }

    public void showCurrentStateIcon(int res) {
        ivIcon.setBackgroundResource(res);
    }

    /**
     * 设置hint
     */
    public void setHint(String content) {
        this.etContent.setHint(content);
    }

    public void setHint(int res_id) {
        this.etContent.setHint(ViewUtils.getString(res_id));
    }

    /**
     * 获取输入框最大长度
     */
    public int getLimitTextCount() {
        return limitTextCount;
    }

    /**
     * 设置输入框最大长度并更新过滤器
     */
    public void setLimitTextCount(int limitTextCount) {
        this.limitTextCount = limitTextCount;
        // Replaces the field's whole filter array with one LengthFilter. For example, after
        // setLimitTextCount(20), input beyond 20 characters is cut off.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getLimitTextCount())});
    }

    public void setIconLayoutParams(View view, int width, int height) {
        // The cast requires view's parent to be a RelativeLayout; other LayoutParams types throw
        // ClassCastException. width and height are pixels, or the MATCH_PARENT or WRAP_CONTENT
        // constants.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.etContent) {
            // Here the clear button needs both focus and text, and it is hidden with GONE rather
            // than the watcher's INVISIBLE.
            boolean hasText = etContent.getText().toString().length() > 0;
            ivClean.setVisibility(hasFocus && hasText ? VISIBLE : GONE);
            if (mOnFocusChangeExtendListener != null) {
                mOnFocusChangeExtendListener.onFocusChangeListener(v, hasFocus);
            }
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

    /**
     * Setting "" triggers the watcher, which sets content to "" and hides the clear button.
     */
    @OnClickEvent(ids = "ivClean")
    public void onClick(View v) {
        if (v.getId() == R.id.ivClean) {
            etContent.setText("");
        }
    }

    public void setTextColor(int color) {
        etContent.setTextColor(color);
    }


}
