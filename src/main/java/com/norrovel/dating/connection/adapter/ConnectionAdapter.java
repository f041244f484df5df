/*
 * Binds UserProfileItemBean rows for the connection lists, plus one footer row at the end when
 * hasBottom is set. onBindViewHolder(BaseViewHolder, int) fills each normal row from mData. It
 * also stores the item on the holder, so the holder's click handlers act on the row currently
 * bound. A wink passes a chain of guards, then marks the item and button as winked before a
 * WinkPopWindow is shown over mContentView. Some of its outcomes undo that mark. Unseen items get
 * a red dot on the avatar, which hidePoint clears.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ConnectionAdapter extends ConnectionBaseAdapter<UserProfileItemBean> {

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOTER = 2;
    public ArrayList newFriend = null;
    /**
     * A single field on the adapter that every holder's doWink overwrites, so it refers to the
     * popup opened most recently.
     */
    private WinkPopWindow mWinkPopWindow;
    /**
     * Used for view injection, dialogs, toasts and string lookups. Row layouts are inflated with
     * the parent's context instead.
     */
    private Context mContext;

    public ConnectionAdapter(Context context, List<UserProfileItemBean> data) {
        super(data);
        this.mContext = context;

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL) {
            return new ConnectionItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favd_me, parent, false));
        } else {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_footer, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 items and hasBottom set, getItemCount returns 6 and position 5 is the
        // footer.
        if (isHasBottom() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseHolder, final int position) {
        // Footer rows get nothing bound.
        if (!(baseHolder instanceof FooterViewHolder)) {
            if (mListener != null) {
                // The tag carries the bound position, and the adapter itself receives clicks and
                // long clicks. This is wired only when mListener is set.
                baseHolder.itemView.setTag(position);
                baseHolder.itemView.setOnClickListener(this);
                baseHolder.itemView.setOnLongClickListener(this);
            }
            ConnectionItemViewHolder holder = (ConnectionItemViewHolder) baseHolder;
            UserProfileItemBean item = mData.get(position);
            // Kept on the holder so onClickEvent and doWink act on the item this row now shows.
            holder.mUserProfileItemBean = item;
            holder.tvUsername.setText(item.getUsername());
            holder.lnlTime.setVisibility(View.GONE);
            // The living-with line is shown only when the resource flag is on and the profile is
            // not hidden.
            if (ViewUtils.getBoolean(R.bool.profile_living_with) && !item.getProfileHidden()) {
                holder.tvLiveWith.setVisibility(View.VISIBLE);
                String livingWith = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(item.getDisability(),",",mContext.getResources().getString(R.string.browse_default_living_with_value));
                // If can_hide_living is off and only the default value came back, the text is
                // blanked, and the next check then hides the line.
                if (!ViewUtils.getBoolean(R.bool.can_hide_living) && livingWith.equals(ViewUtils.getString(R.string.browse_default_living_with_value))) {
                    livingWith = "";
                }

                if (TextUtils.isEmpty(livingWith)) {
                    holder.tvLiveWith.setVisibility(View.GONE);
                }
                // Only livingWith is lower-cased. The R.string.other text is matched as it stands,
                // and any match is replaced with other_std.
                if (livingWith.toLowerCase().contains(ViewUtils.getString(R.string.other))) {
                    holder.tvLiveWith.setText(R.string.other_std);
                } else {
                    holder.tvLiveWith.setText(livingWith);
                }
            } else {
                holder.tvLiveWith.setVisibility(View.GONE);
            }

            // For a hidden profile, age and region are cleared and the lnlOperate container is
            // hidden.
            if (item.getProfileHidden()) {
                holder.tvAgeAndRegion.setText("");
                holder.lnlAgeAndRegion.setVisibility(View.GONE);

                hidelnlOperate(holder.lnlOperate);
            } else {
                holder.lnlAgeAndRegion.setVisibility(View.VISIBLE);
                showlnlOperate(holder.lnlOperate);
                // Parts are joined with " · ". Example: age "28", gender "Female" and an address
                // "Oslo" give "28 · Female · Oslo". With an empty age, the text starts with " · ".
                String ageAndRegion = "";
                if (!TextUtils.isEmpty(item.getAge())) {
                    ageAndRegion += item.getAge();
                }
                String mGender = MustacheManager.getInstance().getGender().getData(item.getGender(), "");
                if (!TextUtils.isEmpty(mGender)) {
                    ageAndRegion += " · " + mGender;
                }
                String address = StringUtils.getAddressString(item.getCountry(), item.getState(), item.getCity());
                if (!TextUtils.isEmpty(address)) {
                    ageAndRegion += " · " + address;
                }
                holder.tvAgeAndRegion.setText(ageAndRegion);
            }
            // The default avatar is used when either the photo or the whole profile is hidden.
            if (item.isPhotoHidden() || item.getProfileHidden()) {
                PhotoLoader.setDefaultAvatar(holder.sdvAvatar, item.getGender(), item.getProfileHidden());
            } else {
                PhotoLoader.setUserAvatar(holder.sdvAvatar, item.getGender(), item.getProfileHidden(), item.getPicture());
            }
            // A non-clickable avatar does not take the tap itself, so the tap is not consumed by
            // it.
            holder.sdvAvatar.setClickable(false);
            if (item.isWinked()) {
                holder.tvWink.setSelected(true);
                holder.tvWink.setText(R.string.Winked);
            } else {
                holder.tvWink.setSelected(false);
                holder.tvWink.setText(R.string.label_wink);

            }

            // Returning true consumes long presses on tvTime, so they end there.
            holder.tvTime.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            // Any non-zero count shows the dot; 0 hides it.
            if (!item.isSeen()) {
                showRedPoint(holder.sdvAvatar, 1);
            } else {
                showRedPoint(holder.sdvAvatar, 0);
            }
            if (item.getMutually_like() == 1) {
                holder.lnlLikeEachOther.setVisibility(View.VISIBLE);
            } else {
                holder.lnlLikeEachOther.setVisibility(View.GONE);
            }

            if (item.getIs_chatted() == 1) {
                holder.tvMessage.setSelected(true);
            } else {
                holder.tvMessage.setSelected(false);
            }

            showGoldIcon(holder, item);
            showIncomeIcon(holder, item);
            showPhotoIcon(holder, item);
        }

    }

    /**
     * Left empty. Rows are bound in the two-argument onBindViewHolder above.
     */
    @Override
    protected void onBindViewHolder(BaseViewHolder baseHolder, UserProfileItemBean item, int position) {

    }

    @Override
    public int getItemCount() {
        int nums = mData.size();
        if (hasBottom) {
            nums++;
        }
        return nums;
    }

    public void showGoldIcon(ConnectionItemViewHolder holder, UserProfileItemBean item) {
        if (item.isGolden()) {
            holder.ivGold.setVisibility(View.VISIBLE);
        } else {
            holder.ivGold.setVisibility(View.GONE);
        }
    }

    public void showIncomeIcon(ConnectionItemViewHolder holder, UserProfileItemBean item) {
        // The literal is compared first, so a null flag simply hides the icon, like any value
        // other than "1".
        if ("1".equals(item.getIncome_verify())) {
            holder.ivVerify.setVisibility(View.VISIBLE);
        } else {
            holder.ivVerify.setVisibility(View.GONE);
        }
    }

    public void showPhotoIcon(ConnectionItemViewHolder holder, UserProfileItemBean item) {
        if ("1".equals(item.getPhoto_verify())) {
            holder.ivPhoto.setVisibility(View.VISIBLE);
        } else {
            holder.ivPhoto.setVisibility(View.GONE);
        }
    }

    public void hidelnlOperate(View view) {
        view.setVisibility(View.GONE);
    }

    public void showlnlOperate(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * runnable may be null, and both callers here pass null.
     */
    private void showOpenProfile(final String content, @Nullable final Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable)
                .setMsg(content)
                .show();
    }

    /**
     * The badge is stored in the avatar view's tag. A recycled holder reuses its badge and only
     * toggles its visibility.
     */
    private void showRedPoint(View targetView, int num) {
        BadgeView badgeView = (BadgeView) targetView.getTag();
        // create the badge only once and reuse it afterwards
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, targetView);
            // bind the badge to the target view
            targetView.setTag(badgeView);
            badgeView.setBadgePosition(1);// badge position
            badgeView.setBadgeMargin(0);// margin to the target's edges
            int WH = (int) ViewUtil.dip2px(mContext, 10);
            badgeView.setWidth(WH);
            badgeView.setHeight(WH);
        }
        if (num == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

    @Override
    public void hidePoint(int position) {
        // position indexes mData, so the footer position is not valid here. The full refresh
        // rebinds every row, and isSeen then hides this row's dot.
        getData().get(position).setSeen(true);
        notifyDataSetChanged();
    }

    public void showUserProfileHiddenDialog() {
        // The "got it" button's listener does nothing itself.
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder()
                .setTitle(ViewUtils.getString(R.string.user_profile_hidden))
                .setMsg(ViewUtils.getString(R.string.user_profile_hidden_tip))
                .setNegativeButton(R.string.got_it, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.show();
    }

    /**
     * Holder for the trailing footer row. No fields are bound on it.
     */
    private class FooterViewHolder extends BaseAdapter.BaseViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(FooterViewHolder.this, itemView);

        }
    }

    /**
     * Views are bound by inject in the constructor. onClickEvent names its click targets by the
     * same strings as the fields.
     */
    public class ConnectionItemViewHolder extends BaseAdapter.BaseViewHolder {

        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvAgeAndRegion;
        @BindViewById
        public TextView tvLiveWith;

        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvTime;
        @BindViewById
        public ImageView ivWink;
        @BindViewById
        public ThemeImageView ivMessage;
        @BindViewById
        private View lnlOperate;
        @BindViewById
        public LinearLayout lnlAgeAndRegion;
        @BindViewById
        public LinearLayout lnlLikeEachOther;
        @BindViewById
        public LinearLayout lnlTime;
        @BindViewById
        public ImageView ivGold;
        @BindViewById
        public DrawableCenterTextView tvWink;
        @BindViewById
        public DrawableCenterTextView tvMessage;

        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        public ImageView ivPhoto;

        /**
         * Set on each bind. It goes stale only until the holder is bound again.
         */
        public UserProfileItemBean mUserProfileItemBean;

        public ConnectionItemViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = {"tvTime", "ivWink", "ivMessage", "tvWink", "tvMessage"})
        public void onClickEvent(View view) {
            // isFastClick drops rapid repeat taps. tvTime is registered but has no branch, so
            // tapping it does nothing.
            if (!ViewUtils.isFastClick()) {
                int id = view.getId();
                if (id == R.id.ivWink || id == R.id.tvWink) {
                    doWink();
                } else if (id == R.id.ivMessage || id == R.id.tvMessage) {
                    IntentUtils.toChat(mContext, mUserProfileItemBean);
                }
            }
        }

        /**
         * Checks run in order, and the first failing one stops the wink: hidden target profile,
         * already winked, target blocks winks, own profile hidden to all, own profile shown to
         * favorites only while the target is not a favorite, and no wink messages loaded.
         */
        private void doWink() {
            if (mUserProfileItemBean.getProfileHidden()) {	// the other user's profile is hidden
                showUserProfileHiddenDialog();
                return;
            }
            if (mUserProfileItemBean.isWinked()) {
                ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
                return;
            }

            // Applies only when the app enables wink blocking and the target's flag equals "1".
            if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message) && "1".equals(mUserProfileItemBean.getNot_accepting_flirting())) {
                CustomAlertDialogUtil.getBlockWinkDialog(mContext, mUserProfileItemBean)
                        .show();
                return;
            }

            if (LockSharedpreferences.getHideToAll(mContext)) { // own profile must be visible to wink
                showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature)
                        , null);
                return;
            }
            if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !mUserProfileItemBean.isFavorited()) { // profile shown to favorites only
                showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature)
                        , null);
                return;
            }
            App app = App.getInstance();
            // Without wink messages no popup appears, nothing is sent and the item stays unwinked.
            if (app.winkMessageList == null || app.winkMessageList.size() <= 0) {
                return;
            }
            // The item and button are marked winked before the popup opens. Error codes 97 and 99,
            // a network error, and cancelling the popup undo this. onSuccess and other error codes
            // leave the mark in place.
            mUserProfileItemBean.setIsWinked();
            tvWink.setSelected(true);
            tvWink.setText(R.string.Winked);
            mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, mUserProfileItemBean, new WinkCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (errorBean.getErrcode().equals("97")) {
                        mUserProfileItemBean.setUnWinked();
                        tvWink.setSelected(false);
                        tvWink.setText(R.string.label_wink);
                        CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                            @Override
                            public void run() {
                                // Re-clicking tvWink runs onClickEvent and so doWink again,
                                // subject to the same guards and the fast-click check.
                                tvWink.callOnClick();
                            }
                        })
                                .setMsg(R.string.open_profile_to_use_feature)
                                .show();
                    } else if (errorBean.getErrcode().equals("99")) {
                        mUserProfileItemBean.setUnWinked();
                        tvWink.setSelected(false);
                        tvWink.setText(R.string.label_wink);
                        ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg(), 1, ToastUtils.TOAST_LEVEL_FAIL);
                    }

                }

                @Override
                public void onNetworkError() {
                    mUserProfileItemBean.setUnWinked();
                    tvWink.setSelected(false);
                    tvWink.setText(R.string.label_wink);
                }
            });

            mWinkPopWindow.setCancelListener(new WinkPopWindow.CancelListener() {
                @Override
                public void cancel() {
                    mUserProfileItemBean.setUnWinked();
                    tvWink.setSelected(false);
                    tvWink.setText(R.string.label_wink);
                }
            });
            // mContentView comes from setContentView on the base adapter and must be set before
            // any wink reaches this line.
            mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
        }

    }
}
