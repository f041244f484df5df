/*
 * Binds user profiles into item_connection_leo card rows, showing avatar, name, age and gender,
 * location, photo-verify and gold icons, and a red badge for unseen users. getRoundingParams
 * switches the avatar's rounding to circle mode. The badge is cached in the avatar view's tag and
 * shown or hidden on every bind from the bean's seen flag. hidePoint sets an item's seen flag and
 * refreshes the list, so the next bind hides that badge. A tap on cv_root opens the profile of the
 * bean the holder last bound.
 */
package com.norrovel.dating.connection.adapter.leo;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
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
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ConnectionAdapterLeo extends ConnectionBaseAdapter<UserProfileItemBean> {

    private Context mContext;
    private WinkPopWindow mWinkPopWindow;

    public ArrayList newFriend = null;

    public ConnectionAdapterLeo(Context mContext, List<UserProfileItemBean> mDataList) {
        super(mDataList);
        this.mContext = mContext;
    }

    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConnectionItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_connection_leo, parent, false));
    }

    @Override
    public RoundingParams getRoundingParams(SimpleDraweeView simpleDraweeView) {
        // The hierarchy must already hold rounding params; they are switched to circle mode and
        // returned.
        RoundingParams params = simpleDraweeView.getHierarchy()
                .getRoundingParams();
        params.setRoundAsCircle(true);
        return params;
    }

    @Override
    protected void onBindViewHolder(BaseAdapter.BaseViewHolder baseViewHolder, UserProfileItemBean userProfileItemBean, int position) {
        ConnectionItemViewHolder viewHolder = (ConnectionItemViewHolder) baseViewHolder;
        // Stored for the click handler, because holders are recycled and the handler runs after
        // binding.
        viewHolder.userProfileItemBean = userProfileItemBean;
        PhotoLoader.setUserAvatar(viewHolder.sdv_header, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), true);
        viewHolder.tv_name.setText(userProfileItemBean.getUsername());

        String location = StringUtils.getAddressString(userProfileItemBean.getCountry(),
                userProfileItemBean.getState(),
                userProfileItemBean.getCity());
        String age = userProfileItemBean.getAge();
        String sex = MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");

        // With age "28" and gender label "Female" the line reads "28, Female"; unlike the Gemini
        // adapter, this line is shown even for hidden profiles.
        viewHolder.tv_info.setText(age + ", " + sex);
        // TextUtils.isEmpty is true for both null and "", so either one collapses the location row
        // with GONE.
        if (!TextUtils.isEmpty(location)) {
            viewHolder.tv_location.setText(location);
            viewHolder.tv_location.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_location.setVisibility(View.GONE);
        }
        // Only the string "1" shows the icon, and the flag must not be null because equals is
        // called on it.
        if (userProfileItemBean.getPhoto_verify().equals("1")) {
            viewHolder.iv_photo_verify.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_photo_verify.setVisibility(View.GONE);
        }
        if (userProfileItemBean.isGolden()) {
            viewHolder.iv_gold.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_gold.setVisibility(View.GONE);
        }
        // 1 shows the badge and 0 hides it; both branches run so a recycled row drops any stale
        // badge.
        if (!userProfileItemBean.isSeen()) {
            showRedPoint(viewHolder.sdv_header, 1);
        } else {
            showRedPoint(viewHolder.sdv_header, 0);
        }
    }

    /**
     * The badge is created on first use for each target view and kept in its tag. It is sized to
     * 10 dp in pixels for width and height, and any value of available other than 0 shows it.
     */
    private void showRedPoint(View target, int available) {
        BadgeView bv = (BadgeView) target.getTag();
        if (bv == null) {
            bv = new BadgeView(mContext, target);
            target.setTag(bv);
            bv.setBadgePosition(1);
            bv.setBadgeMargin(0);
            int height = (int) ViewUtil.dip2px(mContext, 10);
            bv.setWidth(height);
            bv.setHeight(height);
        }
        if (available == 0) {
            bv.hide();
        } else {
            bv.show();
        }
    }

    /**
     * position must be a valid index into getData() or get throws. The whole list is rebound, not
     * just that row, and the rebind hides the badge through onBindViewHolder's isSeen check.
     */
    @Override
    public void hidePoint(int position) {
        getData().get(position).setSeen(true);
        notifyDataSetChanged();
    }


    public class ConnectionItemViewHolder extends BaseAdapter.BaseViewHolder {

        /**
         * In this layout the photo-verify view is a TextView, not an ImageView as in the Gemini
         * row.
         */
        @BindViewById
        private TextView iv_photo_verify;
        @BindViewById
        private ImageView iv_gold;
        @BindViewById
        private TextView point_online;
        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private TextView tv_name;
        @BindViewById
        private TextView tv_info;
        @BindViewById
        private CardView cv_root;
        @BindViewById
        private TextView tv_location;
        public UserProfileItemBean userProfileItemBean;

        public ConnectionItemViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = "cv_root")
        public void onClickEvent(View view) {
            // Fast repeated taps are ignored, and the profile opened is the one bound most
            // recently.
            if (!ViewUtils.isFastClick()) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
            }
        }
    }
}
