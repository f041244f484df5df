/*
 * Binds a RecyclerView list of the users who liked a blog, one row per BlogLikeBean, each with a
 * circular avatar, name, gold marker and a line of age, gender and region. onBindViewHolder stores
 * the bean on the holder, and the holder's click handler later reads it to open that user's
 * profile. Rows for the current user take region and gender from App's current user. Other rows
 * take them from the bean and show them only when the profile-hidden flag is "0".
 */
package com.norrovel.dating.blog.adapter.taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.model.BlogLikeBean;
import com.norrovel.dating.lib.app.App;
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
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class BlogLikeListAdapterTaurus extends RecyclerView.Adapter {

    /**
     * Replaced in the constructor by the passed list itself, which is then read directly on every
     * count and bind.
     */
    private List<BlogLikeBean> likeBeanList = new ArrayList<BlogLikeBean>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public BlogLikeListAdapterTaurus(Context context, List<BlogLikeBean> likeBeanList) {
        mContext = context;
        this.likeBeanList = likeBeanList;
        mLayoutInflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_like_taurus, parent, false));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The bean is kept on the holder so that onItemClick opens the profile of the row the
        // holder was last bound to.
        BlogLikeBean mData=likeBeanList.get(position);
        viewHolder.blogLikeBean = mData;
        String age = viewHolder.blogLikeBean.getAge();

        // Own row: region comes from StringUtils.getMyBaseRegion and gender from the current user,
        // but age still comes from the bean.
        if (mData.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
            viewHolder.tvAgeAndRegion.setVisibility(View.VISIBLE);
            String address = StringUtils.getMyBaseRegion();

            // Four text forms, chosen by whether age and gender are empty: with age 25, gender
            // label G and address A they read "A", "G · A", "25 · A" or "25, G · A".
            if (TextUtils.isEmpty(age)) {
                if (TextUtils.isEmpty(App.getCurrentUser().getGender())) {
                    viewHolder.tvAgeAndRegion.setText(address);
                } else {
                    // The stored gender code is turned into a label by MustacheManager's gender
                    // data, with an empty string as the fallback.
                    String gender = MustacheManager.getInstance().getGender().getData(App.getCurrentUser().getGender(),"");
                    viewHolder.tvAgeAndRegion.setText(gender + " · " + address);
                }
            } else {
                if (TextUtils.isEmpty(App.getCurrentUser().getGender())) {
                    viewHolder.tvAgeAndRegion.setText(age + " · " + address);
                } else {
                    String gender = MustacheManager.getInstance().getGender().getData(App.getCurrentUser().getGender(),"");
                    viewHolder.tvAgeAndRegion.setText(age + ", " + gender + " · " + address);
                }
            }
        } else {
            // Calls equals on the flag, so is_profile_hidden must be non-null; only "0" shows age
            // and a region built from country, state and city.
            if (mData.getIs_profile_hidden().equals("0")) {
                viewHolder.tvAgeAndRegion.setVisibility(View.VISIBLE);
                String address = StringUtils.getAddressString(mData.getCountry(), mData.getState(), mData.getCity());

                if (TextUtils.isEmpty(age)) {
                    if (TextUtils.isEmpty(mData.getGender())) {
                        viewHolder.tvAgeAndRegion.setText(address);
                    } else {
                        String gender = MustacheManager.getInstance().getGender().getData(mData.getGender(),"");
                        viewHolder.tvAgeAndRegion.setText(gender + " · " + address);
                    }
                } else {
                    if (TextUtils.isEmpty(mData.getGender())) {
                        viewHolder.tvAgeAndRegion.setText(age + " · " + address);
                    } else {
                        String gender = MustacheManager.getInstance().getGender().getData(mData.getGender(),"");
                        viewHolder.tvAgeAndRegion.setText(age + ", " + gender + " · " + address);
                    }
                }
            } else {
                // Text is cleared as well as hidden so that a recycled holder does not keep
                // another user's details.
                viewHolder.tvAgeAndRegion.setText("");
                viewHolder.tvAgeAndRegion.setVisibility(View.GONE);
            }
        }

        viewHolder.tvUserName.setText(mData.getUsername());
        // Any value but "1", null included, shows the gold marker.
        if (!"1".equals(mData.getIsGuest())) {
            viewHolder.ivGold.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivGold.setVisibility(View.GONE);
        }

        // A fresh circular hierarchy is set on each bind, replacing whatever a recycled holder
        // carried.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setRoundingParams(roundingParams);
        viewHolder.ivHeader.setHierarchy(hierarchy);
        if (App.getCurrentUser().getUsr_id().equals(mData.getUsr_id())) {
            PhotoLoader.setMyAvatar(viewHolder.ivHeader);
        } else {
            // Hidden profiles get the default avatar, called without the extra hidden-flag
            // argument that LikeAdapter passes.
            if (mData.getIs_profile_hidden().equals("0")) {
                PhotoLoader.setUserAvatar(viewHolder.ivHeader,mData.getGender(),mData.getPicture());
            } else {
                PhotoLoader.setDefaultAvatar(viewHolder.ivHeader, null);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they identify list slots, not users.
        return position;
    }

    @Override
    public int getItemCount() {
        return likeBeanList.size();
    }

    /**
     * The BindViewById and OnClickEvent annotations name the view ids this holder binds to and
     * listens on.
     */
    class ViewHolder extends RecycleBaseViewHolder {
        public BlogLikeBean blogLikeBean;
        @BindViewById(id = "ivHeader")
        public  SimpleDraweeView ivHeader;
        @BindViewById(id = "tvUserName")
        public  TextView tvUserName;
        @BindViewById(id = "tvAgeAndRegion")
        public  TextView tvAgeAndRegion;
        public LocationDao locationDao=new LocationDao(mContext);
        @BindViewById
        ImageView ivGold;


        @OnClickEvent(ids = { "cv_root" })
        public void onItemClick(View v) {

            // Ignores clicks that come before the first bind and taps that ViewUtils.isFastClick
            // reports as too quick.
            if (blogLikeBean == null || ViewUtils.isFastClick()) {
                return;
            }

            // Only username, id, picture, gender and guest flag are copied into the profile bean
            // passed to IntentUtils.toUserProfile.
            UserProfileItemBean userProfileBean=new UserProfileItemBean();
            userProfileBean.setUsername(blogLikeBean.getUsername());
            userProfileBean.setUsr_id(blogLikeBean.getUsr_id());
            userProfileBean.setPicture(blogLikeBean.getPicture());
            userProfileBean.setGender(blogLikeBean.getGender());
            userProfileBean.setIsGuest(blogLikeBean.getIsGuest());
            IntentUtils.toUserProfile(mContext, userProfileBean);

        }
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
