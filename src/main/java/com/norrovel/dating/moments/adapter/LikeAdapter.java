/*
 * Shows the avatars of users who liked a moment, at most eight cells. The last cell (position 7)
 * shows a "more" image instead of an avatar, so seven avatars appear when there are eight or more
 * likes. Each cell is a circular avatar that uses the current user's own avatar, the liker's
 * picture, or a default when the liker's profile is hidden.
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LikeAdapter extends BaseAdapter {

    /**
     * Cap on cells; position LIMIT_SIZE - 1 is the "more" cell.
     */
    public static final int LIMIT_SIZE = 8;
    private Context context;
    private List<MomentLikeBean> likeList;
    private LayoutInflater mInflater;
    private RelativeLayout.LayoutParams params;

    public LikeAdapter(Context context, List<MomentLikeBean> likeList) {
        this.context = context;
        this.likeList = likeList;
        this.mInflater = LayoutInflater.from(context);
        // One square size, from the avatar dimension, is shared by the avatar and the "more" image
        // in every cell.
        int size = ViewUtils.getDimensionPixelSize(R.dimen.activity_list_avatar_size);
        params = new RelativeLayout.LayoutParams(size, size);
    }

    @Override
    public int getCount() {
        // limit 8 items
        return likeList.size() > LIMIT_SIZE ? LIMIT_SIZE : likeList.size();
    }

    @Override
    public MomentLikeBean getItem(int position) {
        return likeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated only for a new cell; recycled cells reuse the holder stored in the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_activity_like, null);
            viewHolder.ivAvatar = (SimpleDraweeView) convertView.findViewById(R.id.ivAvatar);
            viewHolder.ivMore = (ImageView) convertView.findViewById(R.id.ivMore);

            viewHolder.ivAvatar.setLayoutParams(params);
            viewHolder.ivMore.setLayoutParams(params);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A circular hierarchy is built again on every call, so recycled cells always get circular
        // rounding.
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        GenericDraweeHierarchy hierarchy = builder.setRoundingParams(params).build();
        viewHolder.ivAvatar.setHierarchy(hierarchy);

        if (position == LIMIT_SIZE - 1) {
            // The "more" cell hides the avatar and loads no picture, even when the list has
            // exactly eight likes.
            viewHolder.ivMore.setVisibility(View.VISIBLE);
            viewHolder.ivAvatar.setVisibility(View.GONE);

        } else {
            viewHolder.ivMore.setVisibility(View.GONE);
            viewHolder.ivAvatar.setVisibility(View.VISIBLE);
            MomentLikeBean likeBean = getItem(position);
            // The current user's own like always uses their own avatar, whatever their hidden
            // flag.
            if (App.getCurrentUser().getUsr_id().equals(likeBean.getUsr_id())) {
                PhotoLoader.setMyAvatar(viewHolder.ivAvatar);
            } else {
                // Flag 0 shows the picture; any other value shows a default avatar with no gender,
                // marked hidden only when the flag is 1.
                if (likeBean.getUser_item().getIs_profile_hidden() == 0) {
                    PhotoLoader.setUserAvatar(viewHolder.ivAvatar, likeBean.getUser_item().getGender(),
                            likeBean.getUser_item().getPicture());
                } else {
                    PhotoLoader
                            .setDefaultAvatar(viewHolder.ivAvatar, null,
                                    likeBean.getUser_item().getIs_profile_hidden() == 1);
                }
            }
        }

        return convertView;
    }

    class ViewHolder {
        public SimpleDraweeView ivAvatar;
        public ImageView ivMore;
    }

}
