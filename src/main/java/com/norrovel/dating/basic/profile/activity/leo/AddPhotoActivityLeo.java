/*
 * Lets the user switch between public and private photo lists. Two AddPhotoFragment instances
 * share one container, and the tvPublic and tvPrivate tabs toggle which one is visible.
 * getExtraData picks the starting tab before initUI builds the fragments, and click handling
 * relies on those fragments already existing. A request counter on tvRequest is read from cached
 * notice data at start and again whenever a RefuseApproveEvent or NoticeEvent arrives.
 */
package com.norrovel.dating.basic.profile.activity.leo;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.leo.AddPhotoFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_add_photo_leo")
public class AddPhotoActivityLeo extends ToolbarActivity {

    /**
     * Intent key for the starting tab. Its value is compared only with PHOTO_TYPE_PUBLIC, so any
     * other value opens the private tab.
     */
    public static final String EXTRA_PHOTO_TYPE = "photo_type";
    public static final int PHOTO_TYPE_PUBLIC = 0;
    public static final int PHOTO_TYPE_PRIVATE = 1;

    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private TextView tvBack;
    @BindViewById(id = "tv_request_private_photo")
    private TextView tvRequest;
    @BindViewById
    private TextView tvPublic;
    @BindViewById
    private TextView tvPrivate;
    @BindViewById(id = "photo_container")
    private FrameLayout container;
    private int type;
    private AddPhotoFragment mAddPublicPhotoFragment;
    private AddPhotoFragment mAddPrivatePhotoFragment;

    @Override
    protected void initTopBar() {
        // The shared toolbar is hidden, and back navigation goes through tvBack instead.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void getExtraData() {
        // Defaults to public when the extra is missing. An intent carrying 1 opens the private
        // tab, and so does 7, because initUI checks only for 0.
        type = getIntent().getIntExtra(EXTRA_PHOTO_TYPE, PHOTO_TYPE_PUBLIC);
    }

    @Override
    protected void initUI() {

        int uncheckedCount = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        showNumRedPoint(tvRequest, uncheckedCount);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager restores both fragments, which are found by tag and
        // reused. Only missing ones are added, so the container never holds duplicates.
        mAddPublicPhotoFragment = (AddPhotoFragment) fragmentManager.findFragmentByTag("add_photo_public");
        mAddPrivatePhotoFragment = (AddPhotoFragment) fragmentManager.findFragmentByTag("add_photo_private");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mAddPublicPhotoFragment == null) {
            mAddPublicPhotoFragment = AddPhotoFragment.newInstance(PHOTO_TYPE_PUBLIC);
            transaction.add(R.id.photo_container, mAddPublicPhotoFragment, "add_photo_public");
        }
        if (mAddPrivatePhotoFragment == null) {
            mAddPrivatePhotoFragment = AddPhotoFragment.newInstance(PHOTO_TYPE_PRIVATE);
            transaction.add(R.id.photo_container, mAddPrivatePhotoFragment, "add_photo_private");
        }
        // Both fragments stay attached. One transaction shows one and hides the other, and the tab
        // state is set to match.
        if (type == PHOTO_TYPE_PUBLIC) {
            setPublicAndPrivateState(true);
            transaction.show(mAddPublicPhotoFragment).hide(mAddPrivatePhotoFragment);
        } else {
            setPublicAndPrivateState(false);
            transaction.show(mAddPrivatePhotoFragment).hide(mAddPublicPhotoFragment);
        }
        transaction.commit();
    }

    private void setPublicAndPrivateState(boolean isPublic) {
        // The selected tab gets white text and the other black, so exactly one tab is marked
        // selected at a time.
        tvPublic.setSelected(isPublic);
        tvPublic.setTextColor(isPublic ? ViewUtils.getColor(R.color.white) : ViewUtils.getColor(R.color.black));

        tvPrivate.setSelected(!isPublic);
        tvPrivate.setTextColor(isPublic ? ViewUtils.getColor(R.color.black) : ViewUtils.getColor(R.color.white));
    }

    @OnClickEvent(ids = {"tvBack", "tv_request_private_photo", "tvPublic", "tvPrivate"})
    public void onClcikEvent(View v) {
        // Rapid repeat clicks are dropped before any dispatch.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int vid = v.getId();
        if (vid == R.id.tvBack) {
            finish();
        } else if (vid == R.id.tv_request_private_photo) {
            // Opens the page named "ManageAccess" through ActivityUtils, which lists access
            // requests.
            ActivityUtils.getInstance().openPage(mContext, "ManageAccess");
        } else if (vid == R.id.tvPublic) {
            setPublicAndPrivateState(true);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Switching visibility keeps each fragment and its list state instead of recreating
            // it. This needs initUI to have filled both fragment fields first.
            transaction.show(mAddPublicPhotoFragment).hide(mAddPrivatePhotoFragment).commit();
        } else if (vid == R.id.tvPrivate) {
            setPublicAndPrivateState(false);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(mAddPrivatePhotoFragment).hide(mAddPublicPhotoFragment).commit();
        }
    }

    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent event) {
        int uncheckedCount = App.getInstance().cache_noticeBean.getRequested_private_album_count();

        showNumRedPoint(tvRequest, uncheckedCount);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        int uncheckedCount = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        showNumRedPoint(tvRequest, uncheckedCount);
    }
}
