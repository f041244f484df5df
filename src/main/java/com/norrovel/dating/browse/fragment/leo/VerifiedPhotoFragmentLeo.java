/*
 * Reuses LastLoginFragment's list loading but supplies a VerifiedAdapter and a verified-photo
 * members request. The request passes the inherited page number and offset plus the fixed string
 * "1024". doFilterRefresh is overridden as an empty subscriber, so a BrowseRefreshEvent does not
 * reload this list.
 */
package com.norrovel.dating.browse.fragment.leo;

import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.VerifiedAdapter;
import com.norrovel.dating.browse.fragment.LastLoginFragment;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class VerifiedPhotoFragmentLeo extends LastLoginFragment {

    public VerifiedPhotoFragmentLeo() {
    }

    @Override
    protected BaseAdapter getAdapter() {
        adapter = new VerifiedAdapter(mContext, userProfileList, false);
        return adapter;
    }

    @Override
    protected Call getBrowserListRequest() {
        Call<BrowseBean> call = HttpApiClient.getVerifiedPhotoMembersList(mPageNum, mOffset, "1024");
        return call;
    }

    @Subscribe
    @Override
    public void doFilterRefresh(BrowseRefreshEvent event) {
    }

}
