/*
 * Aries banner pager: each page inflates its own banner layout, is filled by the inherited bind,
 * and has its cardView stored under its position. Card elevation is left as the layout defines it.
 */
package com.norrovel.dating.payment.view.aries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.view.BannerPagerAdapter;

public class BannerPagerAdapterAries extends BannerPagerAdapter {

    public BannerPagerAdapterAries(Context context) {
        super(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_payment_banner_aries, container, false);

        container.addView(view);
        bind(mData.get(position), view, position);
        View cardView = view.findViewById(R.id.cardView);

        // The slot at this position now points at the live page's card; it is null if the layout
        // has no cardView.
        mViews.set(position, cardView);
        return view;
    }
}
