/*
 * A titled row with an on/off switch. The constructor applies the background style, an optional
 * background drawable, an optional left icon, the title text, colour and size, and a gold badge,
 * all from attributes. Switch changes go to an optional listener. Programmatic state changes are
 * posted through a Handler, so setChecked runs later on that handler's thread. The switch can be
 * made unclickable, disabled, or swapped for a lock icon.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.suke.widget.SwitchButton;

public class BeautifulSlipButton extends BeautyLayout implements
		TypefaceConfig {

	@BindViewById
	private TextView tvLabel;

	@BindViewById
	private LinearLayout mContainer;
	
	@BindViewById
	private ImageView ivLeftIcon;
	
	@BindViewById
	private ImageView ivGold;

	@BindViewById
	private SwitchButton mSwitchButton;

	@BindViewById
	private RelativeLayout mContentView;

	private Context mContext;
	
	@BindViewById
	private ImageView ivLock;
	
	public BeautifulSlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.beautiful);
		int backgroundType = typedArray.getInt(
				R.styleable.beautiful_beautiful_background_type,
				BACKGROUND_TYPE_ARGENTINA);
		setBackgroundType(backgroundType);
		
		// This drawable is applied after setBackgroundType and goes on the row view itself, while
		// the style above went to mContainer.
		Drawable background = typedArray.getDrawable(R.styleable.beautiful_backgroundRes);
		if(background != null) {
			setBackground(background);
		}
		
		
		Drawable leftIcon = typedArray.getDrawable(R.styleable.beautiful_beautiful_leftIcon);
		if(leftIcon != null) {
			// The icon is set as the ImageView's background, not its image. Without the attribute
			// the view is GONE and takes no space.
			ivLeftIcon.setBackground(leftIcon);
			ivLeftIcon.setVisibility(View.VISIBLE);
		}else {
			ivLeftIcon.setVisibility(View.GONE);
		}

		// title_text
		String title = typedArray.getString(R.styleable.beautiful_title_text);
		tvLabel.setText(title);
		int color = typedArray.getColor(
				R.styleable.beautiful_title_text_color,
				ViewUtils.getColor(R.color.theme_primary_text_color));
		tvLabel.setTextColor(color);
		// The size is read in pixels, with title_text_size as the fallback, and applied with
		// COMPLEX_UNIT_PX so it is not scaled a second time.
		float textSize = typedArray.getDimensionPixelSize(R.styleable.beautiful_title_text_size, context.getResources().getDimensionPixelSize(R.dimen.title_text_size));
		tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		
		boolean isShowGold = typedArray.getBoolean(R.styleable.beautiful_showGold, false);
		ivGold.setVisibility(isShowGold ? VISIBLE : GONE);
		
		typedArray.recycle();
	}

	@Override
	protected View getContentView() {
		return LayoutInflater.from(getContext()).inflate(
				R.layout.beautiful_slipbutton, this);
	}

	// 设置是否可以点击
	public void setEnableClick(boolean isEnable) {
		// Only the switch's clickability and the title colour change here; setSlipAble toggles the
		// enabled state instead.
		if (isEnable) {
			tvLabel.setTextColor(ContextCompat.getColor(mContext, R.color.theme_primary_text_color));
			mSwitchButton.setClickable(true);
		} else {
			tvLabel.setTextColor(ContextCompat.getColor(mContext, R.color.colorDisable));
			mSwitchButton.setClickable(false);
		}
	}

	public void setTitleText(int id) {
		tvLabel.setText(id);
	}

	public void setTitleText(String titleText) {
		tvLabel.setText(titleText);
	}

	
	private void initView(Context context) {
		// Each checked change the SwitchButton reports is passed on as the new state; with no
		// listener set it is dropped.
		mSwitchButton
				.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(SwitchButton view,
							boolean isChecked) {
						if (mOnSwithExtendListener != null)
							mOnSwithExtendListener.onSwitchExtend(isChecked);
					}
				});
	}

	@Override
	public void setBackgroundType(int backgroundType) {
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
		case BACKGROUND_TYPE_NONE:
		// NONE and ARGENTINA share one case and give mContainer a plain colour instead of a
		// drawable.
		case BACKGROUND_TYPE_ARGENTINA:
			mContainer.setBackgroundColor(ViewUtils.getColor(R.color.beautifulSlipButton_backgrounc_none_color));
			break;
		case BACKGROUND_TYPE_BOTTOM_WITH_MARGIN:
			mContentView.setBackgroundResource(R.drawable.user_profile_taurus_hsep_bottom);
			// The separator goes on mContentView and a flat colour resource on mContainer.
			mContainer.setBackgroundResource(R.color.item_normal);
			break;
		default:
			// Unknown values fall back to the bottom box drawable, not the full textbox one.
			mContainer.setBackgroundResource(R.drawable.textbox_bottom);
			break;
		}
	}

	public void setSlipAble(boolean flag) {
		if (flag) {

			mSwitchButton.setEnabled(true);
		} else {
			mSwitchButton.setEnabled(false);
		}
	}
	
	
	public void showLockIcon(boolean isShow) {
		if(isShow) {
			// The switch and the lock are exclusive: one is GONE while the other is VISIBLE.
			mSwitchButton.setVisibility(View.GONE);
			ivLock.setVisibility(View.VISIBLE);
		}else {
			mSwitchButton.setVisibility(View.VISIBLE);
			ivLock.setVisibility(View.GONE);
		}
	}
	
	
	private static final String EXTRA_CHECKED = "extra_checked";
	private static final int MSG_TOGGLE = 1;
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * the view, and its messages run there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MSG_TOGGLE:
					Bundle bundle = msg.getData();
					// A message without the extra reads as false, which unchecks the switch.
					mSwitchButton.setChecked(bundle.getBoolean(EXTRA_CHECKED, false));
					break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 主动修改button状态
	 *
	 * @param switchState
	 */
	public void updateSwichState(boolean switchState) {
		// The state goes out as a message, so setChecked happens on a later pass of the handler's
		// looper rather than before this returns. Reading the switch right after the call still
		// shows the old state.
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_TOGGLE;
		Bundle bundle = new Bundle();
		bundle.putBoolean(EXTRA_CHECKED, switchState);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	public void setSwichStateEnableAnimation(boolean isAnim) {
		mSwitchButton.setEnableEffect(isAnim);
	}

	private OnSwitchExtendListener mOnSwithExtendListener;

	public void setOnSwitchExtentListener(OnSwitchExtendListener l) {
		this.mOnSwithExtendListener = l;
	}

	public interface OnSwitchExtendListener {
		void onSwitchExtend(boolean onoff);
	}


	public void setBackgroundTop(){
		mContainer.setBackgroundResource(R.drawable.textbox_top);
	}

	public void setBackgroundDefault(){
		mContainer.setBackgroundResource(R.drawable.textbox_background);
	}

	public void toggle(boolean isAnim) {
		mSwitchButton.toggle(isAnim);
	}
	public void toggle() {
		// The no-argument toggle skips the animation.
		mSwitchButton.toggle(false);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		// Clearing the drawable first lets the colour replace a textbox background set by
		// setBackgroundType. The colour goes to mContainer, not to this view.
		mContainer.setBackground(null);
		mContainer.setBackgroundColor(color);
	}
	
	
	
}
