/*
 * A selectable list row showing a title and a check image, styled from attributes for the title
 * text, title colour and background. Selection is shown only by the check image's visibility. The
 * Option variants also switch the title between its configured colour and the theme colour.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class BeautifulSelectionItem extends BeautyLayout implements TypefaceConfig
{
	@BindViewById
	private TextView tvLabel;

	@BindViewById
	private ImageView ivSelected;

	@BindViewById
	private LinearLayout mContainer;
	
	@BindViewById
	private View mContentView;

	private int titleTextColor;
	private Context mContext;

	public BeautifulSelectionItem(Context context) {
		// With null attrs the attribute reads return their defaults: no title, the text_common
		// colour and BACKGROUND_TYPE_ARGENTINA.
		this(context,null);
	}

	public BeautifulSelectionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.beautiful);

		// title_text
		String title = typedArray.getString(R.styleable.beautiful_title_text);
		tvLabel.setText(title);
		// Kept in a field so unSelectedOption can restore the configured colour after
		// selectedOption has replaced it.
		titleTextColor = typedArray.getColor(R.styleable.beautiful_title_text_color,ViewUtils.getColor(R.color.text_common));
		tvLabel.setTextColor(titleTextColor);
		int backgroundType = typedArray.getInt(R.styleable.beautiful_beautiful_background_type, BACKGROUND_TYPE_ARGENTINA);
		setBackgroundType(backgroundType);
		typedArray.recycle();
	}



	@Override
	protected View getContentView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.select_choose_item_view2, this);
	}

	@Override
	public void setBackgroundType(int backgroundType){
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
		case BACKGROUND_TYPE_ARGENTINA:
			// This style leaves whatever background the layout already gives the container.
			break;
		case BACKGROUND_TYPE_NONE:
			mContainer.setBackground(null);
			break;
		case BACKGROUND_TYPE_BOTTOM_WITH_MARGIN:
			// This style decorates mContentView rather than mContainer.
			mContentView.setBackgroundResource(R.drawable.user_profile_taurus_hsep_bottom);
			break;
		default:
			mContainer.setBackgroundResource(R.drawable.textbox_background);
			break;
		}
	}

	private void initView(){
		// The container does not claim clicks itself.
		mContainer.setClickable(false);
	}

	public void setTitle(String title){
		tvLabel.setText(title);
	}

	public String getTitle(){
		return tvLabel.getText().toString();
	}

	public void unSelected(){
		ivSelected.setVisibility(View.INVISIBLE);
	}

	public void selected(){
		ivSelected.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean isSelected(){
		// isShown also requires every ancestor to be visible and the view to be attached, so a
		// hidden or detached row reports false even after selected().
		return ivSelected.isShown();
	}

	public void unSelectedOption(){
		// Unlike unSelected, this also restores the title colour read from attributes.
		ivSelected.setVisibility(View.INVISIBLE);
		tvLabel.setTextColor(titleTextColor);
	}

	public void selectedOption(){
		ivSelected.setVisibility(View.VISIBLE);
		tvLabel.setTextColor(ViewUtils.getColor(R.color.text_theme));
	}
}
