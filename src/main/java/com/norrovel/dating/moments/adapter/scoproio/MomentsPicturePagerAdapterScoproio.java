/*
 * Keeps the base picture pager adapter's behaviour for the given views, but overrides the picture
 * click with an empty body, so taps on pictures do nothing.
 */
package com.norrovel.dating.moments.adapter.scoproio;

import android.content.Context;
import android.view.View;

import com.norrovel.dating.moments.adapter.MomentsPicturePagerAdapter;

import java.util.List;

public class MomentsPicturePagerAdapterScoproio extends MomentsPicturePagerAdapter {

    public MomentsPicturePagerAdapterScoproio(Context mContext, List<View> viewList) {
        super(mContext, viewList);
    }

    @Override
    protected void pictureItemClick(int position) {
    }
}
