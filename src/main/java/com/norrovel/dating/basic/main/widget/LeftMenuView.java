/*
 * Builds a horizontal menu bar from a layout, tags each item view with its MainMenuItemEnum and
 * posts a MainMenuItemClickEvent when an item is tapped. initItems focuses an item and draws the
 * badges. After that, every NoticeEvent redraws the badges from the app's cached NoticeBean. Bus
 * registration follows the window: the view registers when attached and unregisters when detached,
 * so it reacts to events only while attached. The badge position given to the constructor applies
 * to every icon badge drawn by showNotice.
 */
package com.norrovel.dating.basic.main.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main menu bar of the main screen: one item per tab page. A tap posts a
 * MainMenuItemClickEvent for the item, the focused item is drawn selected, and the unread counts
 * of the notice cache are drawn as badges on the item icons.
 */
public class LeftMenuView extends LinearLayout implements View.OnClickListener {

    /**
     * Badge position on the icons (BadgeView position); only 2 draws badges in the variants.
     */
    protected int redPointPos = BadgeView.POSITION_TOP_RIGHT;

    /**
     * The icons that carry the badges; each icon's plain tag holds its BadgeView once one has been
     * drawn.
     */
    protected ImageView ivSpark;
    protected ImageView ivMessage;
    protected ImageView ivConnection;
    protected ImageView ivProfile;

    /**
     * Counts from the last getNewNoticeNum, one per badged icon; the profile icon shows the sum of
     * two of them.
     */
    protected int newMessageNum;
    protected int connectionNum;
    protected int matchNum;
    protected int mPrivateRequestNum;
    protected int momentNewNoticeNum;

    /**
     * Parallel to items: index i of each array belongs to the same menu item, so both must keep
     * the same order and length.
     */
    private final int[] itemIds = {R.id.lnlMenuMatch, R.id.lnlMenuSpark, R.id.lnlMenuMessage,
            R.id.lnlMenuConnection, R.id.lnlMenuProfile};
    private final MainMenuItemEnum[] items = {MainMenuItemEnum.MATCH, MainMenuItemEnum.LET_MEET,
            MainMenuItemEnum.MESSAGE, MainMenuItemEnum.CONNECTION, MainMenuItemEnum.PROFILE};

    public LeftMenuView(Context context) {
        super(context);
        init();
    }

    /**
     * redPointPos is set before init, and showNotice reads it later when it draws badges.
     */
    public LeftMenuView(Context context, int redPointPos) {
        super(context);
        this.redPointPos = redPointPos;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(ViewUtils.getColor(R.color.main_menu_bg));
        // The bar fills its parent's width, and its height follows the inflated items.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.layout_main_menu, this, true);
        ivSpark = (ImageView) findViewById(R.id.ivMenuSpark);
        ivMessage = (ImageView) findViewById(R.id.ivMenuMessage);
        ivConnection = (ImageView) findViewById(R.id.ivMenuConnection);
        ivProfile = (ImageView) findViewById(R.id.ivMenuProfile);
        for (int i = 0; i < itemIds.length; i++) {
            View item = findViewById(itemIds[i]);
            // The item view's plain tag holds its enum; badges go on the icon views, so the two
            // uses of tags do not clash.
            item.setTag(items[i]);
            item.setOnClickListener(this);
        }
    }

    /**
     * Focuses the given item and draws the current badges.
     */
    public void initItems(MainMenuItemEnum menuItem) {
        setItemFocus(menuItem);
        showNotice();
    }

    /**
     * Marks the item's view selected and the others not; an item without a view of its own (a
     * blog or drawer item) leaves the bar unselected.
     */
    public void setItemFocus(MainMenuItemEnum menuItem) {
        MainMenuItemEnum focus = menuItem;
        // Items without a view of their own map to the view drawn for them: a reset or a search
        // focuses the match item, and the scrolled profile focuses the profile item.
        if (focus == MainMenuItemEnum.MATCH_RESET || focus == MainMenuItemEnum.SEARCH) {
            focus = MainMenuItemEnum.MATCH;
        } else if (focus == MainMenuItemEnum.PROFILE_WITH_SCROLL) {
            focus = MainMenuItemEnum.PROFILE;
        }
        for (int i = 0; i < itemIds.length; i++) {
            // setSelected reaches the icon and the label inside the item as well.
            findViewById(itemIds[i]).setSelected(items[i] == focus);
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        EventUtils.post(new MainMenuItemClickEvent((MainMenuItemEnum) v.getTag()));
    }

    /**
     * Reads the badge counts from the notice cache.
     */
    protected void getNewNoticeNum() {
        NoticeBean noticeBean = App.getInstance().cache_noticeBean;
        newMessageNum = noticeBean.message_count;
        // The count is reset before summing, so each refresh starts from zero instead of adding to
        // the last total.
        connectionNum = 0;
        if (noticeBean.viewed_count != null) {
            connectionNum += noticeBean.viewed_count.getNew_count();
        }
        if (noticeBean.interested_count != null) {
            connectionNum += noticeBean.interested_count.getNew_count();
        }
        // Friend requests count only when the is_friend boolean resource is true. For example, 3
        // visitors, 2 interested and 4 requests give 9 with it and 5 without.
        if (ViewUtils.getBoolean(R.bool.is_friend)) {
            connectionNum += noticeBean.friend_request_count;
        }
        matchNum = noticeBean.new_meet_count;
        mPrivateRequestNum = noticeBean.requested_private_album_count;
        momentNewNoticeNum = noticeBean.moment_new_notification_count;
    }

    protected void showNotice() {
        getNewNoticeNum();
        showRedPoint(ivMessage, newMessageNum, redPointPos);
        showRedPoint(ivConnection, connectionNum, redPointPos);
        showRedPoint(ivSpark, matchNum, redPointPos);
        // The profile badge adds moment notifications and private album requests.
        showRedPoint(ivProfile, momentNewNoticeNum + mPrivateRequestNum, redPointPos);
    }

    /**
     * This form always uses the top-right position, whatever redPointPos holds.
     */
    protected void showRedPoint(View view, int num) {
        showRedPoint(view, num, BadgeView.POSITION_TOP_RIGHT);
    }

    /**
     * Shows num on a badge kept in the view's tag (99+ above 99), or hides it at 0.
     */
    protected void showRedPoint(View view, int num, int position) {
        if (view == null) {
            return;
        }
        // The first call creates the badge and stores it in the view's plain tag, so the position
        // and size set here are fixed by the first call for that view.
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(getContext(), view);
            view.setTag(badgeView);
            badgeView.setBadgePosition(position);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            badgeView.setGravity(Gravity.CENTER);
            int height = ScreenUtils.dip2px(getContext(), 14);
            badgeView.setHeight(height);
            badgeView.setMinWidth(height);
            badgeView.setBadgeMargin(0, 0);
        }
        if (num > 0) {
            // Counts above 99 show the max string resource instead of the number.
            badgeView.setText(num > 99 ? ViewUtils.getString(R.string.message_number_max) : String.valueOf(num));
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        showNotice();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach pairs with unregistering on detach, so a detached bar stops
        // receiving NoticeEvents.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventUtils.unregisterEventBus(this);
        super.onDetachedFromWindow();
    }
}
