/*
 * Shows a fixed strip of five recommended members inside a chat. Positions covered by the list
 * show the member's circular avatar, which opens the visitors page when tapped; the remaining
 * positions show a default head image. Callers can set a width for new items, remove a member by
 * id, or drop members for whom the message store reports a nonzero count. Each change refreshes
 * the whole strip.
 */
package com.norrovel.dating.message.singlechat.adapter.aquarius;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Iterator;
import java.util.List;

/**
 * 聊天内的推荐列表
 */

public class RecommendMembersAdapterAquarius extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<UserProfileItemBean> userProfileItemList;
    private String total;

    /**
     * -1 keeps the width from the layout; any positive value overrides it.
     */
    private int mItemWidth = -1;

    public RecommendMembersAdapterAquarius(Context context, List<UserProfileItemBean> beanList, String total) {
        this.mContext = context;
        this.userProfileItemList = beanList;
        // A null or empty total is stored as "0".
        this.total = TextUtils.isEmpty(total) ? "0" : total;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_might_like_members_aquarius, parent, false);
        // The width is applied only when a holder is created, so setItemWidth must be called
        // before holders are created for it to take effect.
        if (mItemWidth > 0) {
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.width = mItemWidth;
            rootView.setLayoutParams(params);
        }
        ItemViewHolder itemViewHolder = new ItemViewHolder(rootView);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // getItemCount is always 5. With three members, positions 0 to 2 bind members and
        // positions 3 and 4 fall through to the default-head branch.
        if (position < userProfileItemList.size()) {
            RoundingParams roundingParams = getRoundingParams(itemHolder.sd_header);
            UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
            PictureBean pictureBean = userProfileItemBean.getPicture();
            // Prefers the picture URL, then the icon URL, and otherwise an empty string; a null
            // pictureBean also gives an empty string.
            String url = pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture()) ? pictureBean.getPicture()
                    : pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon()) ? pictureBean.getIcon() : "";
            PhotoLoader.setUserAvatarWithTag(itemHolder.sd_header, userProfileItemBean.getGender(),
                    url, 0, roundingParams, "", false, userProfileItemBean.getProfileHidden());
            itemHolder.sd_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the page registered as VisitorsActivity with no extras, whichever
                    // member was tapped.
                    CorePageManager.getInstance().openPage(mContext, "VisitorsActivity", null);
                }
            });
        } else {
            // 没有推荐人的位置显示默认头像
            itemHolder.sd_header.setImageResource(R.drawable.visitor_default_head);
        }
    }

    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
    }

    @Override
    public int getItemCount() {
        return 5;
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private SimpleDraweeView sd_header;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void removeUser(UserProfileItemBean user) {
        // Removes only the first member whose id equals the given user's, and does nothing for a
        // null list or user. Returning right after the removal stops the for-each loop from going
        // on over a list it has just changed.
        if (userProfileItemList == null || user == null) return;
        for (UserProfileItemBean bean : userProfileItemList) {
            if (bean.getUsr_id().equals(user.getUsr_id())) {
                userProfileItemList.remove(bean);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it are not followed by a
     * notify.
     */
    public List<UserProfileItemBean> getRecommendMembers() {
        return userProfileItemList;
    }

    //移除已有聊天记录的推荐人，没聊天的保留
    public void checkHasChatAndRemove() {
        // A new DAO is opened for this check and closed after the loop. Iterator.remove allows
        // members to be dropped during iteration.
        MessageDao messageDao = new MessageDao();
        Iterator<UserProfileItemBean> iterator = userProfileItemList.iterator();
        while (iterator.hasNext()) {
            UserProfileItemBean bean = iterator.next();
            // The lookup key is formed from the current user's id and the member's id; any count
            // above zero removes the member.
            long countNum = messageDao.getNotEqualsMatchCount(App.getCurrentUser().getUsr_id() + bean.getUsr_id());
            if (countNum > 0) {
                iterator.remove();
            }
        }
        messageDao.closeRealm();
        notifyDataSetChanged();
    }

    public RoundingParams getRoundingParams(SimpleDraweeView simpleDraweeView) {
        // Sets the hierarchy's existing rounding params to a circle and returns that same object
        // for the avatar loader.
        RoundingParams roundingParams = simpleDraweeView.getHierarchy().getRoundingParams();
        roundingParams.setRoundAsCircle(true);
        return roundingParams;
    }
}
