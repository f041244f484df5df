/*
 * Turns a linked list of access requests into item_manage_access rows. Each row shows an avatar,
 * name, gold mark, an age/gender/address line, the request date, a disability line, and access,
 * decline and delete buttons. Row taps, long presses and button taps reach an OnClickEventListener
 * as the row position, which binding stores in each view's tag. The constructor used fixes the
 * button mode: the two-argument one decides per row from the approved and hidden-by-owner flags,
 * and the three-argument one applies one hasButton flag to every row. An optional unsee list marks
 * matching rows with a red dot badge.
 */
package com.norrovel.dating.basic.profile.adapter;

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

public class ManageAccessAdapter extends RecyclerView.Adapter<ManageAccessAdapter.RequestMeViewHolder> {

    /**
     * Held by reference, not copied, so changes made elsewhere show up on the next bind;
     * getItemCount treats null as an empty list.
     */
    private LinkedList<CommonArrayBean> mListBean;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private OnClickEventListener mListener;
    /**
     * Users whose rows get the red dot. Rows are matched with contains against a probe that
     * carries only usr_id, so matching depends on UnseeUserBean.equals. May be set to null, which
     * onBindViewHolder tolerates.
     */
    private List<UnseeUserBean> unSeeList = new ArrayList<>();
    /**
     * With the three-argument constructor, decides for every row whether the access button shows
     * and whether decline is labelled Revoke.
     */
    private boolean hasButton = false;
    /**
     * When true, each row's approved and hidden-by-owner values override hasButton when setting
     * the buttons.
     */
    private boolean judgeByApproved = false;

