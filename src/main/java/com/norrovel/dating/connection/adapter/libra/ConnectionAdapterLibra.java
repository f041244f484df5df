/*
 * Binds a list of user profile items into rows that show name, visit time, a living-with summary,
 * age, gender and location, an avatar, badges, and wink and message buttons. Bind state is written
 * into an inner view holder whose views are filled by annotation-based injection and whose clicks
 * go to one handler. That handler opens chat or runs a wink flow. The wink flow checks a chain of
 * conditions, marks the row winked before showing a popup, and reverts on cancel, on network
 * failure or on error codes 97 and 99. The adapter's context is shared with every holder, and
 * hidePoint marks one item seen before redrawing all rows.
 */
package com.norrovel.dating.connection.adapter.libra;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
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
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ConnectionAdapterLibra extends ConnectionBaseAdapter<UserProfileItemBean> {
    /**
     * Shared by all holders and overwritten by each successful wink attempt, so it refers only to
     * the most recently created popup.
     */
    private WinkPopWindow mWinkPopWindow;
    public ArrayList newFriend = null;
    /**
     * Kept so the inner holders can inject views, show toasts and dialogs, and open chat.
     */
    private Context mContext;

    public ConnectionAdapterLibra(Context context, List<UserProfileItemBean> data) {
        super(data);
        mContext = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; attachToRoot is false so the list itself
        // adds the row.
        return new ConnectionItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitors, parent, false));
    }

    /**
     * Every view's visibility and state is set in both branches because holders are reused; a view
     * hidden for one item would otherwise stay hidden when the holder is bound to another.
     */
    @Override
    protected void onBindViewHolder(BaseViewHolder baseHolder, UserProfileItemBean item, int
            position) {
        ConnectionItemViewHolder holder = (ConnectionItemViewHolder) baseHolder;
        // Saved so that click handlers act on the item currently bound to this row, not the one
        // bound when the holder was created.
        holder.mUserProfileItemBean = item;
        holder.tvUsername.setText(item.getUsername());
        String time = item.getTimeStr();
        holder.tvTime.setText(time);
        String livingwith;
        // A null or empty time hides both the text and its container.
        if (!TextUtils.isEmpty(time)) {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.lnlTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvTime.setVisibility(View.GONE);
            holder.lnlTime.setVisibility(View.GONE);
        }
        // Living-with is shown only when the resource flag is on and the profile is not hidden.
        if (ViewUtils.getBoolean(R.bool.profile_living_with) && !item.getProfileHidden()) {
            holder.tvLiveWith.setVisibility(View.VISIBLE);
            // Joins the abbreviated disability values with commas, falling back to the default
            // living-with string when there is nothing to join.
            livingwith = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(item.getDisability(), ",", ViewUtils
                    .getString(R.string.browse_default_living_with_value));
            // When hiding is not allowed and only the default placeholder came back, the text is
            // blanked so the next check hides the row.
            if(!ViewUtils.getBoolean(R.bool.can_hide_living)&&livingwith.equals(ViewUtils.getString(R.string.browse_default_living_with_value))){
                livingwith = "";
            }
            // The text is still set below even when the view is hidden.
            if(TextUtils.isEmpty(livingwith)){
                holder.tvLiveWith.setVisibility(View.GONE);
            }
            // Only the value is lowercased before the substring test; any match replaces the whole
            // text with the standard "other" label.
            if(livingwith.toLowerCase().contains(ViewUtils.getString(R.string.other))){
                holder.tvLiveWith.setText(R.string.other_std);
            }else{
                holder.tvLiveWith.setText(livingwith);
            }
        } else {
            holder.tvLiveWith.setVisibility(View.GONE);
        }
        // Hidden profiles lose both the age/region line and the operate row, so no wink or message
        // buttons appear.
        if (item.getProfileHidden()) {
            holder.tvAgeAndRegion.setText("");
            holder.lnlAgeAndRegion.setVisibility(View.GONE);
            holder.lnlOperate.setVisibility(View.GONE);
        } else {
            holder.lnlAgeAndRegion.setVisibility(View.VISIBLE);
            holder.lnlOperate.setVisibility(View.VISIBLE);
            // Despite its name this accumulates age, gender and address, each added only when
            // non-empty. Example: age "28", gender "Female", address "Oslo" gives "28, Female ·
            // Oslo".
            String country = "";
            if (!TextUtils.isEmpty(item.getAge())) {
                country += item.getAge();
            }
            String gender = MustacheManager.getInstance().getGender().getData(item.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
                country += ", " + gender;
            }
            String address = StringUtils.getAddressString(item.getCountry(), item.getState(), item.getCity());
            if (!TextUtils.isEmpty(address)) {
                country += " \u00b7 " + address;
            }
            holder.tvAgeAndRegion.setText(country);
        }
        // The rounding params are computed once here and reused for both the default and the
        // loaded avatar.
        RoundingParams params = getRoundingParams(holder.sdvAvatar);
        // A hidden photo or a hidden profile both get the gender-based default avatar instead of a
        // download.
        if (item.isPhotoHidden() || item.getProfileHidden()) {
            PhotoLoader.setDefaultAvatar(holder.sdvAvatar, item.getGender(), params, item.getProfileHidden(), 100);
        } else {
            PictureBean pictureBean = item.getPicture();
            String url = null;
            // The icon URL is preferred; otherwise a URL is built from the full picture path, and
            // url stays null when neither exists.
            if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
                url = pictureBean.getIcon();
            } else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
                url = PhotoLoader.getUrl(pictureBean.getPicture(), 60);
            }
            // Inside this branch the last argument is always false, because the hidden cases were
            // handled above.
            PhotoLoader.setUserAvatarWithTag(holder.sdvAvatar, item.getGender(), url, 0, params, item.getUsername(), false, item.isPhotoHidden() || item
                    .getProfileHidden());
        }
        // The avatar handles no taps itself.
        holder.sdvAvatar.setClickable(false);
        // Button state follows the item's stored wink flag, so an optimistic wink made in doWink
        // survives a rebind.
        if (item.isWinked()) {
            holder.tvWink.setSelected(true);
            holder.tvWink.setText(R.string.Winked);
        } else {
            holder.tvWink.setSelected(false);
            holder.tvWink.setText(R.string.label_wink);
        }
        // Returning true consumes the long press on the time text, so no further long-click
        // handling runs for it.
        holder.tvTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // An unseen item shows the red dot; hidePoint later flips the flag and redraws.
        if (!item.isSeen()) {
            showRedPoint(holder.tvNewVisitors, 1);
        } else {
            showRedPoint(holder.tvNewVisitors, 0);
        }


        // Only the integer 1 counts as chatted; any other value deselects the message button.
        if (item.getIs_chatted() == 1) {
            holder.tvMessage.setSelected(true);
        } else {
            holder.tvMessage.setSelected(false);
        }
        if (item.isGolden()) {
            holder.ivGold.setVisibility(View.VISIBLE);
            holder.ivGold.setImageResource(R.drawable.profile_top_gold);
        } else {
            holder.ivGold.setVisibility(View.GONE);
        }
        // Comparing from the literal side means a null flag simply hides the badge instead of
        // throwing.
        if("1".equals(item.getIncome_verify())) {
            holder.ivVerify.setVisibility(View.VISIBLE);
        } else {
            holder.ivVerify.setVisibility(View.GONE);
        }
        if("1".equals(item.getPhoto_verify())) {
            holder.ivPhoto.setVisibility(View.VISIBLE);

            MustacheManager mMustacheManager = MustacheManager.getInstance();
            // The photo-verified badge image depends on gender: one drawable for female, another
            // for all other values.
            boolean female = mMustacheManager.getGender().isFemale(item.getGender());
            if(female) {
                holder.ivPhoto.setImageResource(R.drawable.profile_top_beauty);
            } else {
                holder.ivPhoto.setImageResource(R.drawable.photo_verify);
            }
        } else {
            holder.ivPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * Non-static so it can reach the adapter's context, popup field and dialog helpers.
     */
    public class ConnectionItemViewHolder extends BaseViewHolder {
        @BindViewById
        public TextView tvNewVisitors;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvAgeAndRegion;
        @BindViewById
        public TextView tvLiveWith;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public ImageView ivGold;
        @BindViewById
        public ThemeImageView ivMessage;
        @BindViewById
        public ImageView ivWink;
        @BindViewById
        public LinearLayout lnlLikeEachOther;
        @BindViewById
        public LinearLayout lnlAgeAndRegion;
        @BindViewById
        public LinearLayout lnlTime;
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        public DrawableCenterTextView tvWink;
        @BindViewById
        public DrawableCenterTextView tvMessage;
        @BindViewById
        public TextView tvTime;
        @BindViewById
        public ImageView ivPhoto;

        public UserProfileItemBean mUserProfileItemBean;

        /**
         * Private, unlike the other bound views, because only onBindViewHolder in the enclosing
         * adapter toggles it.
         */
        @BindViewById
        private View lnlOperate;

        public ConnectionItemViewHolder(View itemView) {
            super(itemView);
            // Must run in the constructor so every annotated field is set before the first bind
            // reads it.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }


        /**
         * Image and text variants of wink and message share one action; tvTime is registered but
         * ends with no action.
         */
        @OnClickEvent(ids = {"tvTime", "ivWink", "ivMessage", "tvWink", "tvMessage"})
        public void onClickEvent(View view) {
            // Rapid repeat taps are dropped before any id is checked.
            if (ViewUtils.isFastClick()) {
                return;
            }
            // R.id values are not constant in a library module, so no switch
            int id = view.getId();
            if (id == R.id.tvTime) {
                return;
            }
            if (id == R.id.ivWink || id == R.id.tvWink) {
                doWink();
            } else if (id == R.id.ivMessage || id == R.id.tvMessage) {
                IntentUtils.toChat(mContext, mUserProfileItemBean);
            }
        }

        /**
         * The checks run in order and only the first match acts: hidden target profile, already
         * winked, target blocks winks, own profile hidden to all, own profile visible to favorites
         * only with an unfavorited target, and only then the popup.
         */
        private void doWink() {
            if (mUserProfileItemBean.getProfileHidden()) {
                showUserProfileHiddenDialog();
            } else if (mUserProfileItemBean.isWinked()) {
                ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
            } else if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message) && "1".equals(mUserProfileItemBean.getNot_accepting_flirting())) {
                CustomAlertDialogUtil.getBlockWinkDialog(mContext, mUserProfileItemBean).show();
            }else if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
            } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !mUserProfileItemBean.isFavorited()) {
                showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
            } else {
                App app = App.getInstance();
                // With no wink messages loaded, no popup is shown and the row stays unwinked.
                if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
                    // The row is marked winked before any request result; every failure path below
                    // must undo all three changes.
                    mUserProfileItemBean.setIsWinked();
                    tvWink.setSelected(true);
                    tvWink.setText(R.string.Winked);
                    mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, mUserProfileItemBean,
                            new WinkCallback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError(BaseBean baseBean) {
                                    // Any error code other than 97 or 99 leaves the row shown as
                                    // winked.
                                    if (baseBean.getErrcode().equals("97")) {
                                        mUserProfileItemBean.setUnWinked();
                                        tvWink.setSelected(false);
                                        tvWink.setText(R.string.label_wink);
                                        // The dialog's confirm action re-clicks tvWink, which
                                        // re-enters onClickEvent and runs doWink again from the
                                        // first check.
                                        Runnable onClickRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                tvWink.callOnClick();
                                            }
                                        };
                                        CustomAlertDialogUtil.getOpenProfileDialog(mContext, onClickRunnable).setMsg(R.string.open_profile_to_use_feature)
                                                .show();
                                    } else if (baseBean.getErrcode().equals("99")) {
                                        mUserProfileItemBean.setUnWinked();
                                        tvWink.setSelected(false);
                                        tvWink.setText(R.string.label_wink);
                                        // The server's error message is shown through the
                                        // application context instead of mContext.
                                        ToastUtils.textToast(App.getInstance(), baseBean
                                                .getErrmsg(), Toast.LENGTH_LONG, ToastUtils.TOAST_LEVEL_FAIL);
                                    }
                                }

                                @Override
                                public void onNetworkError() {
                                    // A network failure reverts the optimistic wink without any
                                    // message.
                                    mUserProfileItemBean.setUnWinked();
                                    tvWink.setSelected(false);
                                    tvWink.setText(R.string.label_wink);
                                }
                            });
                    // Dismissing the popup without sending also reverts the row to unwinked.
                    mWinkPopWindow.setCancelListener(new WinkPopWindow.CancelListener() {
                        @Override
                        public void cancel() {
                            mUserProfileItemBean.setUnWinked();
                            tvWink.setSelected(false);
                            tvWink.setText(R.string.label_wink);
                        }
                    });
                    // Shown centered over mContentView with no offset.
                    mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                }
            }
        }
    }

    /**
     * The runnable may be null; both callers in doWink pass null.
     */
    private void showOpenProfile(String s, @Nullable Runnable onClickRunnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, onClickRunnable)
                .setMsg(s).show();
    }


    /**
     * Any non-zero value shows the dot; 0 uses INVISIBLE rather than GONE, so the dot keeps its
     * space in the layout.
     */
    private void showRedPoint(View targetView, int visibility) {
        if (visibility == 0) {
            targetView.setVisibility(View.INVISIBLE);
        } else {
            targetView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Marks the item at index i as seen, then redraws every row rather than only row i.
     */
    @Override
    public void hidePoint(int i) {
        UserProfileItemBean userProfileItemBean = getData().get(i);
        userProfileItemBean.setSeen(true);
        notifyDataSetChanged();
    }

    /**
     * 用当前资料隐藏而查看别人资料，的弹窗
     */
    public void showUserProfileHiddenDialog() {
        // Title and message come from string resources, and the single "got it" button has an
        // empty handler, so it adds nothing beyond what the dialog itself does.
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext).builder().setTitle(ViewUtils
                .getString(R.string.user_profile_hidden)).setMsg(ViewUtils.getString(R.string
                .user_profile_hidden_tip)).setNegativeButton(R.string.got_it, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        customAlertDialog.show();
    }
}
