/*
 * Hosts MyProfileFragment in R.id.container and picks its constructor arguments from a boolean
 * intent extra. Photo-upload, avatar-update and approval events from the EventBus each lead to a
 * success popup dropped below the toolbar, with a message chosen by whether the upload still
 * awaits approval. The activity registers on the bus in onCreate and unregisters in onDestroy.
 * initUI reads isPhotoVerify, so it relies on getExtraData having run first.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.MyProfileFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_my_profile")
public class MyProfileActivity extends ToolbarActivity {
    /**
     * This flag comes from the intent extra and stays false when there is no intent or no extra.
     * It chooses which fragment constructor initUI uses.
     */
    private boolean isPhotoVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * The home item closes the keyboard before finishing; any other item is handed to the
     * superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                closeKeyBoard();
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    @Override
    protected void getExtraData() {
        super.getExtraData();
        Intent intent = getIntent();
        if (intent != null) {
            isPhotoVerify = intent.getBooleanExtra("EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY", false);
        }
    }

    /**
     * Tapping the navigation icon goes through onBackPressed. Touching the toolbar's first child
     * darkens the icon on press and restores it on release, and the listener returns false so the
     * view still handles the touch.
     */
    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null)
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Finishes directly instead of calling super, so the fragment manager's back stack is not
     * popped first.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The two branches use different MyProfileFragment constructors. The fragment is added under
     * its simple class name so it can be found later by tag.
     */
    @Override
    protected void initUI() {
        MyProfileFragment myProfileFragment;
        if (isPhotoVerify) {
            myProfileFragment = new MyProfileFragment(true, 0, false, true);
        } else {
            myProfileFragment = new MyProfileFragment(false, true);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, myProfileFragment, MyProfileFragment.class.getSimpleName());
        // commit is asynchronous, so the fragment is attached after the current work on the main
        // thread finishes.
        ft.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only events tagged MainActivityApproval show the popup. With no thread mode set, this runs
     * on whatever thread posted the event, unlike the two MAIN subscribers below.
     */
    @Subscribe
    public void addWait_for_approvalWindow(ApprovalEvent event) {
        if (event != null && event.getApprovalTag() == ApprovalEvent.MainActivityApproval) {
            showUploadSuccessful(event.needPending);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        if (event != null && event.picturesBean != null) {
            // Shows the popup only when the code is not 2 and the source is non-empty and not
            // "uploadPhoto". For example, code 1 with a source of "avatar" shows it, while any
            // event whose source is "uploadPhoto" does not.
            if (event.code != 2 &&!TextUtils.isEmpty(event.uploadPhotoFrom) && !"uploadPhoto".equals(event.uploadPhotoFrom)) {
                showUploadSuccessful(event.needPending);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(AvatarUpdatedEvent event) {
        // Unlike the other handlers, this one shows the popup for every AvatarUpdatedEvent, with
        // no null or source check.
        showUploadSuccessful(event.needPending);
    }

    /**
     * 图片上传成功的提示
     */
    private void showUploadSuccessful(boolean needPending) {
        String topMsg = null;
        if (needPending) {
            topMsg = ViewUtils.getString(R.string.successful_please_wait_for_approval);
        } else {
            topMsg = ViewUtils.getString(R.string.tips_upload_photo_successful_ins_fb);
        }
        SnackTopPopup popup = new SnackTopPopup(this, topMsg);
        popup.setContentBackground(R.color.wait_for_approval_color);
        popup.showAsDropDown(mToolbar);
    }
}
