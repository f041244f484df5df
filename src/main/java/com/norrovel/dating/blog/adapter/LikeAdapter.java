/*
 * Shows a capped row of liker avatars for a blog, one cell per BlogLikeBean, with at most
 * LIMIT_SIZE cells. getCount caps the count, and getView reuses rows through a ViewHolder stored
 * as the view tag. Both images in every row get the one avatar-sized LayoutParams built in the
 * constructor. In the last capped cell a more button replaces the avatar, and each other cell
 * loads an avatar chosen by whether the liker is the current user and by the liker's
 * profile-hidden flag.
 */
package com.norrovel.dating.blog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.model.BlogLikeBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LikeAdapter extends BaseAdapter {
    /**
     * Cap on cells; the cell at index LIMIT_SIZE - 1, which is 7, becomes the more button, so at
     * most 7 avatars show.
     */
    public static final int LIMIT_SIZE = 8;

    private LayoutInflater mInflater;
    private Context context;
    private List<BlogLikeBean> likeList;

    /**
     * One LayoutParams instance, square and sized to blog_list_avatar_size, is shared by the
     * avatar and more images of every row.
     */
    private RelativeLayout.LayoutParams params;

    public LikeAdapter(Context context, List<BlogLikeBean> likeList) {
        this.context = context;
        this.likeList = likeList;
        this.mInflater = LayoutInflater.from(context);
        int avatarSize = context.getResources().getDimensionPixelSize(R.dimen.blog_list_avatar_size);
        params = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
    }

    @Override
    public int getCount() {
        // For example, 3 likes give 3 cells and 20 likes give 8; an empty list gives 0, so getView
        // is not called.
        return likeList.size() <= LIMIT_SIZE ? likeList.size() : LIMIT_SIZE;
    }

    @Override
    public BlogLikeBean getItem(int position) {
        return likeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the shared params set just below are what size the two
            // images.
            convertView = mInflater.inflate(R.layout.item_blog_like, null);
            viewHolder.ivAvatar = (SimpleDraweeView) convertView.findViewById(R.id.ivAvatar);
            viewHolder.ivMore = (ImageView) convertView.findViewById(R.id.ivMore);
            viewHolder.ivAvatar.setLayoutParams(params);
            viewHolder.ivMore.setLayoutParams(params);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // This local shadows the params field, so from here on params refers to the RoundingParams
        // and not the LayoutParams.
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        GenericDraweeHierarchy hierarchy = builder.setRoundingParams(params).build();
        viewHolder.ivAvatar.setHierarchy(hierarchy);

        // Index 7 only occurs when the list holds at least 8 likes, since getCount never exceeds
        // the list size.
        if (position == (LIMIT_SIZE - 1)) {
            //显示更多按钮
            viewHolder.ivMore.setVisibility(View.VISIBLE);
            viewHolder.ivAvatar.setVisibility(View.GONE);
        } else {
            viewHolder.ivMore.setVisibility(View.GONE);
            viewHolder.ivAvatar.setVisibility(View.VISIBLE);
            BlogLikeBean likeBean = getItem(position);
            if (App.getCurrentUser().getUsr_id().equals(likeBean.getUsr_id())) {
                PhotoLoader.setMyAvatar(viewHolder.ivAvatar);
            } else {
                // Flag "0" loads the liker's picture with gender; any other value gets the default
                // avatar, with the last argument true only for "1".
                if ("0".equals(likeBean.getIs_profile_hidden())) {
                    PhotoLoader.setUserAvatar(viewHolder.ivAvatar,likeBean.getGender(),likeBean.getPicture());
                } else {
                    PhotoLoader.setDefaultAvatar(viewHolder.ivAvatar, null,"1".equals(likeBean.getIs_profile_hidden()));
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
