/*
 * Shows the user's own profile: initUI puts a MyProfileInsideFragmentCancer in the container, and
 * initTopBar wires a back icon that tints while pressed. Between onCreate and onDestroy the
 * activity listens on the default EventBus. Approval and photo-upload events that pass their
 * filters call showUploadSuccessful, which drops a message popup under the toolbar.
 */
package com.norrovel.dating.basic.profile.activity.cancer;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.MyProfileFragment;
import com.norrovel.dating.basic.profile.fragment.cancer.MyProfileInsideFragmentCancer;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_my_profile_cancer")
public class MyProfileActivityCancer extends ToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes after super.onCreate and is paired with the unregister in onDestroy.
        // The default EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initUI() {
        MyProfileInsideFragmentCancer myProfileFragment = new MyProfileInsideFragmentCancer(false,true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is tagged with MyProfileFragment's simple name, not its own class name, so
        // a lookup by that tag returns this fragment. replace first removes whatever already sits
        // in the container.
        ft.replace(R.id.container, myProfileFragment, MyProfileFragment.class.getSimpleName());
        ft.commit();
    }

    @Override
    protected void initTopBar() {
        //navigation icon
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);

        // The tint is applied only when setNavigationIcon actually left a drawable.
        if(mToolbar.getNavigationIcon() != null){
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);

        }

        //navigation icon click listener
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The toolbar's first child gets the disabled colour on ACTION_DOWN and the theme colour
        // on ACTION_UP. Returning false leaves the touch unconsumed, so the navigation click
        // listener still fires.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mToolbar!=null&&mToolbar.getNavigationIcon()!=null) {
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

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * No thread mode is set, so this runs on whichever thread posted the event. Only
     * MainActivityApproval events show the popup.
     */
    @org.greenrobot.eventbus.Subscribe
    public void addWait_for_approvalWindow(ApprovalEvent event) {
        if (event != null && event.getApprovalTag() == ApprovalEvent.MainActivityApproval)
            showUploadSuccessful(event.needPending);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        // Skips null events, events without picturesBean, code 2, and a source that is empty or
        // "uploadPhoto". For example, code 0 from source "gallery" with pictures shows the popup.
        if (event != null && event.picturesBean != null && event.code != 2 && !TextUtils.isEmpty(event.uploadPhotoFrom) && !"uploadPhoto".equals(event.uploadPhotoFrom)) {
            showUploadSuccessful(event.needPending);
        }
    }

    /**
     * needPending true picks the wait-for-approval text and false picks the success text. The
     * background colour is the same either way.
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
