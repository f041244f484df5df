/*
 * Lists received gifts, one row per ReceivedGiftBean. setUserInfo fills the sender's avatar, name
 * and gold mark, and setGiftInfo fills the gift image, count and sent time. The divider is hidden
 * on the last row. Tapping the row root or the avatar opens the sender's profile through
 * IntentUtils, using the bean the holder keeps from its last bind.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.UserGiftItemBean;
import com.norrovel.dating.lib.bean.gift.GiftItemBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyGiftListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    private List<ReceivedGiftBean> receivedGiftBeanList;
    private LayoutInflater mLayoutInflater;
    /**
     * An isGuest value equal to this marks a guest. The gold mark shows only for a non-empty value
     * that differs from it.
     */
    private static final String IS_GUEST = "1";

    public MyGiftListAdapter(Context context, List<ReceivedGiftBean> receivedGift) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        receivedGiftBeanList = receivedGift;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_my_gift, parent, false);
        return new ViewHolderMyGift(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Always true, since onCreateViewHolder only creates ViewHolderMyGift.
        if (holder instanceof ViewHolderMyGift) {
            ViewHolderMyGift viewHolderGift = (ViewHolderMyGift) holder;
            ReceivedGiftBean receivedGiftBean = receivedGiftBeanList.get(position);
            // Kept on the holder so the click handler opens the sender of the row currently shown.
            viewHolderGift.receivedGiftBean = receivedGiftBean;
            setUserInfo(viewHolderGift, receivedGiftBean);
            setGiftInfo(viewHolderGift,receivedGiftBean);
            // For a list of five, position 4 hides its divider and positions 0 to 3 show theirs.
            if (position>=receivedGiftBeanList.size()-1){
                viewHolderGift.dividerMyGiftItem.setVisibility(View.GONE);
            }else {
                viewHolderGift.dividerMyGiftItem.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Rows with a null gift are left unchanged. Type ids 7 to 15 except 6 are not all covered: ids
     * 7 to 15 pick a drawable, and any other id sets no image.
     */
    protected void setGiftInfo(ViewHolderMyGift viewHolderGift, ReceivedGiftBean receivedGiftBean) {
        GiftItemBean giftBean = receivedGiftBean.getGift();
        if (null != giftBean) {
            if (giftBean.getType_id() == 10) {
                viewHolderGift.ivItemMyGift.setImageResource(R.drawable.nnn_roses);
            } else if (giftBean.getType_id() == 9) {
                viewHolderGift.ivItemMyGift.setImageResource(R.drawable.ninenine_roses);
            } else if (giftBean.getType_id() == 8) {
                viewHolderGift.ivItemMyGift.setImageResource(R.drawable.ten_roses);
            } else if (giftBean.getType_id() == 7) {
                viewHolderGift.ivItemMyGift.setImageResource(R.drawable.one_rose);
            }else if (giftBean.getType_id() == 11) {
                viewHolderGift.ivItemMyGift.setImageResource(R.drawable.gift_watch);
            }else if (giftBean.getType_id() == 12) {
                viewHolderGift.ivItemMyGift.setImageResource(R.drawable.gift_ring);
            }else if (giftBean.getType_id() == 14) {
                viewHolderGift.ivItemMyGift.setImageResource(R.drawable.gift_yacht);
            }else if (giftBean.getType_id() == 13) {
                viewHolderGift.ivItemMyGift.setImageResource(R.drawable.gift_car);
            }else if (giftBean.getType_id() == 15) {
                viewHolderGift.ivItemMyGift.setImageResource(R.drawable.gift_plane);
            }

            if (!TextUtils.isEmpty(giftBean.getSent_date())) {
                // The sent date must be month/day/year with 24-hour time. If parsing fails, the
                // stack trace is printed and the text is not set, but the view is still made
                // visible.
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
                Date date = null;
                try {
                    date = format.parse(giftBean.getSent_date());
                    viewHolderGift.tvItemGiftAgeAndRegion.setText(TimeUtils.transformTimeGift(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                viewHolderGift.tvItemGiftAgeAndRegion.setVisibility(View.VISIBLE);
            } else {
                viewHolderGift.tvItemGiftAgeAndRegion.setText("");
                viewHolderGift.tvItemGiftAgeAndRegion.setVisibility(View.GONE);
            }

            // The gift_count resource is a format string that receives the gift amount.
            String giftNumber = String.format(ViewUtils.getString(R.string.gift_count), giftBean.getGift_amount());
            viewHolderGift.tvItemMyGiftCount.setText(giftNumber);
        }

    }

    private void setUserInfo(ViewHolderMyGift viewHolderGift, ReceivedGiftBean receivedGiftBean) {
        UserGiftItemBean itemBean = receivedGiftBean.getUser();
        if (null != itemBean) {
            // A hide_profile of 0 loads the sender's own picture. Any other value shows the gender
            // default avatar instead.
            if (itemBean.getHide_profile() == 0) {
                PhotoLoader.setUserAvatar(viewHolderGift.headerGiftUser, itemBean.getGender(), itemBean.getPicture());
            } else {
                PhotoLoader.setDefaultAvatar(viewHolderGift.headerGiftUser, itemBean.getGender(), true);
            }

            viewHolderGift.tvItemGiftUserName.setText(itemBean.getUsername());
            // The gold mark shows only for a non-empty isGuest that is not IS_GUEST. Both an empty
            // value and a guest hide it.
            if (TextUtils.isEmpty(itemBean.getIsGuest())) {
                viewHolderGift.ivGold.setVisibility(View.GONE);
            } else if (!IS_GUEST.equals(itemBean.getIsGuest())) {
                viewHolderGift.ivGold.setVisibility(View.VISIBLE);
            } else {
                viewHolderGift.ivGold.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return receivedGiftBeanList != null ? receivedGiftBeanList.size() : 0;
    }

    /**
     * Fields are injected in the constructor using the adapter's context. receivedGiftBean is set
     * on each bind.
     */
    public class ViewHolderMyGift extends RecyclerView.ViewHolder {
        ReceivedGiftBean receivedGiftBean;
         @BindViewById
        private View dividerMyGiftItem;
        @BindViewById
        private SimpleDraweeView headerGiftUser;
        @BindViewById
        ImageView ivGold;
        @BindViewById
        private TextView tvItemGiftUserName;
        @BindViewById
        public SimpleDraweeView ivItemMyGift;
        @BindViewById
        public TextView tvItemMyGiftCount;
        @BindViewById
        public TextView tvItemGiftAgeAndRegion;

        ViewHolderMyGift(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        /**
         * Bound to both the row root and the avatar, so either tap opens the profile.
         */
        @OnClickEvent(ids = {"lnMyGiftRoot", "headerGiftUser"})
        public void onItemClick(View view) {

            // Fast repeat taps are dropped. Rows without a sender are ignored, as in
            // setUserInfo.
            if (null != receivedGiftBean && null != receivedGiftBean.getUser()) {
                if (!ViewUtils.isFastClick()) {
                    // Builds a minimal profile bean from the sender's name, id, picture and gender
                    // for the profile screen.
                    UserProfileItemBean itemBean = new UserProfileItemBean();
                    itemBean.setUsername(receivedGiftBean.getUser().getUsername());
                    itemBean.setUsr_id(receivedGiftBean.getUser().getUsr_id());
                    itemBean.setPicture(receivedGiftBean.getUser().getPicture());
                    itemBean.setGender(receivedGiftBean.getUser().getGender());
                    IntentUtils.toUserProfile(mContext, itemBean);
                }

            }

        }
    }
}
