/*
 * Shows a profile's public and private pictures as a four-column grid and opens
 * ProfileGalleryDialog at the tapped position. The constructor inflates the layout and injects
 * rvProfileAlbum into it; showProfileAlbum then builds the adapter. showProfileAlbum must run
 * before any tap, because onClick uses the bean and FragmentManager it stores.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.ProfileDoubleRowAlbumAdapter;
import com.norrovel.dating.basic.profile.dialog.ProfileGalleryDialog;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.NoScrollGridLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.List;

public class ProfileDoubleRowAlbumLayout extends FrameLayout implements ProfileDoubleRowAlbumAdapter.OnItemClickListener {

    private Context mContext;
    private ProfileDoubleRowAlbumAdapter albumAdapter;
    private UserProfileBean userProfileBean;
    private FragmentManager fragmentManager;

    /**
     * Filled in by MasonViewUtils.inject from the inflated layout; it is null until then.
     */
    @BindViewById
    private NoScrollRecyclerView rvProfileAlbum;

    public ProfileDoubleRowAlbumLayout(@NonNull Context context) {
        this(context, null);
    }

    public ProfileDoubleRowAlbumLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileDoubleRowAlbumLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View contentView =
                LayoutInflater.from(context).inflate(R.layout.layout_profile_album, null, false);
        // Injection has to come before initView, which uses rvProfileAlbum.
        MasonViewUtils.getInstance(context).inject(this, contentView);
        addView(contentView);
        initView();
    }

    public void showProfileAlbum(UserProfileBean userProfileBean, FragmentManager fragmentManager, boolean isApproved) {
        // A new grid manager replaces the old one on each call.
        initView();
        this.userProfileBean = userProfileBean;
        List<PictureBean> picturesPublic = userProfileBean.getPictures();
        // isApproved is passed to the adapter together with both picture lists.
        albumAdapter = new ProfileDoubleRowAlbumAdapter(mContext, picturesPublic, userProfileBean.getPrivate_pictures(), isApproved);
        albumAdapter.setListener(this);
        rvProfileAlbum.setAdapter(albumAdapter);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onClick(int position) {
        // The position comes from the adapter and is passed on unchanged, together with the stored
        // bean.
        ProfileGalleryDialog dialog = ProfileGalleryDialog.newPureInstance(position, userProfileBean);
        dialog.show(fragmentManager, "GalleryDialogFragment");
    }

    private void initView() {
        NoScrollGridLayoutManager gridAlbumManager = new NoScrollGridLayoutManager(mContext, 4);
        gridAlbumManager.setEnableScroll(false);
        gridAlbumManager.setOrientation(GridLayoutManager.VERTICAL);
        rvProfileAlbum.setLayoutManager(gridAlbumManager);
    }
}
