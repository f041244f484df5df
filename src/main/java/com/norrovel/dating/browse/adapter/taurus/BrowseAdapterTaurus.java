/*
 * Binds a list of user profiles to card rows in a RecyclerView and handles taps on each card.
 * onCreateViewHolder inflates the card, and onBindViewHolder copies the profile's name, age and
 * address text, badges and wink and message selection into the holder, then stores the profile on
 * the holder for click handling. A tap on the card opens the profile, a tap on the message area
 * opens a chat, and a tap on the wink area runs a chain of checks before showing a WinkPopWindow
 * anchored on the view given through setContentView. The wink is marked at once and rolled back by
 * the popup's cancel, network-error and some error callbacks.
 */
package com.norrovel.dating.browse.adapter.taurus;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class BrowseAdapterTaurus extends BaseAdapter {


    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list reference,
     * so later changes to that list show up here once the adapter is notified.
     */
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Holds the most recently opened wink popup; each accepted wink builds a new one and
     * overwrites this field.
     */
    private WinkPopWindow mWinkPopWindow;
    /**
     * Anchor view for the wink popup; showAtLocation uses it, so setContentView has to be called
     * before a wink can be shown.
     */
    private View mContentView;

    public BrowseAdapterTaurus(Context context, List<UserProfileItemBean> userProfileItemList) {
        this.mContext = context;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView =
                mLayoutInflater.inflate(R.layout.item_browse_taurus, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(rootView);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only ItemViewHolder instances,
        // whatever the view type.
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
        // Storing the bean on the holder lets the click handlers act on the profile currently
        // shown, even after the holder is rebound to another position.
        holder.userProfileItemBean = userProfileItemBean;
        PhotoLoader.setUserAvatar(holder.sdv_header,
                userProfileItemBean.getGender(), userProfileItemBean.getPicture(), true);
        holder.tv_username.setText(userProfileItemBean.getUsername());
        String address = StringUtils.getAddressString(userProfileItemBean.getCountry(),
                userProfileItemBean.getState(), userProfileItemBean.getCity());
        String age = userProfileItemBean.getAge();
        MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");
        // For example, age "25" and an address string "Paris" give "25 · Paris".
        holder.tv_info.setText(age + " · " + address);

        // Each badge is explicitly shown or hidden in both branches so a recycled holder never
        // keeps the previous row's visibility.
        if ("1".equals(userProfileItemBean.getPhoto_verify())) {
            holder.iv_photo_verify.setVisibility(View.VISIBLE);
        } else {
            holder.iv_photo_verify.setVisibility(View.GONE);
        }
        if (userProfileItemBean.isGolden()) {
            holder.iv_gold.setVisibility(View.VISIBLE);
        } else {
            holder.iv_gold.setVisibility(View.GONE);
        }
        if ("1".equals(userProfileItemBean.getIncome_verify())) {
            holder.iv_income_verify.setVisibility(View.VISIBLE);
        } else {
            holder.iv_income_verify.setVisibility(View.GONE);
        }

        holder.ll_wink.setSelected(userProfileItemBean.isWinked());
        // is_chatted counts as chatted only when it equals 1; any other value leaves the message
        // area unselected.
        holder.ll_message.setSelected(userProfileItemBean.getIs_chatted() == 1);
    }


    @Override
    public int getItemCount() {
        // A null list passed to the constructor is treated as empty.
        return userProfileItemList == null ? 0 : userProfileItemList.size();
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private TextView tv_username;
        @BindViewById
        private ImageView iv_gold;
        @BindViewById
        private ImageView iv_income_verify;
        @BindViewById
        private ImageView iv_photo_verify;
        @BindViewById
        private TextView tv_info;
        @BindViewById
        private LinearLayout ll_wink;
        @BindViewById
        private LinearLayout ll_message;
        @BindViewById
        private CardView cv_root;
        /**
         * Rewritten on every bind and read by the click handlers, so it is the profile last bound
         * into this holder.
         */
        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Taps for which ViewUtils.isFastClick returns true are ignored; the others are dispatched
         * by the clicked view's id.
         */
        @OnClickEvent(ids = {"cv_root", "ll_wink", "ll_message"})
        public void onClickEvent(View view) {
            if (!ViewUtils.isFastClick()) {
                int viewId = view.getId();
                if (viewId == R.id.cv_root) {
                    IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
                } else if (viewId == R.id.ll_wink) {
                    doWink();
                } else if (viewId == R.id.ll_message) {
                    IntentUtils.toChat(mContext, userProfileItemBean);
                }
            }
        }

        /**
         * Checks run in order and the first match wins: an already winked profile only gets a
         * toast; when the app flag is on and the profile has not-accepting-flirting set to "1",
         * the block dialog opens; when the local hide-to-all preference is set, or
         * show-to-favorite-only is set and the profile is not favorited, the open-profile dialog
         * opens; otherwise the popup is shown.
         */
        private void doWink() {
            if (userProfileItemBean.isWinked()) {
                ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
            } else {
                if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message) && "1".equals(userProfileItemBean.getNot_accepting_flirting())) {
                    CustomAlertDialogUtil.getBlockWinkDialog(mContext, userProfileItemBean).show();
                } else if (LockSharedpreferences.getHideToAll(mContext)) {
                    showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)
                        && !userProfileItemBean.isFavorited()) {
                    showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                } else {
                    App app = App.getInstance();
                    // With no wink messages loaded, no popup opens, nothing is sent and the wink
                    // stays unmarked.
                    if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
                        // The profile and button are marked winked before the popup's outcome is
                        // known, so a second tap lands in the already-winked branch; the cancel,
                        // network-error and errcode 97 and 99 paths reset both.
                        userProfileItemBean.setIsWinked();
                        ll_wink.setSelected(true);
                        mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, userProfileItemBean, new WinkCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                // Errcode 97 reverts the wink and offers the open-profile dialog,
                                // whose action fires ll_wink's click listener again so the wink
                                // flow reruns. Error codes other than 97 and 99 leave the wink
                                // marked.
                                if ("97".equals(errorBean.getErrcode())) {
                                    userProfileItemBean.setUnWinked();
                                    ll_wink.setSelected(false);
                                    CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                                        @Override
                                        public void run() {
                                            ll_wink.callOnClick();
                                        }
                                    }).setMsg(R.string.open_profile_to_use_feature).show();
                                } else if ("99".equals(errorBean.getErrcode())) {
                                    userProfileItemBean.setUnWinked();
                                    ll_wink.setSelected(false);
                                    // Errcode 99 reverts the wink and shows the server's message
                                    // as a long failure toast built on the application instance.
                                    ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg(), Toast.LENGTH_LONG,
                                            ToastUtils.TOAST_LEVEL_FAIL);
                                }
                            }

                            @Override
                            public void onNetworkError() {
                                userProfileItemBean.setUnWinked();
                                ll_wink.setSelected(false);
                            }
                        });
                        mWinkPopWindow.setCancelListener(new WinkPopWindow.CancelListener() {
                            @Override
                            public void cancel() {
                                userProfileItemBean.setUnWinked();
                                ll_wink.setSelected(false);
                            }
                        });
                        // Centered over mContentView; offsets of 0 keep the popup exactly at the
                        // gravity position.
                        mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                    }
                }
            }
        }
    }

    public void setContentView(View contentView) {
        this.mContentView = contentView;
    }

    /**
     * Both hidden-profile branches pass a null runnable, so the dialog is opened with no follow-up
     * action.
     */
    private void showOpenProfile(String content, @Nullable Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext,
                runnable).setMsg(content).show();
    }
}
