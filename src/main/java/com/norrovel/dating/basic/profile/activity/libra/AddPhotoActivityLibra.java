/*
 * Hosts the add-photo screen for a public or private album. It reads the album type from the
 * launching intent, sets the centered toolbar title for that type and places an
 * AddPhotoFragmentLibra built with the same type into the container. The activity registers on the
 * event bus in initUI and unregisters in onDestroy, and between those calls either an avatar
 * update or a photo upload success event closes it. A touch listener on the toolbar's first child
 * tints the navigation icon while it is pressed.
 */
package com.norrovel.dating.basic.profile.activity.libra;

import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.libra.AddPhotoFragmentLibra;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_add_photo_libra")
public class AddPhotoActivityLibra extends ToolbarActivity {
    /**
     * Intent extra key for PHOTO_TYPE_PUBLIC or PHOTO_TYPE_PRIVATE; a missing extra falls back to
     * public in getExtraData.
     */
    public static final String EXTRA_PHOTO_TYPE = "photo_type";
    public static final int PHOTO_TYPE_PUBLIC = 0;
    public static final int PHOTO_TYPE_PRIVATE = 1;

    private static final String TAG = "AddPhotoActivityLibra";
    private int type;

    @Override
    protected void initTopBar() {
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false here and below lets the view's own touch handling still run, so
                // a tap still reaches the toolbar.
                if (mToolbar == null || mToolbar.getNavigationIcon() == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                        break;
                    case MotionEvent.ACTION_UP:
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void getExtraData() {
        // A value other than 0 or 1 leaves the title unset but is still passed to the fragment.
        this.type = getIntent().getIntExtra(EXTRA_PHOTO_TYPE, PHOTO_TYPE_PUBLIC);
    }

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
        initTitle();
        Fragment fragment = AddPhotoFragmentLibra.newInstance(type);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.addPhotoContainer, fragment);
        // The transaction commits even if state was already saved; it may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initTitle() {
        if (type == PHOTO_TYPE_PUBLIC) {
            // Clearing the default title leaves only the centered one visible.
            mToolbar.setTitle("");
            setCenterTitle(R.string.label_public_album);
        } else if (type == PHOTO_TYPE_PRIVATE) {
            mToolbar.setTitle("");
            setCenterTitle(R.string.label_private_album);
        }
    }

    /**
     * With no thread mode given, EventBus delivers this on the posting thread.
     */
    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event){
        finish();
    }
    /**
     * when first upload success, finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }
}
