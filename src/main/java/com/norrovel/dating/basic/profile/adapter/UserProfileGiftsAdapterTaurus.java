/*
 * Reuses all of MyProfileGiftsAdapter's behaviour for profile gifts, and only supplies a different
 * item layout through getLayout.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.MyProfileGiftBean;

import java.util.ArrayList;

public class UserProfileGiftsAdapterTaurus extends MyProfileGiftsAdapter {
    public UserProfileGiftsAdapterTaurus(Context mContext, ArrayList<MyProfileGiftBean> myProfileGiftBeans) {
        super(mContext, myProfileGiftBeans);
    }

    @Override
    protected int getLayout() {
        return R.layout.item_user_profile_gifts_taurus;
    }
}
