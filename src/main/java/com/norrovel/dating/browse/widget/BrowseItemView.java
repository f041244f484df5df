/*
 * Inflates one browse cell and fills it from a UserProfileItemBean. It opens that user's profile
 * on a tap. bindView can pair the cell with the other cell of its row: after layout, the shorter
 * cell raises its minimum height to match the taller one.
 */
package com.norrovel.dating.browse.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * One profile cell of a two-column browse row: photo, name, age and place, and an online dot.
 * Tapping it opens the profile.
 */
public class BrowseItemView extends FrameLayout {
    private SimpleDraweeView sdvPhoto;
    private TextView tvName;
    private TextView tvInfo;
    private ImageView ivOnline;
    /**
     * The bound user; null until bindView, so a tap before binding does nothing.
     */
    private UserProfileItemBean mItemBean;

    public BrowseItemView(Context context) {
        this(context, null);
    }

    public BrowseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_browse_item, this, true);
        sdvPhoto = (SimpleDraweeView) findViewById(R.id.sdvPhoto);
        tvName = (TextView) findViewById(R.id.tvName);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        ivOnline = (ImageView) findViewById(R.id.ivOnline);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips a tap that ViewUtils.isFastClick flags, so quick repeat taps do not open
                // the profile twice.
                if (mItemBean != null && !ViewUtils.isFastClick()) {
                    IntentUtils.toUserProfile(getContext(), mItemBean);
                }
            }
        });
    }

    /**
     * Shows itemBean. partner is the other cell of the same row: the shorter of the two takes the
     * height of the taller once both are laid out, so the row stays even.
     */
    public void bindView(UserProfileItemBean itemBean, final BrowseItemView partner) {
        mItemBean = itemBean;
        PhotoLoader.setUserAvatar(sdvPhoto, itemBean.getGender(), itemBean.getPicture());
        tvName.setText(itemBean.getUsername());
        String address = StringUtils.getAddressString(itemBean.getCountry(), itemBean.getState(), itemBean.getCity());
        // For example, an age of 25 with its address gives "25 · " followed by the address string.
        tvInfo.setText(itemBean.getAge() + " · " + address);
        ivOnline.setVisibility("1".equals(itemBean.getOnline()) ? View.VISIBLE : View.GONE);
        // Clears any minimum height left from an earlier bind, so a cell reused for a shorter row
        // is not kept tall.
        setMinimumHeight(0);
        if (partner != null) {
            // Posted so that both heights are read after layout has run. Each cell of the pair
            // posts its own check, and only the shorter one changes. For example, if this cell is
            // 200 and its partner 260, this cell's minimum becomes 260, while the partner's check
            // fails. A hidden partner, as in a row with one cell, is ignored.
            post(new Runnable() {
                @Override
                public void run() {
                    if (partner.getVisibility() == View.VISIBLE && partner.getHeight() > getHeight()) {
                        setMinimumHeight(partner.getHeight());
                    }
                }
            });
        }
    }
}
