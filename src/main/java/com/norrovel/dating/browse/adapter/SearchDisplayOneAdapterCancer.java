/*
 * Shows one searched profile per row with an avatar, name, photo count badge and an "age, address"
 * line. The verify badge appears for female profiles whose photo_verify value is not "0".
 * onBindViewHolder reads the list by position and stores the item in the holder, whose click
 * handler opens that profile.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class SearchDisplayOneAdapterCancer extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();

    public SearchDisplayOneAdapterCancer(Context context, List<UserProfileItemBean> userProfileItemList) {
        mContext = context;
        // The caller's list is kept as is, so later changes appear once the adapter rebinds.
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_search_one_cancer, parent, false);
        return new SearchOneListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
        if (viewHolder instanceof SearchOneListViewHolder) {
            SearchOneListViewHolder holder = (SearchOneListViewHolder) viewHolder;
            holder.userProfileItemBean = userProfileItemList.get(position);
            // The last argument is false, where NearbyAdapter passes its black-and-white settings.
            PhotoLoader.setUserAvatar(holder.sdvPhoto, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), 500, false, false);
            holder.tvName.setText(userProfileItemBean.getUsername());
            // The badge count adds public and private photos, plus luxury photos when the app
            // resource allows them. It is shown only above 1. For example, 2 and 1 show "3".
            int photoNum = 0;
            photoNum += StringUtils.toInt(userProfileItemBean.getNumberofpictures());
            photoNum += StringUtils.toInt(userProfileItemBean.getNumber_of_private_pictures());
            if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
                photoNum += StringUtils.toInt(userProfileItemBean.getNumber_of_luxury_pictures());
            }

            if (photoNum > 1) {
                holder.tvPhotoNum.setText("" + photoNum);
                holder.tvPhotoNum.setVisibility(View.VISIBLE);
            } else {
                holder.tvPhotoNum.setVisibility(View.GONE);
            }

            String address = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity());
            String age = userProfileItemBean.getAge();
            // The age and address are joined with ", ". For example, "28" becomes "28, " followed
            // by the address text.
            String info = age + ", " + address;
            holder.tvInfo.setText(info);
            MustacheManager mMustacheManager = MustacheManager.getInstance();
            // This flag is true only when photo_verify equals "0". The badge therefore shows for
            // any other value, including null, when the gender is female.
            boolean isPhotoVerified = TextUtils.equals(userProfileItemBean.getPhoto_verify(),"0");
            boolean isFemale = mMustacheManager.getGender().isFemale(userProfileItemBean.getGender());
            if(!isPhotoVerified && isFemale){
                holder.tvVerifyBeauty.setVisibility(View.VISIBLE);
            }else{
                holder.tvVerifyBeauty.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The result is the list size, or 0 when the list is null or empty.
        return userProfileItemList == null ? 0 : userProfileItemList.size() > 0 ? userProfileItemList.size() : 0;
    }

    /**
     * Views are bound by field name; the bound item is set on every bind so the click opens the
     * current row's profile.
     */
    class SearchOneListViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private SimpleDraweeView sdvPhoto;
        @BindViewById
        private TextView tvName;
        @BindViewById
        private TextView tvInfo;
        @BindViewById
        private LinearLayout lnlRootView;
        @BindViewById
        private TextView tvPhotoNum;
        @BindViewById
        private TextView tvVerifyBeauty;

        public UserProfileItemBean userProfileItemBean;

        private SearchOneListViewHolder(View view) {
            super(view);
        }

        @OnClickEvent(ids = "lnlRootView")
        public void onClickListener(View view) {
            // The id is checked again, so only a click on lnlRootView opens the profile.
            int viewId = view.getId();
            if (viewId == R.id.lnlRootView) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean);
            }
        }
    }

}
