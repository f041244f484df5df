/*
 * Binds a list of blog likers to RecyclerView rows, each showing a round avatar, the user name, a
 * gold badge and an age, gender and region line. The signed-in user's own row takes gender, region
 * and avatar from the current user, while other rows take them from the like entry. Hidden
 * profiles get no info line and a default avatar. Tapping a row builds a profile bean from the
 * bound entry and opens that user's profile.
 */
package com.norrovel.dating.blog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class BlogLikeListAdapter extends RecyclerView.Adapter{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<BlogLikeBean> likeBeanList = new ArrayList<>();
    /**
     * Keeps the caller's list by reference instead of copying it, so later changes show once the
     * adapter is notified; it must be non-null because getItemCount calls size on it.
     */
    public BlogLikeListAdapter(Context mContext, List<BlogLikeBean> beanList) {
        this.mContext = mContext;
        this.likeBeanList = beanList;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the XML root's layout params, so full width and
        // wrap-content height are set by hand.
        View view = mLayoutInflater.inflate(R.layout.blog_item_like_list,null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        // The entry is stored on the holder so the click handler opens the profile of whatever row
        // this holder currently shows.
        BlogLikeBean bean = likeBeanList.get(position);
        mHolder.blogLikeBean = bean;
        String age = mHolder.blogLikeBean.getAge();
        // For the signed-in user's own like, gender and region come from the current user rather
        // than the entry; age still comes from the entry.
        if (bean.getUsr_id().equals(App.getCurrentUser().getUsr_id())){
            String address = StringUtils.getMyBaseRegion();
            // Visibility is reset here because a recycled holder may have been hidden by the
            // hidden-profile branch.
            mHolder.tvAgeAndRegion.setVisibility(View.VISIBLE);
            // Parts are joined with a middle dot, empty age or gender is left out and the region
            // is always shown; for example age 25 with no gender gives "25 · region", and with a
            // gender code the translated gender sits between them.
            if (TextUtils.isEmpty(age)){
                if (TextUtils.isEmpty(App.getCurrentUser().getGender())){
                    mHolder.tvAgeAndRegion.setText(address);
                }else {
                    String gender = MustacheManager.getInstance().getGender().getData(App.getCurrentUser().getGender(), "");
                    mHolder.tvAgeAndRegion.setText(gender +" · "+ address);
                }
            }else {
                if (TextUtils.isEmpty(App.getCurrentUser().getGender())){
                    mHolder.tvAgeAndRegion.setText(age +" · "+ address);
                }else {
                    String gender = MustacheManager.getInstance().getGender().getData(App.getCurrentUser().getGender(), "");
                    mHolder.tvAgeAndRegion.setText(age + " · " + gender +" · "+ address);
                }
            }
        }else {
            // A hidden flag of 0 means the profile is visible; any other value clears and hides
            // the info line, and the avatar branch below applies the same test.
            if (bean.getIs_profile_hidden().equals("0")) {
                mHolder.tvAgeAndRegion.setVisibility(View.VISIBLE);
                String address = StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity());
                if (TextUtils.isEmpty(age)) {
                    if (TextUtils.isEmpty(bean.getGender())){
                        mHolder.tvAgeAndRegion.setText(address);
                    }else {
                        String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(), "");
                        mHolder.tvAgeAndRegion.setText(gender +" · "+ address);
                    }
                } else {
                    if (TextUtils.isEmpty(bean.getGender())){
                        mHolder.tvAgeAndRegion.setText(age + " · "+ address);
                    }else {
                        String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(), "");
                        mHolder.tvAgeAndRegion.setText(age + " · " + gender + " · " + address);
                    }
                }
            }else {
                mHolder.tvAgeAndRegion.setText("");
                mHolder.tvAgeAndRegion.setVisibility(View.GONE);
            }
        }
        mHolder.tvUserName.setText(bean.getUsername());
        // Comparing against the literal avoids a null pointer when the guest flag is missing, in
        // which case the badge is shown.
        if (!"1".equals(bean.getIsGuest())) {
            mHolder.ivGold.setVisibility(View.VISIBLE);
        }else {
            mHolder.ivGold.setVisibility(View.GONE);
        }
        // A fresh circular hierarchy is built on every bind, replacing whatever the recycled
        // avatar view held.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setRoundingParams(roundingParams);
        mHolder.ivHeader.setHierarchy(hierarchy);
        // Own avatar uses the current user's photo, visible profiles load by gender and picture,
        // and hidden profiles fall back to the default avatar.
        if (App.getCurrentUser().getUsr_id().equals(bean.getUsr_id())){
            PhotoLoader.setMyAvatar(mHolder.ivHeader);
        }else {
            if(bean.getIs_profile_hidden().equals("0")){
                PhotoLoader.setUserAvatar(mHolder.ivHeader, bean.getGender(), bean.getPicture());
            }else {
                PhotoLoader.setDefaultAvatar(mHolder.ivHeader,null);
            }

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return likeBeanList.size();
    }


    class ViewHolder extends RecycleBaseViewHolder{

        @BindViewById(id = "ivHeader")
        public SimpleDraweeView ivHeader;
        @BindViewById(id = "tvUserName")
        public TextView tvUserName;
        @BindViewById(id = "tvAgeAndRegion")
        public TextView tvAgeAndRegion;
        public LocationDao locationDao = new LocationDao(mContext);
        @BindViewById
        ImageView ivGold;
        public BlogLikeBean blogLikeBean;


        public ViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = "lnlRootView")
        public void onItemClick(View view){

            // Clicks before any entry is bound are ignored, as are rapid repeats reported by
            // ViewUtils.isFastClick.
            if (null == blogLikeBean){
                return;
            }

            if (ViewUtils.isFastClick()){
                return;
            }
            // Only name, id, picture, gender and guest flag are copied into the bean handed to
            // IntentUtils.toUserProfile.
            UserProfileItemBean bean = new UserProfileItemBean();
            bean.setUsername(blogLikeBean.getUsername());
            bean.setUsr_id(blogLikeBean.getUsr_id());
            bean.setPicture(blogLikeBean.getPicture());
            bean.setGender(blogLikeBean.getGender());
            bean.setIsGuest(blogLikeBean.getIsGuest());
            IntentUtils.toUserProfile(mContext,bean);
        }
    }
}
