/*
 * Collapses long text to a fixed number of lines ending in a clickable "...more" label, and
 * expands it to the full text followed by a clickable "less" label. setSourceText stores the full
 * text and shows it plainly; the next onDraw sees the line count overflow and swaps in the
 * shortened spannable. Clicking the label flips spread and rebuilds the text. If a listener was
 * set with setOnMoreClickListener, that listener gets the click instead and nothing toggles.
 */
package com.norrovel.dating.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

@SuppressLint("AppCompatCustomView")
public class MoreTextView extends TextView {
    /**
     * Full source text; the shortened and expanded versions are both built from it, never from the
     * text currently displayed.
     */
    private String mOriMsg;
    private String lessText;
    private String moreText;
    private int showLine;
    private int moreColor;
    private TypedArray typedArray;

    public MoreTextView(Context context) {
        super(context);
        initView(null);
    }

    public MoreTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public MoreTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MoreTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * True while collapsed, when the trailing label is moreText; false while expanded, when
     * lessText is appended.
     */
    private boolean spread = true;
    private View.OnClickListener onClickListener = null;

    public void setOnMoreClickListener(View.OnClickListener OnClickListener) {
        this.onClickListener = OnClickListener;
    }


    private void initView(AttributeSet attr) {
        typedArray = getContext().obtainStyledAttributes(attr, R.styleable.MoreTextViewX);
        if (typedArray != null) {
            moreText = typedArray.getString(R.styleable.MoreTextViewX_mtvxMoreText);
            lessText = typedArray.getString(R.styleable.MoreTextViewX_mtvxLessText);
            showLine = typedArray.getInt(R.styleable.MoreTextViewX_mtvxShowLine, 2);
            // Converted to a zero-based line index for getLineVisibleEnd. The default of 2 becomes
            // 1, so two lines stay visible and overflow means more than showLine + 1 lines.
            showLine--;
            // Color.WHITE is 0xFFFFFFFF, which is -1 as an int, so both an unset attribute and an
            // explicit white make the span fall back to the paint's link color.
            moreColor = typedArray.getColor(R.styleable.MoreTextViewX_mtvxMoreColor, (Color.WHITE));
            // The three dots are counted in moreText when cutting the text, but getSpannableString
            // subtracts them so only the word itself is clickable.
            moreText = "..." + moreText;
        }

    }

    // 展开收起文字TextView
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Re-running setText from onDraw triggers another layout and draw. It settles once the
        // line count no longer exceeds showLine + 1, or the expanded text is already shown.
        if (getLineCount() > showLine + 1 && spread) {
            // Without LinkMovementMethod the ClickableSpan never receives touch events.
            setMovementMethod(LinkMovementMethod.getInstance()); //开始响应点击事件
            setText(compressedWithString());
        }
        if (getLineCount() > showLine + 1 && !spread
                && !TextUtils.equals(getText().toString(), mOriMsg + lessText)) {
            // 更改文字
            setText(getSpannableString(mOriMsg + lessText));
        }


    }

    //召唤压缩文字方法
    private SpannableString compressedWithString() {
        SpannableString ss_tmp;
        if (!TextUtils.isEmpty(mOriMsg)) {
            // Worked example: with showLine 1 and the second line ending at char 80 and moreText
            // "...More" (7 chars), the text becomes the first 73 chars plus "...More".
            int lastCharDown = getLayout().getLineVisibleEnd(showLine);
            String text_result = "";
            if (!TextUtils.isEmpty(mOriMsg)) {
                // Math.max keeps the cut at 0 when moreText is longer than the visible text,
                // leaving just moreText.
                text_result = mOriMsg.substring(0, Math.max(0, lastCharDown - (moreText.length()))) + moreText;
            }
            ss_tmp = getSpannableString(text_result);
        } else {
            ss_tmp = new SpannableString("");
        }
        return ss_tmp;
    }

    public void setSourceText(String text) {
        mOriMsg = text;
        setText(text);
    }

    // 给末尾的展开/收起文字设置点击事件
    private SpannableString getSpannableString(CharSequence text_result) {
        //新建一个可以添加样式文本的对象
        SpannableString ss = new SpannableString(text_result);
        //设置部分文字点击事件
        int start;
        // Example: collapsed with "...More" appended, 7 - 3 = 4, so the span covers only "More";
        // expanded, it covers the whole lessText.
        start = text_result.length() - (spread ? (moreText.length() - 3) : lessText.length());
        if (text_result.length() > start) {
            ClickableSpan clickableSpan = new SpanTextClickable();
            ss.setSpan(clickableSpan, start, text_result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    //部分文字点击事件
    class SpanTextClickable extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            if (moreColor != -1) {
                ds.setColor(moreColor);
            } else {
                ds.setColor(ds.linkColor);
            }
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // A registered listener replaces the built-in toggle entirely, so spread and the shown
            // text stay as they are.
            if (onClickListener != null) {
                onClickListener.onClick(widget);
            } else {
                if (spread) {
                    spread = false;
                    //更改文字
                    setText(getSpannableString(mOriMsg + lessText));
                } else {
                    spread = true;
                    setText(compressedWithString());
                }
            }
        }
    }


}
