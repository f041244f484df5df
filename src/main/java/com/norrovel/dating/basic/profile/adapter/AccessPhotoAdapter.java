/*
 * Binds a list of access-request entries into a RecyclerView, one row per CommonArrayBean, showing
 * avatar, name, age, gender, location, an unseen badge and optional section titles.
 * onBindViewHolder reads each bean and also records the first bound position whose approved flag
 * is 1, so that row can carry the second section title when isNeedDivide is set. Tapping a row
 * opens that user's profile, marks the bean seen and redraws the whole list, which hides its
 * badge. Long-pressing reports the bound position to the optional OnLongClickListener. The
 * constructor stores the caller's list reference, so later changes to it appear after a notify
 * call.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

public class AccessPhotoAdapter extends RecyclerView.Adapter<AccessPhotoAdapter.AccessItemHolder> {

    private LinkedList<CommonArrayBean> mListBean;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Set once the first approved row is bound and never cleared, so subPosition keeps that first
     * position for the adapter's lifetime.
     */
    boolean isAccessRequest = false;
    /**
     * Position of the approved row that gets the Authorised Access title; -1 until such a row is
     * bound, so no row matches it before then.
     */
    private int subPosition = -1;

    /**
     * When true, rows get section titles: position 0 with approved 0 heads the requested group,
     * and subPosition heads the approved group.
     */
    public boolean isNeedDivide = false;

    public AccessPhotoAdapter(Context context, LinkedList<CommonArrayBean> listBean) {
        this.mContext = context;
        this.mListBean = listBean;
        mLayoutInflater = LayoutInflater.from(context);

	}

    /**
     * Same as the two-argument constructor, plus a listener that receives the row position on long
     * press.
     */
    public AccessPhotoAdapter(Context context, LinkedList<CommonArrayBean> listBean, OnLongClickListener longClickListener){
        this(context,listBean);
        this.longClickListener = longClickListener;
    }

    @Override
    public AccessItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView;
        rootView = mLayoutInflater.inflate(R.layout.item_access_photo,parent,false);
        AccessItemHolder accessItemHolder = new AccessItemHolder(rootView);

        return accessItemHolder;
    }

	@Override
    public void onBindViewHolder(AccessItemHolder holder, final int position) {

        final CommonArrayBean bean = mListBean.get(position);

        // The badge is shown only for beans not yet seen; tipNum 1 shows it and 0 hides it.
        if(bean.getHadSeen()){
            showRedPoint(holder.flPhoto,0);
        }else showRedPoint(holder.flPhoto,1);

        // Records the first position bound with approved == 1; for example, if rows 0-2 are
        // pending and row 3 is approved, subPosition becomes 3 when row 3 is first bound.
        if(!isAccessRequest && bean.getApproved() == 1){
            isAccessRequest = true;
            subPosition = position;
        }

        // The tag lets the click handler find the bean itself rather than relying on the position
        // captured at bind time.
        holder.itemView.setTag(bean);
        // When isNeedDivide is false, tvTitle visibility is left as the layout or a previous
        // binding of this holder set it.
        if(isNeedDivide){
            if(position == 0 && bean.getApproved() == 0){
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(R.string.label_requested);
            }else if(subPosition == position){
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(R.string.Authorised_Access);
            }else{
                holder.tvTitle.setVisibility(View.GONE);
            }
        }
        PhotoLoader.setUserAvatar(holder.sdvPhoto,bean.getGender(),bean.getPicture());
        holder.tvUsername.setText(bean.getUsername());
        holder.ivVerify.setVisibility(View.GONE);
        // The verify icon appears only when the app_is_mm flag is set and income_verify is exactly
        // "0".
        if (ViewUtils.getBoolean(R.bool.app_is_mm)&&bean.getIncome_verify().equals("0")) {
            holder.ivVerify.setVisibility(View.VISIBLE);
        } else {
            holder.ivVerify.setVisibility(View.GONE);
        }
      
        // The visibility chosen here is overridden just below, where the button is always hidden;
        // only the tag set here has a lasting effect.
        if(bean.getApproved()!=1){
            holder.btnAccess.setVisibility(View.VISIBLE);
            holder.btnAccess.setTag(bean);
        }else holder.btnAccess.setVisibility(View.GONE);
        
        holder.btnAccess.setVisibility(View.GONE);//移除通过按钮

        holder.itemView.setLongClickable(true);
        // The listener captures the position from this bind call, so it reports the row index as
        // it was at binding time.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(longClickListener!=null){
                    longClickListener.onLongClick(position);
                }
                return true;
            }
        });

        // The age line is hidden only when city, country and state are all empty; otherwise it
        // reads age, gender · address when the gender lookup gives a non-empty label, or age ·
        // address without it.
        if(TextUtils.isEmpty(bean.getCity())&&TextUtils.isEmpty(bean.getCountry())&&TextUtils.isEmpty(bean.getState())){
            holder.tvAge.setVisibility(View.GONE);
        }else{
            holder.tvAge.setVisibility(View.VISIBLE);
            String gender= MustacheManager.getInstance().getGender().getData(bean.getGender(),"");
            if (!TextUtils.isEmpty(gender)){
                holder.tvAge.setText(bean.getAge()+", "+gender+" · "+StringUtils.getAddressString(bean.getCountry(),
                        bean.getState(), bean.getCity()));
            }else
                holder.tvAge.setText(bean.getAge()+" · "+StringUtils.getAddressString(bean.getCountry(),
                        bean.getState(), bean.getCity()));
        }

        // Prefers sent_date formatted by getDateFormat8 and falls back to sent_date_2 as given.
        if(!TextUtils.isEmpty(bean.getSent_date()) || !TextUtils.isEmpty(bean.getSent_date_2())){
            holder.tvPhotoNum.setText(mContext.getString(R.string.Requested_on)+" "+(!TextUtils.isEmpty(bean.getSent_date())?
                    TimeUtils.getDateFormat8(bean.getSent_date()):bean.getSent_date_2()));
            holder.tvPhotoNum.setVisibility(View.GONE);
        }

        // Living-with text needs both the profile_living_with resource flag and a non-null
        // disability; with no location it is INVISIBLE, keeping its space, rather than GONE.
        if(mContext.getResources().getBoolean(R.bool.profile_living_with)&&bean.getDisability()!=null){
            if(TextUtils.isEmpty(bean.getCity())&&TextUtils.isEmpty(bean.getCountry())&&TextUtils.isEmpty(bean.getState())){
                holder.tvLivingWith.setVisibility(View.INVISIBLE);

            }else {
                holder.tvLivingWith.setVisibility(View.VISIBLE);
                // Abbreviations are joined with commas, with browse_default_living_with_value
                // passed as the fallback text.
                String livingWith = MustacheManager.getInstance().getDisability().
                        getMustacheDataAllAbbr( bean.getDisability(), ",",
                                ViewUtils.getString(R.string.browse_default_living_with_value));
                holder.tvLivingWith.setText(livingWith);
            }
        }else {
            holder.tvLivingWith.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf compares with equals, so the bean is found at its current index even if
                // rows moved since binding; notifyDataSetChanged then rebinds every row so the
                // badge follows hadSeen.
                CommonArrayBean data=(CommonArrayBean) v.getTag();
                int myPosition=mListBean.indexOf(data);
                IntentUtils.toUserProfile(mContext,mListBean.get(myPosition));
                mListBean.get(myPosition).setHadSeen(true);
                notifyDataSetChanged();
            }
        });
	}

    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    @Override
	public int getItemCount() {

		return mListBean.size();
	}

    class AccessItemHolder extends RecyclerView.ViewHolder{
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public TextView tvTitle;
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        public View btnAccess;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvAge;
        @BindViewById
        public TextView tvLivingWith;
        @BindViewById
        public TextView tvPhotoNum;
        @BindViewById
        private FrameLayout flPhoto;
        public int position;
        public AccessItemHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(AccessItemHolder.this, itemView);

        }


    }

    public interface OnLongClickListener{
        void onLongClick(int pos);
    }
    private OnLongClickListener longClickListener;

    /**
     * Lazily creates one BadgeView per anchor view and caches it in that view's tag, so rebinding
     * a recycled row reuses the same badge instead of adding another; tipNum 0 hides it, any other
     * value shows it.
     */
    private void showRedPoint(View tv,int tipNum){
        BadgeView badgeView = (BadgeView) tv.getTag();
        if(badgeView==null){
            badgeView = new BadgeView(mContext,tv);
            tv.setTag(badgeView);
            badgeView.setText("");
            badgeView.setBadgePosition(2);
            badgeView.setBadgeMargin(0,0);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8);
        }
        if(tipNum==0)
            badgeView.hide();
        else
            badgeView.show();
    }

}
