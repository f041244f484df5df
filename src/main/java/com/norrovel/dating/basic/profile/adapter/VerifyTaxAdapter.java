/*
 * Turns each drawable id in the array into one page, creating a fit-centered ImageView when the
 * pager asks for a position and removing it when the pager lets it go. The ImageView is also the
 * page's key object, which is why isViewFromObject compares by identity. A null array gives zero
 * pages, and the array is kept by reference.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages the income verification's sample pictures (drawable ids).
 */
public class VerifyTaxAdapter extends PagerAdapter {
    private final Context mContext;
    private final int[] mImages;

    public VerifyTaxAdapter(Context context, int[] images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(mImages[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
