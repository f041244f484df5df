/*
 * Draws one tab of a profile tab bar by inflating an indicator layout, injecting its label and
 * underline views and attaching it to this LinearLayout. tab_position and profile_type are read
 * from the CustomTabLayoutTaurus styleable in the constructor, and initUI then picks the label
 * from that pair. onTabSelected only toggles the underline.
 */
package com.norrovel.dating.basic.profile.widget.capricorn;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

/**
 * 自定义tablayout
 */
public class CustomTabLayoutCapricorn extends LinearLayout {

	private static final int CIRCLE_BADGE_VIEW_HEIGHT = 16;

	private static final int NORMAL_BADGE_VIEW_HEIGHT = 14;

	public static final int RED_POINT_NUM_NINETY_NINE = 99;

	public static final int RED_POINT_NUM_TEN = 10;

	@BindViewById(id = "texttype")
	private TextView mTextView;

	@BindViewById(id = "headline")
	private View headline;

	private Context mContext;

	/**
	 * The default of -1 matches no case in initUI, so the label keeps whatever the layout defines.
	 */
	private int tabPosition = -1;

	private int profileType;

	protected BadgeView lastNumBadgeView = null;

	public CustomTabLayoutCapricorn(Context context) {
		this(context, null, 0);
	}

	public CustomTabLayoutCapricorn(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomTabLayoutCapricorn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		View contentView = LayoutInflater.from(context).inflate(R.layout.custom_tablayout_indicatorcapr, null, false);
		// The injection must come before initUI, which writes to mTextView.
		MasonViewUtils.getInstance(context).inject(this, contentView);
		addView(contentView);

		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTabLayoutTaurus);
		tabPosition = typedArray.getInt(R.styleable.CustomTabLayoutTaurus_tab_position, -1);
		profileType = typedArray.getInt(R.styleable.CustomTabLayoutTaurus_profile_type, 0);
		typedArray.recycle();
		initUI();
	}

	private void initUI() {
		switch (tabPosition) {
			// With profileType 0 the tabs read photo, details and seeking. With any other type
			// they read details, seeking and feeds.
			case 0:
				if (profileType == 0) {
					mTextView.setText(R.string.label_photo);
				} else {
					mTextView.setText(R.string.lable_mydetails);
				}

				break;
			case 1:
				if (profileType == 0) {
					mTextView.setText(R.string.lable_mydetails);
				} else {
					mTextView.setText(R.string.seeking);
				}
				break;
			case 2:
				if (profileType == 0) {
					mTextView.setText(R.string.seeking);
				} else {
					mTextView.setText(R.string.label_feeds);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * tablayout选中时，下面的横线[选中时显示，未选中时隐藏]
	 */
	public void onTabSelected(boolean onTabSelected) {
		// INVISIBLE rather than GONE keeps the underline's space, so the tab's height does not
		// change when selection moves.
		headline.setVisibility(onTabSelected ? VISIBLE : INVISIBLE);
	}
}
