/*
 * Binds user profile items to card rows. Each card shows an avatar, a name, an info line, an
 * optional "living with" line of disability labels, and photo-verified and gold marks. Which lines
 * appear depends on the profile's hidden flag and on two boolean resources, profile_living_with
 * and can_hide_living. Tapping the card opens the profile through IntentUtils with "Browse" as the
 * extra argument. View holder fields are filled by MasonViewUtils injection in its constructor.
 */
package com.norrovel.dating.connection.adapter.taures;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ConnectionAdapterTaures extends ConnectionBaseAdapter<UserProfileItemBean> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public ConnectionAdapterTaures(Context context, List<UserProfileItemBean> mValue) {
        super(mValue);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onBindViewHolder(BaseAdapter.BaseViewHolder baseHolder, UserProfileItemBean model, int position) {
        // onCreateViewHolder here only creates ItemViewHolder, so the cast holds.
        ItemViewHolder holder = (ItemViewHolder) baseHolder;
        holder.userProfileItemBean = model;
        PhotoLoader.setUserAvatar(holder.sdv_header, model.getGender(), model.getPicture(), true);
        holder.tv_name.setText(model.getUsername());
        String address = StringUtils.getAddressString(model.getCountry(), model.getState(), model.getCity());
        String age = model.getAge();
        String gender = MustacheManager.getInstance().getGender().getData(model.getGender(), "");
        // A hidden profile shows neither the info line nor, below, the living-with line.
        if (!model.getProfileHidden()) {
            holder.tv_info.setVisibility(View.VISIBLE);
            holder.tv_info.setText(age + ", " + gender + ", " + address);
        } else {
            holder.tv_info.setVisibility(View.GONE);
        }
        // The living-with line is considered only for visible profiles when the
        // profile_living_with resource is true. Otherwise it is hidden.
        if (!model.getProfileHidden() && mContext.getResources().getBoolean(R.bool.profile_living_with)) {
            // Disability labels are joined with ",", and the label_disability string is passed as
            // the last argument.
            String disability = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(model.getDisability(), ",", ViewUtils.getString(R.string.label_disability));
            // When can_hide_living is false and the result is exactly the label_disability string,
            // it is blanked. The line is then hidden by the empty check below.
            if (!ViewUtils.getBoolean(R.bool.can_hide_living) && disability.equals(ViewUtils.getString(R.string.label_disability))) {
                disability = "";
            }
            if (TextUtils.isEmpty(disability)) {
                holder.tv_living_with.setVisibility(View.GONE);
            } else {
                holder.tv_living_with.setText(disability);
                holder.tv_living_with.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tv_living_with.setVisibility(View.GONE);
        }
        // The online marker is always hidden in this adapter, whatever the model holds.
        holder.point_online.setVisibility(View.GONE);
        // Only the exact string "1" shows the photo-verified mark. Any other value hides it.
        if (model.getPhoto_verify().equals("1")) {
            holder.iv_photo_verify.setVisibility(View.VISIBLE);
        } else {
            holder.iv_photo_verify.setVisibility(View.GONE);
        }
        // Each visibility is set in both branches because recycled cards keep their previous row's
        // state.
        if (model.isGolden()) {
            holder.iv_gold.setVisibility(View.VISIBLE);
        } else {
            holder.iv_gold.setVisibility(View.GONE);
        }
    }

    public class ItemViewHolder extends BaseViewHolder {
        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private TextView point_online;
        @BindViewById
        private TextView tv_name;
        @BindViewById
        private TextView tv_info;
        @BindViewById
        private TextView tv_living_with;
        @BindViewById
        private CardView cv_root;
        @BindViewById
        private ImageView iv_income_verify;
        @BindViewById
        private ImageView iv_photo_verify;
        @BindViewById
        private ImageView iv_gold;
        /**
         * Set on every bind so the card click opens the profile this recycled card currently
         * shows.
         */
        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        /**
         * The whole card is the click target. isFastClick drops rapid repeat taps before
         * navigating.
         */
        @OnClickEvent(ids = "cv_root")
        public void onClickEvent(View view) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
        }

    }

    /**
     * Inflates the card layout against the parent without attaching it, so the RecyclerView adds
     * it itself.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_taures, parent, false));
    }
}
