/*
 * Shortcuts that read strings, colours, drawables and sizes from the application's resources, so
 * they work without an activity context, plus typed findViewById casts. It also throttles clicks
 * with one shared timestamp, builds the tab indicator bar, and keeps the bold selected tab in step
 * with page changes. The image helpers size a view to a picture's aspect ratio and then load the
 * url through Fresco or Glide at that size.
 */
package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * Resource look-ups through the application's resources, view look-ups, click throttling and the
 * shared set-up of the tab indicators.
 */
public class ViewUtils {
    /**
     * Milliseconds within which a second click counts as too fast.
     */
    private static final int FAST_CLICK_INTERVAL = 500;
    /**
     * Static and shared by every caller, so a click anywhere in the app throttles clicks
     * everywhere else for 500 ms.
     */
    private static long lastClickTime;

    public static String getString(int resId) {
        return App.getInstance().getResources().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return App.getInstance().getResources().getString(resId, formatArgs);
    }

    public static String[] getStringArray(int resId) {
        return App.getInstance().getResources().getStringArray(resId);
    }

    public static boolean getBoolean(int resId) {
        return App.getInstance().getResources().getBoolean(resId);
    }

    public static int getInteger(int resId) {
        return App.getInstance().getResources().getInteger(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(App.getInstance(), resId);
    }

    public static ColorStateList getColorStateList(int resId) {
        return ContextCompat.getColorStateList(App.getInstance(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(App.getInstance(), resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return App.getInstance().getResources().getDimensionPixelSize(resId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        // The cast is unchecked. Asking for the wrong view type fails with ClassCastException at
        // the caller's assignment, not here.
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * True when this click follows the previous one within 500 ms; the time of every click that is
     * let through is kept.
     */
    public static synchronized boolean isFastClick() {
        // Example: the last click let through was at 1000 ms. A click at 1300 gives 300 < 500,
        // returns true and keeps 1000. A click at 1600 gives 600, returns false and stores 1600.
        // Being synchronized, two threads cannot both pass the same window.
        long time = System.currentTimeMillis();
        // If the clock is set back, the difference turns negative, and every click counts as fast
        // until the clock passes the stored time again.
        if (time - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * fontType 0 light, 1 regular, 2 medium (the fonts of the system).
     */
    public static void setTypeface(Context context, int fontType, TextView textView) {
        if (textView == null) {
            return;
        }
        String family;
        // Any value other than 0 or 2, negative values included, falls back to regular.
        switch (fontType) {
            case 0:
                family = "sans-serif-light";
                break;
            case 2:
                family = "sans-serif-medium";
                break;
            default:
                family = "sans-serif";
                break;
        }
        textView.setTypeface(Typeface.create(family, Typeface.NORMAL));
    }

    public static ScrollBar getColorBar(Indicator indicator) {
        // The default bar is in the toolbar colour and 2 dp high.
        return getColorBar(indicator, getColor(R.color.theme_tool_bar_bg), ScreenUtils.dip2px(2));
    }

    public static ScrollBar getColorBar(Indicator indicator, int color, int height) {
        // The indicator must be a View; any other implementation throws ClassCastException here.
        View view = (View) indicator;
        return new ColorBar(view.getContext(), color, height);
    }

    /**
     * Marks the tab at position as selected (bold title) and the others as not.
     */
    public static void setSelectTab(IndicatorViewPager indicatorViewPager, int position) {
        Indicator indicator = indicatorViewPager.getIndicatorView();
        if (indicator == null) {
            return;
        }
        View itemView;
        // Walks the items from position 0 and stops at the first position with no item view. A tab
        // without a tvSubTab title is skipped.
        for (int i = 0; (itemView = indicator.getItemView(i)) != null; i++) {
            TextView tvTab = findViewById(itemView, R.id.tvSubTab);
            if (tvTab != null) {
                tvTab.setSelected(i == position);
                // With a null family, setTypeface keeps the default family and changes only the
                // style.
                tvTab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }

    public static void setTabText(IndicatorViewPager indicatorViewPager, int position, String text) {
        // A position with no item view changes nothing.
        View itemView = indicatorViewPager.getIndicatorView().getItemView(position);
        if (itemView != null) {
            TextView tvTab = findViewById(itemView, R.id.tvSubTab);
            if (tvTab != null) {
                tvTab.setText(text);
            }
        }
    }

    public static IndicatorViewPager.OnIndicatorPageChangeListener getOnIndicatorPageChangeListener(
            final IndicatorViewPager indicatorViewPager) {
        return new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Only currentItem is used, because setSelectTab resets every tab anyway.
                setSelectTab(indicatorViewPager, currentItem);
            }
        };
    }

    /**
     * Sizes a moment/blog picture: its width is maxWidthDp (dp) unless the picture is narrower,
     * its height keeps the picture's aspect ratio; then loads the url resized to that box.
     */
    public static void adjustMomentAndBlogImageView(Context context, int width, int height,
                                                    ImageView imageView, String url, float marginDp) {
        // maxWidth is the screen width less the margin. When either picture dimension is zero or
        // negative, a square of that side is used.
        int maxWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, marginDp);
        int viewWidth = maxWidth;
        int viewHeight = maxWidth;
        if (width > 0 && height > 0) {
            // The long product avoids int overflow. Example: a maxWidth of 1000 and an 800 x 600
            // picture give a height of 1000 * 600 / 800 = 750 and a width of 1000.
            viewHeight = (int) ((long) maxWidth * height / width);
            // Tall pictures are kept to a square box.
            if (viewHeight > maxWidth) {
                // Example: a 600 x 1200 picture would be 2000 high, so the height is capped at
                // 1000 and the width becomes 1000 * 600 / 1200 = 500.
                viewHeight = maxWidth;
                viewWidth = (int) ((long) maxWidth * width / height);
            }
        }
        BindImageByURL(context, imageView, url, viewWidth, viewHeight);
    }

    /**
     * Gives the view the picture's aspect ratio across the screen width less marginDp, without
     * loading anything.
     */
    public static void adjustImageWidth2Height(Context context, int width, int height, View imageView, float marginDp) {
        // Unlike the moment sizing there is no height cap, so a tall picture gives a view taller
        // than it is wide.
        int viewWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, marginDp);
        int viewHeight = viewWidth;
        if (width > 0 && height > 0) {
            viewHeight = (int) ((long) viewWidth * height / width);
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            // A view with no layout params gets new ones with the computed size.
            params = new ViewGroup.LayoutParams(viewWidth, viewHeight);
        } else {
            params.width = viewWidth;
            params.height = viewHeight;
        }
        imageView.setLayoutParams(params);
    }

    /**
     * Sets the view to width x height and loads the url into it decoded at that size.
     */
    public static void BindImageByURL(Context context, ImageView imageView, String url, int width, int height) {
        // Only existing params are resized. A view without params keeps its size, but the picture
        // is still requested at width x height.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            imageView.setLayoutParams(params);
        }
        // For a null or empty url the view is resized but nothing loads, and any earlier image is
        // left as it was.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (imageView instanceof SimpleDraweeView) {
            SimpleDraweeView draweeView = (SimpleDraweeView) imageView;
            // Fresco decodes down to the ResizeOptions size. Math.max keeps both values at least 1
            // when a size is 0 or negative.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(new ResizeOptions(Math.max(width, 1), Math.max(height, 1)))
                    .build();
            // Passing the old controller lets Fresco reuse it for the new request.
            draweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(draweeView.getController())
                    .build());
        } else {
            // Any other ImageView goes through Glide, with the same minimum of 1 px in each
            // direction.
            Glide.with(context).load(url).apply(new RequestOptions().override(Math.max(width, 1), Math.max(height, 1)))
                    .into(imageView);
        }
    }
}
