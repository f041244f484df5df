/*
 * Shows a ranked list of MonthlyStarBean entries, with an optional header row at position 0 that
 * moves every data index down by one. Each entry shows its 1-based rank, a cup icon for the top
 * three, the user's avatar, name and follower count, and a tap on its content opens that user's
 * profile. The holders inject their own annotated views through MasonViewUtils in their
 * constructors.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.MonthlyStarBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MonthlyStarAdapter extends BaseAdapter {

    private Context mContext;

    private boolean hasHeader;

    private List<MonthlyStarBean> mDataList;

    /**
     * These hide BaseAdapter's constants of the same name: here 0 is the header and 1 is a normal
     * row.
     */
    private final int ITEM_TYPE_HEADER = 0;

    private final int ITEM_TYPE_NORMAL = 1;

    /**
     * Indexed by 0-based rank, so entries 0, 1 and 2 are the first, second and third cups.
     */
    private int[] cupList = {R.drawable.icon_cup_one,R.drawable.icon_cup_two,R.drawable.icon_cup_three};

    public MonthlyStarAdapter(Context mContext,List<MonthlyStarBean> mDataList ,boolean hasHeader){
        this.mContext = mContext;
        this.mDataList = mDataList;
        this.hasHeader = hasHeader;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MonthlyStarHeaderViewHolder){

        }else {
            MonthlyStarItemViewHolder itemViewHolder = (MonthlyStarItemViewHolder) holder;

            MonthlyStarBean monthlyItem;
            // With a header, adapter position 1 reads list index 0, which is shown as rank 1.
            if (hasHeader) {
                monthlyItem = mDataList.get(position - 1);
                itemViewHolder.userProfileItemBean = monthlyItem.getUser_item();
                itemViewHolder.position = position - 1;
            }else{
                monthlyItem = mDataList.get(position);
                itemViewHolder.userProfileItemBean = monthlyItem.getUser_item();
                itemViewHolder.position = position;
            }

            itemViewHolder.tvRank.setText("" + (itemViewHolder.position + 1));

            // The bound of 3 matches the cupList length, so indexing cupList cannot run past its
            // end.
            if (itemViewHolder.position < 3) {
                itemViewHolder.ivCup.setVisibility(View.VISIBLE);
                itemViewHolder.ivCup.setImageResource(cupList[itemViewHolder.position]);
            } else {
                itemViewHolder.ivCup.setVisibility(View.GONE);
            }

            PhotoLoader.setUserAvatar(itemViewHolder.sdvAvatar, monthlyItem.getUser_item().getGender(), monthlyItem.getUser_item().getPicture(), true);
            itemViewHolder.sdvAvatar.setClickable(false);
            itemViewHolder.tvName.setText(monthlyItem.getUser_item().getUsername());
            // The follower count is joined to a fixed English suffix and not a string resource.
            itemViewHolder.tvFollower.setText(monthlyItem.getCnt() + " followers");
        }

    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header when it is enabled.
        return hasHeader ? mDataList.size() + 1 : mDataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than ITEM_TYPE_HEADER gets the ranked-entry layout.
        return  viewType == ITEM_TYPE_HEADER ? new MonthlyStarHeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_monthly_star_header, parent, false)) :
                new MonthlyStarItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_monthly_star, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return hasHeader && position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_NORMAL;
    }

    /**
     * Changes how positions map to list indices but does not notify the adapter, so rows already
     * bound keep the old mapping until they are rebound.
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public class MonthlyStarHeaderViewHolder extends RecyclerView.ViewHolder{

        public MonthlyStarHeaderViewHolder(View itemView) {
            super(itemView);
            // Injection is called even though this holder declares no bound fields.
            MasonViewUtils.getInstance(mContext).inject(this,itemView);
        }
    }

    public class MonthlyStarItemViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private ImageView ivCup;

        @BindViewById
        private TextView tvRank;

        @BindViewById
        private SimpleDraweeView sdvAvatar;

        @BindViewById
        private TextView tvName;

        @BindViewById
        private TextView tvFollower;

        @BindViewById
        private View rlContent;

        /**
         * Holds the 0-based data index (rank minus one), not the adapter position, and is reset on
         * each bind.
         */
        private int position;
        private UserProfileItemBean userProfileItemBean;

        public MonthlyStarItemViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this,itemView);
        }

        /**
         * Opens the profile of the bean stored on the last bind, so it follows recycling.
         */
        @OnClickEvent(ids = {"rlContent"})
        public void onClickListener(View v){
           if (v.getId() == R.id.rlContent) {
               IntentUtils.toUserProfile(mContext, userProfileItemBean);
           }
        }
    }


}
