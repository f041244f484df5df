/*
 * Shows the faved-me list with its own layout and empty-state rules. The parent drives it:
 * getAdapter and initLayoutManager set up a Sagittarius adapter and a vertical list with zero
 * spacing, and createView inflates the Sagittarius layout. showView then picks between the empty
 * tip, the list and the upgrade panel. It does nothing until the activity and mBaseAdapter exist,
 * and nothing while mProgressCombineView is loading.
 */
package com.norrovel.dating.connection.fragment.sagittarius;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.sagittarius.ConnectionAdapterSagittarius;
import com.norrovel.dating.connection.fragment.FavedMeFragment;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;

public class FavedMeFragmentSagittarius extends FavedMeFragment{
    private int VERTICAL_ITEM_SPACE_C = 0;

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // Passes true and 3; the other Sagittarius lists pass different values.
        return new ConnectionAdapterSagittarius(getActivity(), connectionsList, true, 3);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faved_me_sagittarius, container, false);
    }

    @Override
    public void showView(){
        String newcount = getNewCount();
        Activity activity = getActivity();
        if(activity != null && mBaseAdapter != null){
            if(!mProgressCombineView.isLoading()){
                // Both conditions are needed for the empty tip: 0 items with new count "2" still
                // goes to the content branch.
                if(mBaseAdapter.getItemCount() == 0 && newcount.equals("0")){
                    mRecyclerView.setVisibility(View.GONE);
                    mProgressCombineView.showCustom();
                    TextView mEmptyTip = (TextView) mProgressCombineView.findViewById(R.id.empty_tip);
                    mEmptyTip.setText(ViewUtils.getString(R.string.connection_nobody_favdme));
                    mNewUpgradeLayout.setVisibility(View.GONE);
                } else{
                    mProgressCombineView.showContent();
                    // Golden users get the list and no upgrade panel. Others get the upgrade panel
                    // with the fave-count tip texts, and the recycler's visibility is left as it
                    // was.
                    if(getUser() != null && getUser().isGolden()){
                        mNewUpgradeLayout.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        mNewUpgradeLayout.setVisibility(View.VISIBLE);
                        tvFaveYouCount.setText(ViewUtils.getString(R.string.fave_you_count_tip));
                        tvFaveMeTip.setText(ViewUtils.getString(R.string.no_new_fave_you_tip));
                    }
                }
            }
        }
    }

    @Override
    protected void initLayoutManager(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_C));
    }
}
