/*
 * Feeds a RecyclerView of profile rows. Row 0 uses an unlocked layout with avatar, name,
 * age/region and living-with text, and every later row uses a locked layout that shows mainly an
 * avatar. getItemViewType picks the layout by position, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder fills it from the list entry at the same index. Both holders tag
 * their root view with the row index and pass taps on it to itemClickListener when one is set. The
 * constructor stores the caller's list reference rather than a copy, so changes to that list
 * appear once the adapter is notified.
 */
package com.norrovel.dating.spark.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.UpgradeLockLayoutAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.spark.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class UpgradeLayoutAdapter extends UpgradeLockLayoutAdapter {
    /**
     * Starts as an empty list but is replaced by the caller's list in the constructor, so
     * getItemCount reads the caller's list.
     */
    private List<UserProfileItemBean> profileItemList = new ArrayList();
    private Context mContext;
    /**
     * Separator placed between the age/gender part and the address, with a space on each side of
     * the dot string.
     */
    private String strDot;
    private boolean hasCard = false;

    public UpgradeLayoutAdapter(Context context, List<UserProfileItemBean> profileItemBeanList) {
        mContext = context;
        this.profileItemList = profileItemBeanList;
        if (!App.getCurrentUser().isGolden() && App.getInstance().cache_noticeBean.getMeet_like_me_count() != 0){
            hasCard = false;
        }
        // The separator is built once here so that binding each row does not look up the string
        // resource again.
        strDot = " " + ViewUtils.getString(R.string.dot) + " ";
    }

    /**
     * Only the first row is unlocked: position 0 gives type 1 and position 5 gives type 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * An empty list gives zero rows, so onBindViewHolder is never called and never reads an index
     * that does not exist.
     */
    @Override
    public int getItemCount() {
        return profileItemList.size();
    }

    @Override
    public RecycleBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecycleBaseViewHolder holder = null;
        // Type 1 inflates the unlocked layout. Every other value, not just 2, falls through to the
        // locked layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sprak_unlock, parent, false);
            holder = new UnlockItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spark_lock, parent, false);
            holder = new LockedItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecycleBaseViewHolder holder, int position) {
        // The entry is read before the holder type is checked, so position must be a valid index
        // into profileItemList.
        UserProfileItemBean profileItemBean = profileItemList.get(position);
        if (holder instanceof UnlockItemViewHolder) {
            UnlockItemViewHolder viewHolder = (UnlockItemViewHolder) holder;
            // The row index is stored on the root view, so code that handles the forwarded click
            // can read which row was tapped.
            viewHolder.lnlRootView.setTag(position);
            viewHolder.sdvAvatar.setTag(position);
            // The avatar is made non-clickable on each bind, so taps on it go to the root view's
            // click handler.
            viewHolder.sdvAvatar.setClickable(false);
            // A hidden photo gets the gender-based default avatar instead of the user's picture
            // URL.
            if (profileItemBean.isPhotoHidden()) {
                PhotoLoader.setDefaultAvatar(viewHolder.sdvAvatar, profileItemBean.getGender());
            } else {
                PhotoLoader.setUserAvatar(viewHolder.sdvAvatar, profileItemBean.getGender(), profileItemBean.getPicture());
            }
            // Both states are set explicitly because holders are recycled. A seen row must clear a
            // marker left by an earlier unseen row.
            if (profileItemBean.isSeen()) {
                viewHolder.vNewVisitor.setVisibility(View.GONE);
            } else {
                viewHolder.vNewVisitor.setVisibility(View.VISIBLE);
            }
            viewHolder.tvUserName.setText(profileItemBean.getUsername());

            // The income badge needs both the app_is_mm flag and an income-verify value equal to
            // "1". Because equals is called on the literal, a null value simply hides the badge.
            if(ViewUtils.getBoolean(R.bool.app_is_mm) && "1".equals(profileItemBean.getIncome_verify())){
                viewHolder.ivIncomeVerify.setVisibility(View.VISIBLE);
            }else{
                viewHolder.ivIncomeVerify.setVisibility(View.GONE);
            }

            // region
            if (profileItemBean.getProfileHidden()) {
                viewHolder.tvAgeAndRegion.setVisibility(View.GONE);
            } else {
                viewHolder.tvAgeAndRegion.setVisibility(View.VISIBLE);
                // The builder holds only the address, so its emptiness check means "no address".
                StringBuilder stringBuilder = new StringBuilder();
                String address = StringUtils.getAddressString(profileItemBean.getCountry(), profileItemBean.getState(), profileItemBean.getCity());
                stringBuilder.append(address);
                // Example: age "25" with non-empty gender text G gives "25, G" + strDot + address.
                // With empty gender text it gives "25" + strDot + address. An empty age or an
                // empty address hides the line.
                if (TextUtils.isEmpty(profileItemBean.getAge()) || TextUtils.isEmpty(stringBuilder.toString())) {
                    viewHolder.tvAgeAndRegion.setVisibility(View.GONE);
                } else {
                    String gender = MustacheManager.getInstance().getGender().getData(profileItemBean.getGender(), "");
                    if (!TextUtils.isEmpty(gender)) {
                        viewHolder.tvAgeAndRegion.setText(profileItemBean.getAge() + ", " + gender + strDot + stringBuilder.toString());
                    } else {
                        viewHolder.tvAgeAndRegion.setText(profileItemBean.getAge() + strDot + stringBuilder.toString());
                    }
                }
                if (TextUtils.isEmpty(profileItemBean.getAge()) || TextUtils.isEmpty(stringBuilder.toString())) {
                    viewHolder.tvAgeAndRegion.setVisibility(View.GONE);
                } else {
                    String gender = MustacheManager.getInstance().getGender().getData(profileItemBean.getGender(), "");
                    if (!TextUtils.isEmpty(gender)) {
                        viewHolder.tvAgeAndRegion.setText(profileItemBean.getAge() + ", " + gender + strDot + stringBuilder.toString());
                    } else {
                        viewHolder.tvAgeAndRegion.setText(profileItemBean.getAge() + strDot + stringBuilder.toString());
                    }
                }
            }
            //living_with
            if (ViewUtils.getBoolean(R.bool.profile_living_with)) {
                if (profileItemBean.getProfileHidden()) {
                    viewHolder.tvDisability.setVisibility(View.GONE);
                } else {
                    viewHolder.tvDisability.setVisibility(View.VISIBLE);
                    // Builds comma-joined abbreviations from the item's disability data, using an
                    // empty string as the third argument.
                    String livingWith = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(profileItemBean.getDisability(), ",", "");
                    if (TextUtils.isEmpty(livingWith)) {
                        viewHolder.tvDisability.setVisibility(View.GONE);
                    }
                    // The text is set even when the view was just hidden, so a recycled view never
                    // keeps the previous row's text.
                    viewHolder.tvDisability.setText(livingWith);
                }
            } else {
                viewHolder.tvDisability.setVisibility(View.GONE);
            }
            // Unlocked rows never show the like icon.
            viewHolder.ivLike.setVisibility(View.GONE);
            if (profileItemList.size()>3&&(position - 2) % 30 == 0&&hasCard) {
                viewHolder.lnlMoreLikes.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lnlMoreLikes.setVisibility(View.GONE);
            }
        } else if (holder instanceof LockedItemViewHolder) {
            LockedItemViewHolder viewHolder = (LockedItemViewHolder) holder;
            // Locked rows tag only the root view. Their avatar is not tagged.
            viewHolder.lnlRootView.setTag(position);
            viewHolder.sdvAvatar.setClickable(false);
            if (profileItemBean.isPhotoHidden()) {
                PhotoLoader.setDefaultAvatar(viewHolder.sdvAvatar, profileItemBean.getGender());
            } else {
                PhotoLoader.setUserAvatar(viewHolder.sdvAvatar, profileItemBean.getGender(), profileItemBean.getPicture());
            }
            // region
            if (profileItemBean.getProfileHidden()) {
                viewHolder.vAgeAndRegion.setVisibility(View.GONE);
            } else {
                viewHolder.vAgeAndRegion.setVisibility(View.GONE);
            }

            // The living-with container is always shown in locked rows.
            viewHolder.vLiveWith.setVisibility(View.VISIBLE);

            //like me each other
            if (profileItemBean.getMutually_like() == 1) {
                viewHolder.ivLike.setImageResource(R.drawable.you_like_each_other);
            } else {
                viewHolder.ivLike.setImageResource(R.drawable.they_like_you);
            }
            // INVISIBLE keeps the icon's space in the layout while hiding the image that was just
            // set.
            viewHolder.ivLike.setVisibility(View.INVISIBLE);

            if (profileItemList.size()>3&&(position - 2) % 30 == 0 && hasCard) {
                viewHolder.lnlMoreLikes.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lnlMoreLikes.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for the locked layout. Its fields are filled through the BindViewById annotation, and
     * the click handler is tied to lnlRootView by the id name given in OnClickEvent.
     */
    public class LockedItemViewHolder extends com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder {

        @BindViewById
        public View lnlRootView;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public View vAgeAndRegion;
        @BindViewById
        public View vLiveWith;
        @BindViewById
        public ImageView ivLike;
        @BindViewById
        public View lnlMoreLikes;


        public LockedItemViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = "lnlRootView")
        public void onItemClick(View view) {
            // With no listener set, the tap is ignored instead of throwing.
            if (itemClickListener != null) {
                itemClickListener.onClick(view);
            }
        }
    }

    /**
     * Holder for the unlocked layout. It carries the text and badge views that locked rows lack.
     */
    public class UnlockItemViewHolder extends com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder {
        @BindViewById
        public View lnlRootView;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public ImageView ivLike;
        @BindViewById
        public ImageView ivIncomeVerify;
        @BindViewById
        public TextView tvUserName;
        /**
         * Although this field is private, the outer adapter can still read it because the holder
         * is a nested class.
         */
        @BindViewById
        private View vNewVisitor;
        @BindViewById
        public TextView tvAgeAndRegion;
        @BindViewById
        public TextView tvDisability;
        @BindViewById
        public LinearLayout lnlMoreLikes;

        public UnlockItemViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = "lnlRootView")
        public void onItemClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onClick(view);
            }
        }
    }
}
