/*
 * Following list variant that gives MyFavesFragment the ConnectionAdapterScorpio and a vertical
 * linear layout with a divider. Its layout and showView come unchanged from that base class. The
 * browse button opens the Main page on the match menu item and posts the same choice as a
 * MainMenuItemClickEvent.
 */
package com.norrovel.dating.connection.fragment.scorpio;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.scorpio.ConnectionAdapterScorpio;
import com.norrovel.dating.connection.fragment.MyFavesFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class MyFavesFragmentScorpio extends MyFavesFragment {
    private final int VERTICAL_ITEM_SPACE_LIBRA = 0;

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The adapter shares the base-class connectionsList rather than keeping its own copy.
        return new ConnectionAdapterScorpio(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_LIBRA));
    }

    @OnClickEvent(ids = "btnBrowse")
    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        // Only btnBrowse reacts; any other click routed here does nothing, and super.onClick is
        // not called.
        if (viewId == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
            CorePageManager.getInstance().openPage(mContext, "Main", bundle, 4194304);
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
        }
    }
}
