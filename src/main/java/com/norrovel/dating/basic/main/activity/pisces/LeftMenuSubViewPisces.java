/*
 * Side menu sub view that draws centred badges for the visitors, spark likes, messages and profile
 * entries. It also reports a total notice count to mListener. The total is the profile notice
 * count plus the counts of whichever sections exist in the layout. The spark-likes count comes
 * from the cached notice bean's meet_like_me_count. No-photo and photo-upload events redraw the
 * profile badge and the total from the current counts.
 */
package com.norrovel.dating.basic.main.activity.pisces;

import android.content.Context;
import android.view.Gravity;

import com.norrovel.dating.basic.main.widget.LeftMenuSubView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.LinkedList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 *
 * pisces对应的风格
 */

public class LeftMenuSubViewPisces extends LeftMenuSubView {
    public LeftMenuSubViewPisces(Context context) {
        super(context);
    }

    @Override
    protected void getNewNoticeNum(){
        super.getNewNoticeNum();
        NoticeBean noticeBean = App.getInstance().cache_noticeBean;
        // Read after super.getNewNoticeNum(), so it replaces any value the parent set for
        // matchNum.
        matchNum = noticeBean.meet_like_me_count;
    }

    @Override
    public void showRedPointVisitors() {
        if (rpVisitors != null) {
            showRedPoint(rpVisitors, viewedNum, Gravity.CENTER);
        }
    }

    @Override
    public void showRedPointSparkLikes() {
        if (rpSparkLikes != null){
            showRedPoint(rpSparkLikes,matchNum, Gravity.CENTER);
        }
    }

    @Override
    public void showRedPointMessages() {
        if (rpMessages != null){
            showRedPoint(rpMessages,newMessageNum, Gravity.CENTER);
        }
    }

    @Override
    public void showRedPointNavigation() {
        showNoticeCountChangCallBack(profileNoticeNum);
    }

    private void showNoticeCountChangCallBack(int profileNoticeNum) {
        if (mListener != null){
            // Only sections whose layout exists add to the total. For example, with profile 2,
            // viewed 3, match 1 and messages 4 and all layouts present, the total is 10; with no
            // spark-likes layout it is 9.
            int count = profileNoticeNum;
            if (lnlVisitors != null){
                count += viewedNum;
            }
            if (lnlSparkLikes != null){
                count += matchNum;
            }
            if (lnlMessages != null) {
                count += newMessageNum;
            }
            mListener.onNoticeCountChanged(count);
        }
    }

    @Override
    public void setBadgeViewCenterLeftInfo(BadgeView badgeView){
        badgeView.setBadgeMargin(ScreenUtils.dip2px(getContext(),3),ScreenUtils.dip2px(getContext(),3));
        badgeView.setTextSize(8);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
    }

    @Subscribe
    public void onNoPhotoEvent(NoPhotoEvent event ){
        if (event != null && event.isPrivateNoPhoto()){
            // A private no-photo event removes the private requests from both the reported total
            // and the profile badge, so with 5 profile notices and 2 private requests both show 3.
            showNoticeCountChangCallBack(profileNoticeNum - mPrivateRequestNum);
            showRedPointProfileRedPoint(profileNoticeNum - mPrivateRequestNum);
        }
    }


    @Override
    public void showRedPointProfileRedPoint(){
        showRedPointProfileRedPoint(profileNoticeNum);
    }

    public void showRedPointProfileRedPoint(int profileNoticeNum) {
        if (sdvProfile != null){
            showRedPoint(sdvProfile, profileNoticeNum, 2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        if (event != null) {
            UserBean userBean = App.getCurrentUser();
            if (userBean == null) {
                return;
            }
            UserProfileBean profileBean = userBean.getComplete_profile_info();
            if (profileBean == null) {
                return;
            }
            LinkedList<PictureBean> privatePictures = profileBean.getPrivate_pictures();
            // Goes on only when there is exactly one private picture, and then restores the full
            // profileNoticeNum on the badge and in the total.
            if (privatePictures == null || privatePictures.size() != 1) {
                return;
            }
            showRedPointProfileRedPoint();
            showNoticeCountChangCallBack(profileNoticeNum);
        }
    }

}
