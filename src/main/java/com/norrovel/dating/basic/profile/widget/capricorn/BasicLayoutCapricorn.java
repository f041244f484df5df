/*
 * Reuses the Taurus basic-profile layout logic with its own inflated layout and a reduced set of
 * sections. initData runs the parent's setup first, then hides more-info, date ideas, experience,
 * question, answer, about-match and looking-for. On the user's own profile, the headline, about-me
 * and hobbies items switch to icon-title mode.
 */
package com.norrovel.dating.basic.profile.widget.capricorn;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.taurus.BasicLayoutTaurus;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class BasicLayoutCapricorn extends BasicLayoutTaurus {
    @BindViewById
    private TextView tvEditContent;
    public BasicLayoutCapricorn(@NonNull Context context) {
        super(context);
    }

    public BasicLayoutCapricorn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicLayoutCapricorn(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getLayoutView() {
        // Inflated with a null root, so the layout root's params are dropped.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_basic_capr,null,false);
    }

    @Override
    public void initData() {
        // The hiding comes after the parent's setup, so these GONE settings are applied last
        // within this call.
        super.initData();
        tvMoreInfo.setVisibility(GONE);
        beiFirstDateIdeas.setVisibility(GONE);
        beiExperience.setVisibility(GONE);
        betQuestion.setVisibility(GONE);
        lnlAnswer.setVisibility(GONE);
        beiAboutMatch.setVisibility(GONE);
        beiLookingFor.setVisibility(GONE);

        // Other users' profiles keep the default presentation for these three items.
        if (isOwnProfile) {
            beiHeadLine.setShowIconTitleAndHideIConContent();
            beiAboutMe.setShowIconTitleAndHideIConContent();
            beiHobbies.setShowIconTitleAndHideIConContent();
        } 

    }
}
