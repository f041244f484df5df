/*
 * Colours the first occurrence of the label_daddy string inside a logo TextView with the
 * text_theme colour, and leaves the text untouched when it is empty or lacks that label.
 */
package com.norrovel.dating.basic.sign.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ViewUtils;

public class SignUtils {

	public static void makeTextLogo(TextView tvLogo) {
		String findString1 = ViewUtils.getString(R.string.label_daddy);
		ViewUtils.getString(R.string.label_sugar);
		
		String fullString = tvLogo.getText().toString(); 
		// The span range comes from indexOf on the plain string, so only the first match is
		// coloured; a five-character label found at index 6 gets a span from 6 to 11.
		if(!TextUtils.isEmpty(fullString) && fullString.contains(findString1)) {
			// Built from getText() rather than fullString so spans already on the TextView's text
			// are carried over.
			SpannableString spannableString = new SpannableString(tvLogo.getText());
			spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme)), 
					fullString.indexOf(findString1), fullString.indexOf(findString1) + findString1.length(), 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			tvLogo.setText(spannableString);
		}
	}

}
