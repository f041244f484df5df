/*
 * Leo-styled faved-me page built on FavedMeFragment, with its own layout, adapter and row spacing.
 * showView picks one of three states: an empty message, the list, or an upgrade layout that covers
 * the list for users who are not golden. The empty state is chosen only when the adapter has no
 * rows and the new count is the text "0". Buttons lead either to the main match screen or to the
 * upgrade page with an analytics tag.
 */
package com.norrovel.dating.connection.fragment.leo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.leo.ConnectionAdapterLeo;
import com.norrovel.dating.connection.fragment.FavedMeFragment;
import com.norrovel.dating.connection.widget.SpaceItemDecoration;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

public class FavedMeFragmentLeo extends FavedMeFragment {

    private final int VERTICAL_ITEM_SPACE_LIBRA = 10;
    protected List<UserProfileItemBean> upgradeProfileList = new ArrayList<>();

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // Rows come from the inherited connectionsList through the Leo adapter.
        return new ConnectionAdapterLeo(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mLayoutManager.findFirstCompletelyVisibleItemPosition();
        // Spacing is read from a dimension resource already in pixels, unlike the dp constant of
        // the Gemini lists.
        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.connection_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faved_me_leo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Adds no setup beyond the base class.
        super.viewCreated(view, savedInstanceState);
    }


    @Override
    public void showView() {
        // getNewCount() must not return null; it is compared as text, so only the exact string "0"
        // counts as no new fans.
        String newcount = getNewCount();
        final Activity activity = getActivity();
        if (activity != null && mBaseAdapter != null) {
            // While detached, before the adapter exists, or during loading, nothing is changed and
            // the current view state stays.
            if (!mProgressCombineView.isLoading()) {
                // Example: 0 rows with newcount "3" skips this branch, so a user who is not golden
                // still sees the upgrade layout.
                if (mBaseAdapter.getItemCount() == 0 && newcount.equals("0")) {
                    mRecyclerView.setVisibility(View.GONE);
                    mProgressCombineView.showCustom();
                    TextView mEmptyTip = (TextView) mProgressCombineView.findViewById(R.id.empty_tip);
                    mEmptyTip.setText(ViewUtils.getString(R.string.connection_nobody_favdme));
                    mNewUpgradeLayout.setVisibility(View.GONE);
                } else {
                    mProgressCombineView.showContent();
                    // Golden users see the list; anyone else, including when getUser() is null,
                    // sees the upgrade layout with the list hidden.
                    if (getUser() != null && getUser().isGolden()) {
                        mNewUpgradeLayout.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);

                    } else {
                        mNewUpgradeLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @OnClickEvent(ids = {"btnBrowse", "btnUpgrade"})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Browse opens the main page with the match menu item under the key
        // "extra_taeget_menu_item".
        if (id == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
            openPage("Main", bundle);
        } else if (id == R.id.btnUpgrade) {
            // The same event name is logged and sent as masonPayItFrom, so the upgrade page
            // receives where the tap came from.
            AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
            Bundle bundle1 = new Bundle();
            bundle1.putString("masonPayItFrom", "EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
            openPage("Upgrade", bundle1);
        }
    }
}
