/*
 * Limits a TextView to four visible lines and, when the text is cut, replaces it with a shortened
 * version followed by a bold, coloured see-more label from resources. onDraw finds where the
 * fourth line ends and rebuilds the text in one of two ways, chosen by a boolean resource. It then
 * calls setText before drawing. getLineMaxNumber estimates characters per line with a separate
 * paint, which the first way uses to push the label towards the bottom-right corner.
 */
package com.norrovel.dating.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

@SuppressLint("AppCompatCustomView")
public class EllipsizeTextView extends TextView implements TypefaceConfig {
    Paint paint;

    private boolean isEllipsize = true;

    public boolean isEllipsize() {
        return isEllipsize;
    }

    public void setEllipsize(boolean ellipsize) {
        isEllipsize = ellipsize;
    }

    public EllipsizeTextView(Context context) {
        this(context, null);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.ThemeTextView);
        int fontType = typeArray.getInt(R.styleable.ThemeTextView_fontType, 2);
        ViewUtils.setTypeface(context, fontType, this);
        typeArray.recycle();
        paint = new Paint();
        paint.setTextSize(ScreenUtils.sp2px(getContext(), 15));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence charSequence = getText();
        final int line = (getLineCount() > 4 ? 4 : getLineCount());
        // Index just past the last visible character of up to four lines. Text longer than this
        // has been cut.
        final int lastCharDown = getLayout().getLineVisibleEnd(line > 0 ? line - 1 : 0);


        if (charSequence.length() > lastCharDown && lastCharDown > 4 && isEllipsize && (lastCharDown - 4) > 0 ) {
            SpannableString spanString = new SpannableString(ViewUtils.getString(R.string.see_more_text));
            ForegroundColorSpan span = new ForegroundColorSpan(ViewUtils.getColor(R.color.see_more_textcolor));
            spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();


            if (ViewUtils.getBoolean(R.bool.elipsize_always_in_right2bottom)) {
                try {
                    String subStr="";
                    int maxNumber = 0,start=0,lastSize = 0;
                    for(int i=0;i<line;i++){
                        int end = getLayout().getLineEnd(i);
                        if(i != 3){
                            subStr += charSequence.toString().substring(start,end);
                            start = end;
                        }else{
                            String lastStr = charSequence.toString().substring(start,end).replace("\n", " ");
                            lastSize = lastStr.length();
                            subStr += lastStr;
                            maxNumber = (int)getLineMaxNumber(lastStr,(ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(40)),14);
                            Log.e("maxNumber",maxNumber + "");
                            break;
                        }
                    }
                    // pad or cut the fourth line so the see-more text ends at the bottom right
                    if(lastSize < maxNumber - 18){
                        spannableStringBuilder.append(subStr).append("...");
                        // Example: maxNumber 40 and a 10-character last line give 40 - 10 - 18 =
                        // 12 spaces, so the label lands near the right edge. 18 characters of the
                        // estimated width are kept free.
                        for(int i=0;i<(maxNumber - lastSize - 18); i++){
                            spannableStringBuilder.append(" ");
                        }
                    }else{
                        // Otherwise keeps all earlier lines plus maxNumber - 18 characters of the
                        // last one. With maxNumber 40 and a 30-character last line, 22 remain.
                        spannableStringBuilder.append(subStr.substring(0,(subStr.length() - lastSize) + (maxNumber - 18))).append("...");
                    }
                    spannableStringBuilder.append(spanString);
                }catch (Exception e){
                    e.printStackTrace();
                    super.onDraw(canvas);
                    return;
                }
            } else {
                // Drops four characters before the visible end and trims whitespace. For example,
                // lastCharDown 120 keeps the first 116 characters.
                CharSequence sub = charSequence.subSequence(0, lastCharDown - 4);

                String str = sub.toString();

                spannableStringBuilder.append(str.trim()).append(spanString);

            }

            // setText requests a new layout and draw, and onDraw then checks the new text again.
            setText(spannableStringBuilder);
        }
        super.onDraw(canvas);
    }

    public float getLineMaxNumber(String  str,float mRow_width, float size) {
        // Measured before the size change below, so each call uses the size set by the previous
        // call, or 15 sp on the first.
        float textWidth = paint.measureText(str);
        paint.setTextSize(ScreenUtils.sp2px(getContext(),size));
        float width = textWidth/str.length();
        // Divides the row width by the average character width. A 200 px string of 20 characters
        // gives 10 px each, so a 1000 px row fits 100.
        float total = mRow_width/width;

        return total;
    }
}
