// Stand-in for com.shizhefei.view.indicator.Indicator (shizhefei ViewPagerIndicator): a row of tabs with one selected.
package com.shizhefei.view.indicator;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setCurrentItem(int item, boolean anim);

    int getCurrentItem();

    View getItemView(int item);

    void setScrollBar(ScrollBar scrollBar);

    /** Moves the scroll bar along while the pager is dragged. */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    abstract class IndicatorAdapter {
        private final DataSetObservable observable = new DataSetObservable();

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        void registerObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        void unregisterObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
