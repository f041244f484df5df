/*
 * Adds a tip label and a multi-line summary to the profile item it extends. Tip text and the
 * bracket flag are stored so either setter redraws the label from both; the five summary strings
 * are kept the same way, so each setter rebuilds the whole content from all of them. Views are
 * looked up by id on every call rather than kept.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.widget.aries.BeautifulEditItemAries;

/**
 * The profile's title and content item (about me, looking for, question...), with the edit
 * tips, arrows and hint of the item it extends. It adds a tip after the title (optionally in
 * brackets) and a "looking for" summary made of gender, age, distance, weight and relationship
 * lines.
 */
public class BeautifulEditItem extends BeautifulEditItemAries {
    private String tipContent = "";
    private boolean showBrackets = false;
    private String genderText;
    private String ageText;
    private String distanceText;
    private String weightText;
    private String relationshipText;

    public BeautifulEditItem(Context context) {
        super(context);
    }

    public BeautifulEditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView tipsView() {
        return (TextView) findViewById(R.id.tvTips);
    }

    public void setTipContent(String tip) {
        // Null is stored as empty, which hides the label in updateTip.
        tipContent = tip == null ? "" : tip;
        updateTip();
    }

    public void showBrackets(int visibility) {
        // Any visibility other than VISIBLE, INVISIBLE included, turns brackets off.
        showBrackets = visibility == View.VISIBLE;
        updateTip();
    }

    private void updateTip() {
        TextView tips = tipsView();
        // Brackets wrap only non-empty text, e.g. tip "optional" shows as "(optional)"; an empty
        // tip never shows "()".
        tips.setText(showBrackets && !TextUtils.isEmpty(tipContent) ? "(" + tipContent + ")" : tipContent);
        tips.setVisibility(TextUtils.isEmpty(tipContent) ? GONE : VISIBLE);
    }

    public void setContentVisibility(int visibility) {
        getTvContent().setVisibility(visibility);
        // Showing the content hides the edit view; INVISIBLE or GONE content passes the same value
        // to the edit view, so both are hidden.
        findViewById(R.id.tvEditContent).setVisibility(visibility == VISIBLE ? GONE : visibility);
    }

    /**
     * The space, in pixels, between the title and the content.
     */
    public void setContentDivide(int divide) {
        ViewGroup.LayoutParams params = getTvContent().getLayoutParams();
        // Only margin-capable params are changed; with any other params the call does nothing.
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).topMargin = divide;
            getTvContent().setLayoutParams(params);
        }
    }

    public void setGenderText(String text) {
        genderText = text;
        showLookingFor();
    }

    public void setAgeText(String text) {
        ageText = text;
        showLookingFor();
    }

    public void setDistanceText(String text) {
        distanceText = text;
        showLookingFor();
    }

    public void setWeightText(String text) {
        weightText = text;
        showLookingFor();
    }

    public void setRelationshipText(String text) {
        relationshipText = text;
        showLookingFor();
    }

    private void showLookingFor() {
        StringBuilder builder = new StringBuilder();
        // Lines keep this fixed order, null or empty ones are skipped, and newlines go only
        // between kept lines: gender "Women" and age "25-30" with the rest unset give
        // "Women\n25-30", and all five empty give an empty string.
        for (String line : new String[]{genderText, ageText, distanceText, weightText, relationshipText}) {
            if (!TextUtils.isEmpty(line)) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(line);
            }
        }
        setContent(builder.toString());
    }
}
