/*
 * Feeds a RecyclerView with a header cell followed by one cell per recommended member. Position 0
 * always shows a visitor count and opens the visitors page. Each later position maps to list index
 * position - 1 and shows either the member's avatar, which opens the profile, or a lock cell,
 * which logs an upgrade event and opens the upgrade page. The adapter keeps the caller's list
 * reference, so removeUser, checkHasChatAndRemove and changes made through getRecommendMembers all
 * alter what is shown. The first two call notifyDataSetChanged themselves.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Iterator;
import java.util.List;

public class RecommendMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Visitor count shown in the header. Null or empty input is stored as "0" so the header's zero
     * check applies.
     */
    private String total;
    private Context mContext;
    private List<UserProfileItemBean> userProfileItemList;
    private LayoutInflater mLayoutInflater;
    /**
     * Shared by every avatar: corners are rounded by 23dp converted to pixels, and the shape is
     * explicitly not a full circle.
     */
    private RoundingParams roundingParams;

    /**
     * View types: 1 is the header, 2 a member avatar, 3 a locked cell.
     */
    private static final int ITEM_TYPE_MORE = 1;
    private static final int ITEM_TYPE_LOCK = 3;
    private static final int ITEM_TYPE_NORMAL = 2;

    public RecommendMembersAdapter(Context context, List<UserProfileItemBean> userProfileItemList, String total) {
        this.mContext = context;
        this.userProfileItemList = userProfileItemList;
        this.total = TextUtils.isEmpty(total) ? "0" : total;
        mLayoutInflater = LayoutInflater.from(context);
        roundingParams = RoundingParams.fromCornersRadius(ScreenUtils.dip2px(23));
        roundingParams.setRoundAsCircle(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView;
        RecycleBaseViewHolder itemViewHolder;
        if (viewType == ITEM_TYPE_MORE) {
            contentView = mLayoutInflater.inflate(R.layout.item_profile_visitors_more, parent, false);
            itemViewHolder = new HeadViewHolder(contentView);
        } else if (viewType == ITEM_TYPE_LOCK) {
            contentView = mLayoutInflater.inflate(R.layout.item_profile_icon_lock, parent, false);
            itemViewHolder = new LockViewHolder(contentView);
        } else {
            contentView = mLayoutInflater.inflate(R.layout.item_might_like_members, parent, false);
            itemViewHolder = new ItemViewHolder(contentView);
        }
        return itemViewHolder;
    }

    /**
     * Position 0 is always the header. Every other position is LOCK for users who are not golden
     * and NORMAL for golden users. Free users therefore see as many lock cells as there are
     * members, but never their avatars. The golden check is read on each call, so a change of
     * status applies from the next rebind.
     */
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_MORE;
        } else {
            boolean freeType = !App.getCurrentUser().isGolden();
            if (freeType) {
                return ITEM_TYPE_LOCK;
            } else {
                return ITEM_TYPE_NORMAL;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // Shifted by one for the header. For example, with 3 members getItemCount is 4, and
            // position 2 binds list index 1.
            final UserProfileItemBean userProfileItemBean = userProfileItemList.get(position - 1);

            String url = "";
            final PictureBean pictureBean = userProfileItemBean.getPicture();
            // Prefers the full picture, then the icon, and otherwise passes an empty url. A null
            // PictureBean also ends with the empty url.
            if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
                url = pictureBean.getPicture();
            } else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
                url = pictureBean.getIcon();
            }

            //profile hidden
            PhotoLoader.setUserAvatarWithTag(holder.sd_header, userProfileItemBean.getGender(), url,
                    0, roundingParams, "", false, userProfileItemBean.getProfileHidden());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while ViewUtils.isFastClick() returns true; the same guard
                    // is used on all three cell types.
                    if (!ViewUtils.isFastClick()) {
                        IntentUtils.toUserProfile(mContext, userProfileItemBean);
                    }
                }
            });
        } else if (viewHolder instanceof HeadViewHolder) {
            HeadViewHolder holder = (HeadViewHolder) viewHolder;
            // Compares the string, so "0" shows the zero-visitor text. Any other value, even "00",
            // is passed into the more-visitors format.
            if ("0".equals(total)) {
                holder.tvMoreVisitors.setText(ViewUtils.getString(R.string.btn_zero_visitor));
            } else {
                holder.tvMoreVisitors.setText(ViewUtils.getString(R.string.btn_more_visitors, total));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ViewUtils.isFastClick()) {
                        ActivityUtils.getInstance().openPage(mContext, "VisitorsActivity");
                    }
                }
            });

        } else if (viewHolder instanceof LockViewHolder) {
            LockViewHolder holder = (LockViewHolder) viewHolder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ViewUtils.isFastClick()) {
                        AnalyticsHelper.logEvent("EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                        Bundle bundle = new Bundle();
                        // The same event name is both logged and passed under masonPayItFrom, so
                        // the upgrade page receives where it was opened from.
                        bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                        ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                    }
                }
            });
        }
    }

    /**
     * Matches by usr_id rather than by reference, and removes only the first match. Returning
     * right after remove stops the for-each from advancing over the changed list. A null argument
     * or an id not in the list changes nothing and skips the refresh.
     */
    public void removeUser(UserProfileItemBean user) {
        if (null != userProfileItemList && user != null) {
            for (UserProfileItemBean itemBean : userProfileItemList) {
                if (itemBean.getUsr_id().equals(user.getUsr_id())) {
                    userProfileItemList.remove(itemBean);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Returns the adapter's own list. Callers that change it must notify the adapter themselves.
     */
    public List<UserProfileItemBean> getRecommendMembers(){
        return userProfileItemList;
    }

    /**
     * Drops each member for whom MessageDao.getNotEqualsMatchCount returns more than zero. The
     * lookup key joins the current user's id with the member's id, e.g. "12" and "34" give "1234".
     * Removal goes through the iterator so the loop can continue past removed items. The DAO's
     * Realm is closed before the single refresh.
     */
    public void checkHasChatAndRemove() {
        MessageDao messageDao = new MessageDao();
        Iterator<UserProfileItemBean> iterator = userProfileItemList.iterator();
        while (iterator.hasNext()) {
            UserProfileItemBean bean = iterator.next();
            if (messageDao.getNotEqualsMatchCount(App.getCurrentUser().getUsr_id() + bean.getUsr_id()) > 0) {
                iterator.remove();
            }
        }
        messageDao.closeRealm();
        notifyDataSetChanged();
    }

    /**
     * One extra slot is added for the header, so an empty list still shows the visitor cell.
     */
    @Override
    public int getItemCount() {
        return userProfileItemList.size() + 1;
    }

    public class HeadViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private TextView tvMoreVisitors;

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class LockViewHolder extends RecycleBaseViewHolder {
        public LockViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private SimpleDraweeView sd_header;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
