/*
 * Lists three sort choices and marks the one saved in CacheUtils. On any tap it saves the
 * adapter's selected key if that differs from the saved one, posts NearBySortChangeEvent so the
 * nearby list reloads, and closes. The saved value is read once when the screen opens and is the
 * only baseline for the compare.
 */
package com.norrovel.dating.browse.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.browse.Event.NearBySortChangeEvent;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.NearyBySortAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.NearBySortItemBean;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;

/**
 * Sort order of the nearby list: distance, newest or online first (the last two for gold
 * members). A new choice is saved and the nearby list told to reload.
 */
@BindLayoutById(layoutId = "activity_near_by_sort")
public class NearBySortActivity extends ToolbarActivity {

    @BindViewById
    private RecyclerView rv_list;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_sort_by);
    }

    @Override
    protected void initUI() {
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, R.color.list_divider_default_color));
        ArrayList<NearBySortItemBean> items = new ArrayList<>();
        // Keys 1, 2 and 4 are the values saved and compared; the label text is only for display.
        items.add(sortItem(1, ViewUtils.getString(R.string.label_distance)));
        // The _GOLD suffix is part of the label handed to the adapter; the key itself carries no
        // gold marker.
        items.add(sortItem(2, ViewUtils.getString(R.string.label_tab_newest) + "_GOLD"));
        items.add(sortItem(4, ViewUtils.getString(R.string.label_online_first) + "_GOLD"));
        final NearyBySortAdapter adapter = new NearyBySortAdapter(mContext, items);
        final int oldSort = CacheUtils.getInstance().getNearBySort();
        adapter.setSelected_key(oldSort);
        adapter.setOnItemClickListener(new NearyBySortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Example: saved sort 1; if the adapter reports 4 after the tap, 4 is saved and
                // the event posted. Tapping the row already chosen saves nothing, posts nothing
                // and only closes.
                if (adapter.getSelected_key() != oldSort) {
                    CacheUtils.getInstance().setNearBySort(adapter.getSelected_key());
                    EventUtils.post(new NearBySortChangeEvent());
                }
                finish();
            }
        });
        rv_list.setAdapter(adapter);
    }

    private NearBySortItemBean sortItem(int key, String value) {
        NearBySortItemBean item = new NearBySortItemBean();
        item.setKey(key);
        item.setValue(value);
        return item;
    }
}
