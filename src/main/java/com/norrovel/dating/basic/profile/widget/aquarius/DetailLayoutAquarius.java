/*
 * The Taurus detail section with its own layout and fewer visible rows. After the parent's initUI
 * it hides the living-with and positive-for rows. On other people's profiles it also hides four
 * icons, and on your own profile it hides the edit-details icon instead.
 */
package com.norrovel.dating.basic.profile.widget.aquarius;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.taurus.DetailLayoutTaurus;

public class DetailLayoutAquarius extends DetailLayoutTaurus {

    public DetailLayoutAquarius(@NonNull Context context) {
        super(context);
    }

    public DetailLayoutAquarius(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailLayoutAquarius(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_detail_aqua, null, false);
    }

    @Override
    public void initUI() {
        // The parent runs first, so its visibility settings do not undo the hides below.
        super.initUI();

        lnlLivingWith.setVisibility(GONE);
        lnlPositiveFor.setVisibility(GONE);

        // Viewers do not see the four icons, and the owner does not see ivEditDetails.
        if (!isOwnProfile){
            ivViruse.setVisibility(GONE);
            ivCard.setVisibility(GONE);
            ivHome.setVisibility(GONE);
            ivLifeStyle.setVisibility(GONE);
        }else {
            ivEditDetails.setVisibility(GONE);
        }
    }
}
