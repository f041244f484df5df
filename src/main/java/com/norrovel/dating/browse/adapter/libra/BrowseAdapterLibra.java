/*
 * Binds a list of user profiles into a RecyclerView, one item_browse_libra row per profile,
 * showing the avatar, username, an "age, gender, address" line and the favourite state. Each row's
 * holder keeps the profile and position it was last bound to, so its click handler can open the
 * profile, open a chat, or pass a favourite tap by position to the listener set through
 * setBrowseItemListener. The adapter keeps the caller's list reference, so the caller edits that
 * list and then notifies the adapter.
 */
package com.norrovel.dating.browse.adapter.libra;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class BrowseAdapterLibra extends BaseAdapter {
    /**
     * Optional; while it is null, favourite taps do nothing.
     */
    private BrowseItemListener browseItemListener;
    /**
     * The constructor replaces this with the caller's list, which must be non-null because
     * getItemCount calls size() on it.
     */
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    private LayoutInflater mLayoutInflater;
    private Context mContext ;
    private final int ITEM_TYPE_HEADER = 0;
    private final int ITEM_TYPE_NORMAL = 1;
    private View mContentView ;

    public BrowseAdapterLibra(Context context, List<UserProfileItemBean> userProfileItemList) {
        mContext = context;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setBrowseItemListener(BrowseItemListener browseItemListener) {
        this.browseItemListener = browseItemListener;
    }

    /**
     * viewType is ignored: getItemViewType only ever returns ITEM_TYPE_NORMAL, so every row uses
     * the same layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_browse_libra, parent,
                false));
    }

    /**
     * There is no header row here, so the adapter position is also the list index.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
        // A recycled holder is rebound to a new profile, so the bean and position are stored on
        // each bind for the click handler to read later.
        holder.userProfileItemBean = userProfileItemBean;
        holder.position = position;
        holder.userProfileItemBean = userProfileItemBean;

        // The size argument 300 and the first flag are passed through unchanged; the last flag
        // comes from the boolean resource app_need_black_white_main_photo.
        PhotoLoader.setUserAvatar(holder.sdvAvatar, userProfileItemBean.getGender(),
                userProfileItemBean.getPicture(), 300, false, ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo));
        holder.sdvAvatar.setClickable(false);

        holder.tvUsername.setText(userProfileItemBean.getUsername());

        // The three parts are joined with ", ", e.g. age "25", gender text "Female" and address
        // "Lyon" give "25, Female, Lyon"; the gender lookup is given "" as its fallback, which
        // would leave an empty middle part.
        String address = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity());
        String age = userProfileItemBean.getAge();
        String gender = MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");
        holder.tvAgeAndRegion.setText(age + ", "+gender+", "+ address);
        // Only 0 shows the star unselected; any other value shows it selected.
        if (userProfileItemBean.getIsFavorited() == 0) {
            holder.ivAddFav.setSelected(false);
        }else {
            holder.ivAddFav.setSelected(true);
        }
    }



    @Override
    public int getItemCount() {
        return userProfileItemList.size();
    }

    @Override
    public int getItemViewType(int position){
        return ITEM_TYPE_NORMAL;
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    /**
     * Returns fresh rounding settings with circular rounding turned off.
     */
    public RoundingParams getRoundingParams() {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(false);
        return roundingParams;
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private LinearLayout lnlContent;
        @BindViewById
        private ImageView ivChat;
        @BindViewById
        private ImageView ivAddFav;
        @BindViewById
        private SimpleDraweeView sdvAvatar;
        @BindViewById
        private TextView tvUsername;
        @BindViewById
        private TextView tvAgeAndRegion;
        public int position;
        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View itemView){
            super(itemView);
        }
        /**
         * Rapid repeat taps are dropped by the fast-click check, then the tapped view's id picks
         * the action. A favourite tap changes no data here: it only reports the stored position,
         * and the listener must update the bean and refresh the row.
         */
        @OnClickEvent(ids = {"ivChat","lnlContent","ivAddFav"})
        public void onClickEvent(View view) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            int view_id = view.getId();
            if (view_id == R.id.lnlContent) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
            }else if (view_id == R.id.ivChat) {
                IntentUtils.toChat(mContext, userProfileItemBean);
            }else if (view_id == R.id.ivAddFav) {
                if (browseItemListener != null) {
                    browseItemListener.onFaveClick(position);
                }
            }
        }
    }

    /**
     * Receives the list index of the row whose favourite icon was tapped.
     */
    public interface BrowseItemListener {
        void onFaveClick(int position);
    }
}
