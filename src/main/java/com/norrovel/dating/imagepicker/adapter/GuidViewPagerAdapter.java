/*
 * Shows a fixed three-page photo guide in a ViewPager. The constructor inflates three copies of
 * item_guid_layout up front, and instantiateItem fills the page for its position with its own
 * images and tip strings before attaching it. Page views live as long as the adapter, so
 * destroyItem only detaches them, and each page's key is its own View.
 */
package com.norrovel.dating.imagepicker.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.imagepicker.R;

import java.util.ArrayList;
import java.util.List;

public class GuidViewPagerAdapter extends PagerAdapter {

    /**
     * Holds exactly the three holders added in the constructor, so getCount is always 3.
     */
    private final List<ViewHolder> list = new ArrayList<>(3);

    public GuidViewPagerAdapter(Context context) {
        // Inflated with a null parent, so the XML root's layout params are dropped and the
        // container's defaults apply when the view is added.
        list.add(new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guid_layout, null)));
        list.add(new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guid_layout, null)));
        list.add(new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guid_layout, null)));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder viewHolder = list.get(position);

        // Position 0 shows two pictures with the face tip; position 1 shows one picture with the
        // photo-use tip; any other position, in practice 2, shows two pictures with the
        // appropriateness tip.
        if (position == 0) {
            viewHolder.guid_pic_iv_1.setImageResource(R.drawable.guid_pic_1);
            viewHolder.guid_pic_iv_2.setImageResource(R.drawable.guid_pic_2);
            viewHolder.tip_tv.setText(R.string.tip_show_face);
            viewHolder.tip_desc_tv.setText(R.string.tip_show_face_des);
        } else if (position == 1) {
            // Page 1 hides the first picture block and the divider; since each position has its
            // own cached view, these changes never reach other pages.
            viewHolder.guid_pic_iv_2.setImageResource(R.drawable.guid_pic_3);
            viewHolder.guid_pic_iv_2.setVisibility(View.VISIBLE);
            viewHolder.item_guid_layout_1.setVisibility(View.GONE);
            viewHolder.divider_view.setVisibility(View.GONE);
            viewHolder.tip_tv.setText(R.string.tip_use_photo);
            viewHolder.tip_desc_tv.setText(R.string.tip_use_photo_des);
        } else {
            viewHolder.guid_pic_iv_1.setImageResource(R.drawable.guid_pic_4);
            viewHolder.guid_pic_iv_2.setImageResource(R.drawable.guid_pic_5);
            viewHolder.tip_tv.setText(R.string.tip_use_appropriate);
            viewHolder.tip_desc_tv.setText(R.string.tip_use_appropriate_des);
        }

        // Adding here and removing in destroyItem keep each page view in the container at most
        // once.
        container.addView(viewHolder.view);
        return viewHolder.view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks the view up by position instead of casting object; both are the same cached view.
        container.removeView(list.get(position).view);
    }

    class ViewHolder {
        View view;
        ImageView guid_pic_iv_1;
        ImageView guid_pic_iv_2;
        TextView tip_tv;
        TextView tip_desc_tv;
        View item_guid_layout_2;
        View item_guid_layout_1;
        View divider_view;

        /**
         * Looks up every child view once per page, so instantiateItem only sets contents and
         * visibility.
         */
        ViewHolder(View v) {
            view = v;
            guid_pic_iv_1 = (ImageView) v.findViewById(R.id.guid_pic_iv_1);
            guid_pic_iv_2 = (ImageView) v.findViewById(R.id.guid_pic_iv_2);
            item_guid_layout_2 = v.findViewById(R.id.item_guid_layout_2);
            item_guid_layout_1 = v.findViewById(R.id.item_guid_layout_1);
            divider_view = v.findViewById(R.id.divider_view);
            tip_tv = (TextView) v.findViewById(R.id.tip_tv);
            tip_desc_tv = (TextView) v.findViewById(R.id.tip_desc_tv);
        }

    }
}
