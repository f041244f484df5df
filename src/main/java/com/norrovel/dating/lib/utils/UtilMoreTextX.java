/*
 * Shows text in a TextView cut to showLine*43 characters and ending in a clickable "read more"
 * label, and toggles between that and the full text ending in "Less". The constructor only sets
 * the plain text, so createString must be called after the setters to apply the layout. A click on
 * the label goes to an outside listener if one is set. Otherwise, when needGold is on and the user
 * is not golden, it opens the Upgrade page; in every other case it flips the spread flag.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;

public class UtilMoreTextX {
	
	private Context mContext;
	private TextView mTextView;
	/**
	 * True while the collapsed form is shown; getSpannableString reads it to size the clickable
	 * range.
	 */
	private boolean spread = true;
	private String mTextOpen = "...Read more";
	private String mGoldTextOpen = "...Upgrade to read more";
	private String mTextClose = "Less";
	private String mOriMsg;
	private int showLine = 2;
	private boolean needGold = false;
	private View.OnClickListener onClickListener;

	public UtilMoreTextX(Context mContext, TextView mText, String OriMsg) {
		this.mContext = mContext;
		this.mTextView = mText;
		this.mOriMsg = OriMsg;
		mText.setText(OriMsg);
	}
	/**
	 * Only switches the label to the gold text; passing false restores nothing, and a later
	 * setReadmoreString overrides it.
	 */
	public UtilMoreTextX setNeedGold(boolean needGold){
		if(needGold){
			mTextOpen = mGoldTextOpen;
		}
		this.needGold = needGold;
		return this;
	}

	public UtilMoreTextX setReadmoreString(int res_id){
		mTextOpen = mContext.getString(res_id);
		return this;
	}


	public void setShowLine(int showLine){
		this.showLine = showLine;
	}


	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	private float getTextWidth(String str) {
		TextPaint paint = new TextPaint();
		paint.setTextSize(18 * mContext.getResources().getDisplayMetrics().scaledDensity);
		return paint.measureText(mOriMsg);
	}

	public void createString() {
		mTextView.setMovementMethod(LinkMovementMethod.getInstance());
		mTextView.setText(compressedWithString());
	}
	
	private SpannableString compressedWithString() {
		SpannableString spanableInfo;
		// Roughly 43 characters fit on one line
		int lastCharDown = showLine*43;
		// Text no longer than showLine*43 gets no span, so it cannot be expanded. Otherwise, e.g.
		// with 2 lines and "...Read more" (12 chars), 74 characters plus the label make 86.
		// mTextOpen must be no longer than showLine*43, or substring gets a negative end.
		if (!TextUtils.isEmpty(mOriMsg)&&mOriMsg.length()>lastCharDown) {
			String resultText = "";
			if(!TextUtils.isEmpty(mOriMsg))
				resultText = mOriMsg.substring(0,lastCharDown-mTextOpen.length())+mTextOpen;
	        spanableInfo = getSpannableString(resultText);
		} else {
			spanableInfo = new SpannableString(TextUtils.isEmpty(mOriMsg)?"":mOriMsg);
		}
		return spanableInfo;
	}


	private SpannableString getSpannableString(CharSequence csq) {
		SpannableString spanableInfo = new SpannableString(csq);
		// The leading "..." of the open label is left out of the clickable range
		spanableInfo.setSpan(new SpanTextClickable(),
				csq.length()-(spread? mTextOpen.length()-3:mTextClose.length()),csq.length()-0 ,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

    class SpanTextClickable extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if(onClickListener != null){
                onClickListener.onClick(widget);
            }else if(needGold && !App.getCurrentUser().isGolden()){
				AnalyticsHelper.logEvent("EVENT_UPGRADE_FQA_STD");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade");
            }else{
                // spread changes before getSpannableString runs, so the expanded text's span
                // covers its last mTextClose.length() characters, e.g. the 4 of "Less".
                if (spread) {
					spread = false;
					mTextView.setText(getSpannableString(mOriMsg+mTextClose));

				} else {
					spread = true;
                    mTextView.setText(compressedWithString());

				}
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the label in the theme text colour without the default link underline.
            ds.setColor(ContextCompat.getColor(mContext, R.color.text_theme));
            ds.setUnderlineText(false);
        }
    }
}
