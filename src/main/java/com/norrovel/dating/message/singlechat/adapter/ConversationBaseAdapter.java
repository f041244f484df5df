/*
 * Feeds conversation users held in a Realm result to a recycler-style adapter, with an optional
 * header view at position 0. The header shifts every data index by one: getItemViewType reports
 * TYPE_HEADER for that slot, getItemCount adds one for it, and getItem reads position - 1 from the
 * data. The number of data rows shown is capped by allPageSize. ChildViewHolder and TipHolder only
 * declare annotated view fields for the base holder to bind.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.CustomTextView;
import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import io.realm.RealmResults;

import java.util.List;

public abstract class ConversationBaseAdapter extends BaseRealmAdapter<IMUser> {
    /**
     * Upper bound on data rows counted by getItemCount; it is public, and a new value is picked up
     * the next time the count is read.
     */
    public int allPageSize = 1;
    protected MessageDao messageDao;
    protected View headerView = null;

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Adding or removing the header changes the count and shifts every position, so the whole
        // list is refreshed.
        notifyDataSetChanged();
    }

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    public ConversationBaseAdapter(Context context, MessageDao dao, List<IMUser> list) {
        super(context, list);
        this.messageDao = dao;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and only while one is set; with no header, position 0 is
        // a normal row.
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // The cast lets the code check the results' validity; once they are no longer valid, only
        // the header slot, if any, is counted.
        RealmResults<IMUser> realmRts = (RealmResults<IMUser>) mData;
        int headerCount = (headerView == null ? 0 : 1);
        int allCount = headerCount;
        if (realmRts.isValid()) {
            // Example: header set, allPageSize 20 and 5 results gives 1 + 5 = 6; 50 results gives
            // 1 + 20 = 21. With the default of 1, at most one conversation row appears.
            if (mData.size() > allPageSize) {
                allCount = headerCount + allPageSize;
            } else {
                allCount = headerCount + mData.size();
            }
        }
        return allCount;
    }


    @Override
    public IMUser getItem(int position) {
        // With a header, position 1 maps to data index 0; position 0 belongs to the header, not to
        // the data.
        return mData == null ? null
                : (headerView == null ? mData.get(position) : mData.get(position - 1));
    }

    public RoundingParams getRoundingParams(SimpleDraweeView imageView) {
        // Turns on circle rounding in the rounding params taken from the view's hierarchy and
        // returns that object to the caller.
        RoundingParams roundingParams = imageView.getHierarchy().getRoundingParams();
        roundingParams.setRoundAsCircle(true);
        return roundingParams;
    }

    public class ChildViewHolder extends BaseRealmAdapter.BaseViewHolder {
        @BindViewById
        public View lnlRootView;
        @BindViewById
        public LinearLayout lnlContentView;
        @BindViewById
        public RelativeLayout rlHeader;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public ImageView ivOnline;
        @BindViewById(id = "iv_favorite")
        public ThemeImageView ivFavority;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public ImageView ivGender;
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        public ImageView ivGold;
        @BindViewById
        public TextView tvAddress;
        @BindViewById
        public LinearLayout lnlAddress;
        @BindViewById
        public CustomTextView tvMessage;
        @BindViewById
        public View ivMessageLock;
        @BindViewById
        public LinearLayout lnlMessage;
        @BindViewById
        public TextView tvTime;
        @BindViewById
        public TextView tvUnreadMessage;
        @BindViewById
        public ImageView ivPhoto;
        @BindViewById
        public View ivDelete;
        @BindViewById
        public ImageView ivFailed;

        public ChildViewHolder(View itemView) {
            super(itemView);
        }

    }

    public class TipHolder extends BaseRealmAdapter.BaseViewHolder{
        @BindViewById(id = "conversationGoldTips")
        public View container;

        public TipHolder(View itemView) {
            super(itemView);
        }

    }
}
