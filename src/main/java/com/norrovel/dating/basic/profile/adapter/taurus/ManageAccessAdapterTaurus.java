/*
 * Binds a RecyclerView list of CommonArrayBean users for managing access requests, one row each. A
 * row shows avatar, name, age, gender and location, request time, and access and decline buttons.
 * The constructor chosen sets the button mode: the two-argument one decides per row from the
 * bean's approved and hidden_by_owner values, while the other uses a fixed hasButton flag.
 * setUnSeeList supplies users whose rows get a red dot and setListener supplies callbacks; both
 * are read at bind time. Each row keeps its bound position in view tags, which the click handlers
 * read back and pass to OnClickEventListener.
 */
package com.norrovel.dating.basic.profile.adapter.taurus;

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
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ManageAccessAdapterTaurus extends RecyclerView.Adapter<ManageAccessAdapterTaurus.RequestMeViewHolder> {


    private LinkedList<CommonArrayBean> mListBean;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private OnClickEventListener mListener;
    /**
     * Users whose rows get a red dot; setUnSeeList may replace it with null, which
     * onBindViewHolder tolerates.
     */
    private List<UnseeUserBean> unSeeList = new ArrayList<>();
    /**
     * Fixed access-button visibility, used by the three-argument constructor.
     */
    private boolean hasButton = false;
    /**
     * True only for the two-argument constructor; then each bean's approved and hidden_by_owner
     * values override the hasButton-based button states.
     */
    private boolean judgeByApproved = false;

    public ManageAccessAdapterTaurus(Context c, LinkedList<CommonArrayBean> listBean) {
        mContext = c;
        mListBean = listBean;
        judgeByApproved = true;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    public ManageAccessAdapterTaurus(Context c, LinkedList<CommonArrayBean> listBean, boolean hasButton) {
        mContext = c;
        mListBean = listBean;
        this.hasButton = hasButton;
        judgeByApproved = false;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    /**
     * No refresh is triggered here, so the new list shows only when rows are rebound.
     */
    public void setUnSeeList(List<UnseeUserBean> unSeeList){
        this.unSeeList = unSeeList;
    }

    /**
     * 设置监听
     *
     * @param l
     */
    public void setListener(OnClickEventListener l) {
        this.mListener = l;
    }

    @Override
    public RequestMeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(
                R.layout.item_manage_access_taurus, parent, false);
        RequestMeViewHolder viewHolder = new RequestMeViewHolder(rootView);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final RequestMeViewHolder holder, int position) {

        final CommonArrayBean bean = mListBean.get(position);

        // A throwaway UnseeUserBean with only usr_id set is the search key, so the contains test
        // depends on how UnseeUserBean compares instances.
        UnseeUserBean userBean = new UnseeUserBean();
        userBean.setUsr_id(bean.getUsr_id());

        if (unSeeList != null && unSeeList.contains(userBean))
            showRedPoint(holder.flPhoto, 1);
        else
            showRedPoint(holder.flPhoto, 0);


        PhotoLoader.setUserAvatar(holder.sdvPhoto, bean.getGender(), bean.getProfileHidden(), bean.getPicture());

        holder.tvUsername.setText(bean.getUsername());

        holder.ivVerify.setVisibility(View.GONE);

        if (bean.isGolden())
            holder.ivGold.setVisibility(View.VISIBLE);
        else
            holder.ivGold.setVisibility(View.GONE);


        // The age line is shown only if at least one of city, country or state is present, as age,
        // optional gender label, then a middle dot and the address.
        if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry())
                && TextUtils.isEmpty(bean.getState())){
            holder.tvAge.setVisibility(View.GONE);
        }else{
            holder.tvAge.setVisibility(View.VISIBLE);
            // The gender code is turned into a label with an empty default; an empty label drops
            // the comma and gender part.
            String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
                holder.tvAge.setText(bean.getAge() + ", " + gender + " \u00b7 " + StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity()));
            }else
                holder.tvAge.setText(bean.getAge() + " \u00b7 " + StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity()));
        }


        // The formatted sent_date is preferred; sent_date_2 is shown as given when sent_date is
        // empty.
        if (!(TextUtils.isEmpty(bean.getSent_date())) || !(TextUtils.isEmpty(bean.getSent_date_2()))) {
            holder.tvTime.setText(ViewUtils.getString(R.string.Requested_on) + " " + (!(TextUtils.isEmpty(bean.getSent_date())) ? TimeUtils.getDateFormat8(bean.getSent_date()) : bean.getSent_date_2()));
        }

        // The living-with line needs the resource flag, a non-null disability value, some location
        // field and a non-empty comma-joined abbreviation string; missing any of them hides it.
        if (ViewUtils.getBoolean(R.bool.profile_living_with) && bean.getDisability() != null) {
            if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry())
                    && TextUtils.isEmpty(bean.getState())) {

                holder.tvLivingWith.setVisibility(View.GONE);
            } else {

                holder.tvLivingWith.setVisibility(View.VISIBLE);
                String str = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(bean.getDisability(), ",", "");
                if (TextUtils.isEmpty(str)) {
                    holder.tvLivingWith.setVisibility(View.GONE);
                } else {
                    holder.tvLivingWith.setText(str);
                    holder.tvLivingWith.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.tvLivingWith.setVisibility(View.GONE);
        }


        // The position is kept as a tag and read back by the click and long-click handlers, so
        // listeners get the position from the last bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onItemClick(v, (Integer) v.getTag());
            }
        });

        // Base visibility from hasButton; the judgeByApproved block below runs after it, so its
        // result wins.
        if (hasButton) {
            holder.btnAccess.setVisibility(View.VISIBLE);
        } else {
            holder.btnAccess.setVisibility(View.GONE);
        }

        if (judgeByApproved) {
            if (bean.getApproved() == 0) {
                holder.btnAccess.setVisibility(View.VISIBLE);
            } else {
                holder.btnAccess.setVisibility(View.GONE);
            }
        }

        holder.btnAccess.setTag(position);
        holder.btnAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the hide-to-all preference is set, tapping access opens the open-profile
                // dialog instead of reaching the listener.
                if (LockSharedpreferences.getHideToAll(mContext)) {
                    doWinks();
                }else{
                    if (mListener != null)
                        mListener.onAccessClick(v, (Integer) v.getTag());
                }
            }
        });
        holder.itemView.setLongClickable(true);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null)
                    mListener.onItemLongClick(v, (Integer) v.getTag());
                // Returning true consumes the long press, so it is not also handled as a click.
                return true;
            }
        });
        holder.btnDecline.setTag(position);
        holder.btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onDeclineClick(v, (Integer) v.getTag());
            }
        });
        // Without buttons the decline button acts as revoke.
        if (!hasButton) {
            holder.btnDecline.setText(R.string.btn_revoke);
            holder.btnDecline.setEnabled(true);
        }
        // Per-row mode: approved rows offer revoke, and pending rows offer decline unless
        // hidden_by_owner is non-zero. In that case access is hidden and a disabled declined label
        // is shown. Example: approved 0 and hidden_by_owner 1 leave only a disabled declined
        // button.
        if (judgeByApproved) {
            if (bean.getApproved() != 0) {
                holder.btnDecline.setText(R.string.btn_revoke);
                holder.btnDecline.setEnabled(true);
            } else {
                if (bean.getHidden_by_owner() == 0) {
                    holder.btnDecline.setEnabled(true);
                    holder.btnDecline.setText(R.string.btn_decline);
                } else {
                    holder.btnAccess.setVisibility(View.GONE);
                    holder.btnDecline.setText(R.string.btn_declined);
                    holder.btnDecline.setEnabled(false);
                }
            }
        }
    }

    /**
     * open your profile dialog
     */
    public void doWinks() {
        // The runnable given to the dialog clears the hide-to-all preference; once it runs, the
        // access button reaches the listener again.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
            @Override
            public void run() {
                LockSharedpreferences.saveHideToAll(mContext, false);
            }
        }).setMsg(ViewUtils.getString(R.string.open_profile_to_use_feature)).show();
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        int count = 0;
        count = mListBean == null ? 0 : mListBean.size();
        return count;
    }


    public class RequestMeViewHolder extends RecyclerView.ViewHolder {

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
        public TextView tvTime;
        @BindViewById
        public TextView tvAge;
        @BindViewById
        public TextView tvLivingWith;
        @BindViewById
        ImageView ivGold;

        @BindViewById
        public FrameLayout flPhoto;


        public RequestMeViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }

    /**
     * 根据count值，显示小红点。
     */
    private void showRedPoint(View targetView, int count) {
        // The badge is cached in the target view's tag and built once per view as a blank 10 dp
        // dot; later binds only toggle it. Because of the cast, that view's tag must hold nothing
        // else.
        BadgeView badge = (BadgeView) targetView.getTag();
        if (badge == null) {
            badge = new BadgeView(mContext, targetView);
            targetView.setTag(badge);
            badge.setText("");
            badge.setBadgePosition(1);
            badge.setBadgeMargin(0, 0);
            int d = (int) ViewUtil.dip2px(mContext, 10f);
            badge.setWidth(d);
            badge.setHeight(d);
        }

        // Any non-zero count shows the dot; no number is displayed.
        if (count == 0) {
            badge.hide();
        } else {
            badge.show();
        }
    }


    /**
     * 单击事件回调接口
     */
    public interface OnClickEventListener {
        void onItemClick(View v, int position);// 点击

        /**
         * Called only when the hide-to-all preference is not set.
         */
        void onAccessClick(View v, int position);

        /**
         * The position comes from the row's itemView tag set at bind time.
         */
        void onItemLongClick(View v, int position);

        void onDeclineClick(View v, int position);
    }


}
