/*
 * Same page flow as the base adapter but with its own layout. No elevation is applied, so
 * MaxElevationFactor has no effect on these cards.
 */
package com.norrovel.dating.payment.view.sagittarius;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.view.BannerPagerAdapter;

/**
 * Sagittarius banner page: uses the shared bind and never sets a card elevation.
 */
public class BannerPagerAdapterSagittarius extends BannerPagerAdapter {

    public BannerPagerAdapterSagittarius(Context context) {
        super(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_payment_banner_sagittarius, container, false);
        container.addView(view);
        bind(mData.get(position), view, position);
        // Fills the slot that getCardViewAt reads, and stores null if the layout has no cardView.
        mViews.set(position, view.findViewById(R.id.cardView));
        return view;
    }
}
