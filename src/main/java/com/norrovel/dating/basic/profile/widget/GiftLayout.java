/*
 * Profile section that lists a user's received gifts in a four-column grid and, on the user's own
 * profile, the coin balance. For one's own profile, initUI registers the layout with EventBus so
 * that GiftSentEvent updates the coin count; cancelEdit undoes that registration. Taps open the
 * buy-coins page or the gift list on one's own profile. On another user's profile they open a rose
 * description dialog that leads to the send flow. A successful send merges the new gift into
 * giftBeans, writes that list back into userProfileBean and recomputes the displayed total.
 * initData dereferences userProfileBean without a null check, so the inherited profile state must
 * be set before it runs.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.GiftListActivity;
import com.norrovel.dating.basic.profile.adapter.GiftReceiveAdapter;
import com.norrovel.dating.basic.profile.dialog.SendRoseDescriptionDialog;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.callback.SendRoseCallback;
import com.norrovel.dating.lib.constant.GiftType;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.SendRoseUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.NoScrollGridLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GiftLayout extends BaseLayout {

    /**
     * A null listener is allowed; it is only consulted when a send is requested on a blocked
     * profile.
     */
    public void setGiftListener(GiftListener giftListener) {
        this.giftListener = giftListener;
    }

    @BindViewById
    private LinearLayout lnlCoins;
    @BindViewById
    private TextView tvCoinsCount;
    @BindViewById
    private LinearLayout lnlReceivedGift;

    @BindViewById
    private NoScrollRecyclerView rvGiftGallery;
    @BindViewById
    private TextView tvGiftTitle;
    @BindViewById
    private TextView tvGiftCount;
    @BindViewById
    private ImageView ivGiftArrow;
    @BindViewById
    private TextView tvNewGiftCount;

    private GiftReceiveAdapter giftReceiveAdapter;
    /**
     * The same list instance is handed to GiftReceiveAdapter and is only mutated in place, so each
     * change must be followed by notifyDataSetChanged.
     */
    private List<GiftBean> giftBeans = new LinkedList<>();
    private GiftListener giftListener;

    public GiftLayout(@NonNull Context context) {
        this(context, null);
    }

    public GiftLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_gift, null, false);
    }

    @Override
    public void initUI() {
        rvGiftGallery.setFocusable(false);
        rvGiftGallery.setFocusableInTouchMode(false);

        // Registration happens only for one's own profile. EventBus throws if the same subscriber
        // registers twice, so a second initUI needs a cancelEdit in between.
        if (isOwnProfile) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData() {
        initGiftAndCoin();
    }

    @OnClickEvent(ids = {"lnlCoins", "lnlReceivedGift", "viewGiftClick"})
    public void onClickEvent(View view) {
        if (ViewUtils.isFastClick()) {
            return;
        }

        // Taps are ignored when the layout is not in own-profile mode but isMyProfile() is true.
        if (!isOwnProfile && isMyProfile()) {
            return;
        }

        int i = view.getId();
        if (i == R.id.lnlCoins) {
            if (isOwnProfile) {
                ActivityUtils.getInstance().openPage(mContext, "ActivityBuyCoins");
            }
        } else if (i == R.id.lnlReceivedGift || i == R.id.viewGiftClick) {
            if (isOwnProfile) {
                ActivityUtils.getInstance().switchActivity(mContext, GiftListActivity.class);
            } else {
                showRoseDesDialog();
            }
        }
    }

    private void showRoseDesDialog() {
        SendRoseDescriptionDialog roseDescriptionDialog = new SendRoseDescriptionDialog(mContext);
        roseDescriptionDialog.setRoseClickListener(new SendRoseDescriptionDialog.RoseClickListener() {
            @Override
            public void onClickSend() {
                // A blocked status of "1" routes to giftListener.showUnBlock instead of sending;
                // getStatus() and getIsBlocked() must be non-null here.
                if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                    if (giftListener != null) {
                        giftListener.showUnBlock();
                    }
                } else {
                    showSendRoses();
                }
            }
        });
        roseDescriptionDialog.show();
    }

    /**
     * Does nothing without a profile bean. The free-gift option is offered only when
     * can_send_free_gift is 1, and a failed send only shows a toast.
     */
    public void showSendRoses() {

        if (userProfileBean != null) {
            SendRoseUtil.showSendRose(mContext, mActivity.getSupportFragmentManager(),
                    userProfileBean.getCan_send_free_gift() == 1, userProfileBean.getAccount().getUsr_id(), new SendRoseCallback() {
                        @Override
                        public void onSendSuccess(int type) {
                            addNewRose(type);
                            // Once a non-golden user has sent a type 7 gift, the free gift is used up
                            if (type == 7 && !App.getCurrentUser().isGolden() && userProfileBean != null) {
                                userProfileBean.setCan_send_free_gift(0);
                            }
                        }

                        @Override
                        public void onSendFail(int fail_code) {
                            ToastUtils.textToast(App.getInstance(), "Send Fail");
                        }
                    });
        }
    }

    /**
     * The isRegistered check lets this be called for visitor profiles that never registered, and
     * called more than once.
     */
    public void cancelEdit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Reads the new-gift count from the app-wide cached notice bean, which must be non-null for
     * one's own profile.
     */
    public void refreshRedpoint() {
        if (isOwnProfile) {
            int newGiftCount = App.getInstance().cache_noticeBean.getNew_gift_count();
            showRedPointNum(tvNewGiftCount, newGiftCount);
        }
    }

    /**
     * With the default EventBus thread mode, this runs on the posting thread, so the event must be
     * posted from the main thread for setText to work.
     */
    @Subscribe
    public void onCoinsUpdateEvent(GiftSentEvent event) {
        if (isOwnProfile && event != null) {
            tvCoinsCount.setText("" + event.currentCoins);
        }
    }

    private void initGiftAndCoin() {
        initGift();

        if (isOwnProfile) {
            ivGiftArrow.setVisibility(VISIBLE);
            tvGiftTitle.setText(R.string.my_received_gift);

            lnlCoins.setVisibility(VISIBLE);
            tvCoinsCount.setText("" + userProfileBean.getCoins());
        } else {
            ivGiftArrow.setVisibility(GONE);
            tvGiftTitle.setText(R.string.user_received_gift);

            lnlCoins.setVisibility(GONE);
        }

    }

    private void initGift() {

        // Four columns; orientation 1 is RecyclerView's VERTICAL constant, and scrolling is
        // disabled on the manager.
        final NoScrollGridLayoutManager gridLayoutLuxuryManager = new NoScrollGridLayoutManager(mContext, 4);
        gridLayoutLuxuryManager.setEnableScroll(false);
        gridLayoutLuxuryManager.setOrientation(1);

        rvGiftGallery.setLayoutManager(gridLayoutLuxuryManager);
        // The item tap repeats the section-tap branching but skips the fast-click and
        // isMyProfile() guards.
        giftReceiveAdapter = new GiftReceiveAdapter(mContext, giftBeans, new GiftReceiveAdapter.OnItemClickListener() {

            @Override
            public void onClick() {
                if (isOwnProfile) {
                    ActivityUtils.getInstance().switchActivity(mContext, GiftListActivity.class);
                } else {
                    showRoseDesDialog();
                }

            }
        });
        rvGiftGallery.setAdapter(giftReceiveAdapter);

        List<GiftBean> gifts = new ArrayList<>();
        if (userProfileBean.getReceived_gift() != null && userProfileBean.getReceived_gift().size() > 0) {
            gifts.addAll(userProfileBean.getReceived_gift());
        }

        // With no received gifts the section is hidden, and giftBeans is left as it was rather
        // than cleared.
        if (gifts.size() > 0) {
            giftBeans.clear();
            giftBeans.addAll(gifts);
            showGiftCount();
            giftReceiveAdapter.notifyDataSetChanged();
            lnlReceivedGift.setVisibility(VISIBLE);
        } else {
            lnlReceivedGift.setVisibility(GONE);
        }
    }

    /**
     * Keeps giftBeans in descending numeric type-id order. A matching id has its count
     * incremented. Otherwise the new gift goes before the first smaller id, or at the end if there
     * is none. Ids that do not parse are skipped. Example: ids [9, 5, 2] with type 7 give [9, 7,
     * 5, 2]; type 5 increments the count of 5; type 1 is appended.
     */
    private void addNewRose(int type) {

        if (giftBeans.size() > 0) {
            int position = -1;
            boolean update = false;
            for (int i = 0; i < giftBeans.size(); i++) {
                GiftBean giftBean = giftBeans.get(i);
                if (giftBean.getType_id().equals("" + type)) {
                    giftBean.setCnt(giftBean.getCnt() + 1);
                    update = true;
                    break;
                } else {
                    try {
                        int giftType = Integer.parseInt(giftBean.getType_id());
                        if (type > giftType) {
                            position = i;
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }

            if (!update) {
                if (position == -1) {
                    giftBeans.add(createNewRose(type));
                } else {
                    giftBeans.add(position, createNewRose(type));
                }
            }
        } else {
            giftBeans.add(createNewRose(type));
        }

        // The adapter's own list is stored back into the profile bean, so later reads of received
        // gifts include the new rose.
        userProfileBean.setReceived_gift(giftBeans);
        giftReceiveAdapter.notifyDataSetChanged();
        lnlReceivedGift.setVisibility(VISIBLE);
        showGiftCount();
    }

    private GiftBean createNewRose(int type) {
        GiftBean giftBean = new GiftBean();
        giftBean.setCnt(1);
        giftBean.setType_id("" + type);
        return giftBean;
    }

    /**
     * The total is the sum of count × GiftType.getRoseCoins(type id). Example: 3 gifts of a type
     * worth 10 add 30. Here the type ids must be numeric, because parseInt is not guarded. A total
     * of 0 leaves the previous text in place.
     */
    private void showGiftCount() {

        int giftCount = 0;
        for (GiftBean giftBean : giftBeans) {
            if (!TextUtils.isEmpty(giftBean.getType_id())) {
                int roseCount = GiftType.getRoseCoins(Integer.parseInt(giftBean.getType_id()));
                giftCount += giftBean.getCnt() * roseCount;
            }
        }
        if (giftCount > 0) {
            tvGiftCount.setText("" + giftCount);
        }
    }

    public interface GiftListener {
        void showUnBlock();
    }
}
