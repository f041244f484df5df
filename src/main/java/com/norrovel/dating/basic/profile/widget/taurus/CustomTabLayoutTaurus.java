/*
 * A profile tab view that shows an icon, a title, a selection indicator and an optional numeric
 * red badge on the icon. The constructor inflates the indicator layout, binds the three views by
 * injection, and applies the title, icon and badge flag from XML attributes. It then lets initUI
 * replace the title and icon for positions 0 to 3. Badge counts come from the app-wide notice
 * cache and go through showNumRedPoint. That method reuses the BadgeView kept in the icon's tag,
 * or creates one with createNumBadgeView.
 */
package com.norrovel.dating.basic.profile.widget.taurus;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

/**
 * Custom tab indicator for profile tab layout
 */

public class CustomTabLayoutTaurus extends LinearLayout{
    private Context mContext;

    @BindViewById(id = "img_top")
    private ImageView mTitleIcon;
    @BindViewById(id = "icon_indicator")
    private ImageView mImgIcon;
    @BindViewById(id = "tvTitle")
    private TextView mTvTitle;

    public static final int RED_POINT_NUM_TEN = 10;
    public static final int RED_POINT_NUM_NINETY_NINE = 99;
    private static final int CIRCLE_BADGE_VIEW_HEIGHT = 16;
    private static final int NORMAL_BADGE_VIEW_HEIGHT = 14;

    /**
     * Position read from the tab_position attribute; the default -1 and any value outside 0 to 3
     * leave the XML title and icon untouched.
     */
    private int tabPosition = -1;
    /**
     * When non-null, this badge is hidden at the start of every showNumRedPoint call, before the
     * new count is drawn.
     */
    protected BadgeView lastNumBadgeView = null;

    public CustomTabLayoutTaurus(Context context) {
        this(context, null, 0);
    }

    public CustomTabLayoutTaurus(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayoutTaurus(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_tablayout_indicator, null,false);
        // Injection binds mTitleIcon, mImgIcon and mTvTitle from the inflated view, so it must run
        // before the attribute block below writes to them.
        MasonViewUtils.getInstance(context).inject(this, contentView);
        addView(contentView);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.CustomTabLayoutTaurus);
        tabPosition = typedArray.getInt(R.styleable.CustomTabLayoutTaurus_tab_position, -1);
        String title = typedArray.getString(R.styleable.CustomTabLayoutTaurus_title);
        Drawable iconDrawable = typedArray.getDrawable(R.styleable.CustomTabLayoutTaurus_title_icon);
        mTvTitle.setText(title);
        mTitleIcon.setImageDrawable(iconDrawable);

        boolean needShowRedPoint = typedArray.getBoolean(R.styleable.CustomTabLayoutTaurus_need_show_red_point, false);
        // The badge appears only when both the XML attribute and the
        // is_need_show_private_photo_request resource flag are true.
        if (needShowRedPoint && ViewUtils.getBoolean(R.bool.is_need_show_private_photo_request)) {  // 显示私照红点
            showPointerForPrivatePhoto();
        }
        // The TypedArray must be recycled once, after the last read; no attribute may be read past
        // this point.
        typedArray.recycle();

