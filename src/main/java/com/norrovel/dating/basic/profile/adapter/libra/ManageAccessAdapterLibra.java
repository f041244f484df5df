/*
 * Binds rows of access requests, each with an avatar, a username, an age, gender and place line, a
 * red-dot badge, and accept and decline buttons. Every row tap and button tap goes to the
 * OnClickEventListener given to setListener, with the row position read back from the clicked
 * view's tag. The red dot shows when the row's usr_id matches an entry in unSeeList, and that
 * match relies on UnseeUserBean equality. While the hide-to-all preference is on, accept does not
 * reach the listener. A dialog offers to open the profile instead, and confirming it clears the
 * flag.
 */
package com.norrovel.dating.basic.profile.adapter.libra;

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
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ManageAccessAdapterLibra extends RecyclerView.Adapter<ManageAccessAdapterLibra.RequestMeViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private LinkedList<CommonArrayBean> mListBean;
    /**
     * Users whose rows get the red dot. setUnSeeList replaces the whole list and may set it to
     * null, which onBindViewHolder handles by hiding every dot.
     */
    private List<UnseeUserBean> unSeeList = new ArrayList<>();
    private boolean hasButton = false;
    private boolean judgeByApproved = false;

    public void setUnSeeList(List<UnseeUserBean> unSeeList) {
        this.unSeeList = unSeeList;
    }

    /**
     * Sets judgeByApproved to true and keeps hasButton false. The other constructor sets
     * judgeByApproved to false and takes hasButton from the caller.
     */
    public ManageAccessAdapterLibra(Context mContext, LinkedList<CommonArrayBean> listBean) {
        this.mContext = mContext;
        this.mListBean = listBean;
        this.judgeByApproved = true;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public ManageAccessAdapterLibra(Context mContext, LinkedList<CommonArrayBean> listBean, boolean hasButton) {
        this.mContext = mContext;
        this.mListBean = listBean;
        this.hasButton = hasButton;
        this.judgeByApproved = false;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Receives all row and button clicks. Until setListener is called it is null, and clicks do
     * nothing.
     */
    private OnClickEventListener mListener;

    public void setListener(OnClickEventListener listener) {
        this.mListener = listener;
    }

    @Override
    public RequestMeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_manage_access_libra, parent, false);
        RequestMeViewHolder requestMeViewHolder = new RequestMeViewHolder(rootView);
        return requestMeViewHolder;
    }

    @Override
    public void onBindViewHolder(RequestMeViewHolder holder, final int position) {
        // mListBean is a LinkedList, so get(position) walks the nodes on every bind.
        final CommonArrayBean bean = mListBean.get(position);
        // A probe bean that carries only the user id. contains() matches it through
        // UnseeUserBean.equals, so whether the dot shows depends on how that method compares two
        // beans.
        UnseeUserBean userBean = new UnseeUserBean();
        userBean.setUsr_id(bean.getUsr_id());
        if (unSeeList != null && unSeeList.contains(userBean)) {
            //显示小红点
            showRedPoint(holder.flPhoto, 1);
        } else {
            // The badge is hidden explicitly because holders are recycled and may still show a dot
            // left over from an earlier row.
            showRedPoint(holder.flPhoto, 0);
        }
        PhotoLoader.setUserAvatar(holder.sdvPhoto, bean.getGender(), bean.getProfileHidden(), bean.getPicture());
        holder.sdvPhoto.setClickable(false);
        holder.tvUsername.setText(bean.getUsername());
        // The line is hidden only when city, country and state are all empty. Otherwise it reads
        // age, then the gender label if there is one, then the address. For example, age 27 with
        // no gender label gives "27 · " followed by the address string.
        if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry()) && TextUtils.isEmpty(bean.getState())) {
            holder.tvAge.setVisibility(View.GONE);
        } else {
            holder.tvAge.setVisibility(View.VISIBLE);
            //性别显示
            String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
                holder.tvAge.setText(bean.getAge()+", "+gender + " \u00b7 " + StringUtils.getAddressString(bean.getCountry(),bean.getState(),bean.getCity()));
            } else {
                holder.tvAge.setText(bean.getAge() + " \u00b7 " + StringUtils.getAddressString(bean.getCountry(),bean.getState(),bean.getCity()));
            }
        }

        // The position is stored in the tag at bind time. If rows move without being rebound, the
        // listener receives the old position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.onItemClick(v,(Integer) v.getTag());
                }
            }
        });

            holder.btnAccess.setTag(position);
            holder.btnAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While hide-to-all is set, onAccessClick is never called, and the
                    // open-profile dialog is shown instead.
                    if (LockSharedpreferences.getHideToAll(mContext)) {
                        //关闭profile
                        doWinks();
                        return;
                    }
                    if (mListener != null) {
                        mListener.onAccessClick(v, (Integer) v.getTag());
                    }
                }
            });
            holder.btnDecline.setTag(position);
            holder.btnDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Decline always passes remove as true.
                        mListener.onDeclineClick(v, (Integer) v.getTag(), true);
                    }
                }
            });

    }

    /**
     * The dialog's runnable saves hide-to-all as false, so after the user confirms, the next
     * accept tap reaches the listener.
     */
    public void doWinks() {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
            @Override
            public void run() {
                LockSharedpreferences.saveHideToAll(mContext,false);
            }
        }).setMsg(ViewUtils.getString(R.string.open_profile_to_use_feature)).show();
    }


    @Override
    public int getItemCount() {
        return mListBean == null ? 0 : mListBean.size();
    }

    /**
     * Only onItemClick, onAccessClick and onDeclineClick are called by this adapter.
     */
    public interface OnClickEventListener {
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);
        void onDeleteClick(View v, int position);
        void onAccessClick(View v, int position);
        void onDeclineClick(View v, int position, boolean remove);
    }


    public class RequestMeViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public TextView tvTime;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvLivingWith;
        @BindViewById
        public TextView tvAge;
        @BindViewById
        ImageView ivGold;
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        public ImageView btnAccess;
        @BindViewById
        public ImageView btnDecline;
        @BindViewById
        public FrameLayout flPhoto;

        public RequestMeViewHolder(View itemView) {
            super(itemView);
            // Fills the BindViewById fields from itemView. It must run before onBindViewHolder
            // reads any of them.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }

    /**
     * The badge is created once per target view and cached in that view's tag, so later calls only
     * toggle it. A type of 0 hides the badge and any other value shows it. This means flPhoto's
     * tag is taken by the badge.
     */
    private void showRedPoint(View targetView, int type) {
        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, targetView);
            targetView.setTag(badgeView);
            badgeView.setText("");
            badgeView.setBadgePosition(1);
            badgeView.setBadgeMargin(0, 0);
            // A 10dp square dot, converted to pixels for the screen density.
            int width = (int) ViewUtil.dip2px(mContext, 10);
            badgeView.setWidth(width);
            badgeView.setHeight(width);
        }
        if (type == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }


}
