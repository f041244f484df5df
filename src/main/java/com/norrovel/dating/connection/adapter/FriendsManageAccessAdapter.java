/*
 * Binds friend-request profiles into one of two row kinds: a full row with avatar, age/location,
 * request date, living-with line and optional accept/decline buttons, or a locked placeholder row.
 * getItemViewType decides which kind a position gets. onCreateViewHolder uses that type to pick
 * the layout, and onBindViewHolder tells the kinds apart by holder class. Accept and decline go
 * through excRequest, which on a result of 1 removes the item from the shared list, tells the
 * listener, redraws and posts a FriendRefreshNoticeBean on the default EventBus.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FriendRefreshNoticeBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class FriendsManageAccessAdapter extends ConnectionBaseAdapter<UserProfileItemBean>{

    /**
     * An inner class rather than static so its constructor can pass the outer mContext to the
     * injector; it can only be created through an adapter instance.
     */
    public class RequestMeViewHolder extends BaseAdapter.BaseViewHolder {
        @BindViewById
        public FrameLayout flPhoto;
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        public TextView tvAge;
        @BindViewById
        public TextView tvLivingWith;

        @BindViewById
        public TextView btnAccess;
        @BindViewById
        public TextView btnDecline;

        @BindViewById
        public TextView tvTime;

        public RequestMeViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }

    /**
     * The explicit ids here must exist in item_connection_lock, the layout this holder is built
     * from.
     */
    public class LockedItemViewHolder extends BaseAdapter.BaseViewHolder {

        /**
         * Each annotation names its view id as a string instead of relying on the field name.
         */
        @BindViewById(id = "lnlRootView")
        public View lnlRootView;
        @BindViewById(id = "sdvAvatar")
        public SimpleDraweeView sdvAvatar;
        @BindViewById(id = "tvVisitTime")
        public TextView tvVisitTime;
        @BindViewById(id = "vAgeAndRegion")
        public View vAgeAndRegion;
        @BindViewById(id = "tvLiveWith")
        public View tvLiveWith;

        public LockedItemViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }

    private LayoutInflater mLayoutInflater;
    private List<UserProfileItemBean> mListBean;
    private Context mContext;
    private OnClickEventListener mListener;
    /**
     * Fixed at construction and applied once per holder in onCreateViewHolder, not on each bind.
     */
    private boolean hasButton = false;
    /**
     * When false, getItemViewType returns ITEM_TYPE_UNLOCK for every position.
     */
    private boolean isLock = false;

    public FriendsManageAccessAdapter(Context context, List<UserProfileItemBean> listBean, boolean hasButton, boolean isLock) {
        super(listBean);
        this.mContext = context;
        this.mListBean = listBean;
        this.hasButton = hasButton;
        this.isLock = isLock;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setListener(OnClickEventListener listener) {
        this.mListener = listener;
    }

    public interface OnClickEventListener {
        void onAccessClick(View view, int position);
        void onDeclineClick(View view, int position);
    }

    /**
     * These are the view type values handed to onCreateViewHolder, which gives any type other than
     * ITEM_TYPE_UNLOCK the locked layout.
     */
    protected final int ITEM_TYPE_UNLOCK = 1;
    protected final int ITEM_TYPE_LOCKED = 2;

    // When locked, non-golden users only see the first item unlocked.
    @Override
    public int getItemViewType(int position) {
        int iType = ITEM_TYPE_UNLOCK;
        if(isLock) {
            // The current user is read on every call. Example: with isLock true and 3 items, a
            // non-golden user gets types 1, 2, 2, while a golden user gets 1, 1, 1.
            UserBean userBean = App.getCurrentUser();
            if (!userBean.isGolden() && position != 0) {
                iType = ITEM_TYPE_LOCKED;
            }
        }
        return iType;
    }

    /**
     * isNotice true is an accept and false a decline; it selects the listener callback and becomes
     * isAdd on the event. onError is empty, so a server-side failure changes nothing.
     */
    private void excRequest(Call<BaseBean> call, final UserProfileItemBean bean, final boolean isNotice){

        call.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onSuccess(Call<BaseBean> call, final BaseBean result) {
                // Only a result of 1 is treated as success.
                if (result.result == 1){
                    // Removing from the shared list shifts later items up. With locking on, a
                    // different item can become position 0 and so unlocked after the refresh.
                    mListBean.remove(bean);
                    if(isNotice){
                        if (mListener != null) {
                            // The listener receives a null view and position -1, not the row that
                            // was clicked.
                            mListener.onAccessClick(null, -1);
                        }
                    }else {
                        if (mListener != null) {
                            mListener.onDeclineClick(null, -1);
                        }
                    }
                    FriendsManageAccessAdapter.this.notifyDataSetChanged();

                    FriendRefreshNoticeBean refreshNoticeBean = new FriendRefreshNoticeBean();
                    // Size after removal, e.g. 4 requests with one declined gives 3.
                    refreshNoticeBean.requestNum = mListBean.size();
                    refreshNoticeBean.isAdd = isNotice;
                    refreshNoticeBean.item = bean;
                    EventBus.getDefault().post(refreshNoticeBean);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call,Throwable t) {
                super.onFailure(call,t);
            }
        });
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder bvh;
        // The button visibility set here stays with the holder across rebinds, because
        // onBindViewHolder never changes it.
        if(viewType == ITEM_TYPE_UNLOCK){
            View rootView = mLayoutInflater.inflate(R.layout.item_friends_manage_access, parent, false);
            final RequestMeViewHolder requestMeViewHolder = new RequestMeViewHolder(rootView);
            if (hasButton) {
                requestMeViewHolder.btnAccess.setVisibility(View.VISIBLE);
                requestMeViewHolder.btnDecline.setVisibility(View.VISIBLE);
            }else {
                requestMeViewHolder.btnAccess.setVisibility(View.GONE);
                requestMeViewHolder.btnDecline.setVisibility(View.GONE);
            }
            bvh = requestMeViewHolder;
        }else{
            // The locked layout is inflated with the parent's context rather than mLayoutInflater.
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_connection_lock, parent, false);
            bvh = new LockedItemViewHolder(rootView);
        }
        return bvh;

    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseHolder, final UserProfileItemBean item, int position) {
        final UserProfileItemBean bean = item;
        // The holder class reflects the type getItemViewType returned for this position, so it
        // decides which branch binds the row.
        if(baseHolder instanceof LockedItemViewHolder){
            LockedItemViewHolder viewHolder = (LockedItemViewHolder) baseHolder;
            // The position is stored as an Integer in the root view's tag.
            viewHolder.lnlRootView.setTag(position);
            String time = bean.getTimeStr();
            viewHolder.tvVisitTime.setText(time);
            // Empty text hides the time view; a non-empty time does not set it back to visible
            // here.
            if(TextUtils.isEmpty(time)){
                viewHolder.tvVisitTime.setVisibility(View.GONE);
                viewHolder.tvVisitTime.setVisibility(View.GONE);
            }
            // A hidden photo shows the gender's default avatar instead of the user's picture.
            if(bean.isPhotoHidden()){
                PhotoLoader.setDefaultAvatar(viewHolder.sdvAvatar, bean.getGender());
            }else {
                PhotoLoader.setUserAvatar(viewHolder.sdvAvatar, bean.getGender(), bean.getPicture());
            }
            if(bean.getProfileHidden()){
                viewHolder.vAgeAndRegion.setVisibility(View.GONE);
            }else {
                viewHolder.vAgeAndRegion.setVisibility(View.GONE);
            }
            // The live-with placeholder shows only when the resource flag is on and the profile is
            // not hidden.
            if(ViewUtils.getBoolean(R.bool.profile_living_with) && !bean.getProfileHidden()){
                viewHolder.tvLiveWith.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tvLiveWith.setVisibility(View.GONE);
            }
        }else {
            final RequestMeViewHolder holder = (RequestMeViewHolder) baseHolder;
            PhotoLoader.setUserAvatar(holder.sdvPhoto, bean.getGender(), bean.getPicture());
            holder.tvUsername.setText(bean.getUsername());
            holder.ivVerify.setVisibility(View.GONE);
            // The age line is hidden only when city, country and state are all empty.
            if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry()) && TextUtils.isEmpty(bean.getState())) {
                holder.tvAge.setVisibility(View.GONE);
            } else {
                holder.tvAge.setVisibility(View.VISIBLE);
                String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(), "");

                // Here the gender label is set off with ", ", e.g. age, then ", ", then the label,
                // then " · " and the address; with no label it is age + " · " + address.
                if (!TextUtils.isEmpty(gender)) {
                    holder.tvAge.setText(bean.getAge() + ", " + gender + " · " + StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity()));
                } else {
                    holder.tvAge.setText(bean.getAge() + " · " + StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity()));

                }

            }

            // sent_date is preferred and formatted with getDateFormat8, and sent_date_2 is used
            // raw. With both empty, tvTime keeps the recycled holder's text.
            if (!TextUtils.isEmpty(bean.getSent_date()) || !TextUtils.isEmpty(bean.getSent_date_2())) {
                holder.tvTime.setText(new StringBuilder().append(ViewUtils.getString(R.string.Requested_on)).append(" ").append((!TextUtils.isEmpty(bean.getSent_date())) ? TimeUtils.getDateFormat8(bean.getSent_date()) : bean.getSent_date_2()).toString());
            }

            // Shown only when the flag is on and disability is non-null; it becomes INVISIBLE, not
            // GONE, when no location is known.
            if (ViewUtils.getBoolean(R.bool.profile_living_with)) {
                if (bean.getDisability() != null) {
                    if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry()) && TextUtils.isEmpty(bean.getState())) {
                        holder.tvLivingWith.setVisibility(View.INVISIBLE);
                    } else {
                        holder.tvLivingWith.setVisibility(View.VISIBLE);
                        String livingWith = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(bean.getDisability(), ",", ViewUtils.getString(R.string.browse_default_living_with_value));
                        holder.tvLivingWith.setText(livingWith);
                    }

                } else {
                    holder.tvLivingWith.setVisibility(View.GONE);
                }
            } else {
                holder.tvLivingWith.setVisibility(View.GONE);
            }

            // The handlers below read the bean from each view's tag, not from the bound position.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileItemBean item = (UserProfileItemBean) v.getTag();
                    IntentUtils.toUserProfile(mContext, item);
                }
            });

            holder.btnAccess.setTag(item);
            holder.btnAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getCurrentUser();
                    final UserProfileItemBean item = (UserProfileItemBean) v.getTag();
                    // Accept is sent by getUsr_id, and the adapter only changes if excRequest gets
                    // a result of 1.
                    Call<BaseBean> call = HttpApiClient.acceptFriendRequest(item.getUsr_id());
                    excRequest(call, item, true);
                }
            });

            holder.btnDecline.setTag(item);
            holder.btnDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final UserProfileItemBean item = (UserProfileItemBean) v.getTag();
                    Call<BaseBean> call = HttpApiClient.declineFriendRequest(item.getUsr_id());
                    excRequest(call, item, false);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mListBean==null ? 0 : mListBean.size();
    }
}
