/*
 * Shows a match dialog for one user profile, with both avatars and a line of text holding the
 * other user's name. show() logs an analytics event. Clicks pass a fast-click guard and then
 * either notify the listener, log an event and open the chat page with the profile, or notify the
 * listener and close. The constructor sets the layout and stores the profile before init(),
 * because initView looks up views and reads the profile.
 */
package com.norrovel.dating.lib.dialog.virgo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class LetsMeetMatchDialogVirgo extends Dialog implements View.OnClickListener {

    private SimpleDraweeView sdv_match_header, sdv_my_header;
    public UserProfileItemBean userProfileItemBean;
    private Button bt_ok, bt_send_message;
    private MeetDialogClickListener mMeetDialogClickListener;
    private TextView tv_content;
    private boolean isFromUserProfile;
    private Context mContext;

    public LetsMeetMatchDialogVirgo(Context context, UserProfileItemBean userProfileItemBean) {
        this(context, userProfileItemBean, false);
    }

    public LetsMeetMatchDialogVirgo(Context context, UserProfileItemBean userProfileItemBean, boolean isFromUserProfile) {
        super(context, R.style.MasonAppTheme_Dialog);
        // The layout must be in place before initView's findViewById calls. This call runs from
        // the constructor, so an overriding subclass runs before its own fields are set.
        this.setContentView();
        // Must be assigned before init(), because initView dereferences it; a null profile throws
        // there.
        this.userProfileItemBean = userProfileItemBean;
        mContext = context;
        this.isFromUserProfile = isFromUserProfile;
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        sdv_my_header = (SimpleDraweeView) findViewById(R.id.sdv_my_header);
        sdv_match_header = (SimpleDraweeView) findViewById(R.id.sdv_match_header);
        bt_send_message = (Button) findViewById(R.id.bt_send_message);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_ok.setOnClickListener(this);
        bt_send_message.setOnClickListener(this);
        // String.format puts the username into the resource string's placeholder.
        tv_content.setText(String.format(ViewUtils.getString(R.string.you_and_xxx_liked_each_other), userProfileItemBean.getUsername()));
        PhotoLoader.setMyAvatar(sdv_my_header, true);
        PhotoLoader.setUserAvatar(sdv_match_header,
                userProfileItemBean.getGender(), userProfileItemBean.getPicture(), true);
    }

    protected void setContentView() {
        setContentView(R.layout.dialog_its_match_virgo);
    }

    @Override
    public void show() {
        // The event is logged only after super.show() returns.
        super.show();
        AnalyticsHelper.logEvent("match_pop");
    }

    protected void showDialog() {

    }

    protected void dismissDialog() {

    }

    @Override
    public void onClick(View v) {
        // When isFastClick() returns true, the click is dropped entirely and the dialog stays
        // open.
        if (!ViewUtils.isFastClick()) {
            int resId = v.getId();
            if (resId == bt_send_message.getId()) {
                if (mMeetDialogClickListener != null)
                    mMeetDialogClickListener.onSendMsg();
                AnalyticsHelper.logEvent("match_send_touch");

                // putSerializable needs the profile bean to be Serializable; the chat page gets it
                // with the rate-us flag set to true.
                Bundle bundle = new Bundle();
                bundle.putSerializable("messageUserProfile", userProfileItemBean);
                bundle.putBoolean("messageRateUs", true);
                ActivityUtils.getInstance().openPage(getContext(), "Chat", bundle);
                // The dialog closes only after the chat page has been asked to open.
                cancel();
            } else if (resId == bt_ok.getId()) {
                if (mMeetDialogClickListener != null)
                    mMeetDialogClickListener.onOk();
                cancel();
            }
        }
    }

    public void setMeetClickListener(MeetDialogClickListener mMeetDialogClickListener) {
        this.mMeetDialogClickListener = mMeetDialogClickListener;
    }


    public interface MeetDialogClickListener {

        public void onSendMsg();

        public void onOk();
    }
}
