/*
 * Shows a list of gifts, one item view per LocalGiftBean, with the gift's price and its picture. A
 * price of 0 is shown as the localized "free" string with the price icon hidden. The picture is
 * loaded from the app's assets, using the bean's resource name as a PNG file name.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.bean.LocalGiftBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class SendGiftItemAdapter extends RecyclerView.Adapter {
    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private ArrayList<LocalGiftBean> giftBeanArrayList;

    public SendGiftItemAdapter(Context context, ArrayList<LocalGiftBean> dataList) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.giftBeanArrayList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_send_gift, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        LocalGiftBean item = giftBeanArrayList.get(position);
        // Both branches set the icon's visibility and the text, so a recycled holder never keeps
        // the previous gift's state.
        if (item.getPrice() == 0){
            itemViewHolder.iv_price.setVisibility(View.GONE);
            itemViewHolder.tv_price.setText(ViewUtils.getString(R.string.free));
        }else {
            itemViewHolder.iv_price.setVisibility(View.VISIBLE);
            itemViewHolder.tv_price.setText(String.valueOf(item.getPrice()));
        }
        itemViewHolder.sdv_gift.setImageURI(Uri.parse("asset:///" + item.getResourceName() + ".png"));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return giftBeanArrayList == null ? 0 : giftBeanArrayList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private TextView tv_price;

        @BindViewById
        private SimpleDraweeView sdv_gift;

        @BindViewById
        private ImageView iv_price;

        public ItemViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }
}
