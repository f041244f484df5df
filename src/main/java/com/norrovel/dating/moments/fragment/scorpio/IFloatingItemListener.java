/*
 * A single-method callback that receives the tapped row's view together with its FloatingItem.
 */
package com.norrovel.dating.moments.fragment.scorpio;

import android.view.View;

/**
 * Receives a tap on one choice of the floating list.
 */
public interface IFloatingItemListener {
    void onItemClick(View view, FloatingItem item);
}
