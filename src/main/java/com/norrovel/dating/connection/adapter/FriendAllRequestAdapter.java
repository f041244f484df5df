/*
 * Binds a list of friend-request profiles into rows. Each row's status code chooses between
 * accept/decline buttons with a red dot and a status text, and the row also shows avatar,
 * age/location, request date and an optional living-with line. Tapping a row opens the profile,
 * and tapping accept or decline enqueues the matching HTTP call. On a result of 1, excRequest
 * removes the item from the list the adapter was built with, tells the optional listener, redraws
 * and posts a FriendRefreshNoticeBean on the default EventBus. Because that list object is mutated
 * in place, the caller's list shrinks too.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class FriendAllRequestAdapter extends ConnectionBaseAdapter<UserProfileItemBean>{

    /**
     * Its fields are assigned by MasonViewUtils.inject in the constructor, so
     * item_all_friend_request must contain views the injector can match to each annotated field.
     */
    private static class RequestMeViewHolder extends BaseAdapter.BaseViewHolder {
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
        public TextView statusShowTxt;

        @BindViewById
        public TextView btnAccess;
        @BindViewById
        public TextView btnDecline;

        @BindViewById
        public TextView tvTime;

        public RequestMeViewHolder(View itemView, Context c) {
            super(itemView);
            MasonViewUtils.getInstance(c).inject(this, itemView);
        }
    }

    private LayoutInflater mLayoutInflater;
    /**
     * Same list object as passed to super; excRequest removes from it and getItemCount reads its
     * size.
     */
    private List<UserProfileItemBean> mListBean;
    private Context mContext;
    /**
     * Optional; each callback is null-checked before use.
     */
    private OnClickEventListener mListener;

    public FriendAllRequestAdapter(Context context, List<UserProfileItemBean> listBean) {
        super(listBean);
        this.mContext = context;
        this.mListBean = listBean;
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
     * isNotice true means an accept and false a decline; it picks which listener callback fires
     * and becomes isAdd on the posted event. onError is empty, so a server-side failure leaves the
     * list and UI untouched.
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
                // Only a result of 1 counts as success; any other value changes nothing.
                if (result.result == 1){
                    // remove(Object) drops the first element equal to bean; the steps below run
                    // whether or not anything was removed.
                    mListBean.remove(bean);
                    if(isNotice){
                        if (mListener != null) {
                            // The listener gets a null view and position -1, so implementations
                            // cannot use these arguments to find the row.
                            mListener.onAccessClick(null, -1);
                        }
                    }else {
                        if (mListener != null) {
                            mListener.onDeclineClick(null, -1);
                        }
                    }
                    FriendAllRequestAdapter.this.notifyDataSetChanged();

                    FriendRefreshNoticeBean refreshNoticeBean = new FriendRefreshNoticeBean();
                    // Count after the removal: with 3 pending requests and one accepted,
                    // requestNum is 2.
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
        View rootView = mLayoutInflater.inflate(R.layout.item_all_friend_request, parent, false);
        bvh = new RequestMeViewHolder(rootView, mContext);
        return bvh;

    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseHolder, final UserProfileItemBean item, int position) {
        final UserProfileItemBean bean = item;
        final RequestMeViewHolder holder = (RequestMeViewHolder) baseHolder;

        // Status 1 shows the "sent" text, 2 shows both buttons and the red dot, and 3 shows the
        // "added" text. Any other value hides the buttons and dot but does not touch
        // statusShowTxt, so that view keeps the state the recycled holder last had.
        switch (item.status){
            case 1:
                holder.btnAccess.setVisibility(View.GONE);
                holder.btnDecline.setVisibility(View.GONE);
                holder.statusShowTxt.setVisibility(View.VISIBLE);
                showRedPoint(holder.flPhoto, 0);
                holder.statusShowTxt.setText(R.string.connection_friend_sent);
                break;
            case 2:
                holder.btnAccess.setVisibility(View.VISIBLE);
                holder.btnDecline.setVisibility(View.VISIBLE);
                holder.statusShowTxt.setVisibility(View.GONE);
                // A count of 1 shows the dot on the photo frame; showRedPoint hides it for 0.
                showRedPoint(holder.flPhoto, 1);

                break;
            case 3:
                holder.btnAccess.setVisibility(View.GONE);
                holder.btnDecline.setVisibility(View.GONE);
                holder.statusShowTxt.setVisibility(View.VISIBLE);
                holder.statusShowTxt.setText(R.string.connection_friend_added);
                showRedPoint(holder.flPhoto, 0);
                break;
            default:
                showRedPoint(holder.flPhoto, 0);
                holder.btnAccess.setVisibility(View.GONE);
                holder.btnDecline.setVisibility(View.GONE);
                break;
        }

        PhotoLoader.setUserAvatar(holder.sdvPhoto, bean.getGender(), bean.getPicture());
        holder.tvUsername.setText(bean.getUsername());
        holder.ivVerify.setVisibility(View.GONE);
        // The age line is hidden only when city, country and state are all empty; the age value
        // itself is not checked.
        if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry()) && TextUtils.isEmpty(bean.getState())){
            holder.tvAge.setVisibility(View.GONE);
        }else {
            holder.tvAge.setVisibility(View.VISIBLE);
            // "" is the fallback. When the gender label is empty it is left out, giving age + " ·
            // " + address; otherwise the label follows the age directly, e.g. "30" then the label
            // then " · " then the address.
            String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(),"");
            StringBuilder strAge = new StringBuilder();
            if (!TextUtils.isEmpty(gender)) {
                strAge.append(bean.getAge()).append(gender).append(" · ").append(StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity()));
            }else {
                strAge.append(bean.getAge()).append(" · ").append(StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity()));
            }
            holder.tvAge.setText(strAge.toString());
        }
        StringBuilder strTime = new StringBuilder();
        // sent_date wins and is formatted with getDateFormat8; sent_date_2 is shown as-is. If both
        // are empty, tvTime is not set and keeps whatever text the recycled holder had.
        if (!TextUtils.isEmpty(bean.getSent_date()) || !TextUtils.isEmpty(bean.getSent_date_2())) {
            strTime.append(ViewUtils.getString(R.string.Requested_on)).append(" ").append((!TextUtils.isEmpty(bean.getSent_date())) ? TimeUtils.getDateFormat8(bean.getSent_date()) : bean.getSent_date_2());
            holder.tvTime.setText(strTime.toString());
        }

        // The line appears only when the resource flag is true and disability is non-null. With no
        // location it is INVISIBLE, keeping its space, rather than GONE.
        if (ViewUtils.getBoolean(R.bool.profile_living_with)){
            if (bean.getDisability() != null) {
                if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry()) && TextUtils.isEmpty(bean.getState())){
                    holder.tvLivingWith.setVisibility(View.INVISIBLE);
                }else {
                    holder.tvLivingWith.setVisibility(View.VISIBLE);
                    String livingWith = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(bean.getDisability(),",", ViewUtils.getString(R.string.browse_default_living_with_value));
                    holder.tvLivingWith.setText(livingWith);
                }

            } else {
                holder.tvLivingWith.setVisibility(View.GONE);
            }
        }else {
            holder.tvLivingWith.setVisibility(View.GONE);
        }

        // The click handlers read the bean back from the view tag rather than using the bound
        // position.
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
                // The request is keyed by the profile's getUsr_id value.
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

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mListBean==null ? 0 : mListBean.size();
    }

    // The badge is created once per view and kept in the view's tag.
    private void showRedPoint(View targetView, int count) {
        BadgeView badgeView = (BadgeView) targetView.getTag();
        // The first call for a view creates and styles the badge (empty text, position 1, zero
        // margins, 8dip text), so that view's tag is taken by the badge from then on.
        if (badgeView == null){
            badgeView = new BadgeView(mContext, targetView);
            targetView.setTag(badgeView);
            badgeView.setText("");
            badgeView.setBadgePosition(1);
            badgeView.setBadgeMargin(0, 0);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        }
        // The count is never displayed; any non-zero value just shows the dot.
        if (count==0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }
}
