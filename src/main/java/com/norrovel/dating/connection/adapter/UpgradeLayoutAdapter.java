/*
 * Shows a list of user profiles in which the first row is a full unlocked card and every later row
 * is a locked card. getItemViewType picks the layout by position, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder fills it from the same list and tags its root with the
 * position. Taps from either holder, or from the item view itself, go to the itemClickListener
 * inherited from UpgradeLockLayoutAdapter, except taps on the visit time. showOpenProfile shows a
 * dialog with a message and an optional callback.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.lib.adapter.UpgradeLockLayoutAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.DrawableCenterWithoutPressTextView;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class UpgradeLayoutAdapter extends UpgradeLockLayoutAdapter {
    private Context mContext;
    private WinkPopWindow mWinkPopWindow;
    /**
     * Starts empty, but the constructor replaces it with the caller's list itself, which
     * getItemCount and binding both read.
     */
    protected List<UserProfileItemBean> profileItemList = new ArrayList<>();
    public UpgradeLayoutAdapter(Context context, List<UserProfileItemBean> profileItemList)
    {
        mContext = context;
        this.profileItemList=profileItemList;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 1, the unlocked layout. For a list of 3, row 0 is a full card
        // and rows 1 and 2 are locked.
        return position == 0 ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        return profileItemList.size();
    }

    @Override
    public RecycleBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecycleBaseViewHolder holder;
        // Type 1 inflates the unlocked card, and any other type inflates the locked one.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_unlock, parent, false);
            holder = new UnlockItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_lock, parent, false);
            holder = new LockedItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecycleBaseViewHolder holder, final int position) {
        final UserProfileItemBean profileItemBean = profileItemList.get(position);
        // Branches on the holder class, so the filling matches the layout chosen in
        // onCreateViewHolder without re-reading the position.
        if (holder instanceof UnlockItemViewHolder) {

            UnlockItemViewHolder viewHolder = (UnlockItemViewHolder) holder;
            // The position is stored in the root's tag, so the view that reaches itemClickListener
            // carries its row position.
            viewHolder.lnlRootView.setTag(position);
            String time = profileItemBean.getTimeStr();
            viewHolder.tvVisitTime.setText(time);
            // An empty time string hides the label instead of showing it blank.
            if (TextUtils.isEmpty(time)){
                viewHolder.tvVisitTime.setVisibility(View.GONE);
                viewHolder.tvVisitTime.setVisibility(View.GONE);
            } else {
                viewHolder.tvVisitTime.setVisibility(View.VISIBLE);
            }

            // Hidden photos get the default avatar for the gender; otherwise the user's picture is
            // loaded. Both paths write to the same view, so a recycled row shows no earlier photo.
            if (profileItemBean.isPhotoHidden()) {
                PhotoLoader.setDefaultAvatar(viewHolder.sdvAvatar, profileItemBean.getGender());
            } else {
                PhotoLoader.setUserAvatar(viewHolder.sdvAvatar, profileItemBean.getGender(),profileItemBean.getPicture());
            }

            // Set non-clickable so the avatar does not consume taps meant for the row.
            viewHolder.sdvAvatar.setClickable(false);
            viewHolder.tvUserName.setText(profileItemBean.getUsername());

            // A hidden profile clears the text and hides both the age row and the action row, so a
            // recycled card does not keep another user's details.
            if (profileItemBean.getProfileHidden() ){
                viewHolder.tvAgeAndRegion.setText("");
                viewHolder.lnlAgeAndRegion.setVisibility(View.GONE);
                viewHolder.lnlOperate.setVisibility(View.GONE);
            }else {
                viewHolder.lnlAgeAndRegion.setVisibility(View.VISIBLE);
                viewHolder.lnlOperate.setVisibility(View.VISIBLE);
                // Builds the age first, then the gender after a comma, then the address after a
                // middle dot, skipping empty parts. Age 28, gender Female and address Paris give
                // 28, Female · Paris.
                String ageName = "";
                if(!TextUtils.isEmpty(profileItemBean.getAge())){
                    ageName += profileItemBean.getAge();
                }
                String gender = MustacheManager.getInstance().getGender().getData(profileItemBean.getGender(), "");
                if (!TextUtils.isEmpty(gender)){
                    ageName += ", " + gender;
                }
                String address = StringUtils.getAddressString(profileItemBean.getCountry(), profileItemBean.getState(), profileItemBean.getCity());
                if (!TextUtils.isEmpty(address)){
                    ageName += " · " + address;
                }
                viewHolder.tvAgeAndRegion.setText(ageName);
            }

            // The living-with line needs both the profile_living_with resource flag and a visible
            // profile. Disability abbreviations are joined with commas, and an empty result hides
            // the line again after it was made visible.
            if (ViewUtils.getBoolean(R.bool.profile_living_with) && !profileItemBean.getProfileHidden()){
                viewHolder.tvLiveWith.setVisibility(View.VISIBLE);
                String disabilityStr = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(profileItemBean.getDisability(), ",", "");
                if (TextUtils.isEmpty(disabilityStr)){
                    viewHolder.tvLiveWith.setVisibility(View.GONE);
                }
                viewHolder.tvLiveWith.setText(disabilityStr);
            }else {
                viewHolder.tvLiveWith.setVisibility(View.GONE);
            }

            // Only a value of 1 shows the mutual-like row.
            if (profileItemBean.getMutually_like() == 1){
                viewHolder.lnlLikeEachOther.setVisibility(View.VISIBLE);
            }else {
                viewHolder.lnlLikeEachOther.setVisibility(View.GONE);
            }

            // 已经眨眼
            if (profileItemBean.isWinked()){
                viewHolder.tvWink.setSelected(true);
            }else {
                viewHolder.tvWink.setSelected(false);
            }
            // The selected state marks a wink or chat already done. Pressed is cleared so a
            // recycled view does not keep the look of an earlier touch.
            viewHolder.tvWink.setPressed(false);
            viewHolder.tvMessage.setPressed(false);

            if (profileItemBean.getIs_chatted() == 1){
                viewHolder.tvMessage.setSelected(true);
            }else {
                viewHolder.tvMessage.setSelected(false);
            }
            viewHolder.tvMessage.setPressed(false);
            viewHolder.tvWink.setPressed(false);

        } else if (holder instanceof LockedItemViewHolder) {
            // The locked card fills only the time, the avatar and the live-with view, and its age
            // row stays hidden.
            LockedItemViewHolder viewHolder = (LockedItemViewHolder) holder;
            viewHolder.lnlRootView.setTag(position);
            String time = profileItemBean.getTimeStr();
            viewHolder.tvVisitTime.setText(time);
            if (TextUtils.isEmpty(time)){
                viewHolder.tvVisitTime.setVisibility(View.GONE);
            } else {
                viewHolder.tvVisitTime.setVisibility(View.VISIBLE);
            }
            if (profileItemBean.isPhotoHidden()) {
                PhotoLoader.setDefaultAvatar(viewHolder.sdvAvatar, profileItemBean.getGender());
            } else {
                PhotoLoader.setUserAvatar(viewHolder.sdvAvatar, profileItemBean.getGender(),profileItemBean.getPicture());
            }

            viewHolder.sdvAvatar.setClickable(false);
            if (profileItemBean.getProfileHidden() ){
                viewHolder.vAgeAndRegion.setVisibility(View.GONE);
            }else {
                viewHolder.vAgeAndRegion.setVisibility(View.GONE);
            }

            viewHolder.tvLiveWith.setVisibility(View.VISIBLE);

        }

        // A new listener replaces the old one on each bind. The handler returns early when the
        // clicked view's id is tvVisitTime; otherwise the tap goes to itemClickListener if one is
        // set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tvVisitTime){
                    return;
                }
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
    }

    public class UnlockItemViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        public View lnlRootView;
        @BindViewById
        public TextView tvVisitTime;
        @BindViewById
        public View vDivideTime;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvUserName;
        @BindViewById
        public LinearLayout lnlAgeAndRegion;
        @BindViewById
        public TextView tvAgeAndRegion;
        @BindViewById
        public TextView tvLiveWith;
        @BindViewById
        public LinearLayout lnlLikeEachOther;
        @BindViewById
        public View lnlOperate;
        @BindViewById
        public DrawableCenterWithoutPressTextView tvWink;
        @BindViewById
        public DrawableCenterWithoutPressTextView tvMessage;
        @BindViewById
        public ThemeImageView mImageViewWink;
        @BindViewById
        public ThemeImageView mImageViewMessage;

        public UnlockItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Listens on both the root and the visit time. Taps on the time return early, so only the
         * rest of the row reaches itemClickListener.
         */
        @OnClickEvent(ids = {"lnlRootView", "tvVisitTime"})
        public void onItemClick(View view) {
            if (view.getId() == R.id.tvVisitTime){
                return;
            }
            if (itemClickListener != null) {
                itemClickListener.onClick(view);
            }
        }
    }

    public class LockedItemViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        public View lnlRootView;
        @BindViewById
        public TextView tvVisitTime;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public View tvLiveWith;
        @BindViewById
        public View vAgeAndRegion;

        public LockedItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Follows the same rule as the unlocked holder: taps on the time are dropped.
         */
        @OnClickEvent(ids = {"lnlRootView", "tvVisitTime"})
        public void onItemClick(View view) {
            if (view.getId() == R.id.tvVisitTime){
                return;
            }
            if (itemClickListener != null) {
                itemClickListener.onClick(view);
            }
        }
    }

    /**
     * Builds the open-profile dialog with the given callback, which may be null, sets the message
     * and shows it at once.
     */
    private void showOpenProfile(String content, @Nullable final Runnable callback) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, callback)
                .setMsg(content)
                .show();
    }
}
