/*
 * A titled row that shows a value text and an edit arrow, styled from attributes. The background
 * style read in the constructor is stored, and setEnableClick(false) later uses it to pick a
 * disabled background. The showContent overloads set the value text and colour and show or hide
 * the arrow. The gravity helpers align multi-line values to the start. A boolean resource can
 * replace the arrow with a tinted one after the attributes are applied.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class BeautyEditLayout extends BeautyLayout {

	@BindViewById
	private LinearLayout lnlContentView;
	@BindViewById
	private RelativeLayout rlRootView;
	@BindViewById
	private TextView tvTitle;

	@BindViewById
	private TextView tvContent;
	
	@BindViewById
	private ImageView ivGold;
	
	@BindViewById
	private ImageView ivEdit;

	/**
	 * Set only in the constructor. setBackgroundType's parameter shadows it, so later calls do not
	 * change what setEnableClick checks.
	 */
	private int backgroundType;


	public BeautyEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.beautiful);

		backgroundType = typedArray.getInt(
				R.styleable.beautiful_beautiful_background_type,
				BACKGROUND_TYPE_ARGENTINA);
		setBackgroundType(backgroundType);
		// title_text
		String title = typedArray.getString(R.styleable.beautiful_title_text);
		tvTitle.setText(title);
		int color = typedArray.getColor(R.styleable.beautiful_title_text_color,
				ViewUtils.getColor(R.color.beautiful_textview_title_text));
		tvTitle.setTextColor(color);
		
		boolean isShowGold = typedArray.getBoolean(R.styleable.beautiful_showGold, false);
		ivGold.setVisibility(isShowGold ? VISIBLE : GONE);
		
		Drawable arrow_resoure = typedArray.getDrawable(R.styleable.beautiful_arrow_resoure);
		if(arrow_resoure != null) {
			ivEdit.setImageDrawable(arrow_resoure);
		}
		typedArray.recycle();
		
		// This runs after the attribute arrow, so when app_is_mm is true the details_arrow
		// drawable wins. The cast requires ivEdit's parent in the layout to be a LinearLayout.
		if(ViewUtils.getBoolean(R.bool.app_is_mm)) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivEdit.getLayoutParams();
			params.setMargins(ScreenUtils.dpToPx(10), 0, 0, 0);
			ivEdit.setLayoutParams(params);
			ivEdit.setImageDrawable(ViewUtils.getDrawable(R.drawable.details_arrow));
			// SRC_IN keeps the arrow's shape and fills it with the given colour.
			ivEdit.setColorFilter(ViewUtils.getColor(R.color.color_ffbebebe),PorterDuff.Mode.SRC_IN);
			
		}
	}

	@Override
	protected View getContentView() {
		return LayoutInflater.from(getContext()).inflate(
				R.layout.beautiful_edit_textview_item, this);
	}

	@Override
	public void setBackgroundType(int backgroundType) {

		switch (backgroundType) {
		case BACKGROUND_TYPE_TOP:
			rlRootView.setBackgroundResource(R.drawable.textbox_top);
			break;
		case BACKGROUND_TYPE_NORMAL:
			rlRootView.setBackgroundResource(R.drawable.textbox_middle);
			break;
		case BACKGROUND_TYPE_BOTTOM:
			rlRootView.setBackgroundResource(R.drawable.textbox_bottom);
			break;
		case BACKGROUND_TYPE_ARGENTINA:
			rlRootView.setBackgroundResource(R.drawable.textbox_background);
			break;
		case BACKGROUND_TYPE_NONE:
			// NONE and BOTTOM_WITH_MARGIN style both the inner content view and the root. The
			// other cases touch only the root, so a background set earlier on lnlContentView
			// stays.
			lnlContentView.setBackgroundResource(R.drawable.bg_null);
			rlRootView.setBackgroundResource(R.drawable.beautiful_text_view_bottom_selector);

			break;
		case BACKGROUND_TYPE_BOTTOM_WITH_MARGIN:
			lnlContentView.setBackgroundResource(R.drawable.public_hsep_with_margin);
			rlRootView.setBackgroundResource(R.drawable.beautiful_text_view_bottom_selector);
			break;
		case BACKGROUND_TYPE_BOTTOM_NO_MARGIN:
			rlRootView.setBackgroundResource(R.drawable.user_profile_taurus_hsep_bottom);
			break;
		default:
			rlRootView.setBackgroundResource(R.drawable.item_background_light);
			break;
		}
	}

	public void showContent(String contnet , @ColorInt int textColor) {
		// This overload keeps the arrow visible and leaves the title colour as it is.
		showContent(contnet, false, textColor);
	}

	/**
	 * This overload hides the arrow and resets the title colour. The result comes from the
	 * four-argument form, which returns false.
	 */
	public boolean showContent(String contnet) {
		return showContent(contnet, true, ViewUtils.getColor(R.color.beautiful_content_color));
	}

	public boolean showContent(String contnet , boolean isHideIcon) {
		return showContent(contnet, isHideIcon, ViewUtils.getColor(R.color.beautiful_content_color));
	}

	public boolean showContent(String contnet , boolean isHideIcon , @ColorInt int textColr) {
		// isHideIcon true also calls rightTitle to reset the title colour. The method returns
		// false on every path.
		tvContent.setText(contnet);
		tvContent.setTextColor(textColr);
		tvContent.setVisibility(VISIBLE);
		if(isHideIcon) {
			ivEdit.setVisibility(View.GONE);
			rightTitle();
		}else {
			ivEdit.setVisibility(View.VISIBLE);
		}
		return false;
	}

	public void setSingleLine(boolean isSingle) {
		tvContent.setSingleLine(isSingle);
		if(!isSingle) {
			// In multi-line mode the value is capped at 100 lines.
			tvContent.setMaxLines(100);
		}
	}

	public String getText() {
		return tvContent.getText().toString();
	}

	public void rightTitle() {
		tvTitle.setTextColor(ViewUtils.getColor(R.color.beautiful_textview_title_text));
	}

	@Override
	public void setBackground(Drawable background) {
		rlRootView.setBackground(background);
	}
	
	public void setEnableClick(boolean enable) {
		setEnableClick(enable, false);
	}
	
	/**
	 * With justChangeColor true the row is recoloured without changing clickability; for example,
	 * setEnableClick(false, true) greys the row but it still takes clicks.
	 */
	public void setEnableClick(boolean enable,boolean justChangeColor) {
		
		if(!justChangeColor) {
			setClickable(enable);
		}
		
		// Enabling resets only the text colours. A background replaced by an earlier disable stays
		// until setBackgroundType or setBackground is called.
		if (enable) {
			tvTitle.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
			tvContent.setTextColor(ViewUtils.getColor(R.color.theme_secondary_text_color));
		} else {
			tvTitle.setTextColor(ViewUtils.getColor(R.color.colorDisable));
			tvContent.setHintTextColor(ViewUtils.getColor(R.color.colorDisable));
			tvContent.setTextColor(ViewUtils.getColor(R.color.colorDisable));
			// This uses the constructor's style. NONE gives a plain separator and clears the
			// content background; every other style gets the flat item colour.
			if (backgroundType == BACKGROUND_TYPE_NONE) {
				lnlContentView.setBackgroundResource(R.drawable.bg_null);
				rlRootView.setBackgroundResource(R.drawable.public_hsep_normal);
			} else {
				rlRootView.setBackgroundResource(R.color.item_normal);
			}
		}
	}
	
	public void setShowGold(boolean isShowGold) {
		if(isShowGold) {
			ivGold.setVisibility(VISIBLE);
		}else {
			ivGold.setVisibility(GONE);
		}
	}
	
	public void setTvContentMaxLines(int maxLines) {
		if(tvContent != null) {
			tvContent.setMaxLines(maxLines);
			// A limit of 1 or less leaves the gravity unchanged.
			if(maxLines > 1) {
				tvContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
			}
		}
	}

	public void setTvContentGravity() {
		if(tvContent != null) {
			// getLineCount is 0 until the text has been laid out, so a call made too early picks
			// END alignment. A value that wraps to 2 lines after layout gets START.
			if(tvContent.getLineCount() > 1) {
				tvContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
			}else {
				tvContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
			}
		
		}
	}
	
	
}
