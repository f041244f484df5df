/*
 * Lets code outside the adapter reach each page's card by position and read or change the
 * elevation factor.
 */
package com.norrovel.dating.payment.view;

import android.view.View;

/**
 * A pager adapter of cards: the card view of each page and the elevation factor the cards use.
 */
public interface CardAdapter {

    int getMaxElevationFactor();

    void setMaxElevationFactor(int MaxElevationFactor);

    View getCardViewAt(int position);
}
