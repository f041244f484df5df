// Stand-in for com.shizhefei.view.indicator.ScrollIndicatorView (shizhefei ViewPagerIndicator): a horizontally scrolling tab row.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final TabStrip strip;
    private OnItemSelectedListener listener;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context, null, false);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        strip.setOnItemSelectListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                scrollToTab(select);
                if (listener != null) {
                    listener.onItemSelected(selectItemView, select, preSelect);
                }
            }
        });
    }

    private void scrollToTab(final int item) {
        post(new Runnable() {
            @Override
            public void run() {
                View tab = strip.getItemView(item);
                if (tab != null) {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        strip.setAdapter(adapter);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        strip.setCurrentItem(item, anim);
        scrollToTab(item);
    }

    @Override
    public int getCurrentItem() {
        return strip.getCurrentItem();
    }

    @Override
    public View getItemView(int item) {
        return strip.getItemView(item);
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        strip.setScrollBar(scrollBar);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        strip.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
}
