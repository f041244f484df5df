/*
 * Binds the users who liked a moment into RecyclerView rows, one row per MomentLikeBean in the
 * list given to the constructor. For each row, onBindViewHolder fills in the name, an "age ·
 * gender · region" line and the avatar, and it picks the data source by case. The signed-in user's
 * own row uses the app's current-user gender, own base region and own avatar. Another visible
 * user's row uses that user's own fields. A user whose profile is hidden gets no detail line and a
 * default avatar. The bound bean is kept on the holder, so a tap on the row can open that user's
 * profile.
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.moments.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ActivityLikeListAdapter extends RecyclerView.Adapter {
    /**
     * Replaced by the caller's list in the constructor; the adapter reads that same list object,
     * so later changes to it appear once the caller notifies the adapter.
     */
    protected List<MomentLikeBean> likeBeanList = new ArrayList<>();
    private Context mContext;
    protected LayoutInflater mLayoutInflater;

    public ActivityLikeListAdapter(Context context, List<MomentLikeBean> list) {
        this.mContext = context;
        this.likeBeanList = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row gets explicit full-width, wrap-content layout
        // params here rather than ones from the layout's root.
        View view = mLayoutInflater.inflate(R.layout.activity_item_like_list, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        MomentLikeBean momentLikeBean = likeBeanList.get(position);
        // Kept on the holder because onItemClick reads it later to know which user this row shows.
        viewHolder.mMomentLikeBean = momentLikeBean;
        String ageStr = viewHolder.mMomentLikeBean.getUser_item().getAge();
        String address;
        // The signed-in user's own row: region and gender come from the current user, not from the
        // liker bean.
        if (momentLikeBean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
            address = StringUtils.getMyBaseRegion();
            viewHolder.tvAgeAndRegion.setVisibility(View.VISIBLE);

            // Example: age "25", region "North" and an empty gender give "25 · North". A non-empty
            // gender code is first turned into display text by the gender lookup, whose second
            // argument is an empty fallback, and goes in the middle.
            if (TextUtils.isEmpty(App.getCurrentUser().getGender())){
                viewHolder.tvAgeAndRegion.setText(ageStr + " · " + address);
            } else{
                String gender = MustacheManager.getInstance().getGender()
                        .getData(App.getCurrentUser().getGender(), "");
                viewHolder.tvAgeAndRegion.setText(ageStr + " · " + gender + " · " + address);
            }

        } else {
            // Another user's row shows details only when is_profile_hidden is 0; any other value
            // hides them.
            if (momentLikeBean.getUser_item().getIs_profile_hidden() == 0) {
                viewHolder.tvAgeAndRegion.setVisibility(View.VISIBLE);

                // The region text is built from the liker's own country, state and city.
                address = StringUtils.getAddressString(momentLikeBean.getUser_item().getCountry(), momentLikeBean.getUser_item().getState(), momentLikeBean.getUser_item().getCity());
                if (TextUtils.isEmpty(momentLikeBean.getUser_item().getGender())){
                    viewHolder.tvAgeAndRegion.setText(ageStr + " · " + address);
                } else {
                    String gender = MustacheManager.getInstance().getGender()
                            .getData(momentLikeBean.getUser_item().getGender(), "");
                    viewHolder.tvAgeAndRegion.setText(ageStr + " · " + gender + " · " + address);
                }

            } else {
                // Cleared as well as hidden, so a recycled holder does not carry the previous
                // row's text.
                viewHolder.tvAgeAndRegion.setText("");
                viewHolder.tvAgeAndRegion.setVisibility(View.GONE);
            }
        }

        viewHolder.tvUserName.setText(momentLikeBean.getUser_item().getUsername());

        // The gold badge shows for every isGuest value except the string "1", null included.
        if (!"1".equals(momentLikeBean.getUser_item().getIsGuest())) {
            viewHolder.ivGold.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivGold.setVisibility(View.GONE);
        }

        //头像
        if (momentLikeBean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
            PhotoLoader.setMyAvatar(viewHolder.ivHeader);

        } else {
            // Hidden profiles get the default avatar, matching the hidden detail line above;
            // visible ones load from the user's picture, with gender passed along.
            if (momentLikeBean.getUser_item().getIs_profile_hidden() == 0) {
                PhotoLoader.setUserAvatar(viewHolder.ivHeader,
                        momentLikeBean.getUser_item().getGender()
                        , momentLikeBean.getUser_item().getPicture());

            } else {
                PhotoLoader.setDefaultAvatar(viewHolder.ivHeader, null, true);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with an item when items are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return likeBeanList.size();
    }


    public class ViewHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "ivHeader")
        public SimpleDraweeView ivHeader;
        @BindViewById(id = "tvUserName")
        public TextView tvUserName;
        @BindViewById(id = "tvAgeAndRegion")
        public TextView tvAgeAndRegion;
        @BindViewById
        public ImageView ivGold;
        public LocationDao locationDao = new LocationDao(mContext);
        public MomentLikeBean mMomentLikeBean;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Bound by annotation to the row's root view, so a tap anywhere on the row lands here.
         */
        @OnClickEvent(ids = "lnlRootView")
        public void onItemClick(View v) {
            // No bean means the holder was never bound, so there is no user to open.
            if (mMomentLikeBean == null) {
                return;
            }
            // Drops taps that follow the last one too quickly, so a quick double tap does not open
            // two profile screens.
            if (ViewUtils.isFastClick()) {
                return;
            }
            // Only name, id, picture and gender are copied into the profile bean handed to the
            // profile screen.
            UserProfileItemBean upib = new UserProfileItemBean();
            upib.setUsername(mMomentLikeBean.getUser_item().getUsername());
            upib.setUsr_id(mMomentLikeBean.getUser_item().getUsr_id());
            upib.setPicture(mMomentLikeBean.getUser_item().getPicture());
            upib.setGender(mMomentLikeBean.getUser_item().getGender());
            IntentUtils.toUserProfile(mContext, upib);
        }


    }

}
