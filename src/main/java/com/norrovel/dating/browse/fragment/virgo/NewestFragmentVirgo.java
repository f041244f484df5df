/*
 * Newest member list for this variant, with a dismissible tip banner. After the view is set up, it
 * asks the server for the free-chat status; a result of "1" leads to showTip, while any other
 * result or an error hides the banner. showTip shows the banner only when the current user's cache
 * has no dismissal entry and the user is not golden. Closing the banner writes that entry, so the
 * banner stays hidden for that user.
 */
package com.norrovel.dating.browse.fragment.virgo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.am.utility.cache.ACache;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.virgo.BrowseAdapterVirgo;
import com.norrovel.dating.browse.fragment.NewestFragment;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.browse.listener.RecyclerViewScrollingListener;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import retrofit2.Call;

public class NewestFragmentVirgo extends NewestFragment {

    @BindViewById
    private ImageView iv_close;
    @BindViewById
    private RelativeLayout rl_tips;
    /**
     * Appended to the current user id to name the cache, so each user keeps a separate dismissal
     * record.
     */
    private static final String fileName = "_newest_tip";
    /**
     * Key under which "true" is stored once the tip has been closed.
     */
    private static final String keyName = "should_show";

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        mProgressCombineView.setBackground(null);
        // The request is asynchronous, so the banner's visibility is set only when a callback
        // runs.
        getFreeChatStatus();
    }

    private void getFreeChatStatus() {
        Call<ChatFreeStatusBean> call = HttpApiClient.getFreeChatStatus();

        call.enqueue(new CustomCallBack<ChatFreeStatusBean>() {
            @Override
            public void onSuccess(Call<ChatFreeStatusBean> call, ChatFreeStatusBean response) {
                // Comparing from the literal means a null result also counts as not "1" and hides
                // the banner.
                if ("1".equals(response.getRes())) {
                    showTip();
                } else {
                    rl_tips.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                rl_tips.setVisibility(View.GONE);
            }
        });
    }

    private void showTip() {
        // The cache name joins the user id and the suffix; for example, user id 42 gives
        // "42_newest_tip".
        final ACache mCache = ACache.get(mContext, App.getCurrentUser().getUsr_id() + fileName);
        String noShow = mCache.getAsString(keyName);
        // Any non-empty stored value counts as dismissed, and golden users never see the tip.
        if (TextUtils.isEmpty(noShow) && !getUser().isGolden()) {
            rl_tips.setVisibility(View.VISIBLE);
        } else {
            rl_tips.setVisibility(View.GONE);
        }
        // The close listener is attached even when the banner starts hidden.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCache.put(keyName, "true");
                rl_tips.setVisibility(View.GONE);
            }
        });
    }
    @Override
    protected BaseAdapter getAdapter() {
        adapter = new BrowseAdapterVirgo(mContext, userProfileList);
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Same vertical list setup as the other pages: a scroll listener tied to this layout
        // manager, then row spacing from the shared dimen.
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(mLayoutManager));
        mRecyclerView.setLayoutManager(mLayoutManager);
        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, spacingInPixels, 0, 0));
    }

}
