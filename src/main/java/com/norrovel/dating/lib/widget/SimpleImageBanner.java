/*
 * A banner widget that builds one page per BannerBean, showing a count, a type label, a name and
 * an avatar, and hides the name and avatar unless the user is golden or the app has no gold tier.
 * It also intercepts touch events. Horizontal drags to the left reach the base banner only while
 * canScroll is true, and drags to the right are swallowed. Upward vertical drags are reported to a
 * BannerTouchListener as a live offset, and on release the listener is told to close, to reset and
 * whether the gesture counts as a click.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.BannerTouchListener;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public class SimpleImageBanner extends BaseIndicatorBanner<SimpleImageBanner.BannerBean, SimpleImageBanner> {
    public static final int TYPE_LIKES_YOU = 0;
    public static final int TYPE_FAVED_YOU = 1;
    public static final int TYPE_VISIT_YOU = 2;
    public static final int TYPE_FRIEND_YOU = 3;
    /**
     * Time in milliseconds of the last accepted setOnItemClickL call; starts at 0, so the first
     * call is always accepted.
     */
    private long lastClickTime = 0;

    /**
     * Indexed by BannerBean.getType(), so the order must match TYPE_LIKES_YOU through
     * TYPE_FRIEND_YOU (0 to 3).
     */
    private int[] typeSrc = new int[]{R.string.likes_you, R.string.faved_you, R.string.visits_you,R.string.friend_you};

    public SimpleImageBanner(Context context) {
        this(context, null, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setOnItemClickL(BaseBanner.OnItemClickL onItemClickL) {
        // A new listener is installed only if more than 500 ms have passed since the last accepted
        // call; a call that comes sooner is dropped, and the previous listener stays in place.
        if(System.currentTimeMillis() - lastClickTime > 500) {
            lastClickTime = System.currentTimeMillis();
            super.setOnItemClickL(onItemClickL);
        }
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {
    }

    @Override
    public View onCreateItemView(int position) {
        // A fresh view is inflated for every position, and the data comes from mDatas at that same
        // position.
        View inflate = View.inflate(mContext, R.layout.layout_banner_item, null);
        TextView tvCount = (TextView) ViewUtils.findViewById(inflate,R.id.tvCount);
        TextView tvType = (TextView) ViewUtils.findViewById(inflate,R.id.tvType);
        TextView tvName = (TextView) ViewUtils.findViewById(inflate,R.id.tvName);
        SimpleDraweeView sdvHead = (SimpleDraweeView) ViewUtils.findViewById(inflate,R.id.sdvHead);
        BannerBean bannerEntity = mDatas.get(position);
        tvCount.setVisibility(View.VISIBLE);
        tvCount.setText("+" + bannerEntity.getCount() + " others");
        if (!TextUtils.isEmpty(bannerEntity.getHeadImg()) && (App.getCurrentUser().isGolden() || !ViewUtils.getBoolean(R.bool.app_has_gold))) {
            PhotoLoader.setUserAvatar(sdvHead, "", bannerEntity.getHeadImg());
        } else {
            sdvHead.setImageURI(Uri.parse("res://" + sdvHead.getContext().getPackageName() + "/" + R.drawable.main_avartar_failed));
        }
        // Same gate as the avatar, so a name that is hidden or empty falls back to the someone_new
        // string.
        if (!TextUtils.isEmpty(bannerEntity.getName()) && (App.getCurrentUser().isGolden() || !ViewUtils.getBoolean(R.bool.app_has_gold))) {
            tvName.setText(bannerEntity.getName());
        } else {
            tvName.setText(ViewUtils.getString(R.string.someone_new));
        }
        // A type outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
        tvType.setText(ViewUtils.getString(typeSrc[bannerEntity.getType()]));
        return inflate;
    }

    private int MOVE_STATE = MOVE_NOMAL;
    private static int MOVE_NOMAL = -1;
    private static int MOVE_X_DO = 0;
    private static int MOVE_Y_DO = 1;
    float lastX = 0;
    float lastY = 0;
    /**
     * Y of the last vertical move that was reported to the listener. It is not reset on
     * ACTION_DOWN, so it carries over between gestures.
     */
    float previousY = 0;
    float move_sizeX = 0;
    float move_sizeY = 0;
    private BannerTouchListener banerlistener;
    /**
     * The value returned for ACTION_MOVE comes only from BannerMove, which decides whether the
     * base banner sees the move. On down and up the event always goes on to super after the
     * bookkeeping.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The down point is the origin for every distance in BannerMove, and clearing the sizes
        // means a tap with no moves counts as a click on release.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
            MOVE_STATE = MOVE_NOMAL;
            move_sizeX = 0;
            move_sizeY = 0;
            Log.e("--------------", "down_banner " + move_sizeY);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return BannerMove(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            Log.e("--------------", "moveX\uff1a" + move_sizeX + ",   moveY:" + move_sizeY);
            if (banerlistener != null) {
                // Closing needs an upward release, more vertical than horizontal travel, and
                // vertical travel beyond 35 dp converted to pixels. Any other release sends
                // moveBanner(0) so the listener can restore the banner.
                if (lastY > ev.getY() && move_sizeY > move_sizeX && move_sizeY > ScreenUtils.dip2px(mContext, 35) && ev.getY() < lastY) {
                    banerlistener.onCloseBanner();
                    Log.e("--------------", "close_banner");
                } else {
                    banerlistener.moveBanner(0);
                    Log.e("--------------", "reset_banner");
                }
                // Travel of at most 5 px on both axes counts as a click. BannerMove zeroes a size
                // on rightward or downward motion, which can also make a gesture pass as a click.
                if (move_sizeX <= 5 && move_sizeY <= 5) {
                    banerlistener.setClickable(true);
                } else {
                    banerlistener.setClickable(false);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Defaults to false, so leftward horizontal drags are consumed without paging until
     * setCanScroll(true) is called.
     */
    private boolean canScroll;

    /**
     * Distances are absolute offsets from the down point. Example: down at (100,400) and a move to
     * (110,300) give sizeX=10 and sizeY=100, which falls in the upward-vertical branch.
     */
    private boolean BannerMove(MotionEvent ev) {
        float thisY = ev.getY();
        float thisX = ev.getX();
        move_sizeX = Math.abs(lastX - thisX);
        move_sizeY = Math.abs(lastY - thisY);
        boolean isDo = true;
        // A mostly horizontal leftward move. Without canScroll, isDo stays true and the event is
        // consumed without reaching the pager.
        if (move_sizeX > move_sizeY && lastX > thisX) {
            if (canScroll) {
                Log.e("--------------", "x_move_banner " + move_sizeY);
                isDo = super.dispatchTouchEvent(ev);
            }
        } else {
            if (move_sizeY > move_sizeX && lastY > thisY) {
                // Upward moves are reported only when the finger has gone more than 20 px past the
                // last reported y. This limits how often moveBanner is called, and a reported move
                // is consumed without forwarding to super.
                if (banerlistener != null && Math.abs(thisY - previousY) > 20) {
                    MOVE_STATE = MOVE_Y_DO;
                    previousY = thisY;
                    banerlistener.moveBanner(move_sizeY);
                    Log.e("--------------", "y_move_banner " + move_sizeY);
                    return isDo;
                }
            } else {
                // A rightward move is dropped entirely: its horizontal size is zeroed and it never
                // reaches super.
                if (lastX <= thisX) {
                    move_sizeX = 0;
                    return isDo;
                }
                // A downward move has its vertical size zeroed, so it cannot trigger close on
                // release, and it is then forwarded to super.
                if (lastY <= thisY) {
                    move_sizeY = 0;
                }
            }
            isDo = super.dispatchTouchEvent(ev);
        }
        return isDo;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setOnTouchTopListenter(BannerTouchListener l) {
        banerlistener = l;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing SimpleImageBanner. type must
     * be one of the TYPE_ constants, and count is shown as "+count others".
     */
    public class BannerBean {
        private int count;
        private int type;
        private String headImg;
        private String name;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
