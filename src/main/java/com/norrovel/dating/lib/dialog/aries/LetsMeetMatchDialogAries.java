/*
 * Shows a centred match dialog sized to 90% of screen width and 85% of screen height, over a
 * blurred snapshot of the host activity. It shows both users' avatars, names, ages and genders on
 * two cards tilted in opposite directions. Construction fills every view, stores the matched user
 * through the message manager and chooses the action button's text; show() starts the blur and the
 * fade-in. The action button opens the chat page or sends a wink and then cancels, while the
 * cancel button cancels and may show a rate-us dialog. The context must be an Activity, and
 * App.getCurrentUser() must be non-null while the dialog is built.
 */
package com.norrovel.dating.lib.dialog.aries;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.AppUtils;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.UUID;

import retrofit2.Call;

public class LetsMeetMatchDialogAries extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Activity mActivity;
    public SimpleDraweeView mUserHeader;
    public SimpleDraweeView mMyHeader;
    public UserProfileItemBean userProfileItemBean;
    private TextView mUserProfileBtn, mCancelBtn;
    private ImageView blurImage, blurAlpha;
    private boolean isFromUserProfile;
    private AlphaAnimation alphaAnimation;
    private Bitmap bitmap;
    private ConstraintLayout clUser;
    private ConstraintLayout clSelf;
    private SimpleDraweeView view_letsmeet_itematch;
    private TextView tvSelfName;
    private TextView tvSelfInfo;
    private TextView tvUserName;
    private TextView tvUserInfo;
    private TextView tvSayHi;
    /**
     * Null unless setWinkSucceed() has been called; it is invoked only from the wink request's
     * onSuccess.
     */
    MatchDailogWinkSucceed winkSucceed;

    public LetsMeetMatchDialogAries(Context context, UserProfileItemBean userProfileItemBean, boolean isFromUserProfile) {
        super(context, R.style.letsmeet_match_dialog_aries);
        this.setContentView();
        this.userProfileItemBean = userProfileItemBean;
        this.mContext = context;
        mActivity = (Activity) context;
        this.isFromUserProfile = isFromUserProfile;
        initView();
    }

    public LetsMeetMatchDialogAries(Context context, UserProfileItemBean userProfileItemBean) {
        this(context, userProfileItemBean, false);
    }

    protected void setContentView() {
        this.setContentView(R.layout.dialog_its_match_aries);
    }

    @Override
    public void show() {
        super.show();
        showDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sizing runs in onStart, once the window exists. For example, a 1080x1920 screen gives
        // width 1080*0.9 = 972 and height 1920*0.85 = 1632.
        setWidthAndHeight();
    }
    private void setWidthAndHeight() {
        Window window = getWindow();
        if(window != null){
            window.setGravity(Gravity.CENTER);

            int height = (int) (ScreenUtils.getScreenHeight()*0.85);
            int width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.9);
            window.setLayout(width,height);
        }
    }
    protected void showDialog() {
        new BlurAsyncTask().execute();
        if (alphaAnimation != null) {
            blurAlpha.startAnimation(alphaAnimation);
        }
    }

    private void initView() {
        clUser = findViewById(R.id.clUser);
        clSelf = findViewById(R.id.clSelf);
        // Tilts the other user's card by +2 degrees and the current user's card by -2 degrees.
        // Each is skipped when its view is not found in the layout.
        if(clUser != null) {
            clUser.setRotation(2f);
        }
        if(clSelf != null) {
            clSelf.setRotation(-2f);
        }
        tvSelfName = findViewById(R.id.tvSelfName);
        tvSelfInfo = findViewById(R.id.tvSelfInfo);
        tvUserName = findViewById(R.id.tvUserName);
        tvUserInfo = findViewById(R.id.tvUserInfo);
        blurImage = (ImageView) findViewById(R.id.iv_blur_show);
        blurAlpha = (ImageView) findViewById(R.id.iv_blur_alpha);
        mUserHeader = (SimpleDraweeView) findViewById(R.id.user_header);
        mMyHeader = (SimpleDraweeView) findViewById(R.id.my_header);
        tvSayHi = findViewById(R.id.tvSayHi);

        showHeader();
        showView_letsmeet_itematch();
        mUserProfileBtn = (TextView) findViewById(R.id.user_profile_btn);
        mCancelBtn = (TextView) findViewById(R.id.cancel);

        if (isFromUserProfile) {
            mCancelBtn.setText(mContext.getResources().getString(R.string.later));
        }
        mUserProfileBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        saveMessageUser();

        alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        //截图
        View view = ((Activity) mContext).getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        // This must come after mUserProfileBtn is assigned, because it sets that button's text.
        changeActionButtonText();

        if(null != tvSayHi) {
            // let_meet_say_hi must contain exactly one format slot, which takes the current user's
            // name. App.getCurrentUser() must be non-null here and in the other user lookups.
            tvSayHi.setText(String.format(ViewUtils.getString(R.string.let_meet_say_hi), App.getCurrentUser().getUsername()));
        }

    }

    /**
     * @desc 任一方是Golden时按钮文案为发送消息，否则为wink
     */
    protected void changeActionButtonText() {
        // When let_meet_dialog_need_change_wording is true, the layout's own button text is kept.
        // Otherwise, if either user is golden, the button reads Send_messages_now; for example, a
        // golden match and a non-golden current user still get the message text. If neither user
        // is golden, it reads Send_wink_now.
        if (!ViewUtils.getBoolean(R.bool.let_meet_dialog_need_change_wording)) {
            if (userProfileItemBean.isGolden() || App.getCurrentUser().isGolden()) {
                // check  是不是gold 用户，是的话，发送msg
                mUserProfileBtn.setText(R.string.Send_messages_now);
                return;
            }
            // 否则就是wink
           mUserProfileBtn.setText(R.string.Send_wink_now);
        }
    }

    public void showHeader() {
        PhotoLoader.setUserAvatar(mUserHeader, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), 300, true, false);
        PhotoLoader.setMyAvatar(mMyHeader);

        //用户信息
        String userName = userProfileItemBean.getUsername();
        tvUserName.setText(userName);
        String userAge = userProfileItemBean.getAge();
        // The gender code is mapped to display text through MustacheManager, and the line reads
        // "age, gender".
        String userGender = MustacheManager.getInstance().getGender().getSourceData(userProfileItemBean.getGender(), "");
        tvUserInfo.setText(userAge+", "+userGender);

        //自己的信息
        UserBean selfInfo = App.getCurrentUser();
        String selfName = selfInfo.getUsername();
        tvSelfName.setText(selfName);
        String selfAge = "";
        // The age is computed only when year, month and day are all numeric. Otherwise selfAge
        // stays empty and the text starts with ", ".
        if (StringUtils.isNumeric(selfInfo.getAge_year()) && StringUtils.isNumeric(selfInfo.getAge_month()) && StringUtils.isNumeric(selfInfo.getAge_day())) {
            int age = Utils.calculateAge(Integer.parseInt(selfInfo.getAge_year()), Integer.parseInt(selfInfo.getAge_month()), Integer.parseInt(selfInfo.getAge_day()));
            selfAge = age + "";
        }
        String selfGender = MustacheManager.getInstance().getGender().getSourceData(selfInfo.getGender(), "");
        tvSelfInfo.setText(selfAge+", "+selfGender);
    }

    public void showView_letsmeet_itematch(){
        view_letsmeet_itematch = (SimpleDraweeView) findViewById(R.id.view_letsmeet_itematch);
        view_letsmeet_itematch.setImageURI("res://" + mContext.getPackageName() + "/" + R.drawable.letsmeet_itsmatch);
    }

    /**
     * @desc 查看资料，发送消息
     */
    protected void clickActionButton() {
        // Opens the chat when the other user's isGuest is "0", the current user's isGuest is "0",
        // or spark_match_gold_send_message is true. For example, isGuest "1" for the other user
        // and 0 for the current user opens the chat. Only when none of these hold does it send a
        // wink.
        if ("0".equals(userProfileItemBean.getIsGuest()) || "0".equals("" + App.getCurrentUser().getIsGuest()) || ViewUtils.getBoolean(R.bool.spark_match_gold_send_message)) {
            Bundle params = new Bundle();
            params.putSerializable("messageUserProfile", userProfileItemBean);
            params.putBoolean("messageRateUs", true);
            // messageRateUs is passed as true along with the profile to the chat page.
            ActivityUtils.getInstance().openPage(getContext(), "Chat", params);

        } else {
            wink();
        }
        // The dialog is cancelled right after the wink request is queued, so the response arrives
        // after the dialog has closed. The callback only uses the captured tempMsgId,
        // userProfileItemBean and winkSucceed.
        cancel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_profile_btn) {
            clickActionButton();
        } else if (id == R.id.cancel) {
            cancelDialog();
        }
    }

    /**
     * 取消Dialog
     */
    protected void cancelDialog() {
        cancel();

        // 需要强制移除界面
        if (Build.VERSION.SDK_INT <= 20) {
            try {
                WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                mWindowManager.removeViewImmediate(getWindow().getDecorView());
            } catch (Exception e) {

            }
        }

        // A rate-us dialog is never shown when the dialog was opened from a user profile.
        // Otherwise it is shown when RateUsUtil.shouldShow agrees or when match_only_show_rate_us
        // forces it, at most once per cancel.
        if (RateUsUtil.shouldShow(mContext) && !isFromUserProfile) {
            RateUsUtil.showRateUsDialog(mContext, mContext.getString(R.string.you_have_got_a_mutual_match));
        } else if (ViewUtils.getBoolean(R.bool.match_only_show_rate_us) && !isFromUserProfile) {
            RateUsUtil.showRateUsDialog(mContext, mContext.getString(R.string.you_have_got_a_mutual_match));
        }
    }

    public void wink() {
        // The same random ID is sent with the wink request and passed to sendWinkMessage for the
        // local message.
        final String tempMsgId = UUID.randomUUID().toString();
        RestClient.sendWink(tempMsgId, userProfileItemBean.getUsr_id(), "3").enqueue(new CustomCallBack<WinkBean>() {
            @Override
            public void onSuccess(Call<WinkBean> call, WinkBean response) {
                // Stops when, by the time the response arrives, there is no current user or its
                // usr_id is empty. In that case neither the message nor the listener is updated.
                if (App.getCurrentUser() == null || TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
                    return;
                }
                MessageManager messageManager = AppUtils.getRoute("MessageManagerImp");
                if (null != messageManager) {
                    messageManager.sendWinkMessage(userProfileItemBean, tempMsgId, response);
                }
                // The listener is told only after a successful response has been handled.
                if (null != winkSucceed){
                    winkSucceed.winkSucceed();
                }
            }

            @Override
            public void onFailure(Call<WinkBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.textToast(R.string.network_unavailable);
            }

            @Override
            public void onFinish(Call<WinkBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean baseBean) {
                // Only a non-empty server errmsg is shown, as a long toast; any other error is
                // silent.
                if (baseBean != null) {
                    if (!TextUtils.isEmpty(baseBean.getErrmsg())) {
                       ToastUtils.textToast(App.getInstance(), baseBean.getErrmsg(), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }


    /**
     * 匹配成功，直接存到消息列表。
     */
    public void saveMessageUser() {
        MessageManager messageManager = AppUtils.getRoute("MessageManagerImp");
        if (messageManager != null) {
            messageManager.updateUser(userProfileItemBean);
        }
    }

    @Override
    public void dismiss() {
        // Both cancel() calls in this class end in dismiss(), so dismissDialog() runs on every
        // close path.
        super.dismiss();
        dismissDialog();
    }

    protected void dismissDialog() {
        // Turns off the drawing cache that initView and BlurAsyncTask enabled. It clears the
        // ImageView's bitmap but keeps the field.
        mActivity.getWindow().getDecorView().setDrawingCacheEnabled(false);
        if (bitmap != null && !bitmap.isRecycled()) {
            blurImage.setImageBitmap(null);
        }
    }

    public void setWinkSucceed(MatchDailogWinkSucceed winkSucceed) {
        this.winkSucceed = winkSucceed;
    }

    public interface MatchDailogWinkSucceed{
        void winkSucceed();
    }

    /**
     * Same flow as in SwipeMatchDialog: the cache is grabbed on the UI thread, blurred in the
     * background with 25 and 0.2f, and the result is set on blurImage if it has not been recycled.
     */
    private class BlurAsyncTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mActivity.getWindow().getDecorView().setDrawingCacheEnabled(true);
            LetsMeetMatchDialogAries.this.bitmap = mActivity.getWindow().getDecorView().getDrawingCache();
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        protected Object doInBackground(Object[] objects) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap = BitmapUtil.rsBlur(mActivity, bitmap, 25, 0.2f);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (bitmap != null && !bitmap.isRecycled()) {
                blurImage.setImageBitmap(bitmap);
            }
        }
    }
}
