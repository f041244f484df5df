/*
 * Builds the drawer panel from a layout, tags each menu row with its MainMenuItemEnum and turns
 * taps on rows into bus events. getNewNoticeNum reads the unread counts from the app's cached
 * NoticeBean into fields, and the showRedPoint methods draw those fields as badges. showNotice
 * runs that whole pass once in the constructor and again on every NoticeEvent. The total for the
 * drawer button goes to the OnNoticeCountChangedListener, both when a listener is set and after
 * each refresh. The constructor registers the view on the event bus, so recycle must be called to
 * unregister it and drop the listener.
 */
package com.norrovel.dating.basic.main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Content of the sliding drawer of the main screen: the own avatar and name, and one row per
 * menu item. A tap on a row posts a MainMenuItemClickEvent for its item. Unread counts from the
 * notice cache are drawn on the rows, and their total is handed to the listener for the badge on
 * the drawer button.
 */
public class LeftMenuSubView extends FrameLayout implements View.OnClickListener {

    /**
     * Receives the unread total after each refresh; counts for rows missing from the layout are
     * left out of it.
     */
    public interface OnNoticeCountChangedListener {
        void onNoticeCountChanged(int count);
    }

    protected OnNoticeCountChangedListener mListener;

    protected SimpleDraweeView sdvProfile;
    protected TextView tvName;
    protected View lnlVisitors;
    protected View lnlSparkLikes;
    protected View lnlMessages;
    /**
     * Badge holders for the rows. findViewById gives null when the layout lacks an id, and every
     * method using these fields checks for null.
     */
    protected View rpVisitors;
    protected View rpSparkLikes;
    protected View rpMessages;

    /**
     * The latest counts from the notice cache. getNewNoticeNum refreshes them together, and the
     * badge methods read them.
     */
    protected int viewedNum;
    protected int matchNum;
    protected int newMessageNum;
    protected int mPrivateRequestNum;
    protected int profileNoticeNum;

    /**
     * These are parallel arrays: the id at index i is the row for the item at index i, so both
     * arrays must keep the same length and order.
     */
    private final int[] itemIds = {R.id.lnlProfile, R.id.lnlSearch, R.id.lnlMessages, R.id.lnlVisitors,
            R.id.lnlFaves, R.id.lnlSparkLikes, R.id.lnlChatroom, R.id.lnlBlog, R.id.lnlQuiz,
            R.id.lnlUpgrade, R.id.lnlSettings};
    private final MainMenuItemEnum[] items = {MainMenuItemEnum.PROFILE, MainMenuItemEnum.SEARCH,
            MainMenuItemEnum.MESSAGE, MainMenuItemEnum.CONNECTION_VISITORS, MainMenuItemEnum.CONNECTION_FAVES,
            MainMenuItemEnum.SPARK_LIKES, MainMenuItemEnum.CHAT_ROOM, MainMenuItemEnum.BLOG,
            MainMenuItemEnum.QUIZ, MainMenuItemEnum.UPGRADE, MainMenuItemEnum.SETTING};