        // initUI runs after the attributes are applied, so for positions 0 to 3 its icon and title
        // overwrite the ones from XML.
        initUI();
    }

    private void initUI() {
        switch (tabPosition) {
            case 0:
                mTitleIcon.setImageDrawable(ViewUtils.getDrawable(R.drawable.mm_gift));
                mTvTitle.setText(R.string.label_about_gifts);
                break;

            case 1:
                mTitleIcon.setImageDrawable(ViewUtils.getDrawable(R.drawable.mm_photo));
                mTvTitle.setText(R.string.label_photos_taurus);
                // If the XML flag was also set, this is a second call; it reuses the badge already
                // stored in the icon's tag instead of creating another.
                if (ViewUtils.getBoolean(R.bool.is_need_show_private_photo_request)) {  // 显示私照红点
                    showPointerForPrivatePhoto();
                }
                break;

            case 2:
                mTitleIcon.setImageDrawable(ViewUtils.getDrawable(R.drawable.mm_details));
                mTvTitle.setText(R.string.label_details_taurus);
                break;

            case 3:
                mTitleIcon.setImageDrawable(ViewUtils.getDrawable(R.drawable.mm_about));
                mTvTitle.setText(R.string.label_about_taurus);
                break;

            default:
                break;
        }
    }

    public void onTabSelected(boolean selected) {
        // INVISIBLE rather than GONE keeps the indicator's space, so selecting a tab does not
        // shift the layout.
        mImgIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public void showPointerForPrivatePhoto() {
        int requestNum = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        // Both pointer methods draw on mTitleIcon, so the private and public counts share one
        // badge; the later call wins.
        showNumRedPoint(mTitleIcon, requestNum);
    }

    public void showPointerForPublicPhoto() {
        int requestNum = App.getInstance().cache_noticeBean.getNew_request_my_photo_num();
        showNumRedPoint(mTitleIcon, requestNum);
    }


    /**
     * 显示数字类型的红点
     */
    protected BadgeView showNumRedPoint(View numRedPoint, int message_num) {
        // 先隐藏上一个View的红点显示
        if (lastNumBadgeView != null) {
            lastNumBadgeView.hide();
        }

        // The badge is cached in the target view's tag by createNumBadgeView, so repeated calls
        // update one badge instead of stacking new ones.
        BadgeView tv = (BadgeView) numRedPoint.getTag();
        if (tv == null) {
            tv = createNumBadgeView(mContext, numRedPoint);
        }
        // 这个if区间是处理红点上显示数字的显示情况
        if (message_num < CustomTabLayoutTaurus.RED_POINT_NUM_TEN && message_num > 0) { // 小于10，绘制圆形红点
            int width = ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT);
            if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
                width = ScreenUtils.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT);
            }
            tv.setWidth(width);
        } else if (!TextUtils.isEmpty(tv.getText()) && !tv.getText().toString().contains("+") && Integer.parseInt(tv.getText().toString()) < CustomTabLayoutTaurus.RED_POINT_NUM_TEN) {
            // 大于10，绘制矩形红点。第一次显示10， 红点为圆形。
            // 第二次显示10，小于原先，隐藏原先，生成新tv
            tv.hide();
            tv = createNumBadgeView(mContext, tv.getTarget());
        }

        // Counts up to 99 show as digits; anything larger shows the message_number_max string
        // instead.
        if (message_num <= CustomTabLayoutTaurus.RED_POINT_NUM_NINETY_NINE) {
            tv.setText(message_num + "");
        } else {
            tv.setText(R.string.message_number_max);
        }
        // Zero or negative counts still set the text but hide the badge.
        if (message_num > 0) {
            tv.show();
        } else {
            tv.hide();
        }
        return tv;
    }

    /**
     * 创建只有数字类型的红点提示样式
     */
    protected BadgeView createNumBadgeView(Context context, View numRedPoint) {
        BadgeView navigation_message_badge = new BadgeView(context, numRedPoint);
        // Storing the badge in the target's tag is what lets showNumRedPoint find it on the next
        // call.
        numRedPoint.setTag(navigation_message_badge);
        navigation_message_badge.setBadgePosition(2);
        navigation_message_badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);// 大小设置为8
        navigation_message_badge.setGravity(Gravity.CENTER); // 居中
        int basicNum = ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT);
        navigation_message_badge.setHeight(basicNum);
        navigation_message_badge.setBadgeMargin(0, 0);
        // With the circle flag on, the height grows to 16dp to match the width used for single
        // digits in showNumRedPoint.
        if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
            basicNum = ScreenUtils.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT);
            navigation_message_badge.setHeight(basicNum);
            navigation_message_badge.setHasCircle(true);
        }
        return navigation_message_badge;
    }
}
