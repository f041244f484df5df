/*
 * Shows a RecyclerView list of users from CommonArrayBean items, each with avatar, username and
 * access and decline buttons whose taps go to an OnClickEventListener. onBindViewHolder puts a red
 * badge on a user when unSeeList contains a matching UnseeUserBean, and stores the position in
 * view tags that the click handlers read back. Granting access is blocked while the hide-to-all
 * preference is set; doWinks then offers a dialog whose confirmation clears that preference.
 */
package com.norrovel.dating.basic.profile.adapter.leo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @Notes: Manage Access adapter
 */
public class ManageAccessAdapterLeo extends RecyclerView.Adapter<ManageAccessAdapterLeo.RequestMeViewHolder> {

    private Context mContext;
    private LinkedList<CommonArrayBean> mListBean;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts as an empty list; setUnSeeList may replace it with null, which onBindViewHolder
     * treats as no badges.
     */
    private List<UnseeUserBean> unSeeList = new ArrayList<>();
    private ManageAccessAdapterLeo.OnClickEventListener mListener;
    private boolean hasButton = false;
    private boolean judgeByApproved = false;

    /**
     * This constructor sets judgeByApproved to true and leaves hasButton false.
     */
    public ManageAccessAdapterLeo(Context context, LinkedList<CommonArrayBean> listBean) {
        this.mContext = context;
        this.mListBean = listBean;
        judgeByApproved = true;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Sets judgeByApproved to false and takes hasButton from the caller.
     */
    public ManageAccessAdapterLeo(Context context, LinkedList<CommonArrayBean> listBean, boolean hasButton) {
        this.mContext = context;
        this.mListBean = listBean;
        this.hasButton = hasButton;
        judgeByApproved = false;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setUnSeeList(List<UnseeUserBean> unSeeList) {
        this.unSeeList = unSeeList;
    }

    public void setListener(ManageAccessAdapterLeo.OnClickEventListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public RequestMeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = mLayoutInflater.inflate(R.layout.item_manage_access_leo, parent, false);

        RequestMeViewHolder rechargeHolder = new RequestMeViewHolder(rootView);
        return rechargeHolder;
    }

    @Override
    public void onBindViewHolder(ManageAccessAdapterLeo.RequestMeViewHolder holder, int position) {
        CommonArrayBean bean = mListBean.get(position);
        // Builds a probe holding only the user id; List.contains compares it through
        // UnseeUserBean.equals, so a badge appears only when that equality matches an unseen
        // entry.
        UnseeUserBean userBean = new UnseeUserBean();
        userBean.setUsr_id(bean.getUsr_id());
        if (unSeeList != null && unSeeList.contains(userBean)) {
            showRedPoint(holder.flPhoto, 1);
        } else {
            showRedPoint(holder.flPhoto, 0);
        }
        // The avatar loader receives gender and hidden-profile state along with the picture.
        PhotoLoader.setUserAvatar(holder.sdvPhoto, bean.getGender(),
                bean.getProfileHidden(), bean.getPicture());
        // The avatar is made non-clickable so taps reach the row's click listener.
        holder.sdvPhoto.setClickable(false);
//        fill details
        holder.tvUsername.setText(bean.getUsername());
        // The position is stored in the tag and read back on click; listeners are recreated on
        // each bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        holder.btnAccess.setTag(position);
        holder.btnAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the hide-to-all preference is set, an access tap opens the open-profile
                // dialog and the listener is not called.
                if (LockSharedpreferences.getHideToAll(mContext)) {
                    doWinks();
                } else if (mListener != null) {
                    mListener.onAccessClick(v, (int) v.getTag());
                }
            }
        });
        holder.btnDecline.setTag(position);
        holder.btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Decline always reports isAction as true.
                    mListener.onDeclineClick(view, (int) view.getTag(), true);
                }
            }
        });
    }


    /**
     * Shows the open-profile dialog with its message; the runnable passed to it saves hide-to-all
     * as false.
     */
    public void doWinks() {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
            @Override
            public void run() {
                LockSharedpreferences.saveHideToAll(mContext, false);
            }
        }).setMsg(ViewUtils.getString(R.string.open_profile_to_use_feature)).show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mListBean == null ? 0 : mListBean.size();
    }

    /**
     * The BadgeView is created once per target view, cached in that view's tag and reused on later
     * binds: count 0 hides it and any other count shows it.
     */
    private void showRedPoint(View targetView, int count) {
        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, targetView);
            targetView.setTag(badgeView);
            badgeView.setText("");
            // 设置显示的位置
            badgeView.setBadgePosition(1);
            badgeView.setBadgeMargin(0, 0);
            // The badge is a 10dp by 10dp square with empty text.
            int width = (int) ViewUtil.dip2px(mContext, 10);
            badgeView.setWidth(width);
            badgeView.setHeight(width);
        }
        if (count == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

    /**
     * click touch listener
     */
    public interface OnClickEventListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onAccessClick(View view, int position);

        void onDeclineClick(View view, int position, boolean isAction);

        void onDeleteClick(View view, int position);
    }

    /**
     * viewholder
     */
    public class RequestMeViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        public FrameLayout flPhoto;
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView btnAccess;
        @BindViewById
        public TextView btnDecline;
        @BindViewById
        ImageView ivGold;
        @BindViewById
        public TextView tvAge;
        @BindViewById
        public TextView tvTime;
        @BindViewById
        public TextView btnDelete;
        @BindViewById
        public TextView tvLivingWith;

        /**
         * Binds the annotated fields from itemView through MasonViewUtils.
         */
        public RequestMeViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }
}
