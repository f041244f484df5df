/*
 * Pisces banner pager: each page inflates the pisces banner layout, is filled by the inherited
 * bind, and has its cardView stored under its position. No elevation is applied to the card.
 */
package com.norrovel.dating.payment.view.pisces;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.view.BannerPagerAdapter;

public class BannerPagerAdapterPisces extends BannerPagerAdapter {

    public BannerPagerAdapterPisces(Context context) {
        super(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_payment_banner_pisces, container, false);

        container.addView(view);
        bind(mData.get(position), view, position);
        View cardView = view.findViewById(R.id.cardView);

        // The slot at this position now points at the live page's card; it is null if the layout
        // has no cardView.
        mViews.set(position, cardView);
        return view;
    }
}
