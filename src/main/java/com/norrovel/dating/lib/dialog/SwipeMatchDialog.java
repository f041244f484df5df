/*
 * Shows a match dialog for another user's profile over a blurred snapshot of the host activity.
 * The constructor inflates the layout, fills in the title and both avatars, and stores the matched
 * user through the message manager. It also prepares a 500 ms fade-in and turns on the activity
 * decor view's drawing cache. show() logs an event, starts BlurAsyncTask and fades in the overlay,
 * while dismiss() turns the cache off and clears the blurred image. The context must be an
 * Activity, because the constructor casts it.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.AppUtils;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class SwipeMatchDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Activity mActivity;
    public SimpleDraweeView mUserHeader;
    public SimpleDraweeView mMyHeader;
    public UserProfileItemBean userProfileItemBean;
    private TextView mUserProfileBtn, mCancelBtn, match_title_tv;
    private ImageView blurImage, blurAlpha;
    private boolean isFromUserProfile;
    private AlphaAnimation alphaAnimation;
    private Bitmap bitmap;

    public SwipeMatchDialog(Context context, UserProfileItemBean userProfileItemBean, boolean isFromUserProfile) {
        super(context, R.style.letsmeet_match_dialog);
        // setContentView() runs before any field is set and before initView(), so an override that
        // inflates another layout must still supply every view ID that initView() looks up.
        this.setContentView();
        this.userProfileItemBean = userProfileItemBean;
        this.mContext = context;
        // The cast throws ClassCastException when the dialog is built from a non-Activity context.
        mActivity = (Activity) context;
        this.isFromUserProfile = isFromUserProfile;
        initView();
    }

    public SwipeMatchDialog(Context context, UserProfileItemBean swipeItemBean) {
        this(context, swipeItemBean, false);
    }

    protected void setContentView() {
        this.setContentView(R.layout.dialog_swipe_match);
    }

    @Override
    public void show() {
        // The analytics event, the blur task and the fade-in start only once the window has been
        // shown.
        super.show();
        showDialog();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dismissDialog();
    }

    protected void showDialog() {
        AnalyticsHelper.logEvent("dlg_match_success_show");
        new BlurAsyncTask().execute();
        if (alphaAnimation != null) {
            blurAlpha.startAnimation(alphaAnimation);
        }
    }

    protected void dismissDialog() {
        mActivity.getWindow().getDecorView().setDrawingCacheEnabled(false);
        // Only the ImageView's reference is dropped here; the bitmap field keeps the blurred
        // bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            blurImage.setImageBitmap(null);
        }
    }

    private void initView() {
        blurImage = (ImageView) findViewById(R.id.iv_blur_show);
        blurAlpha = (ImageView) findViewById(R.id.iv_blur_alpha);
        mUserHeader = (SimpleDraweeView) findViewById(R.id.my_header);
        mMyHeader = (SimpleDraweeView) findViewById(R.id.user_header);
        match_title_tv = (TextView) findViewById(R.id.match_title_tv);
        // message_like_each is formatted with the other user's name as its only argument.
        match_title_tv.setText(String.format(ViewUtils.getString(R.string.message_like_each), userProfileItemBean.getUsername()));

        showHeader();
        mUserProfileBtn = (TextView) findViewById(R.id.user_profile_btn);
        mUserProfileBtn.setAllCaps(true);
        mCancelBtn = (TextView) findViewById(R.id.cancel);
        mCancelBtn.setAllCaps(true);

        if (isFromUserProfile) {
            mCancelBtn.setText(mContext.getResources().getString(R.string.later));
        }
        mUserProfileBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        // The matched user is saved as soon as the dialog is constructed, even if show() is never
        // called.
        saveMessageUser();

        // Fades blurAlpha from fully transparent to opaque, and fillAfter keeps it opaque when the
        // animation ends.
        alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        //截图
        View view = ((Activity) mContext).getWindow().getDecorView();
        // Building the cache here captures the activity's screen, which BlurAsyncTask.onPreExecute
        // later reads through getDrawingCache().
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
    }

    public void showHeader() {
        PhotoLoader.setUserAvatar(mUserHeader, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), 300, true, false);
        PhotoLoader.setMyAvatar(mMyHeader);
    }

    /**
     * @desc 查看资料，发送消息
     */
    protected void clickActionButton() {
        // The event is logged before the null check, so it is recorded even when no chat opens.
        AnalyticsHelper.logEvent("dlg_match_success_click_send_msg");
        if (userProfileItemBean != null) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_profile_btn) {
            clickActionButton();
            // Only this button path closes the dialog through dismiss(); the cancel path goes
            // through cancel(), which also ends in dismiss(). Either way, dismissDialog() runs.
            dismiss();
        } else if (id == R.id.cancel) {
            cancelDialog();
        }
    }

    /**
     * Works only after construction, because mCancelBtn is assigned in initView(). It overrides
     * the "later" text as well.
     */
    public void setCanCelBtnContent(String cancelContent) {
        mCancelBtn.setText(cancelContent);
    }

    /**
     * 取消Dialog
     */
    protected void cancelDialog() {
        AnalyticsHelper.logEvent("dlg_match_success_click_keep_swipe");
        cancel();

        // 需要强制移除界面
        if (Build.VERSION.SDK_INT <= 20) {
            try {
                WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                mWindowManager.removeViewImmediate(getWindow().getDecorView());
            } catch (Exception e) {

            }
        }
    }


    /**
     * 匹配成功，直接存到消息列表。
     */
    public void saveMessageUser() {
        // getRoute may return null, and in that case the user is not stored.
        MessageManager messageManager = AppUtils.getRoute("MessageManagerImp");
        if (messageManager != null) {
            messageManager.updateUser(userProfileItemBean);
        }
    }

    /**
     * onPreExecute runs on the UI thread and stores the activity's drawing cache in the outer
     * bitmap field. doInBackground replaces that field with a blurred copy, and onPostExecute
     * shows it in blurImage. The same field is later checked by dismissDialog().
     */
    private class BlurAsyncTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mActivity.getWindow().getDecorView().setDrawingCacheEnabled(true);
            SwipeMatchDialog.this.bitmap = mActivity.getWindow().getDecorView().getDrawingCache();
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        protected Object doInBackground(Object[] objects) {
            if (bitmap != null && !bitmap.isRecycled()) {
                // The Aries dialog calls rsBlur with 25 and 0.2f instead of 12 and 0.1f.
                bitmap = BitmapUtil.rsBlur(mActivity, bitmap, 12, 0.1f);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A bitmap that was recycled in the meantime is not set on the view.
            if (bitmap != null && !bitmap.isRecycled()) {
                blurImage.setImageBitmap(bitmap);
            }
        }
    }
}
