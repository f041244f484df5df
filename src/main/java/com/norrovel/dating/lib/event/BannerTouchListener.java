package com.norrovel.dating.lib.event;

/**
 * Told by SimpleImageBanner how the user drags it: moved by a distance, closed, or whether a
 * touch may still count as a click.
 */
public interface BannerTouchListener {

    void moveBanner(float moveY);

    void onCloseBanner();

    void setClickable(boolean clickable);
}
