/*
 * Lists the members of a chatroom, one row per entry of the list passed in, with avatar, name, age
 * and gender, and region. Each row is bound from its UserProfileItemBean, with special handling
 * for the signed-in user, the LiveSupport account, blocked users and hidden profiles. A caller-set
 * listener receives the member whose row is tapped. setMeOnline updates a shared flag and rebinds
 * every row, so only the current user's row shows an invisible marker when that flag is false.
 */
package com.norrovel.dating.message.chatroom.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.Constants;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MembersAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<UserProfileItemBean> listVisitorBean;
    /**
     * Starts true, so no invisible marker appears until setMeOnline(false) is called.
     */
    private boolean meOnline = true;

    private LayoutInflater mLayoutInflater;

    public MembersAdapter(Context context, List<UserProfileItemBean> listVisitorBean) {
        this.context = context;
        this.listVisitorBean = listVisitorBean;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setClickHeadAvatarListener(OnClickHeadAvatarListener listener) {
        mClickHeadAvatarListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CustomViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chatroom_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder baseHolder, int position) {
        CustomViewHolder mHolder = (CustomViewHolder) baseHolder;
        final UserProfileItemBean data = (UserProfileItemBean) getItem(position);

        // Own avatar comes from the signed-in user; others use their picture when it is non-null
        // and not the empty string, and otherwise their icon.
        if (data.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
            PhotoLoader.setMyAvatar(mHolder.sdvAvatar);
        } else {
            if (data.getPicture() != null && !"".equals(data.getPicture().getPicture())) {
                PhotoLoader.setUserAvatar(mHolder.sdvAvatar, data.getGender(), data.getPicture());
            } else {
                PhotoLoader.setUserAvatar(mHolder.sdvAvatar, data.getGender(), data.getIcon());
            }
        }
        // Blocked members still count in getItemCount and keep their position; only the row
        // container is hidden.
        if (data.isBlocked()) {
            mHolder.rlContainer.setVisibility(View.GONE);
        } else {
            mHolder.rlContainer.setVisibility(View.VISIBLE);
        }
        // The listener is read at click time, so one set after binding still receives taps, and a
        // null listener makes taps do nothing.
        mHolder.rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickHeadAvatarListener != null) {
                    mClickHeadAvatarListener.clickHeadAvatarListener(data);
                }
            }
        });
        // Taps are handled by the container, so the avatar itself is kept non-clickable.
        mHolder.sdvAvatar.setClickable(false);
        mHolder.tvUsername.setText(data.getUsername());

        // A row counts as LiveSupport when its username is that literal or its id matches the
        // support constant, but both tests only run when the username is non-empty.
        boolean isLiveSupport = !TextUtils.isEmpty(data.getUsername()) && (data.getUsername().equals("LiveSupport") || data.getUsr_id().equals(Constants.LIVESUPPORT_USERID.toString()));

        // LiveSupport gets a fixed round avatar and name and no age, dot or region, replacing what
        // the generic binding above set.
        if (isLiveSupport) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            PhotoLoader.setImage(mHolder.sdvAvatar, R.drawable.support_avatar, roundingParams);
            mHolder.tvUsername.setText("LiveSupport");
            mHolder.tvAge.setVisibility(View.GONE);
            mHolder.vDot.setVisibility(View.GONE);
            mHolder.tvRegion.setVisibility(View.GONE);
        } else if (data.getProfileHidden()) {
            mHolder.tvAge.setVisibility(View.GONE);
            mHolder.tvAge.setText(context.getResources().getString(R.string.label_profile_hidden));
            mHolder.vDot.setVisibility(View.GONE);
            mHolder.tvRegion.setVisibility(View.GONE);
        } else {
            mHolder.tvAge.setVisibility(View.VISIBLE);
            // A hidden-profile label inside the age string is treated like a hidden profile,
            // hiding age, dot and region.
            if (!TextUtils.isEmpty(data.getAge()) && data.getAge().contains(context.getResources().getString(R.string.label_profile_hidden))) {
                mHolder.tvAge.setText(context.getResources().getString(R.string.label_profile_hidden));
                mHolder.tvAge.setVisibility(View.GONE);
                mHolder.vDot.setVisibility(View.GONE);
                mHolder.tvRegion.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(data.getAge())) {
                    // Gender text is looked up from the gender value with an empty default, then
                    // combined with the age through the member_age string resource.
                    String gender = MustacheManager.getInstance().getGender().getData(data.getGender(), "");
                    String age = data.getAge();

                    String strAgeAndGender = ViewUtils.getString(R.string.member_age, age, gender);
                    mHolder.tvAge.setText(strAgeAndGender);
                } else {
                    mHolder.tvAge.setText("");
                    mHolder.vDot.setVisibility(View.GONE);
                }
                // The region text always starts with " · "; when the member's country equals the
                // signed-in user's, an empty country is passed so only state and city are
                // formatted, and an empty country leaves just the separator.
                String selfCountry = App.getCurrentUser().getCountry_name();
                String address = " · ";
                if (!TextUtils.isEmpty(data.getCountry())) {
                    address += StringUtils.getAddressString(data.getCountry().equals(selfCountry) ? "" : data.getCountry(), data.getState(), data.getCity());
                }
                // A hidden-profile label in the built address suppresses the dot and region, and
                // replaces the age text with the label.
                if (address.contains(context.getResources().getString(R.string.label_profile_hidden))) {
                    mHolder.tvAge.setText(context.getResources().getString(R.string.label_profile_hidden));
                    mHolder.vDot.setVisibility(View.GONE);
                    mHolder.tvRegion.setVisibility(View.GONE);
                } else {
                    mHolder.tvRegion.setText(address);
                    mHolder.vDot.setVisibility(View.VISIBLE);
                    mHolder.tvRegion.setVisibility(View.VISIBLE);
                }
            }
        }
        // The invisible text is never shown; the icon appears only on the signed-in user's row
        // while meOnline is false.
        mHolder.tvInvisible.setVisibility(View.GONE);
        if (data.getUsr_id().equals(App.getCurrentUser().getUsr_id()) && !meOnline) {
            mHolder.ivInvisible.setVisibility(View.VISIBLE);
        } else {
            mHolder.ivInvisible.setVisibility(View.GONE);
        }

        // Checked last so that an empty username hides the dot whatever the branches above
        // decided.
        if (TextUtils.isEmpty(data.getUsername())) {
            mHolder.vDot.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached for it.
        return listVisitorBean != null ? listVisitorBean.size() : 0;
    }

    /**
     * Rebinds every row because only the own row's marker depends on this flag and its position is
     * not tracked.
     */
    public void setMeOnline(boolean meOnline) {
        this.meOnline = meOnline;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return listVisitorBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is reordered.
        return position;
    }


    public final class CustomViewHolder extends BaseRealmAdapter.BaseViewHolder {
        @BindViewById
        SimpleDraweeView sdvAvatar;
        @BindViewById
        TextView tvUsername;
        @BindViewById
        TextView tvAge;
        @BindViewById
        View vDot;
        @BindViewById
        TextView tvRegion;
        @BindViewById
        TextView tvInvisible;
        @BindViewById
        View ivInvisible;
        @BindViewById
        RelativeLayout rlContainer;

        public CustomViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the bound member of the tapped row.
     */
    public interface OnClickHeadAvatarListener {
        void clickHeadAvatarListener(UserProfileItemBean data);
    }

    private OnClickHeadAvatarListener mClickHeadAvatarListener;
}
