/*
 * Reuses the Taurus basic profile section with its own layout, hides several inherited sections
 * once data is loaded, and adds a couple-info block. initCoupleInfo builds two lines, "Me: gender,
 * age" and "Couple: gender, age", from the profile's adhoc properties, using gender labels from
 * MustacheManager and defaults where values are missing. The block is hidden unless the account's
 * gender counts as a couple. On your own profile it can be tapped to open CoupleInfoDialog, which
 * re-runs initCoupleInfo after saving and asks MyProfileActivityAquarius to refresh.
 */
package com.norrovel.dating.basic.profile.widget.aquarius;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.aquarius.MyProfileActivityAquarius;
import com.norrovel.dating.basic.profile.dialog.CoupleInfoDialog;
import com.norrovel.dating.basic.profile.widget.taurus.BasicLayoutTaurus;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileCustomProperty;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class BasicLayoutAquarius extends BasicLayoutTaurus {

    @BindViewById
    private LinearLayout ll_couple_info;
    @BindViewById
    private TextView tv_coupleMe, tv_coupleOther,tvEditContent;
    /**
     * initCoupleInfo assigns the gender fields only when all three adhoc values are present, so a
     * later call without them keeps the values from an earlier call.
     */
    String cuple_gender, cuple_age, my_gender, my_age;

    public BasicLayoutAquarius(@NonNull Context context) {
        super(context);
    }

    public BasicLayoutAquarius(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicLayoutAquarius(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_basic_aqua, null, false);
    }


    @Override
    public void initData() {
        // The parent fills its views first, so the hides below are not undone by it.
        super.initData();
        initCoupleInfo();

        tvMoreInfo.setVisibility(GONE);
        beiHeadLine.setVisibility(GONE);
        beiFirstDateIdeas.setVisibility(GONE);
        beiHobbies.setVisibility(GONE);
        beiExperience.setVisibility(GONE);
        betQuestion.setVisibility(GONE);
        lnlAnswer.setVisibility(GONE);
    }


    public void initCoupleInfo() {
        // Needs userProfileBean and its detail to be non-null; the adhoc property may be null.
        UserProfileDetailBean detailBean = userProfileBean.getDetail();
        UserProfileCustomProperty adhoc = detailBean.getUser_adhoc_property();
        my_age = getMyAge();
        // The couple age falls back to your own age unless the adhoc data supplies all three
        // couple values.
        cuple_age = my_age;
        // All three values must be non-empty; if any one is missing, none of them is used.
        if (adhoc != null && !TextUtils.isEmpty(adhoc.getCuple_age())
                && !TextUtils.isEmpty(adhoc.getCuple_gender())
                && !TextUtils.isEmpty(adhoc.getCuple_my_gender())) {
            cuple_age = adhoc.getCuple_age();
            cuple_gender = adhoc.getCuple_gender();
            my_gender = adhoc.getCuple_my_gender();
        }

        StringBuffer buffer1 = new StringBuffer();
        StringBuffer buffer2 = new StringBuffer();
        // The gender code is turned into a label through the gender table; without a code the line
        // reads "Me: Male, " followed by the age, for example "Me: Male, 35".
        if (!TextUtils.isEmpty(my_gender)) {
            MustacheManager.MustacheGender mustacheGender = MustacheManager.getInstance().getGender();
            String getGender = mustacheGender.getData(my_gender,"");
            buffer1.append("Me: " + getGender + ", ");
        }else {
            buffer1.append("Me: Male, ");
        }
        if (!TextUtils.isEmpty(my_age)) {
            buffer1.append("" + my_age);
        }
        tv_coupleMe.setText(buffer1.toString());

        // The partner's gender uses the match-gender table instead; without a code the line reads
        // "Couple: Female, " followed by the age.
        if (!TextUtils.isEmpty(cuple_gender)){
            MustacheManager.MustacheMatchGender mustacheGender = MustacheManager.getInstance().getMatchGender();
            String getGender = mustacheGender.getData(cuple_gender,"");
            buffer2.append("Couple: " + getGender + ", ");
        }else {
            buffer2.append("Couple: Female, ");
        }
        if (!TextUtils.isEmpty(cuple_age)) {
            buffer2.append("" + cuple_age);
        }
        tv_coupleOther.setText(buffer2.toString());

        // Defaults to shown but not editable. If the account is null, it stays that way.
        ll_couple_info.setVisibility(VISIBLE);
        tvEditContent.setVisibility(View.GONE);
        ll_couple_info.setClickable(false);

        if (userProfileBean.getAccount()!=null){
            String gender = userProfileBean.getAccount().getGender();
            boolean iscouple = MustacheManager.getInstance().getGender().isCouple(gender);
            // Non-couple accounts hide the block. Couple accounts show it, and only the owner gets
            // the edit hint and a clickable block.
            if (iscouple){
                ll_couple_info.setVisibility(VISIBLE);
                if (isOwnProfile){
                    tvEditContent.setVisibility(View.VISIBLE);
                    ll_couple_info.setClickable(true);
                }
            }else {
                ll_couple_info.setVisibility(GONE);
            }
        }
    }

    @OnClickEvent(ids = "ll_couple_info")
    public void click(View v){
        if (v.getId() == R.id.ll_couple_info) {
            // The dialog needs the fragment manager passed in. Its callback redraws the couple
            // lines and, when the host is MyProfileActivityAquarius, asks that activity to update
            // the profile with a null argument.
            CoupleInfoDialog coupleInfoDialog = new CoupleInfoDialog(mContext,userProfileBean);
            coupleInfoDialog.mFragmentManager = mFragmentManager;
            coupleInfoDialog.mOnDataSoughtListener = new CoupleInfoDialog.OnDataSoughtListener() {
                @Override
                public void onDataSought() {
                    initCoupleInfo();
                    if (mActivity instanceof MyProfileActivityAquarius){
                        ((MyProfileActivityAquarius)mActivity).updateMyProfile(null);
                    }
                }
            };
            coupleInfoDialog.show();
        }
    }

    /**
     * On your own profile the age is calculated from the current user's birth year, month and day,
     * but only if all three are numeric. On other profiles it is the account's age string. Every
     * other case, including non-numeric birth parts or a null account, returns "35".
     */
    private String getMyAge(){
        if (isOwnProfile) {
            if (StringUtils.isNumeric(App.getCurrentUser().getAge_year())
                    && StringUtils.isNumeric(App.getCurrentUser().getAge_month())
                    && StringUtils.isNumeric(App.getCurrentUser().getAge_day())) {
                return "" + Utils.calculateAge(Integer.parseInt(App.getCurrentUser().getAge_year()),
                        Integer.parseInt(App.getCurrentUser().getAge_month()),
                        Integer.parseInt(App.getCurrentUser().getAge_day()));
            }
        }else if (userProfileBean.getAccount()!=null){
            return userProfileBean.getAccount().getAge();
        }
        return "35";
    }

}
