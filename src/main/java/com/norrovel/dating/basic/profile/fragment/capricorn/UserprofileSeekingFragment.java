/*
 * Fills a profile's seeking summary and about-my-match text from the profile's about section. Both
 * viewCreated and setUserProfileBean call initData, which acts only when a bean and its about
 * section exist. initSeeking joins a gender label, a clamped age range and a looking-for label,
 * getting the labels by writing a selection into MustacheManager lists and reading back
 * getData(1). Each row is hidden when its text is empty.
 */
package com.norrovel.dating.basic.profile.fragment.capricorn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class UserprofileSeekingFragment extends BaseFragment {

    @BindViewById
    private LinearLayout ll_seeking;
    @BindViewById(id = "tv_seeking")
    private TextView tv_seeking;
    @BindViewById
    private LinearLayout ll_about;
    @BindViewById
    private TextView tv_aboutMatch;

    /**
     * Shared singleton: the code below writes each list's selected field, which decides what
     * getData(1) returns.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    private UserProfileBean mUserProfileBean;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_userprofileseeking_capr, container, false);
    }

    public static UserprofileSeekingFragment newInstance() {
        UserprofileSeekingFragment seekingFragment = new UserprofileSeekingFragment();
        return seekingFragment;
    }


    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initData();
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        mUserProfileBean = userProfileBean;
        initData();
    }

    private void initData() {
        if (mUserProfileBean != null) {
            UserProfileAboutBean aboutBean = mUserProfileBean.getAbout();
            if (aboutBean != null) {
                initSeeking(aboutBean);
                initAboutMatch(aboutBean);
            }
        }
    }

    /**
     * Only initSeeking writes and reads these, so they hold the last clamped range shown.
     */
    private int min_age;
    private int max_age;
    private void initSeeking(UserProfileAboutBean aboutBean) {
        StringBuffer seekingBuffer = new StringBuffer();
        String matchGender = aboutBean.getMatch_gender();
        if (!TextUtils.isEmpty(matchGender)) {
            // Setting selected before getData(1) picks which gender label is appended.
            mMustacheManager.getMatchGender().selected = matchGender;
            seekingBuffer.append(mMustacheManager.getMatchGender().getData(1));
        }

        // The age part needs both bounds. Integer.parseInt throws NumberFormatException on
        // non-numeric text. Each bound is clamped to the picker range, so stored 16 and 120 with a
        // picker range of 18 to 80 would show "18-80".
        if (!TextUtils.isEmpty(aboutBean.getMatch_age_min()) && !TextUtils.isEmpty(aboutBean.getMatch_age_max())) {
            min_age = Integer.parseInt(aboutBean.getMatch_age_min());
            max_age = Integer.parseInt(aboutBean.getMatch_age_max());
            int defaultMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
            if (min_age < defaultMinAge){
                min_age = defaultMinAge;
            }
            if (max_age > defaultMaxAge){
                max_age = defaultMaxAge;
            }
            String age = min_age + "-" + max_age;
            // Each later part is prefixed with ", ", so with no gender the text begins with that
            // separator.
            seekingBuffer.append(", " + (age));
        }

        String lookingFor = aboutBean.getLooking_for();
        // Some looking-for codes are left out of the summary, and one is remapped before the
        // lookup.
        if (!TextUtils.isEmpty(lookingFor) && !"0".equals(lookingFor) && !"65312".equals(lookingFor)) {
            if ("65527".equals(lookingFor)){
                lookingFor = "79";
            }
            mMustacheManager.getLookingFor().selected = lookingFor;
            seekingBuffer.append(", " + mMustacheManager.getLookingFor().getData(1));
        }

        String seekingStr = seekingBuffer.toString();
        // The row is hidden when none of the three parts added anything.
        if (TextUtils.isEmpty(seekingStr)) {
            ll_seeking.setVisibility(View.GONE);
        } else {
            tv_seeking.setText(seekingStr);
            ll_seeking.setVisibility(View.VISIBLE);
        }
    }

    private void initAboutMatch(UserProfileAboutBean aboutBean) {
        // The about row follows the same rule: shown with text, hidden when empty.
        if (!TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
            tv_aboutMatch.setText(aboutBean.getAbout_my_match());
            ll_about.setVisibility(View.VISIBLE);
        } else {
            ll_about.setVisibility(View.GONE);
        }

    }
    
}
