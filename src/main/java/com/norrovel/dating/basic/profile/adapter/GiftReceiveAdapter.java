/*
 * Binds a list of GiftBean into RecyclerView rows, each an icon and an "x count" label. The icon
 * comes from comparing the gift's type_id string with a fixed set of ids, each mapped to one
 * drawable. Holders are view-injected through MasonViewUtils. A tap on a row's lnItemGift view
 * calls one no-argument listener, so the callback is not told which gift was tapped.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.LinkedList;
import java.util.List;

public class GiftReceiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The constructor replaces this initial LinkedList with its argument, which may be null;
     * getItemCount treats null as zero rows.
     */
    private List<GiftBean> mReceivedGift = new LinkedList<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener onItemClickListener;


    /**
     * The list is kept by reference, so the caller's later changes appear once the RecyclerView is
     * notified.
     */
    public GiftReceiveAdapter(Context context, List<GiftBean> receivedGift, OnItemClickListener onItemClickListener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mReceivedGift = receivedGift;
        this.onItemClickListener = onItemClickListener;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_received_gift, parent, false);
        ViewHolderGift viewHolder = new ViewHolderGift(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only one holder type is ever created, so this check just guards the cast.
        if (holder instanceof ViewHolderGift) {
            ViewHolderGift viewHolderGift = (ViewHolderGift) holder;
            GiftBean giftBean = mReceivedGift.get(position);
            // Each type_id in this chain picks one drawable. An id outside the chain leaves the
            // ImageView's current image unchanged.
            if (giftBean.getType_id().equals("10")) {
                viewHolderGift.ivItemReceivedRose.setImageResource(R.drawable.nnn_circle_roses);
            } else if (giftBean.getType_id().equals("9")) {
                viewHolderGift.ivItemReceivedRose.setImageResource(R.drawable.ninenine_circle_roses);
            } else if (giftBean.getType_id().equals("8")) {
                viewHolderGift.ivItemReceivedRose.setImageResource(R.drawable.ten_circle_roses);
            } else if (giftBean.getType_id().equals("7")) {
                viewHolderGift.ivItemReceivedRose.setImageResource(R.drawable.one_circle_rose);
            } else if (giftBean.getType_id().equals("11")){
                viewHolderGift.ivItemReceivedRose.setImageResource(R.drawable.gift_watch);
            } else if (giftBean.getType_id().equals("12")){
                viewHolderGift.ivItemReceivedRose.setImageResource(R.drawable.gift_ring);
            } else if (giftBean.getType_id().equals("14")){
                viewHolderGift.ivItemReceivedRose.setImageResource(R.drawable.gift_yacht);
            } else if (giftBean.getType_id().equals("13")){
                viewHolderGift.ivItemReceivedRose.setImageResource(R.drawable.gift_car);
            } else if (giftBean.getType_id().equals("15")){
                viewHolderGift.ivItemReceivedRose.setImageResource(R.drawable.gift_plane);
            }

            // A getCnt() of 3, for example, gives "x 3".
            viewHolderGift.tvItemReceivedRose.setText("x " + giftBean.getCnt());


        }
    }

    @Override
    public int getItemCount() {
        return mReceivedGift != null ? mReceivedGift.size() : 0;
    }


    /**
     * A non-static inner class, so it reaches mContext and the click listener.
     */
    class ViewHolderGift extends RecyclerView.ViewHolder {

        @BindViewById
        private ImageView ivItemReceivedRose;
        @BindViewById
        private TextView tvItemReceivedRose;


        public ViewHolderGift(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        /**
         * Wired by the id name lnItemGift, which has no matching field here. The tap is ignored
         * when no listener is set or when ViewUtils.isFastClick() returns true.
         */
        @OnClickEvent(ids = "lnItemGift")
        public void onClickEvent(View view) {
            if (onItemClickListener != null && !ViewUtils.isFastClick()) {
                onItemClickListener.onClick();
            }
        }
    }


    public interface OnItemClickListener {
        /**
         * 点击 item.
         */
        void onClick();
    }
}
