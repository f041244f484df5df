/*
 * Runs the card game. loadCards asks the server for a deal and fills the CardSlidePanel, whose
 * listener reports each card as it leaves. A card the user played goes to onCardPlayed, which
 * stores the like or pass; on a match it posts LetsMeetMatchEvent and shows one match dialog. A
 * played-out deck triggers another loadCards. The fragment subscribes to the event bus from
 * viewCreated to onDestroy, to redeal after a filter change and to drop a blocked user's top card;
 * mGameCall keeps only the latest deal request, cancelling any older one.
 */
package com.norrovel.dating.spark.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;
import com.norrovel.dating.spark.view.card.CardSlidePanel;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * The Let's Meet game ("LetsMeet"): the server deals cards of users picked for the user's match
 * filter; a card dragged or sent right is a like, left a pass, both stored on the server. When the
 * other user liked too, the match dialog shows. A new deal is asked for when the deck is played
 * out, and after the filter changes. Skins override the toolbar, the menu and the panel set-up.
 */
public class SparkFragment extends BaseFragment {
    @BindViewById
    protected CardSlidePanel letsMeetFrameLayoutView;
    @BindViewById(id = "card_center_tip")
    private TextView tvCenterTip;
    /**
     * Protected so skins can read whether the page is hidden.
     */
    protected boolean isHidden = false;
    private Call<LetsMeetGameListBean> mGameCall;
    /**
     * The match dialog on screen, or null; while set, no second dialog opens over it.
     */
    private LetsMeetMatchDialog mMatchDialog;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_spark, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The toolbar and panel set-up run before the listener and the first deal, so skin
        // overrides apply from the start.
        setToolBar();
        initLetsMeetFrameLayoutViewConfig();
        letsMeetFrameLayoutView.setCardSwitchListener(new CardSlidePanel.CardSwitchListener() {
            @Override
            public void onCardVanish(int index, int type, boolean trueAction) {
                // Only cards the user played reach the server; a card removed by onUserBlockEvent
                // arrives with trueAction false and is skipped.
                if (trueAction) {
                    // getItem(index) is used rather than getCurrentItem, since the panel has
                    // already moved past the card by the time it reports it.
                    onCardPlayed(letsMeetFrameLayoutView.getItem(index), type == CardSlidePanel.VANISH_TYPE_RIGHT);
                }
                // Checked for both played and removed cards, so the deck refills whenever the last
                // card leaves.
                if (letsMeetFrameLayoutView.getCurrentItem() == null) {
                    loadCards();
                }
            }
        });
        EventUtils.registerEventBus(this);
        loadCards();
    }

    /**
     * Default toolbar: the page title alone, without the tabs another page left.
     */
    public void setToolBar() {
        if (mActivity instanceof ToolbarActivity) {
            ToolbarActivity activity = (ToolbarActivity) mActivity;
            activity.removeTab();
            activity.setCenterTitle(R.string.label_spark);
        }
    }

    /**
     * Default panel: buttons, the like icon and the centre image all shown.
     */
    protected void initLetsMeetFrameLayoutViewConfig() {
        letsMeetFrameLayoutView.setPanelBottomViewVisible(true);
        letsMeetFrameLayoutView.setPanelAnimationIconVisible(true);
        letsMeetFrameLayoutView.setPanelCardCenterImgVisible(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Recorded before the super call, so code run from it already reads the new state.
        isHidden = hidden;
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void onHiddenChanged() {
        // When the page comes back into view, the title is set again and tabs another page added
        // are removed.
        if (isVisible) {
            setToolBar();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_spark, menu);
        // Called after inflating, so a skin finds the menu items in place.
        initLeftTopMenu();
    }

    /**
     * Skins set the toolbar's left icon here; none by default.
     */
    protected void initLeftTopMenu() {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        prepareOptionsMenu(menu);
    }

    /**
     * Default menu: the likes icon opens the lists of likes and matches ("LetsmeetMatch"), with a
     * red dot for new ones.
     */
    protected void prepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_spark_like);
        // A custom action view does not pass its clicks to onOptionsItemSelected, so the listener
        // goes on its first child; an item without an action view is left as it is.
        if (item != null && item.getActionView() != null) {
            View view = ((ViewGroup) item.getActionView()).getChildAt(0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks made while ViewUtils.isFastClick() is true are dropped, so a double
                    // tap opens the page only once.
                    if (!ViewUtils.isFastClick()) {
                        openPage("LetsmeetMatch");
                    }
                }
            });
            // Runs on each menu preparation, so the dot follows the cached counts whenever the
            // menu is invalidated.
            refreshReddot(view);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_spark_filter) {
            openPage("LetsmeetFilter");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Red dot on targetView while there are new matches or new likes.
     */
    protected void refreshReddot(View targetView) {
        NoticeBean noticeBean = App.getInstance().cache_noticeBean;
        // The count is new matches plus likes of me; for example 2 and 3 give 5. Without a cached
        // notice it is 0.
        showRedPoint(targetView, noticeBean == null ? 0 : noticeBean.new_meet_count + noticeBean.meet_like_me_count);
    }

    /**
     * Asks for a new deal; the deck shows the centre view meanwhile.
     */
    private void loadCards() {
        // Cancelling the old call first keeps a late answer to an earlier deal from replacing this
        // one.
        if (mGameCall != null) {
            mGameCall.cancel();
        }
        // Emptying the deck shows the centre view, which carries the loading text until the answer
        // comes.
        letsMeetFrameLayoutView.fillData(null);
        tvCenterTip.setText(R.string.spark_tip_loading);
        mGameCall = HttpApiClient.getMeetGame();
        mGameCall.enqueue(new CustomCallBack<LetsMeetGameListBean>() {
            @Override
            public void onSuccess(Call<LetsMeetGameListBean> call, LetsMeetGameListBean response) {
                // A null activity means the fragment is detached, so the views are left alone.
                if (mActivity == null) {
                    return;
                }
                List<LetsMeetGameBean> cards = response == null ? null : response.getRes();
                letsMeetFrameLayoutView.fillData(cards);
                // An empty or missing deal leaves the centre view up with the no-more tip; no new
                // request is made here.
                if (cards == null || cards.isEmpty()) {
                    tvCenterTip.setText(R.string.spark_tip_no_more);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (mActivity != null) {
                    tvCenterTip.setText(errorBean.getErrmsg());
                }
            }

            @Override
            public void onFailure(Call<LetsMeetGameListBean> call, Throwable t) {
                // The cancel check skips calls cancelled by a newer loadCards or by onDestroy,
                // since their failure is no network fault.
                super.onFailure(call, t);
                if (mActivity != null && !call.isCanceled()) {
                    tvCenterTip.setText(R.string.network_unavailable);
                }
            }
        });
    }

    /**
     * A card played by the user: a like or pass stored on the server; a like that matches shows
     * the match dialog.
     */
    private void onCardPlayed(LetsMeetGameBean gameBean, final boolean like) {
        final String userId = gameBean.getUsr_id();
        // "-1" and "-2" are the upload-photo and upgrade cards, not users.
        if (TextUtils.isEmpty(userId) || userId.startsWith("-")) {
            return;
        }
        // Both likes and passes are sent, but only a like is followed up when the server answers.
        HttpApiClient.meetAction(userId, like).enqueue(new CustomCallBack<MatchBean>() {
            @Override
            public void onSuccess(Call<MatchBean> call, MatchBean response) {
                if (like) {
                    // UserLikeEvent goes out for every stored like, match or not, before the match
                    // check.
                    EventUtils.post(new UserLikeEvent(userId, true));
                    meetMatches(response);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The server's error shows as a toast; the card stays gone from the deck.
                ToastUtils.textToast(errorBean.getErrmsg());
            }
        });
    }

    /**
     * Shows the last user matched, once at a time.
     */
    private void meetMatches(MatchBean matchBean) {
        if (matchBean == null || matchBean.getMatched_list() == null || matchBean.getMatched_list().isEmpty()) {
            return;
        }
        // A like can answer several matched users; the dialog takes the last one, and a user with
        // no id or name shows nothing.
        LetsMeetGameBean gameBean = matchBean.getMatched_list().get(matchBean.getMatched_list().size() - 1);
        if (TextUtils.isEmpty(gameBean.getUsr_id()) || TextUtils.isEmpty(gameBean.getUsername())) {
            return;
        }
        // The event goes out before the dialog checks, so listeners such as the matches list hear
        // of the match even when no dialog can show.
        EventUtils.post(new LetsMeetMatchEvent(gameBean.getUsr_id()));
        Activity activity = getActivity();
        // A finishing activity cannot host the dialog, and while a dialog is already open this
        // match gets none.
        if (activity == null || activity.isFinishing() || mMatchDialog != null) {
            return;
        }
        // The dialog takes a profile item, so the card's fields are copied into one.
        UserProfileItemBean itemBean = new UserProfileItemBean();
        itemBean.setUsr_id(gameBean.getUsr_id());
        itemBean.setUsername(gameBean.getUsername());
        itemBean.setGender(gameBean.getGender());
        itemBean.setAge(gameBean.getAge());
        itemBean.setPicture(gameBean.getPicture());
        mMatchDialog = new LetsMeetMatchDialog(activity, itemBean, false);
        mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field lets the next match open a dialog.
                mMatchDialog = null;
            }
        });
        mMatchDialog.show();
    }

    /**
     * A new filter deals new cards.
     */
    @Subscribe
    public void onUpdateMyProfileEvent(UpdateMyProfileEvent event) {
        // Only a change of "looking_for" redeals; other profile updates keep the deck.
        if ("looking_for".equals(event.action)) {
            loadCards();
        }
    }

    /**
     * A blocked user's card on top goes without being played.
     */
    @Subscribe
    public void onUserBlockEvent(UserBlockEvent event) {
        LetsMeetGameBean current = letsMeetFrameLayoutView.getCurrentItem();
        // Only the top card is checked; a blocked user deeper in the deck stays until that card
        // comes up.
        if (current != null && current.getUsr_id().equals(event.userId)) {
            // setTrueAction(false) before the vanish makes the listener skip the server call, and
            // the panel resets the flag after this one card.
            letsMeetFrameLayoutView.setTrueAction(false);
            // Uses the button path, which does not check setCanNotSlide, so the card leaves even
            // while dragging is off.
            letsMeetFrameLayoutView.vanishOnBtnClick(CardSlidePanel.VANISH_TYPE_LEFT);
        }
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        // The deal request is cancelled so its callback does not reach a destroyed fragment.
        if (mGameCall != null) {
            mGameCall.cancel();
        }
        super.onDestroy();
    }
}
