/*
 * Binds a LinkedList of CommonArrayBean rows into RecyclerView items for access requests. Each
 * item shows an avatar with an optional unseen badge, the name, an age, gender and location line,
 * the request time, living-with text and access, decline and delete buttons. Which buttons appear
 * and how decline is labelled depends on the constructor: one mode reads each row's approved and
 * hidden-by-owner values, the other follows a fixed hasButton flag. Clicks go to an
 * OnClickEventListener with the position saved in the view's tag at bind time. The one exception
 * is an access click while the hide-to-all preference is set, which opens a dialog instead.
 */
package com.norrovel.dating.basic.profile.adapter.virgo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ManageAccessAdapterVirgo extends RecyclerView.Adapter<ManageAccessAdapterVirgo.RequestMeViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show only after the
     * usual RecyclerView notify calls.
     */
    private LinkedList<CommonArrayBean> mListBean;
    private OnClickEventListener mListener;
    private boolean hasButton = false;
    /**
     * User ids whose rows get the red badge. It starts empty, and the setter may replace it with
     * null, which onBindViewHolder treats as empty.
     */
    private List<UnseeUserBean> unSeeList = new ArrayList<>();

    public void setUnSeeList(List<UnseeUserBean> unSeeList) {
        this.unSeeList = unSeeList;
    }

    /**
     * Set only by the constructors: true for the two-argument form, false for the three-argument
     * form. When true, each row's approved value overrides the hasButton result for the access
     * button and decides how the decline button looks.
     */
    private boolean judgeByApproved = false;

    public ManageAccessAdapterVirgo(Context context, LinkedList<CommonArrayBean> listBean) {
        this.mContext = context;
        this.mListBean = listBean;
        this.judgeByApproved = true;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public ManageAccessAdapterVirgo(Context context, LinkedList<CommonArrayBean> listBean, boolean hasButton) {
        this.mContext = context;
        this.mListBean = listBean;
        this.hasButton = hasButton;
        this.judgeByApproved = false;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The listener may stay null; every click handler checks for null and then does nothing.
     */
    public void setListener(OnClickEventListener onClickEventLisntener){
        this.mListener=onClickEventLisntener;
    }
    @Override
    public RequestMeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_manage_access_virgo,parent, false);
        RequestMeViewHolder viewHolder = new RequestMeViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RequestMeViewHolder holder, int position) {
        final CommonArrayBean bean = mListBean.get(position);
        // A fresh UnseeUserBean holding only this row's user id is the probe for contains, so the
        // match depends on how UnseeUserBean defines equals.
        UnseeUserBean userBean = new UnseeUserBean();
        userBean.setUsr_id(bean.getUsr_id());
        if(null != unSeeList && unSeeList.contains(userBean)){
            showRedPoint(holder.flPhoto,1);
        }else{
            showRedPoint(holder.flPhoto,0);
        }
        RoundingParams params = getRoundingParams();
        // A hidden photo or profile wins and shows the gender default avatar. Otherwise the icon
        // URL is used, then the full picture sized through getUrl with 60, then a null URL. In the
        // three later branches the hidden flag passed on is always false, since hidden rows took
        // the first branch.
        if(bean.isPhotoHidden() || bean.getProfileHidden()){
            PhotoLoader.setDefaultAvatar(holder.sdvPhoto, bean.getGender(), params, bean.getProfileHidden(), 100);
        }else if(bean.getPicture() != null && !TextUtils.isEmpty(bean.getPicture().getIcon())){
            PhotoLoader.setUserAvatarWithTag(holder.sdvPhoto, bean.getGender(), bean.getPicture().getIcon(), 0, params, bean.getUsername(), false, bean.isPhotoHidden()||bean.getProfileHidden(),false);
        }else if (bean.getPicture() != null && !TextUtils.isEmpty(bean.getPicture().getPicture())){
            PhotoLoader.setUserAvatarWithTag(holder.sdvPhoto, bean.getGender(), PhotoLoader.getUrl(bean.getPicture().getPicture(), 60), 0, params, bean.getUsername(), false, bean.isPhotoHidden()||bean.getProfileHidden(),false);
        }else {
            PhotoLoader.setUserAvatarWithTag(holder.sdvPhoto, bean.getGender(), null, 0, params, bean.getUsername(), false, bean.isPhotoHidden()||bean.getProfileHidden(),false);
        }
        holder.sdvPhoto.setClickable(false);
        holder.tvUsername.setText(bean.getUsername());
        holder.ivVerify.setVisibility(View.GONE);
        if (bean.isGolden()){
            holder.ivGold.setVisibility(View.VISIBLE);
        }else {
            holder.ivGold.setVisibility(View.GONE);
        }
        // The age line is shown only when at least one of city, state or country is set. With a
        // gender label from MustacheManager it reads as age, comma, label, a middle dot and the
        // address; with an empty label the comma part is left out, as in 28 · followed by the
        // address.
        if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry()) && TextUtils.isEmpty(bean.getState())){
            holder.tvAge.setVisibility(View.GONE);
        }else {
            holder.tvAge.setVisibility(View.VISIBLE);
            String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(), "");
            if(!TextUtils.isEmpty(gender)){
                holder.tvAge.setText(bean.getAge() + ", " + gender + " · " + StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity()));
            }else{
                holder.tvAge.setText(bean.getAge() + " · " + StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity()));
            }
        }
        // sent_date is preferred and reformatted by TimeUtils, while sent_date_2 is shown as
        // given.
        if(!TextUtils.isEmpty(bean.getSent_date()) || !TextUtils.isEmpty(bean.getSent_date_2())){
            holder.tvTime.setText(ViewUtils.getString(R.string.Requested_on)+ " " + (!TextUtils.isEmpty(bean.getSent_date()) ? TimeUtils.getDateFormat8(bean.getSent_date())
                    : bean.getSent_date_2()));
        }
        // Living-with text needs the profile_living_with flag on, a non-null disability, at least
        // one location field and a non-empty comma-joined abbreviation from MustacheManager. If
        // any of these is missing, the text is hidden.
        if(!ViewUtils.getBoolean(R.bool.profile_living_with) || bean.getDisability() == null){
            holder.tvLivingWith.setVisibility(View.GONE);
        }else{
            if(TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry()) && TextUtils.isEmpty(bean.getState())){
                holder.tvLivingWith.setVisibility(View.GONE);
            }else{
                holder.tvLivingWith.setVisibility(View.VISIBLE);
                String string=MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(bean.getDisability(),",","");
                if(TextUtils.isEmpty(string)){
                    holder.tvLivingWith.setVisibility(View.GONE);
                }else{
                    holder.tvLivingWith.setText(string);
                    holder.tvLivingWith.setVisibility(View.VISIBLE);
                }
            }
        }

        // Each listener reads the position back from this tag, so a click reports the position
        // from this bind, not a fresh lookup.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null) {
                    mListener.onItemClick(v,(Integer)v.getTag());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener!=null) {
                    mListener.onItemLongClick(v,(Integer)v.getTag());
                }
                return true;
            }
        });
        // hasButton sets the access button first. In approved mode the block below overrides it
        // and shows the button only while approved is 0.
        if (hasButton){
            holder.btnAccess.setVisibility(View.VISIBLE);
            holder.btnAccess.setBackground(ViewUtils.getDrawable(R.drawable.shape_btn_backgroud_virgo));
        }else {
            holder.btnAccess.setVisibility(View.GONE);
        }
        if (judgeByApproved){
            if (bean.getApproved() == 0){
                holder.btnAccess.setVisibility(View.VISIBLE);
                holder.btnAccess.setBackground(ViewUtils.getDrawable(R.drawable.shape_btn_backgroud_virgo));
            }else {
                holder.btnAccess.setVisibility(View.GONE);
            }
        }

        holder.btnAccess.setTag(position);
        holder.btnAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the hide-to-all preference is set, the access action is not passed to the
                // listener; doWinks asks the user to open their profile instead.
                if(!LockSharedpreferences.getHideToAll(mContext)){
                    if (mListener!=null) {
                        mListener.onAccessClick(v,(Integer)v.getTag());
                    }
                } else {
                    doWinks();
                }
            }
        });

        holder.itemView.setLongClickable(true);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener!=null) {
                    mListener.onItemLongClick(v,(Integer)v.getTag());
                }
                return true;
            }
        });

        holder.btnDecline.setTag(position);
        holder.btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mListener){
                    // forDecline comes from the button's current label: the revoke label gives
                    // false and any other label gives true. The labels set further down in this
                    // method therefore decide what a click means.
                    if(ViewUtils.getString(R.string.btn_revoke).equals(holder.btnDecline.getText().toString())) {
                        mListener.onDeclineClick(v, (int) v.getTag(), false);
                    } else {
                        mListener.onDeclineClick(v, (int) v.getTag(), true);
                    }
                }
            }
        });

        holder.btnDelete.setTag(position);
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mListener){
                    mListener.onDeleteClick(v, (int) v.getTag());
                }
            }
        });
        holder.btnDelete.setVisibility(View.GONE);
        // Without hasButton the decline button acts as revoke. In approved mode the block below
        // sets the label, colour and background again for each row.
        if (!hasButton) {
            holder.btnDecline.setText(R.string.btn_revoke);
            holder.btnDecline.setEnabled(true);
        }
        // Approved mode picks one of three states. A non-zero approved value shows Revoke.
        // Approved 0 and not hidden by the owner shows Decline. Approved 0 but hidden by the owner
        // shows a disabled Declined label with no background and also hides the access button
        // shown above.
        if (judgeByApproved){
            if (bean.getApproved() != 0){
                holder.btnDecline.setText(R.string.btn_revoke);
                holder.btnDecline.setEnabled(true);
                holder.btnDecline.setTextColor(ViewUtils.getColor(R.color.color_ffc247a7));
                holder.btnDecline.setBackground(ViewUtils.getDrawable(R.drawable.shape_photo_revoke_bg_virgo));
            }else {
                if(bean.getHidden_by_owner() == 0) {
                    holder.btnDecline.setEnabled(true);
                    holder.btnDecline.setText(R.string.btn_decline);
                    holder.btnDecline.setTextColor(ViewUtils.getColor(R.color.white));
                    holder.btnDecline.setBackground(ViewUtils.getDrawable(R.drawable.shape_photo_decline_bg_virgo));
                }else{
                    holder.btnAccess.setVisibility(View.GONE);
                    holder.btnDecline.setText(R.string.btn_declined);
                    holder.btnDecline.setTextColor(ViewUtils.getColor(R.color.color_ffcf2033));
                    holder.btnDecline.setBackground(null);
                    holder.btnDecline.setEnabled(false);
                }
            }
        }
    }

    public RoundingParams getRoundingParams() {
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        return params;
    }
    /**
     * Shows the open-profile dialog. The runnable handed to it clears the hide-to-all preference,
     * after which access clicks reach the listener again.
     */
    public void doWinks() {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext,new Runnable() {
            @Override
            public void run() {
                LockSharedpreferences.saveHideToAll(mContext, false);
            }
        }).setMsg(ViewUtils.getString(R.string.open_profile_to_use_feature)).show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mListBean == null ? 0 : mListBean.size();
    }

    /**
     * Fields are filled by MasonViewUtils injection in the constructor, which uses the adapter's
     * mContext, so the holder is an inner class tied to this adapter.
     */
    public  class RequestMeViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        public TextView    btnAccess;
        @BindViewById
        public TextView    btnDecline;
        @BindViewById
        public TextView    btnDelete;
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public FrameLayout flPhoto;
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        ImageView ivGold;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvTime;
        @BindViewById
        public TextView tvAge;
        @BindViewById
        public TextView tvLivingWith;

        public RequestMeViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }

    /**
     * Each callback receives the bound position taken from the clicked view's tag. forDecline is
     * true for decline and false for revoke, as chosen by the button label.
     */
    public  interface  OnClickEventListener{
        void onDeclineClick(View view,int position,boolean forDecline);
        void onDeleteClick(View view, int position);
        void onAccessClick(View view,int position);
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);

    }

    /**
     * The BadgeView is created once per target view, cached in that view's tag and reused on later
     * binds; it is a 10dp dot placed at position 1 with no margin. A count of 0 hides it and any
     * other count shows it, so the count acts only as a flag.
     */
    private void showRedPoint(View targetView, int count) {
        BadgeView badgeView = (BadgeView)targetView.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, targetView);
            targetView.setTag(badgeView);
            badgeView.setText("");
            badgeView.setBadgePosition(1);
            badgeView.setBadgeMargin(0, 0);
            int widthAndHeight = (int) ViewUtil.dip2px(mContext, 10);
            badgeView.setWidth(widthAndHeight);
            badgeView.setHeight(widthAndHeight);
        }

        if (count == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }
}