    public LeftMenuSubView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_main_menu_sub, this, true);
        sdvProfile = (SimpleDraweeView) findViewById(R.id.sdvProfile);
        tvName = (TextView) findViewById(R.id.tvName);
        lnlVisitors = findViewById(R.id.lnlVisitors);
        lnlSparkLikes = findViewById(R.id.lnlSparkLikes);
        lnlMessages = findViewById(R.id.lnlMessages);
        rpVisitors = findViewById(R.id.rpVisitors);
        rpSparkLikes = findViewById(R.id.rpSparkLikes);
        rpMessages = findViewById(R.id.rpMessages);
        for (int i = 0; i < itemIds.length; i++) {
            View item = findViewById(itemIds[i]);
            // Rows missing from the layout are skipped, and their items can then never be tapped.
            if (item != null) {
                // The item is stored as a keyed tag, apart from the plain tag that showRedPoint
                // uses to hold a badge; onClick reads it back with the same key.
                item.setTag(R.id.lnlProfile, items[i]);
                item.setOnClickListener(this);
            }
        }
        // Registration happens here rather than on attach, so only recycle unregisters the view.
        EventUtils.registerEventBus(this);
        // These calls draw the user and the counts at once, instead of waiting for the first
        // drawer move or NoticeEvent.
        onStateChanged();
        showNotice();
    }

    public void setListener(OnNoticeCountChangedListener listener) {
        mListener = listener;
        // Reports the current total right away, so the drawer button's badge does not wait for the
        // next NoticeEvent.
        showRedPointNavigation();
    }

    @Override
    public void onClick(View v) {
        // Taps that ViewUtils.isFastClick reports are dropped, so a quick double tap posts no
        // second event.
        if (ViewUtils.isFastClick()) {
            return;
        }
        EventUtils.post(new MainMenuItemClickEvent((MainMenuItemEnum) v.getTag(R.id.lnlProfile)));
    }

    /**
     * Called while the drawer moves: shows the own avatar and name as they are now.
     */
    public void onStateChanged() {
        UserBean user = App.getCurrentUser();
        // Without a signed-in user, the name and avatar shown last stay as they are.
        if (user == null) {
            return;
        }
        if (tvName != null) {
            tvName.setText(user.getUsername());
        }
        UserProfileBean profile = user.getComplete_profile_info();
        if (sdvProfile != null && profile != null) {
            PictureBean photo = profile.getPhoto();
            // A missing photo or empty picture URL leaves the previous image in place.
            if (photo != null && !TextUtils.isEmpty(photo.getPicture())) {
                sdvProfile.setImageURI(photo.getPicture());
            }
        }
    }

    /**
     * Reads the counts from the notice cache.
     */
    protected void getNewNoticeNum() {
        NoticeBean noticeBean = App.getInstance().cache_noticeBean;
        // A missing viewed_count counts as 0 new visitors.
        viewedNum = noticeBean.viewed_count == null ? 0 : noticeBean.viewed_count.getNew_count();
        matchNum = noticeBean.new_meet_count;
        newMessageNum = noticeBean.message_count;
        mPrivateRequestNum = noticeBean.requested_private_album_count;
        // The profile badge adds private album requests, new gifts and new profile comments; for
        // example, 2 requests, 1 gift and 3 comments show 6.
        profileNoticeNum = mPrivateRequestNum + noticeBean.getNew_gift_count()
                + noticeBean.getProfile_comments_cnt_new();
    }

    private void showNotice() {
        // The counts must be read before any badge is drawn; the navigation total is reported
        // last, from the same fields.
        getNewNoticeNum();
        showRedPointVisitors();
        showRedPointSparkLikes();
        showRedPointMessages();
        showRedPointProfileRedPoint();
        showRedPointNavigation();
    }

    public void showRedPointVisitors() {
        showRedPoint(rpVisitors, viewedNum, Gravity.CENTER);
    }

    public void showRedPointSparkLikes() {
        showRedPoint(rpSparkLikes, matchNum, Gravity.CENTER);
    }

    public void showRedPointMessages() {
        showRedPoint(rpMessages, newMessageNum, Gravity.CENTER);
    }

    public void showRedPointProfileRedPoint() {
        showRedPoint(sdvProfile, profileNoticeNum, BadgeView.POSITION_TOP_RIGHT);
    }

    /**
     * Hands the sum of all counts shown in the drawer to the listener.
     */
    public void showRedPointNavigation() {
        if (mListener != null) {
            // The profile count is always included, and each row's count only when that row
            // exists. For example, profile 2, visitors 5 and messages 1 with no spark likes row
            // give 8, whatever matchNum holds.
            int count = profileNoticeNum;
            if (lnlVisitors != null) {
                count += viewedNum;
            }
            if (lnlSparkLikes != null) {
                count += matchNum;
            }
            if (lnlMessages != null) {
                count += newMessageNum;
            }
            mListener.onNoticeCountChanged(count);
        }
    }

    /**
     * Badge layout for the row counters, which sit centered in their own holder view.
     */
    public void setBadgeViewCenterLeftInfo(BadgeView badgeView) {
        badgeView.setBadgeMargin(0, 0);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        badgeView.setGravity(Gravity.CENTER);
    }

    /**
     * Shows num on a badge kept in the view's tag, or hides it at 0. Gravity.CENTER puts it in the
     * middle of the view (row counters); otherwise it is a BadgeView position.
     */
    protected void showRedPoint(View view, int num, int position) {
        if (view == null) {
            return;
        }
        // The view's plain tag holds its badge: the first call creates the badge and later calls
        // reuse it, so that tag must not be used for anything else.
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(getContext(), view);
            view.setTag(badgeView);
            int height = ScreenUtils.dip2px(getContext(), 16);
            badgeView.setHeight(height);
            badgeView.setMinWidth(height);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            badgeView.setGravity(Gravity.CENTER);
            // Gravity.CENTER becomes the BadgeView center position; other values pass through
            // unchanged as BadgeView positions.
            badgeView.setBadgePosition(position == Gravity.CENTER ? BadgeView.POSITION_CENTER : position);
            badgeView.setBadgeMargin(0, 0);
        }
        if (num > 0) {
            // Counts above 99 show the max string resource; for example, 100 shows that string and
            // 99 shows 99.
            badgeView.setText(num > 99 ? ViewUtils.getString(R.string.message_number_max) : String.valueOf(num));
            if (position == Gravity.CENTER) {
                // Row badges get 10dp text here on every show, which overrides the 8dp set when
                // the badge was created.
                setBadgeViewCenterLeftInfo(badgeView);
            }
            badgeView.show();
        } else {
            // Zero or a negative count hides the badge, but the badge stays in the tag for reuse.
            badgeView.hide();
        }
    }

    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        showNotice();
    }

    /**
     * Stops listening for notice changes; the screen calls it when it is destroyed.
     */
    public void recycle() {
        EventUtils.unregisterEventBus(this);
        // Without a listener, later refreshes report no total.
        mListener = null;
    }
}
