/*
 * The constructor fixes the album type and a four-column grid. updateView() rebuilds the adapter
 * from the cached current user, and the adapter's click callback sends an add click to the upload
 * dialog and any other click to AddPhotoActivity. refreshRedPoint() and cancelEdit() are separate
 * calls made by the host; the second detaches the adapter until the next updateView().
 */
package com.norrovel.dating.basic.profile.widget.pisces;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.AddPhotoActivity;
import com.norrovel.dating.basic.profile.adapter.pisces.MyProfilePhotoAdapterPisces;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.NoScrollGridLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One album of the own profile (public or private, by the photo_type attribute, whose values are
 * R.integer.photo_edit_layout_public / _private): its photos in a grid with an add tile. A photo
 * opens the album editor; the add tile uploads, up to the album's limit. The private album shows
 * how many access requests are new.
 */
public class PhotoEditLayoutPisces extends FrameLayout {
    @BindViewById
    private TextView tvAlbumTitle;
    @BindViewById
    private TextView tvAlbumRedPoint;
    @BindViewById
    private NoScrollRecyclerView rvAlbumPhotos;

    private Context mContext;
    /**
     * Holds the value of R.integer.photo_edit_layout_public or _private; anything other than the
     * private value is treated as public.
     */
    private int photoType;
    /**
     * Reused across updates; each new adapter receives this same list instance.
     */
    private List<PictureBean> pictureList = new ArrayList<>();

    public PhotoEditLayoutPisces(Context context) {
        this(context, null);
    }

    public PhotoEditLayoutPisces(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoEditLayoutPisces(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PhotoEditLayoutPisces);
        // The attribute defaults to the public value, so a layout without photo_type shows the
        // public album.
        photoType = typedArray.getInt(R.styleable.PhotoEditLayoutPisces_photo_type,
                ViewUtils.getInteger(R.integer.photo_edit_layout_public));
        typedArray.recycle();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_photo_edit_pisces, null, false);
        MasonViewUtils.getInstance(context).inject(this, view);
        addView(view);
        tvAlbumTitle.setText(isPrivate() ? R.string.label_private_album : R.string.label_public_album);
        NoScrollGridLayoutManager layoutManager = new NoScrollGridLayoutManager(context, 4);
        // Scrolling is switched off on the grid's layout manager, which leaves scrolling to the
        // enclosing screen.
        layoutManager.setEnableScroll(false);
        rvAlbumPhotos.setLayoutManager(layoutManager);
    }

    private boolean isPrivate() {
        return photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private);
    }

    /**
     * Shows the album as the cached profile holds it now.
     */
    public void updateView() {
        // Cleared first so that repeated calls do not append the same pictures again; with no
        // logged-in user or no profile, the album is shown empty.
        pictureList.clear();
        UserProfileBean profileBean = App.getCurrentUser() == null ? null : App.getCurrentUser().getComplete_profile_info();
        if (profileBean != null) {
            List<PictureBean> pictures = isPrivate() ? profileBean.getPrivate_pictures() : profileBean.getPictures();
            if (pictures != null) {
                pictureList.addAll(pictures);
            }
        }
        // A new adapter is created on every call, so after cancelEdit() drops it, a later call
        // restores the grid.
        rvAlbumPhotos.setAdapter(new MyProfilePhotoAdapterPisces(mContext, photoType, pictureList,
                new MyProfilePhotoAdapterPisces.OnItemClickListener() {
                    @Override
                    public void onClick(boolean isAdd) {
                        if (isAdd) {
                            addPhoto();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("photo_type", photoType);
                            ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivity.class, bundle);
                        }
                    }
                }));
    }

    private void addPhoto() {
        // The limit comes from resources and differs per album. Example: with a limit of 9 and 9
        // photos, the toast shows and no dialog opens.
        int limit = ViewUtils.getInteger(isPrivate() ? R.integer.private_album_num : R.integer.public_album_num);
        if (pictureList.size() >= limit) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
            return;
        }
        Bundle bundle = new Bundle();
        if (isPrivate()) {
            // The private album always passes 11; the public one passes 2 while it is still empty
            // and 1 otherwise.
            bundle.putInt("ImageSelectorCallFrom", 11);
        } else {
            bundle.putInt("ImageSelectorCallFrom", pictureList.size() == 0 ? 2 : 1);
        }
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        // The current count and a fixed maximum of 26 are passed as they stand, apart from the
        // resource limit checked above.
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", pictureList.size());
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        // The sender is named by its runtime class, so a subclass would pass its own simple name.
        bundle.putString("EXTRA_FROM", getClass().getSimpleName());
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    /**
     * The private album's badge: new access requests, hidden at 0.
     */
    public void refreshRedPoint() {
        // The public album always uses 0, so its badge stays hidden; for the private album the
        // cached notice bean must exist. Example: 120 requests show the message_number_max string,
        // and 5 show "5".
        int num = isPrivate() ? App.getInstance().cache_noticeBean.getRequested_private_album_count() : 0;
        tvAlbumRedPoint.setVisibility(num > 0 ? VISIBLE : GONE);
        tvAlbumRedPoint.setText(num > 99 ? ViewUtils.getString(R.string.message_number_max) : String.valueOf(num));
    }

    public void cancelEdit() {
        // Detaching the adapter empties the grid; the photos return only with the next
        // updateView().
        rvAlbumPhotos.setAdapter(null);
    }
}
