/*
 * Feeds a RecyclerView with square thumbnails of ImageItem paths, loading each one through the
 * ImagePicker singleton's image loader. The list given to the constructor or to refreshData is
 * kept by reference, and null or empty input is replaced by a fresh empty list, so getItemCount
 * never meets null.
 */
package com.norrovel.dating.imagepicker.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovel.dating.imagepicker.ImagePicker;
import com.norrovel.dating.imagepicker.R;
import com.norrovel.dating.imagepicker.bean.ImageItem;
import com.norrovel.dating.imagepicker.util.Utils;

import java.util.ArrayList;

public class DisplayThumRecyclerAdapter extends RecyclerView.Adapter<DisplayThumRecyclerAdapter.DisplayViewHolder> {

    private Activity mActivity;
    private ArrayList<ImageItem> images;
    private LayoutInflater mInflater;
    private int mImageSize;
    private ImagePicker imagePicker = ImagePicker.getInstance();
    private ArrayList<ImageItem> mSelectedImages = imagePicker.getSelectedImages();

    public DisplayThumRecyclerAdapter(Activity mActivity, ArrayList<ImageItem> images) {
        this.mActivity = mActivity;
        mInflater = LayoutInflater.from(mActivity);
        // 46dp is converted to pixels once and used as both the width and the height of each
        // thumbnail request.
        mImageSize = Utils.dp2px(mActivity, 46f);
        if (images != null && images.size() != 0) {
            this.images = images;
        } else {
            this.images = new ArrayList<>();
        }
    }

    /**
     * Swaps in the new list and redraws every row; null or an empty list clears the strip.
     */
    public void refreshData(ArrayList<ImageItem> images) {
        if (images != null && images.size() != 0) {
            this.images = images;
        } else {
            this.images = new ArrayList<>();
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public DisplayViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new DisplayViewHolder(mInflater.inflate(R.layout.adapter_display_image, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DisplayViewHolder displayViewHolder, int i) {
        if (images.size() > 0) {
            ImageItem imageItem = images.get(i);
            // The loader decodes imageItem.path at mImageSize by mImageSize into the row's image
            // view.
            imagePicker.getImageLoader().displayImage(mActivity, imageItem.path, displayViewHolder.imgDisplay, mImageSize, mImageSize);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }


    /**
     * Caches the imgDisplay view from adapter_display_image, so binding does no view lookup.
     */
    class DisplayViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imgDisplay;

        DisplayViewHolder(View itemView) {
            super(itemView);
            imgDisplay = itemView.findViewById(R.id.imgDisplay);
        }
    }


}
