/*
 * Combines an icon, a main label and an optional trailing label in one inflated layout, set up
 * from IconTextView attributes. initView inflates the layout and finds the three children. The
 * two-argument constructor then applies the text, fake bold, text colour, icon image and icon
 * tint, and reuses the tint for the trailing label. After construction, only the main label's text
 * and size can be changed.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;


public class IconTextView extends FrameLayout {

    private TextView textViewIconTextView;
    private TextView textViewIconEndText;
    private ImageView imageViewIconTextView;

    public IconTextView(Context context) {
        super(context);
        initView();
    }

    /**
     * Inflates the layout but does not read attributes.
     */
    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Only this constructor reads attributes; the array is not recycled.
     */
    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);
        // Each child is checked for null, so attributes for a child the layout lacks are skipped.
        if (textViewIconTextView != null) {
            String text = typedArray.getString(R.styleable.IconTextView_iconText);
            textViewIconTextView.setText(text);
            Boolean mFakeBold = typedArray.getBoolean(R.styleable.IconTextView_iconTextStyle, false);
            TextPaint paint = textViewIconTextView.getPaint();
            paint.setFakeBoldText(mFakeBold);
            int textColor = typedArray.getColor(R.styleable.IconTextView_wordColor, 0);
            // A colour of 0 counts as unset and leaves the layout's colour in place.
            if (textColor != 0) {
                textViewIconTextView.setTextColor(textColor);
            }
        }
        int iconColor = 0;
        if (imageViewIconTextView != null) {
            int imageId = typedArray.getResourceId(R.styleable.IconTextView_iconImage, 0);
            if (imageId != 0) {
                imageViewIconTextView.setImageResource(imageId);
            }
            // Declared outside the block so the trailing label can share the colour. It stays 0
            // when there is no icon view.
            iconColor = typedArray.getColor(R.styleable.IconTextView_iconColor, 0);
            if (iconColor != 0) {
                imageViewIconTextView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            }
        }
        if (textViewIconEndText != null) {
            String endText = typedArray.getString(R.styleable.IconTextView_iconEndText);
            // The trailing label is filled and made visible only for non-empty text.
            if (endText != null && !TextUtils.isEmpty(endText)) {
                textViewIconEndText.setText(endText);
                if (iconColor != 0) {
                    textViewIconEndText.setTextColor(iconColor);
                }
                textViewIconEndText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_icon_textview, this);
        textViewIconTextView = findViewById(R.id.textViewIconTextView);
        textViewIconEndText = findViewById(R.id.textViewIconEndText);
        imageViewIconTextView = findViewById(R.id.imageViewIconTextView);
    }
    public void setTextSize(float testSize){
        // Calls TextView.setTextSize(float), so the value is in sp and only the main label
        // changes.
        textViewIconTextView.setTextSize(testSize);
    }
    public void setText(String text) {
        textViewIconTextView.setText(text);
    }
}
