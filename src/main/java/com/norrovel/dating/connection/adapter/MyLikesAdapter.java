/*
 * Binds each liked user's profile to a row: avatar, name, age and place, plus badges for photo
 * verification, gold membership, income verification and like type. The data list is handed to the
 * base adapter. This class supplies onCreateViewHolder and an onBindViewHolder that receives the
 * row's item along with its position.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MyLikesAdapter extends ConnectionBaseAdapter<UserProfileItemBean> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * The data goes to the base adapter, and the context is kept for view injection in the
     * holders.
     */
    public MyLikesAdapter(Context context, List<UserProfileItemBean> data) {
        super(data);
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onBindViewHolder(BaseAdapter.BaseViewHolder baseHolder, final UserProfileItemBean userProfileItemBean, int position) {
        // The cast holds because onCreateViewHolder here only returns an ItemViewHolder.
        ItemViewHolder holder = (ItemViewHolder) baseHolder;
        // 头像
        PhotoLoader.setUserAvatar(holder.sdv_header, userProfileItemBean.getGender(),userProfileItemBean.getPicture(), true);
        // 昵称
        holder.tv_name.setText(userProfileItemBean.getUsername());
        // 年龄地址
        String address = StringUtils.getAddressString(userProfileItemBean.getCountry(),
                userProfileItemBean.getState(), userProfileItemBean.getCity());
        String age = userProfileItemBean.getAge();
        MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");
        // Age and place show only for profiles that are not hidden, joined with a middle dot, so
        // age 30 and place Lyon give 30 · Lyon.
        if (!userProfileItemBean.getProfileHidden()){
            holder.tv_info.setVisibility(View.VISIBLE);
            holder.tv_info.setText(age + " · " + address);
        }else {
            holder.tv_info.setVisibility(View.GONE);
        }
        // 在线
        holder.point_online.setVisibility(View.GONE);
        // 照片验证
        if (userProfileItemBean.getPhoto_verify().equals("1")){
            holder.iv_photo_verify.setVisibility(View.VISIBLE);
        } else {
            holder.iv_photo_verify.setVisibility(View.GONE);
        }
        // 金牌会员
        if (userProfileItemBean.isGolden()){
            holder.iv_gold.setVisibility(View.VISIBLE);
        } else {
            holder.iv_gold.setVisibility(View.GONE);
        }
        // 收入验证
        if (userProfileItemBean.getIncome_verify().equals("1")){
            holder.iv_income_verify.setVisibility(View.VISIBLE);
        } else {
            holder.iv_income_verify.setVisibility(View.GONE);
        }
        // 喜欢Type
        if (!TextUtils.isEmpty(userProfileItemBean.getLikeType())) {
            holder.tvTitle.setText(userProfileItemBean.getLikeType());
            holder.tvTitle.setVisibility(View.VISIBLE);
        } else {
            holder.tvTitle.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's context with attach set to false, because RecyclerView
        // attaches the row itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_likes, parent, false));
    }

    public class ItemViewHolder extends BaseAdapter.BaseViewHolder {

        @BindViewById
        private LinearLayout lnlContent;
        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private TextView tv_name;
        @BindViewById
        private TextView tv_info;
        @BindViewById
        private TextView point_online;
        @BindViewById
        private ImageView iv_photo_verify;
        @BindViewById
        private ImageView iv_gold;
        @BindViewById
        private ImageView iv_income_verify;
        @BindViewById
        private TextView tvTitle;

        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Uses the outer adapter's context, which is reachable because this is an inner class
            // tied to an adapter instance.
            MasonViewUtils.getInstance(mContext).inject(this,itemView);
        }

    }

}
