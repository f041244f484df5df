/*
 * Registration step where the user picks a profile photo and sees it once an upload succeeds.
 * Tapping the photo area or the camera icon opens the upload dialog through UploadPhotoUtil with a
 * bundle of options. A PhotoUploadSuccessEvent, delivered over the event bus on the main thread,
 * then loads the user's avatar into the drawee view. The fragment registers with the bus in
 * viewCreated and unregisters in onDetach and onDestroy. A skip action in the options menu opens
 * either the initial profile page or the main page, depending on a boolean resource.
 */
package com.norrovel.dating.basic.sign.fragment.aries;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StepThreeFragmentAries extends BaseFragment implements View.OnClickListener,
        ActivityIntentConfig,
        IntentExtraDataKeyConfig
{
    @BindViewById
    private ImageView               ivCamera;

    @BindViewById
    private SimpleDraweeView                ivUploadPhoto;
    

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes any items already in the menu, so only this step's skip menu is
        // shown.
        menu.clear();
        inflater.inflate(R.menu.menu_register_aries, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (menu != null) {
            MenuItem item = menu.findItem(R.id.action_skip);
            if (item != null) {
                final View view = MenuItemCompat.getActionView(item);
                ((ViewGroup)view).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsHelper.logEvent("Button_Skip_RS4");

                        if (ViewUtils.getBoolean(R.bool.app_has_most_blog_owners)) {
                            openInitUserProfileActivity();
                            // Finishing the host activity after starting the profile page removes
                            // this registration screen from the back stack; the main-page branch
                            // does not finish it here.
                            getActivity().finish();
                        }
                        else {
                            openMain();
                        }
                    }
                });
            }
        }
    }

    private void openInitUserProfileActivity() {
        // A new, empty about bean is passed under the key the profile page reads, so that page
        // starts with no profile data filled in.
        UserProfileAboutBean aboutBean = new UserProfileAboutBean();
        Bundle b = new Bundle();
        b.putSerializable("arg_user_profile_about_bean", aboutBean);
        openPage("InitUserProfile", b);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_register_step_three_aries, container, false);
        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState)
    {
        // Registration happens only after the view is bound, so ivUploadPhoto exists before any
        // upload event can arrive.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(mActivity==null)
        {

        }
        else
        {

        }
    }

    @OnClickEvent(ids = {"flUploadPhoto", "ivUploadPhoto", "ivCamera"})
    public void onClickEvent(View view)
    {
        // Repeated taps within the fast-click window are dropped, so the dialog opens only once.
        if (ViewUtils.isFastClick()) return;

        AnalyticsHelper.logEvent("Button_Avatar Scope_RS4");
        Bundle bundle = new Bundle();
        // These three extras are passed unchanged to the upload dialog and tell it how to handle
        // this upload.
        bundle.putInt("ImageSelectorCallFrom", 2);
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putString("UploadPhotoFrom", "uploadPhoto");
        UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
    }

    private void openMain() {
        // The pattern-lock resource decides whether the main page is opened with a lock
        // requirement.
        boolean needPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);

        ActivityUtils.getInstance().openPageMain(mContext, needPatternLock);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event)
    {
        // The event's contents are not read; the avatar is loaded again through PhotoLoader into
        // the bound view.
        PhotoLoader.setMyAvatar(ivUploadPhoto);
    }
  
   
    @Override
    public void onDetach()
    {
        // The bus holds a reference to this fragment from viewCreated until it is unregistered.
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
    

    @Override
    public void onDestroy()
    {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }
}
