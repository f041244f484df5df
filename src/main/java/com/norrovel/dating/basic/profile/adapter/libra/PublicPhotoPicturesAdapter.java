/*
 * Pages through caller-built views for a profile's public photos and opens a gallery dialog at the
 * photo that was tapped. instantiateItem attaches the view at that index in viewList and, if the
 * view holds the album image view, sets a click that opens ProfileGalleryDialogLibra. The dialog
 * gets the public photo type, the current profile and the dismiss listener. The profile can be
 * replaced with setUserProfileBean, and the new one is read on the next tap.
 */
package com.norrovel.dating.basic.profile.adapter.libra;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.libra.ProfileGalleryDialogLibra;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.frescoView.LoadingDraweeView;

import java.util.List;

public class PublicPhotoPicturesAdapter extends PagerAdapter {
    private List<View> viewList;
    private UserProfileBean userProfileBean;

    private FragmentManager manager;

    /**
     * Handed to each dialog as it opens. Assigning it later reaches only dialogs opened
     * afterwards.
     */
    public ProfileGalleryDialogLibra.OnDismissListener mOnDismissListener;

    public PublicPhotoPicturesAdapter(List<View> viewList, UserProfileBean userProfileBean, FragmentManager manager) {
        this.viewList = viewList;
        this.userProfileBean = userProfileBean;
        this.manager = manager;
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
    }

    @Override
    public int getCount() {
        // Returns 0 for both a null list and an empty one.
        return viewList != null && viewList.size() > 0 ? viewList.size() : 0;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Adds the caller's own View instance. It must not be attached to another parent yet, or
        // addView throws IllegalStateException.
        View view = viewList.get(position);
        container.addView(view);

        LoadingDraweeView simpleDraweeViewAlbumItem = (LoadingDraweeView) view.findViewById(R.id.simpleDraweeViewAlbumItem);
        if (simpleDraweeViewAlbumItem != null) {
            simpleDraweeViewAlbumItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile is read at click time, and the public type tells the dialog to
                    // page through the public pictures.
                    ProfileGalleryDialogLibra dialog = ProfileGalleryDialogLibra.newInstance(position, userProfileBean, ViewUtils.getInteger(R.integer.photo_edit_layout_public));
                    dialog.mOnDismissListener = mOnDismissListener;
                    dialog.show(manager, "GalleryDialogFragment");
                }
            });
        }
        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager remove and re-instantiate all pages after
        // notifyDataSetChanged. destroyItem detaches each view so it can be added again.
        return POSITION_NONE;
    }
}
