/*
 * Inflates a vertical search cell showing the user's photo, name and age. bindView stores the
 * user, so a later tap opens that user's profile.
 */
package com.norrovel.dating.browse.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * One cell of the two-column search list: photo above name and age. Tapping it opens the profile.
 */
public class SearchItemTwoView extends LinearLayout {
    private SimpleDraweeView sdvPhoto;
    private TextView tvName;
    private TextView tvAge;
    /**
     * Null until bindView runs; the click listener ignores taps until then.
     */
    private UserProfileItemBean mItemBean;

    public SearchItemTwoView(Context context) {
        this(context, null);
    }

    public SearchItemTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before inflating, so the inflated children stack top to bottom, with the photo above
        // the texts.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_search_item_two, this, true);
        sdvPhoto = (SimpleDraweeView) findViewById(R.id.sdvPhoto);
        tvName = (TextView) findViewById(R.id.tvName);
        tvAge = (TextView) findViewById(R.id.tvAge);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a bound user, and drops a tap that ViewUtils.isFastClick flags as too soon
                // after the previous one.
                if (mItemBean != null && !ViewUtils.isFastClick()) {
                    IntentUtils.toUserProfile(getContext(), mItemBean);
                }
            }
        });
    }

    /**
     * Can be called again on the same view; each call replaces the user the next tap opens.
     */
    public void bindView(UserProfileItemBean itemBean) {
        mItemBean = itemBean;
        PhotoLoader.setUserAvatar(sdvPhoto, itemBean.getGender(), itemBean.getPicture());
        tvName.setText(itemBean.getUsername());
        tvAge.setText(itemBean.getAge());
    }
}
