/*
 * Binds a list of UserProfileItemBean entries into rows showing an avatar, a name, an
 * age-and-location line, and icons for photo verification, gold status and mutual like.
 * onCreateViewHolder inflates item_connection_pisces, and the holder's constructor injects its
 * annotated views. onBindViewHolder fills those views from the bean and stores the bean on the
 * holder, so a tap on the row can open that user's profile. An unseen-state dot is drawn on the
 * avatar by a BadgeView kept in the avatar view's tag.
 */
package com.norrovel.dating.connection.adapter.pisces;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ConnectionAdapterPisces extends ConnectionBaseAdapter<UserProfileItemBean> {
    /**
     * Used to create badges, to inject views and to start the profile screen when a row is tapped.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public ConnectionAdapterPisces(Context context, List<UserProfileItemBean> data) {
        super(data);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    protected void onBindViewHolder(BaseAdapter.BaseViewHolder baseHolder, UserProfileItemBean userProfileItemBean, int index) {
        // The holder always comes from onCreateViewHolder, so this cast holds. The bean is stored
        // on the holder so the click handler can use it later.
        final ItemViewHolder holder = (ItemViewHolder) baseHolder;
        holder.userProfileItemBean = userProfileItemBean;

        //头像
        PhotoLoader.setUserAvatar(holder.sdv_header, userProfileItemBean.getGender(), userProfileItemBean.getProfileHidden(), userProfileItemBean.getPicture());

        //名称
        holder.tv_name.setText(userProfileItemBean.getUsername());

        String address = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity());
        String age = userProfileItemBean.getAge();
        MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");
        // For a hidden profile the whole age/location line is removed. Otherwise it reads the age,
        // a middle dot and the address; for example, age "28" and address "Paris" give "28 ·
        // Paris".
        if (!userProfileItemBean.getProfileHidden()) {
            holder.tv_info.setVisibility(View.VISIBLE);
            holder.tv_info.setText(age + " · " + address);
        } else {
            holder.tv_info.setVisibility(View.GONE);
        }

        // showRedPoint shows the dot for any count other than 0, so 1 here just means "shown".
        if (!userProfileItemBean.isSeen()) {

            showRedPoint(holder.sdv_header, 1);
        } else {
            showRedPoint(holder.sdv_header, 0);
        }

        // Each flag sets VISIBLE or GONE on every bind, so a recycled row never keeps an icon from
        // the user it showed before.
        if (userProfileItemBean.getPhoto_verify().equals("1")) {
            holder.iv_photo_verify.setVisibility(View.VISIBLE);
        } else {
            holder.iv_photo_verify.setVisibility(View.GONE);
        }

        if (userProfileItemBean.isGolden()) {
            holder.iv_gold.setVisibility(View.VISIBLE);
        } else {
            holder.iv_gold.setVisibility(View.GONE);
        }

        if (userProfileItemBean.getMutually_like() == 1) {
            holder.iv_match_icon.setVisibility(View.VISIBLE);
        } else {
            holder.iv_match_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the BadgeView the first time a given view is used and stores it in that view's tag.
     * Later binds of the recycled avatar reuse the same badge instead of adding another one. A
     * count of 0 hides the badge and any other value shows it. The view's tag must hold nothing
     * else, because it is cast to BadgeView.
     */
    private void showRedPoint(View view, int count) {
        BadgeView mBadgeView = (BadgeView) view.getTag();

        // 首先判断badge是否存在，修改badge的状态，若不存在，初始化一个badge
        if (mBadgeView == null) {
            mBadgeView = new BadgeView(mContext, view);
            view.setTag(mBadgeView);
            mBadgeView.setBadgePosition(1);
            mBadgeView.setBadgeMargin(0);

            // The same pixel value is used for width and height, so the dot is square and sized
            // from 10 dp.
            int width = (int) ViewUtil.dip2px(mContext, 10);
            mBadgeView.setWidth(width);
            mBadgeView.setHeight(width);

        }

        if (count == 0) {
            mBadgeView.hide();
        } else {
            mBadgeView.show();
        }
    }

    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_pisces, parent, false));
    }

    public class ItemViewHolder extends BaseAdapter.BaseViewHolder {
        @BindViewById
        private View lnlContent;

        @BindViewById
        private SimpleDraweeView sdv_header;

        @BindViewById
        private TextView tv_name;

        @BindViewById
        private TextView tv_info;

        @BindViewById
        private ImageView iv_photo_verify;

        @BindViewById
        private ImageView iv_gold;

        @BindViewById
        private View iv_match_icon;


        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View itemView) {
            super(itemView);

            // Injection must run here in the constructor, before any bind touches the annotated
            // fields.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = "lnlContent")
        public void onClickEvent(View view) {

            // The profile opens with the bean last bound to this holder, and only when
            // ViewUtils.isFastClick() returns false.
            if (!ViewUtils.isFastClick()) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");

            }
        }
    }
}
