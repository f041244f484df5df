/*
 * Shows up to nine moment thumbnails. The first new image of each ActivityItemBean is collected
 * into a flat imagesList, and rows bind from that list. filterMomentsData rebuilds imagesList and
 * must run after every change to the moment list, which the constructor and setMomentBeanList do.
 * Tapping a thumbnail reports its adapter position, which indexes imagesList. That index differs
 * from the moment's index once some moments have no images.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MomentsAdapter extends RecyclerView.Adapter<MomentsAdapter.MomentsViewHolder> {
    /**
     * Upper bound on getItemCount; extra images are collected but never shown.
     */
    public static final int MAX_COUNT = 9;
    private OnClickEventListener mListener;
    private List<ActivityItemBean> mMomentBeanList = new ArrayList<>();
    private List<PictureBean> imagesList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public MomentsAdapter(Context context, List<ActivityItemBean> momentBeanList) {
        mContext = context;
        mMomentBeanList = momentBeanList;
        mLayoutInflater = LayoutInflater.from(mContext);
        filterMomentsData();
    }

    public void setListener(OnClickEventListener l) {
        this.mListener = l;
    }

    /**
     * Rebuilds imagesList but does not notify the RecyclerView; the caller must refresh it.
     */
    public void setMomentBeanList(List<ActivityItemBean> momentBeanList) {

        mMomentBeanList = momentBeanList;

        filterMomentsData();
    }

    /**
     * The list must be non-null because its iterator is taken at once. For moments [A with two
     * images, B with none, C with one], imagesList becomes [A's first, C's first] and the count is
     * 2.
     */
    public void filterMomentsData() {
        Iterator<ActivityItemBean> iterator = mMomentBeanList.iterator();
        if (imagesList!=null && imagesList.size()>0){
            imagesList.clear();
        }
        while (iterator.hasNext()) {
            ActivityItemBean itemBean = iterator.next();
            List<PictureBean> itemImagesList = itemBean.getNew_images();
            if (itemImagesList != null && itemImagesList.size() > 0) {
                imagesList.add(itemImagesList.get(0));
            }
        }
    }

    @NonNull
    @Override
    public MomentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_my_profile_moments, parent, false);
        return new MomentsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MomentsViewHolder holder, int position) {
        // The guard checks the moment list, but the picture comes from imagesList at the same
        // position.
        if (mMomentBeanList != null && !mMomentBeanList.isEmpty()) {
            PictureBean pictureBean = imagesList.get(position);
            String icon = pictureBean.getPicture();
            PhotoLoader.setOriginPicture(holder.mSimpleDraweeView, icon, ViewUtils.getDrawable(R.drawable.moments_profile_default));
            holder.mSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // Reads the holder's current position at click time, so it stays correct
                        // after items move.
                        mListener.onItemClick(view, holder.getAdapterPosition());
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Takes the smaller of the image count and MAX_COUNT: 4 images show 4 rows, 12 images show
        // 9, and a null list shows 0.
        int realMaxCount = imagesList != null ? (imagesList.size() < MAX_COUNT ? imagesList.size() : MAX_COUNT) : 0;
        return realMaxCount;
    }

    class MomentsViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private SimpleDraweeView mSimpleDraweeView;

        MomentsViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnClickEventListener {
        void onItemClick(View view, int position);
    }
}
