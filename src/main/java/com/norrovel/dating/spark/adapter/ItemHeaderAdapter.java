/*
 * Supplies one full-size photo view per picture in the bean. The count and each image come
 * straight from the bean's picture list.
 */
package com.norrovel.dating.spark.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The photos of one card, one page each.
 */
public class ItemHeaderAdapter extends PagerAdapter {
    private Context mContext;
    private LetsMeetGameBean mItem;

    public ItemHeaderAdapter(Context context, LetsMeetGameBean item) {
        mContext = context;
        mItem = item;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem is never asked to index into it.
        return mItem.getPictures() == null ? 0 : mItem.getPictures().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is built for each page and is also the key object, which is why
        // isViewFromObject compares identity.
        SimpleDraweeView imageView = new SimpleDraweeView(mContext);
        PhotoLoader.setUserAvatar(imageView, mItem.getGender(), mItem.getPictures().get(position), PhotoLoader.PX_500, false);
        // MATCH_PARENT in both directions makes each photo fill the pager.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem.
        container.removeView((View) object);
    }
}
