/*
 * Leo-styled list of the user's own faves on top of MyFavesFragment: it swaps in the Leo adapter
 * and pixel-based row spacing and handles only the browse button. Layout and display logic are
 * inherited, since createView and showView are not overridden here.
 */
package com.norrovel.dating.connection.fragment.leo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.leo.ConnectionAdapterLeo;
import com.norrovel.dating.connection.fragment.MyFavesFragment;
import com.norrovel.dating.connection.widget.SpaceItemDecoration;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class MyFavesFragmentLeo extends MyFavesFragment {

    private final int VERTICAL_ITEM_SPACE_LIBRA = 10;

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // Wraps the inherited connectionsList, so the adapter shows whatever the base class loads.
        return new ConnectionAdapterLeo(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mLayoutManager.findFirstCompletelyVisibleItemPosition();

        // The spacing value is already in pixels from the dimension resource and is added as a
        // single decoration each time this runs.
        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.connection_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    /**
     * Only btnBrowse is bound here, so no upgrade path exists on this page.
     */
    @OnClickEvent(ids = {"btnBrowse"})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
            // Opens the main page preset to the match menu item.
            openPage("Main", bundle);
        }
    }
}
