/*
 * Shows the user's own profile: initUI puts a MyProfileFragmentCapricorn in the container, the
 * toolbar gets a back icon with empty titles, and home or back finishes the activity. Between
 * onCreate and onDestroy it listens on the default EventBus. Approval, photo-upload and
 * avatar-update events all feed showUploadSuccessful, which shows a message popup anchored under
 * the toolbar.
 */
package com.norrovel.dating.basic.profile.activity.capricorn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.capricorn.MyProfileFragmentCapricorn;
import com.norrovel.dating.basic.profile.fragment.pisces.MyProfileFragmentPisces;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_my_profile")
public class MyProfileActivityCapricorn extends ToolbarActivity {
    /**
     * Set from the launching intent in getExtraData. It is false when the intent or the extra is
     * missing.
     */
    private boolean isPhotoVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        int id = item.getItemId();
        // The toolbar home button hides the keyboard before finishing. Returning true marks the
        // item handled; any other item goes to the superclass.
        if (id == android.R.id.home) {
            closeKeyBoard();
            finish();
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        Intent intent = getIntent();
        if (intent != null) {
            isPhotoVerify = intent.getBooleanExtra("EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY", false);
        }
    }

    @Override
    protected void initTopBar() {
        final ToolbarActivity activity = (ToolbarActivity) mActivity;
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // Both the toolbar title and the centred title are cleared, so neither shows text.
        activity.setCenterTitle("");
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void initUI() {
        MyProfileFragmentCapricorn myProfileFragment = new MyProfileFragmentCapricorn();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Tagged with MyProfileFragmentPisces' simple name, so a lookup by that tag returns this
        // Capricorn fragment.
        ft.replace(R.id.container, myProfileFragment, MyProfileFragmentPisces.class.getSimpleName());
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
     * With no thread mode set, this runs on the posting thread. Only MainActivityApproval events
     * show the popup.
     */
    @org.greenrobot.eventbus.Subscribe
    public void addWait_for_approvalWindow(ApprovalEvent event) {
        if (event != null && event.getApprovalTag() == ApprovalEvent.MainActivityApproval)
            showUploadSuccessful(event.needPending);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        // Shows nothing for null events, missing picturesBean, code 2, or an upload source that is
        // empty or equal to "uploadPhoto".
        if (event != null && event.picturesBean != null && event.code != 2 && !TextUtils.isEmpty(event.uploadPhotoFrom) && !"uploadPhoto".equals(event.uploadPhotoFrom)) {
            showUploadSuccessful(event.needPending);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(AvatarUpdatedEvent event) {
        // Every avatar update shows the popup; unlike the other handlers there is no tag or code
        // filter.
        showUploadSuccessful(event.needPending);
    }

    /**
     * needPending selects the wait-for-approval text over the success text. The background colour
     * stays the same in both cases.
     */
    private void showUploadSuccessful(boolean needPending) {
        String topMsg = "";
        if(needPending){
            topMsg = mContext.getResources().getString(R.string.successful_please_wait_for_approval);

        }else{
            topMsg = mContext.getResources().getString(R.string.tips_upload_photo_successful_ins_fb);

        }
        SnackTopPopup popup = new SnackTopPopup(this, topMsg);
        popup.setContentBackground(R.color.wait_for_approval_color);
        popup.showAsDropDown(mToolbar);
    }
}