    /**
     * Per-row mode: hasButton stays false, so only approved == 0 rows end up with a visible access
     * button.
     */
    public ManageAccessAdapter(Context context, LinkedList<CommonArrayBean> listBean){
        super();
        mContext = context;
        mListBean = listBean;
        judgeByApproved = true;
        mLayoutInflater = LayoutInflater.from(context);
    }
    /**
     * Fixed mode: every row gets the same button layout from hasButton, and the approved flags are
     * ignored.
     */
    public ManageAccessAdapter(Context context, LinkedList<CommonArrayBean> listBean, boolean hasButton){
        super();
        mContext = context;
        mListBean = listBean;
        this.hasButton = hasButton;
        judgeByApproved = false;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only assigns the list; rows change only when they are bound again.
     */
    public void setUnSeeList(List<UnseeUserBean> unSeeList){
        this.unSeeList = unSeeList;
    }


    public void setListener(OnClickEventListener l){
        this.mListener = l;
    }

    @Override
    public RequestMeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_manage_access, parent, false);
        RequestMeViewHolder viewHolder = new RequestMeViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RequestMeViewHolder holder, final int position) {
        CommonArrayBean bean = mListBean.get(position);
        // Probe object used only for the contains lookup below.
        UnseeUserBean userBean = new UnseeUserBean();
        userBean.setUsr_id(bean.getUsr_id());
        if (unSeeList != null && unSeeList.contains(userBean)){
            showRedPoint(holder.flPhoto,1);
        }else {
            showRedPoint(holder.flPhoto,0);
        }
        PhotoLoader.setUserAvatar(holder.sdvPhoto, bean.getGender(), bean.getProfileHidden() , bean.getPicture());
        holder.sdvPhoto.setClickable(false);
        holder.tvUsername.setText(bean.getUsername());
        holder.ivVerify.setVisibility(View.GONE);
        if (bean.isGolden()) {
            holder.ivGold.setVisibility(View.VISIBLE);
        } else {
            holder.ivGold.setVisibility(View.GONE);
        }
        // The whole age line is hidden when country, state and city are all empty, even though age
        // and gender are known. For example, age 30, a gender label "Female" and the address
        // "Paris" give "30, Female · Paris". Without a gender label it gives "30 · Paris".
        if (TextUtils.isEmpty(bean.getCity())
                && TextUtils.isEmpty(bean.getCountry())
                && TextUtils.isEmpty(bean.getState())) {
            holder.tvAge.setVisibility(View.GONE);
        } else {
            holder.tvAge.setVisibility(View.VISIBLE);
            String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(),"");
            if (!TextUtils.isEmpty(gender)){
                holder.tvAge.setText(bean.getAge() + ", " + gender + " · " +StringUtils.getAddressString(bean.getCountry(),bean.getState(),bean.getCity()));
            }else {
                holder.tvAge.setText(bean.getAge() + " · " +StringUtils.getAddressString(bean.getCountry(),bean.getState(),bean.getCity()));
            }
        }
        // sent_date is preferred and reformatted through getDateFormat8; sent_date_2 is used as it
        // stands only when sent_date is empty.
        if (!TextUtils.isEmpty(bean.getSent_date()) || !TextUtils.isEmpty(bean.getSent_date_2())) {
            holder.tvTime.setText(ViewUtils.getString(R.string.Requested_on) + " " + (!TextUtils.isEmpty(bean.getSent_date())?TimeUtils.getDateFormat8(bean.getSent_date()):bean.getSent_date_2()));
        }
        // The disability line appears only when the resource flag is on, disability is non-null,
        // some location part is present, and the abbreviation text is non-empty. Every other case
        // hides it.
        if (ViewUtils.getBoolean(R.bool.profile_living_with) && bean.getDisability()!=null) {
            if (TextUtils.isEmpty(bean.getCity())
                    && TextUtils.isEmpty(bean.getCountry())
                    && TextUtils.isEmpty(bean.getState())) {
                holder.tvLivingWith.setVisibility(View.GONE);
            } else {
                holder.tvLivingWith.setVisibility(View.VISIBLE);
                String livingWith = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(bean.getDisability(),",","");
                if (TextUtils.isEmpty(livingWith)){
                    holder.tvLivingWith.setVisibility(View.GONE);
                }else {
                    holder.tvLivingWith.setText(livingWith);
                    holder.tvLivingWith.setVisibility(View.VISIBLE);
                }
            }
        }else {
            holder.tvLivingWith.setVisibility(View.GONE);
        }
        // Click handlers read the position back from the tag when the click happens, not from the
        // bound variable.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onItemClick(v,(int) v.getTag());
                }
            }
        });
        // hasButton sets a default first; the judgeByApproved block below may override it.
        if (hasButton){
            holder.btnAccess.setVisibility(View.VISIBLE);
        }else{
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
            public void onClick(final View v) {
                // While the hide-to-all preference is set, the listener is not told. The user is
                // offered the open-profile dialog instead.
                if (LockSharedpreferences.getHideToAll(mContext)){
                    doWinks();
                }else {
                    if (mListener != null){
                        mListener.onAccessClick(v,(int) v.getTag());
                    }
                }
            }
        });

        holder.itemView.setLongClickable(true);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null){
                    mListener.onItemLongClick(v,(int)v.getTag());
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        holder.btnDecline.setTag(position);
        holder.btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null){
                    // The flag passed depends on the button's label at click time. A Revoke label
                    // sends false and any other label sends true, so it follows the text set at
                    // the end of this method.
                    if(ViewUtils.getString(R.string.btn_revoke).equals(holder.btnDecline.getText().toString())){
                        mListener.onDeclineClick(view,(int)view.getTag(),false);
                    }else{
                        mListener.onDeclineClick(view,(int)view.getTag(),true);
                    }
                }
            }
        });

        holder.btnDelete.setTag(position);
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null){
                    mListener.onDeleteClick(view,(int)view.getTag());
                }
            }
        });
        // The delete listener is attached, but the button is hidden on every bind.
        holder.btnDelete.setVisibility(View.GONE);
        // In fixed mode with no buttons, decline always reads Revoke. With hasButton true the
        // label is not set here.
        if (!hasButton){
            holder.btnDecline.setText(R.string.btn_revoke);
            holder.btnDecline.setEnabled(true);
        }
        // There are three per-row states. If approved is non-zero, the label is Revoke. If
        // approved is 0 and the row is not hidden by its owner, the label is Decline. If approved
        // is 0 and the row is hidden, the label is a disabled Declined and the access button shown
        // above is hidden again.
        if (judgeByApproved){
            if (bean.getApproved() != 0){
                holder.btnDecline.setText(R.string.btn_revoke);
                holder.btnDecline.setEnabled(true);
            }else{
                if (bean.getHidden_by_owner() == 0) {
                    holder.btnDecline.setEnabled(true);
                    holder.btnDecline.setText(R.string.btn_decline);
                }else {
                    holder.btnAccess.setVisibility(View.GONE);
                    holder.btnDecline.setText(R.string.btn_declined);
                    holder.btnDecline.setEnabled(false);
                }
            }
        }
    }

    /**
     * If the user confirms the dialog, the hide-to-all preference is cleared, so later access taps
     * reach the listener.
     */
    public void doWinks(){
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
     * Fields are filled by MasonViewUtils injection in the constructor. The class is an inner
     * class because that injection uses the adapter's mContext.
     */
    public class RequestMeViewHolder extends RecyclerView.ViewHolder{
        @BindViewById
        public FrameLayout flPhoto;
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        ImageView ivGold;
        @BindViewById
        public TextView tvAge;
        @BindViewById
        public TextView tvLivingWith;
        @BindViewById
        public TextView tvTime;
        @BindViewById
        public TextView btnAccess;
        @BindViewById
        public TextView btnDecline;

        @BindViewById
        public TextView btnDelete;

        public RequestMeViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }
    // The badge is created once and kept in the target view's tag
    private void showRedPoint(View targetView,int count){
        // Only zero versus non-zero count matters. flPhoto's tag holds the badge, so that tag must
        // not be used for anything else. The dot is a square of dip2px(10); on a density-3 screen
        // that is 30 px per side.
        BadgeView badgeView = (BadgeView)targetView.getTag();
        if (badgeView == null){
            badgeView = new BadgeView(mContext,targetView);
            targetView.setTag(badgeView);
            badgeView.setText("");
            badgeView.setBadgePosition(1);
            badgeView.setBadgeMargin(0,0);
            int width = (int)ViewUtil.dip2px(mContext,10);
            badgeView.setWidth(width);
            badgeView.setHeight(width);

        }
        if (count == 0){
            badgeView.hide();
        }else {
            badgeView.show();
        }
    }

    /**
     * Positions come from view tags written at bind time. onDeclineClick's showDialog is false
     * only when the decline button reads Revoke.
     */
    public interface OnClickEventListener{
        public void onItemClick(View view,int pos);
        public void onItemLongClick(View view,int pos);
        public void onAccessClick(View view,int pos);
        public void onDeclineClick(View view,int pos,boolean showDialog);
        public void onDeleteClick(View view, int position);
    }
}
