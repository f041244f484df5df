/*
 * Gives the shared detail section the Taurus layout and a lifestyle hook that runs after each
 * render. getLayoutView supplies the view for the base class. The initData and changeProfileShow
 * overrides each call the base method first and then showLifeStyle with the detail they hold, so a
 * skin's own rows always follow the shared ones. Skins subclass this class, fill in showLifeStyle
 * and work through the protected bound views.
 */
package com.norrovel.dating.basic.profile.widget.taurus;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.DetailLayout;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * The Taurus skin of the detail section: its own layout, with the rows and icons open to its
 * skins, and a lifestyle hook they extend after each render.
 */
public class DetailLayoutTaurus extends DetailLayout {
    @BindViewById
    protected LinearLayout lnlLivingWith;
    @BindViewById
    protected LinearLayout lnlPositiveFor;
    @BindViewById
    protected LinearLayout lnlViruses;
    @BindViewById
    protected ImageView ivViruse;
    @BindViewById
    protected ThemeImageView ivCard;
    @BindViewById
    protected ThemeImageView ivHome;
    @BindViewById
    protected ThemeImageView ivLifeStyle;
    @BindViewById
    protected ImageView ivEditDetails;
    @BindViewById
    protected TextView tvEdit;

    protected MustacheManager mMustacheManager = MustacheManager.getInstance();

    public DetailLayoutTaurus(@NonNull Context context) {
        this(context, null);
    }

    public DetailLayoutTaurus(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailLayoutTaurus(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getLayoutView() {
        // Inflated with no parent and attachToRoot false, so the returned view is not attached
        // anywhere; the base class decides where it goes.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_detail_taurus, null, false);
    }

    @Override
    public void initData() {
        super.initData();
        // Both checks are needed: initData can run before a profile is loaded, or with one that
        // has no details. In either case only the base rendering happens and the hook is skipped.
        if (userProfileBean != null && userProfileBean.getDetail() != null) {
            showLifeStyle(userProfileBean.getDetail());
        }
    }

    @Override
    public void changeProfileShow(UserProfileDetailBean detail, UserProfileAboutBean about) {
        super.changeProfileShow(detail, about);
        // A null detail still reaches the base method, but the hook only ever receives a non-null
        // detail, so overrides of showLifeStyle can rely on it.
        if (detail != null) {
            showLifeStyle(detail);
        }
    }

    /**
     * Runs after the lifestyle rows are drawn; skins add their own rows here.
     */
    protected void showLifeStyle(final UserProfileDetailBean detail) {
    }
}
