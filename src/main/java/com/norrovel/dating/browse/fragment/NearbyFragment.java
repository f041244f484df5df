/*
 * Shows a list of nearby profiles that loads only while device location is on and location
 * permission is held; otherwise it stops loading and shows the flOpenGps panel instead. A load
 * runs onRefresh, then canRefresh, then a runtime permission request, then doRefresh. doRefresh
 * builds a fresh filter, asks LocationCustomManager for a GPS fix and then calls the inherited
 * getBrowseList. onResume swaps between the list and the panel when the location state has changed
 * while the screen was away. Sort-change, profile-update and main-menu events scroll to the top
 * and refresh, or reload when the list is empty.
 */
package com.norrovel.dating.browse.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.Event.NearBySortChangeEvent;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.activity.NearBySortActivity;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.NearbyAdapter;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.PermissionListener;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class NearbyFragment extends DataLoadFragment {

    @BindViewById
    protected ProgressCombineView mProgressCombineView;
    @BindViewById
    protected XRecyclerView mRecyclerView;
    @BindViewById
    private Button btn_sort;
    @BindViewById
    private Button btn_refine;
    @BindViewById
    private FrameLayout flOpenGps;
    protected BaseAdapter adapter;
    @BindViewById
    private Button btnChangeFilter;
    /**
     * Set the first time the fragment becomes visible to the user. onRefresh does nothing while
     * this is false, so no load starts before then.
     */
    private boolean hasShowed = false;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private TextView tvEmptyTips;
    @BindViewById
    private TextView tv_tips2;
    public static int RESULTCODE_CHANGED = 21;
    /**
     * Set by the host and cleared in both onDestroy and onDetach.
     */
    private OnSwitchPage mOnSwitchPage;

    public void setOnSwitchPage(OnSwitchPage mOnSwitchPage) {
        this.mOnSwitchPage = mOnSwitchPage;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby, container, false);
        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Fixed texts for the no-match state are set once here, and the extra tip text stays
        // hidden.
        tvTitle.setText(R.string.adjust_looking_for_no_match);
        tvEmptyTips.setVisibility(View.GONE);
        btnChangeFilter.setText(R.string.edit_preference);
    }

    /**
     * Below API 23 location permission is granted at install, so the result is true. From API 23
     * it is true only when both fine and coarse location are granted. When either is missing and
     * show_distance_in_filter_of_browse is on, it also sets location type 1 on the shared cached
     * filter, so each call can change shared state. It returns a boxed Boolean but never null.
     */
    private Boolean isHaveGPSPermission() {
        boolean result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // < 23
            result = true;
        } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            result = true;
        } else {
            result = false;
            if (ViewUtils.getBoolean(R.bool.show_distance_in_filter_of_browse))
                CacheUtils.getInstance().getFilterBean().setLocationType(1);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // flOpenGps is null until views are bound, so nothing is switched before then.
        if (flOpenGps != null) {
            if (flOpenGps.getVisibility() == View.VISIBLE) {
                // The panel is showing but location is now on and permitted, so the panel is
                // hidden and a load starts.
                if (Utils.isMyGPSOpen(mContext) && isHaveGPSPermission()) {
                    mProgressCombineView.setVisibility(View.VISIBLE);
                    flOpenGps.setVisibility(View.GONE);
                    doRefresh();
                }
            } else {
                // The list is showing but location was turned off or permission was lost, so
                // pull-to-refresh is ended and the panel replaces the progress view.
                if (!Utils.isMyGPSOpen(mContext) || !isHaveGPSPermission()) {
                    mRecyclerView.refreshComplete();
                    mProgressCombineView.setVisibility(View.GONE);
                    flOpenGps.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // hasShowed must be set before onRefresh, because onRefresh returns at once while it is
        // false. Later visibility changes do not reload.
        if (isVisibleToUser && !hasShowed) {
            hasShowed = true;
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    protected int getSortBy() {
        // Sort code 4, the same value doRefresh writes into its own filter.
        return 4;
    }

    @Override
    protected FilterBean getFilter() {
        // An empty filter. doRefresh builds its own mFilterBean and does not start from the cached
        // filter, unlike NewestFragment.
        return new FilterBean();
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }


    @Override
    protected XRecyclerView getRecyclerView() {
        // Each call inflates one more header_view_near_by and adds it to the list. tv_tips2 is
        // then rebound to the header's view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.header_view_near_by, (ViewGroup) mRecyclerView.getParent(), false);
        mRecyclerView.addHeaderView(view);
        tv_tips2 = (TextView) view.findViewById(R.id.tv_tips2);
        return mRecyclerView;
    }

    @Override
    protected void setCanFilter(boolean canFilter) {
        super.setCanFilter(canFilter);
        if (tv_tips2 == null) {
        }
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Built over userProfileList, with distance and income-verification display both turned
        // on.
        adapter = new NearbyAdapter(mContext, userProfileList, true);
        ((NearbyAdapter) adapter).setSupportDistance(true);
        ((NearbyAdapter) adapter).setSupportIncomeVerify(true);
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);


        // The item gap comes from a dimension resource, converted to pixels.
        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    /**
     * Returns true only when location is on and the current user has complete profile info. If
     * location is off, it ends pull-to-refresh, shows the panel and returns false. If the profile
     * is missing, it fetches the profile, calls getBrowseList directly without going through
     * doRefresh, and returns false, so onRefresh skips the permission request.
     */
    @Override
    protected boolean canRefresh() {
        boolean result = false;
        if (!Utils.isMyGPSOpen(mContext)) {
            mRecyclerView.refreshComplete();
            mProgressCombineView.setVisibility(View.GONE);
            flOpenGps.setVisibility(View.VISIBLE);
        } else {
            if (App.getCurrentUser() == null || App.getCurrentUser().getComplete_profile_info() == null) {
                getMyProfile(new Runnable() {
                    @Override
                    public void run() {
                        getBrowseList();
                    }
                });
            } else {
                mProgressCombineView.setVisibility(View.VISIBLE);
                flOpenGps.setVisibility(View.GONE);
                result = true;
            }
        }
        return result;
    }

    private void doRefresh() {
        // Restarts paging from the first page and replaces any earlier filter.
        mPageNum = 0;
        mFilterBean = new FilterBean();
        mFilterBean.setSort_by(4);
        // The custom distance is cached per user, keyed by the current user's id.
        mFilterBean.setCustom_distance(CacheUtils.getInstance().getNeatByDiatance(getUser().getUsr_id()));

        // mFilterBean must be complete before the callback runs, because getBrowseList reads it.
        new LocationCustomManager().getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(@LocationCustomManager.LocationCallBackCode int locationCallBackCode, LocationBean data) {
                // The callback code is ignored. With no location data the list still loads, just
                // without latitude and longitude.
                if (data != null) {
                    mFilterBean.setGps_lat(data.getGps_latitude());
                    mFilterBean.setGps_lon(data.getGps_longitude());
                }
                getBrowseList();
            }
        });
    }

    @Override
    public void onRefresh() {
        // A result of true from canRefresh only means the preconditions hold. The actual load
        // starts from the permission callbacks below.
        if (hasShowed) {
            boolean isRefresh = canRefresh();
            if (isRefresh) {
                BaseActivity baseActivity = (BaseActivity) getActivity();
                baseActivity.requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionListener() {
                    @Override
                    public void onLessTarget() {
                        // Both the no-op and granted cases post doRefresh 300 ms later on a
                        // Handler of the calling thread's looper, not at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doRefresh();
                            }
                        }, 300);
                    }

                    @Override
                    public void onGranted() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doRefresh();
                            }
                        }, 300);
                    }

                    @Override
                    public void onGranted(List<String> grantedPermission) {
                        // This variant shows the open-GPS panel instead of loading.
                        mRecyclerView.refreshComplete();
                        mProgressCombineView.setVisibility(View.GONE);
                        flOpenGps.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {

                    }
                }, PermissionEnum.LOCATION);

            }
        }
    }

    private int SORTACTIVITYREQUESTCODE = 11;

    /**
     * Bound to four view ids through the annotation. isFastClick drops rapid repeat taps before
     * any branch runs.
     */
    @OnClickEvent(ids = {"btn_sort", "btn_refine", "btnChangeFilter", "btnOpenGps"})
    public void onClickListener(View view) {
        if (ViewUtils.isFastClick())
            return;

        int id = view.getId();
        if (id == R.id.btn_sort) {
            // Started with startActivity, so no result comes back to this fragment.
            mContext.startActivity(new Intent(mContext, NearBySortActivity.class));
        } else if (id == R.id.btn_refine || id == R.id.btnChangeFilter) {
            openPage("NearByFilter");
        } else if (id == R.id.btnOpenGps) {
            // With location on, only the permission is missing. Here doRefresh runs right away,
            // without the 300 ms delay used in onRefresh.
            if (Utils.isMyGPSOpen(mContext)) {
                BaseActivity baseActivity = (BaseActivity) getActivity();
                baseActivity.requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionListener() {
                    @Override
                    public void onLessTarget() {
                        doRefresh();
                    }

                    @Override
                    public void onGranted() {
                        doRefresh();
                    }

                    @Override
                    public void onGranted(List<String> grantedPermission) {
                        mRecyclerView.refreshComplete();
                        mProgressCombineView.setVisibility(View.GONE);
                        flOpenGps.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        // Open the app settings for the first permission the user will not be asked for again
                        for (String per : deniedPermission) {
                            boolean isNeverAsk = true;
                            // shouldShowRequestPermissionRationale returns false for a denied
                            // permission when the system will not show the request dialog again.
                            // That case is treated as never-ask.
                            boolean hasbeenAsked = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), per);
                            if (hasbeenAsked) {
                                isNeverAsk = false;
                            }
                            if (isNeverAsk) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                                intent.setData(uri);
                                mContext.startActivity(intent);
                                // The break ensures at most one settings screen opens, even when
                                // several permissions were denied.
                                break;
                            }
                        }
                    }
                }, PermissionEnum.LOCATION);
            } else {
                // Location is off, so the system location settings open. If no activity handles
                // that, general settings open instead, and a failure there is only printed.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    intent.setAction(Settings.ACTION_SETTINGS);
                    try {
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void nearBySortChangeListener(NearBySortChangeEvent event) {
        super.nearBySortChangeListener(event);
        // Acts only while the list is shown, meaning the open-GPS panel is not visible.
        if (flOpenGps != null && flOpenGps.getVisibility() != View.VISIBLE) {
            if (userProfileList.size() > 0) {
                // With profiles already shown, it waits 500 ms, then scrolls to the top and starts
                // the list's own refresh. With an empty list, it shows the loading state and goes
                // through onRefresh, which still needs hasShowed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(0);
                        mRecyclerView.refresh();
                    }
                }, 500);
            } else {
                mProgressCombineView.showLoading();
                onRefresh();
            }
        }
    }


    @Override
    public void onUpdateMyProfileEvent(UpdateMyProfileEvent event) {
        super.onUpdateMyProfileEvent(event);
        // Same handling as the sort-change event: refresh in place when profiles are shown,
        // otherwise reload through onRefresh.
        if (flOpenGps != null && flOpenGps.getVisibility() != View.VISIBLE) {
            if (userProfileList.size() > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(0);
                        mRecyclerView.refresh();
                    }
                }, 500);
            } else {
                mProgressCombineView.showLoading();
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        mOnSwitchPage = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mOnSwitchPage = null;
        super.onDetach();
    }

    @Override
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // Acts only when this fragment is really visible and the event carries
        // MainMenuItemEnum.NONE. It then scrolls to the top and starts the list's refresh.
        if (realVisible() && event != null && mRecyclerView != null && event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }
}
