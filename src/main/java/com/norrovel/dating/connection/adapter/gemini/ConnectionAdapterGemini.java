/*
 * Binds a list of user profiles into item_connection_gemini rows and opens a user's profile when a
 * row is tapped. onCreateViewHolder inflates a row, and the ItemViewHolder constructor fills its
 * @BindViewById fields through MasonViewUtils. onBindViewHolder then stores the bean on the holder
 * and fills the avatar, name, age and location line, red unseen badge and three verification
 * icons. The badge is created lazily and cached in the avatar view's tag, so a recycled holder
 * reuses it. A tap on lnlContent reads the bean stored at bind time.
 */
package com.norrovel.dating.connection.adapter.gemini;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ConnectionAdapterGemini extends ConnectionBaseAdapter<UserProfileItemBean> {

    /**
     * Used to build badges, convert dp to pixels, run view injection and start the profile screen.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public ConnectionAdapterGemini(Context context, List<UserProfileItemBean> data) {
        super(data);
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onBindViewHolder(BaseAdapter.BaseViewHolder baseViewHolder, UserProfileItemBean userProfileItemBean, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) baseViewHolder;
        // Holders are recycled across positions, so the click handler reads the bean stored here
        // to open the profile bound most recently, not the one first shown.
        viewHolder.userProfileItemBean = userProfileItemBean;

        PhotoLoader.setUserAvatar(viewHolder.sdv_header, userProfileItemBean.getGender(), userProfileItemBean.getProfileHidden()
                , userProfileItemBean.getPicture());

        viewHolder.tv_name.setText(userProfileItemBean.getUsername());

        String location = StringUtils.getAddressString(userProfileItemBean.getCountry(),
                userProfileItemBean.getState(), userProfileItemBean.getCity());
        String age = userProfileItemBean.getAge();
        String sex = MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");
        // A hidden profile gets no info line at all; a visible one with age "28" shows "28 · "
        // followed by the address string.
        if (!userProfileItemBean.getProfileHidden()) {
            viewHolder.tv_info.setVisibility(View.VISIBLE);
            viewHolder.tv_info.setText(age + " · " + location);
        } else {
            viewHolder.tv_info.setVisibility(View.GONE);
        }
        // The online dot is hidden on every bind in this layout.
        viewHolder.point_online.setVisibility(View.GONE);
        // An unseen profile passes 1, which shows the badge; a seen one passes 0, which hides it,
        // so a recycled row never keeps a stale badge.
        if (!userProfileItemBean.isSeen()) {
            showRedPoint(viewHolder.sdv_header, 1);
        } else
            showRedPoint(viewHolder.sdv_header, 0);

        // Only the string "1" shows the icon; any other value hides it, and getPhoto_verify() must
        // not return null because equals is called on it.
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
        // Same "1" rule and non-null requirement as the photo flag.
        if (userProfileItemBean.getIncome_verify().equals("1")) {
            viewHolder.iv_income_verify.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_income_verify.setVisibility(View.GONE);
        }
    }


    /**
     * Any value of available other than 0 shows the badge. The badge takes over the target's tag,
     * so the tag must hold nothing else or the cast throws. It is built once per target view and
     * sized to 10 dp converted to pixels for both width and height.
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

    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent's
        // LayoutParams are still applied.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_gemini, parent, false));
    }

    /**
     * Inner rather than static so the constructor and click handler can reach the adapter's
     * mContext.
     */
    public class ItemViewHolder extends BaseAdapter.BaseViewHolder {

        public UserProfileItemBean userProfileItemBean;

        @BindViewById
        private ImageView iv_photo_verify;
        @BindViewById
        private ImageView iv_income_verify;
        @BindViewById
        private ImageView iv_gold;
        @BindViewById
        private TextView point_online;
        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private TextView tv_name;
        @BindViewById
        private LinearLayout lnlContent;
        @BindViewById
        private TextView tv_info;


        public ItemViewHolder(View itemView) {
            super(itemView);
            // The annotated view fields stay null until this injection runs, so it must happen in
            // the constructor before any bind.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = "lnlContent")
        public void onClickEvent(View view) {
            // isFastClick drops repeated taps in quick succession, so one burst of taps opens the
            // profile once; "Browse" is passed along as the source label.
            if (!ViewUtils.isFastClick()) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
            }
        }
    }


}
