/*
 * Runs the browse filter screen, where the user edits age range, looking-for gender, photo-only,
 * region and sort order. It loads the cached filter into filterBean and keeps a property copy in
 * tempFilterBean. Seekbar, switch, picker and dialog listeners then write changes straight into
 * filterBean. Save or search stores filterBean in the cache and posts a browse refresh event,
 * while back or cancel writes the copy back instead. Gold status decides whether the photo-only
 * option is locked and the upgrade link shows, and it is re-applied on UserGoldServiceEvent while
 * the activity is registered on the event bus between initUI and onDestroy.
 */
package com.norrovel.dating.browse.activity.leo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.NearyBySortAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.NearBySortItemBean;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_filter_leo")
public class FilterActivityLeo extends ToolbarActivity {
    /**
     * 年龄范围
     */
    @BindViewById
    private CrystalRangeSeekbar rangeSeekbar;
    @BindViewById
    private TextView tvAgeRange;
    @BindViewById
    private TextView tvUpgradeNow;
    @BindViewById
    private LinearLayout ll_sort_by;
    @BindViewById
    private RecyclerView rv_sort_by;

    @BindViewById
    private BeautifulSlipButton bsbPhotoOnly;
    @BindViewById
    private BeautyTextView btvRegion;
    @BindViewById
    private BeautyTextView btvLookingFor;

    /**
     * Snapshot of the filter as it was when the screen opened; back and cancel put it back into
     * the cache so edits are discarded.
     */
    private FilterBean tempFilterBean;
    /**
     * Working filter that every listener edits; it is cached only by filterOption.
     */
    private FilterBean filterBean;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Picker bounds read from integer resources in initAge and used to clamp the seekbar start
     * values.
     */
    private int defaultMiniAge;
    private int defaultMaxAge;
    /**
     * Current range; set only when a stored range is read in initAge or when the seekbar reports a
     * final value.
     */
    private int minAge;
    private int maxAge;
    private LocationChooseDialog locationChooseDialog;
    private NearyBySortAdapter sortAdapter;

    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        // 初始化视图
        initView();

        // 根据配置将各配置项加载入筛选条件中
        initFilterOption();

        // Paired with the unregister call in onDestroy; while registered, updateGoldStatus
        // receives gold status changes.
        EventUtils.registerEventBus(this);
    }

    private void initFilterOption() {
        // Only gold users can slide the photo-only switch; other users get the upgrade path
        // through onClickEvent.
        if (getCurrentUser().isGolden()) {
            bsbPhotoOnly.setSlipAble(true);
        } else {
            bsbPhotoOnly.setSlipAble(false);
        }

        filterBean = CacheUtils.getInstance().getFilterBean();
        tempFilterBean = new FilterBean();
        try {
            // The copy must happen before the init calls below, because initAge and initLookingFor
            // write default values into filterBean.
            Utils.copyPropertysWithoutNull(tempFilterBean, filterBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initSortByOption();
        initAge();
        initLookingFor();
        initGoldOptions();
        initLocation();
    }

    /**
     * 处理地址展示
     */
    private void initLocation() {
        // Type 1 is what the location dialog's result handler sets, so a region is shown only
        // after one has been chosen.
        if (filterBean.getLocationType() == 1) {
            showRegion();
        }
    }

    /**
     * 展示地址
     */
    private void showRegion() {
        //国家信息
        String country = filterBean.getCountry();
        // Country label is looked up in data category 1001 by the stored country key; an empty
        // result leaves showName empty.
        String countryName = MustacheData.getDataItem(mContext, 1001, country);
        //州信息
        MustacheBean[] stateList = MustacheData.getState(country, mContext);
        String state = MustacheData.getStateItem(stateList, filterBean.getState());

        String showName = "";

        if (!TextUtils.isEmpty(countryName)) {

            // Example: for a country with zip codes, state "Ohio" and city "Akron", the label
            // becomes "Akron, Ohio"; with the All cities label as city it stays "Ohio".
            if (LocationChooseDialog.isHasZipCode(country)) {//有邮编时，可附带显示城市
                if (!TextUtils.isEmpty(state)) {
                    showName = state;
                    if (!TextUtils.isEmpty(filterBean.getCityItem()) && !filterBean.getCityItem().equals(ViewUtils.getString(R.string.All_cities))) {
                        showName = filterBean.getCityItem() + ", " + state;
                    }
                } else {//没有州，则显示国家
                    showName = countryName;
                }
            } else {//没有邮编，则显示州或国家
                if (!TextUtils.isEmpty(state)) {
                    showName = state;
                } else {
                    showName = countryName;
                }
            }
        }

        btvRegion.showContent(showName, false);
    }

    /**
     * 初始化looking for选项
     */

    private void initLookingFor() {
        if (TextUtils.isEmpty(filterBean.getLookingfor())) {
            // With no stored choice, the user's own match gender becomes the filter default.
            filterBean.setLookingfor(getCurrentUser().getMatch_gender() + "");
        }
        if (!TextUtils.isEmpty(filterBean.getLookingfor()) || !"null".equals(filterBean.getLookingfor())) {
            // Turns the stored value into selected keys and marks them on the shared gender data,
            // so the picker opens with them already selected.
            String lookingForKeysStr = mMustacheManager.getMatchGender().getKeysByTotal(filterBean.getLookingfor()
                    , 1);
            mMustacheManager.getMatchGender().selected = lookingForKeysStr;
            String lookingFor = mMustacheManager.getMatchGender().getData(lookingForKeysStr, 1);

            // The gender labels come back one per line and are shown joined by commas.
            btvLookingFor.showContent(lookingFor.replaceAll("\n", ","), false);
            // Stores back the value getKeySum derives, giving the bean the same kind of key total
            // that pickLookingFor writes.
            filterBean.setLookingfor(mMustacheManager.getMatchGender().getKeySum(filterBean.getLookingfor()));// 重新设置值
        }
    }

    /**
     * 初始化年龄范围
     */

    private void initAge() {
        int base = ViewUtils.getInteger(R.integer.interval_age);
        defaultMiniAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
        defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);

        // With no stored minimum, the user's match ages become the range; if a minimum exists but
        // the maximum is empty, neither branch runs and the label is not set.
        if (TextUtils.isEmpty(filterBean.getMinage())) {
            filterBean.setMinage(getCurrentUser().getMatch_age_min() + "");
            filterBean.setMaxage(getCurrentUser().getMatch_age_max() + "");
            tvAgeRange.setText(filterBean.getMinage() + "-" + filterBean.getMaxage());
        } else if (!TextUtils.isEmpty(filterBean.getMaxage())) {
            // Example, with a picker minimum of 18 and an interval of 5: stored "16" and "20"
            // become 18 (raised to the minimum) and 23 (raised to 18 + 5).
            minAge = Integer.parseInt(filterBean.getMinage());
            maxAge = Integer.parseInt(filterBean.getMaxage());

            // 如果选择器最小值比设定的最小值还小的话
            minAge = minAge < ViewUtils.getInteger(R.integer.age_picker_min_age) ? ViewUtils.getInteger(R.integer.age_picker_min_age) : minAge;

            // 如果选择器最大值比最小值加间隔还小的话
            maxAge = maxAge < minAge + ViewUtils.getInteger(R.integer.interval_age) ? minAge + ViewUtils.getInteger(R.integer.interval_age) : maxAge;


            filterBean.setMinage(minAge + "");
            filterBean.setMaxage(maxAge + "");

            tvAgeRange.setText(minAge + "-" + maxAge);
        }

        // While dragging, only the label changes; the bean is updated when the final value
        // arrives.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                tvAgeRange.setText(minValue + "-" + maxValue);
            }
        });

        // Called once the drag ends; this is where the filter's age strings change.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                minAge = minValue.intValue();
                maxAge = maxValue.intValue();

                filterBean.setMinage(minAge + "");
                filterBean.setMaxage(maxAge + "");

                tvAgeRange.setText(minAge + "-" + maxAge);
            }
        });

        // The start values are clamped into the picker bounds, and the gap stops the two thumbs
        // coming closer than the interval.
        rangeSeekbar.setMinStartValue(minAge < defaultMiniAge ? defaultMiniAge : minAge)
                .setMaxStartValue(maxAge > defaultMaxAge ? defaultMaxAge : maxAge)
                .setGap(base)
                .apply();
    }

    /**
     * 初始化View
     */
    private void initView() {

        bsbPhotoOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                // Only non-guest users change the photo-only flag; guests get the upgrade dialog
                // and the bean is left unchanged.
                if (getCurrentUser().getIsGuest() == 0) {
                    if (isSwitchOn) {
                        filterBean.setPhotoOnlyTrue(true);
                    } else {
                        filterBean.setPhotoOnlyTrue(false);
                    }
                } else {
                    showUpgradeDialog("EVENT_UPGRADE_FILTER_PHOTO_ONLY");
                }
            }
        });
    }

    /**
     * 显示升级弹出框
     *
     * @param event
     */
    private void showUpgradeDialog(String event) {
        // The event name passed in is handed to the upgrade dialog.
        CustomAlertDialogUtil.getGoldenUpgradeDialog(FilterActivityLeo.this, event).show();
    }

    /**
     * 初始化GOLDEn选项
     */
    private void initGoldOptions() {
        // Also re-run from updateGoldStatus, so a gold change while the screen is open hides the
        // lock and the upgrade link.
        if (getCurrentUser().isGolden()) { // 升级成功
            bsbPhotoOnly.showLockIcon(false);
            tvUpgradeNow.setVisibility(View.GONE);
        } else {
            bsbPhotoOnly.showLockIcon(true);
            tvUpgradeNow.setVisibility(View.VISIBLE);
        }

        // The switch reflects the stored flag, with 1 meaning on.
        if (filterBean.getPhotoOnly() == 1) {
            bsbPhotoOnly.updateSwichState(true);
        } else {
            bsbPhotoOnly.updateSwichState(false);
        }
    }


    /**
     * 初始化sort by 选项
     */
    private void initSortByOption() {
        // browse 排序关闭时，隐藏视图[ nearby 排序时，不显示sort by distance]
        if (!ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            // When the resource flag is off, sortAdapter is never created; filterOption checks the
            // same flag before reading it.
            ll_sort_by.setVisibility(View.GONE);
        } else {
            ll_sort_by.setVisibility(View.VISIBLE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_sort_by.setLayoutManager(mLayoutManager);
            rv_sort_by.addItemDecoration(new RecyclerViewDivider(mContext, 0, R
                    .color.white));

            ArrayList<NearBySortItemBean> sortItemBeans = new ArrayList<>();
            NearBySortItemBean sortByLastOnline = new NearBySortItemBean();
            // Keys 0, 2 and 1 are stored as the sort value; distance (1) is offered only when the
            // app has no separate nearby feature.
            sortByLastOnline.setKey(0);
            sortByLastOnline.setValue(ViewUtils.getString(R.string.label_tab_last_online));
            sortItemBeans.add(sortByLastOnline);

            NearBySortItemBean sortByNewest = new NearBySortItemBean();
            sortByNewest.setKey(2);
            sortByNewest.setValue(ViewUtils.getString(R.string.label_tab_newest));
            sortItemBeans.add(sortByNewest);

            if (!ViewUtils.getBoolean(R.bool.app_have_near_by)) {
                NearBySortItemBean sortByDistance = new NearBySortItemBean();
                sortByDistance.setKey(1);
                sortByDistance.setValue(ViewUtils.getString(R.string.label_distance));
                sortItemBeans.add(sortByDistance);
            }

            sortAdapter = new NearyBySortAdapter(mContext, sortItemBeans);
            rv_sort_by.setAdapter(sortAdapter);

            // Preselects the stored sort key in the list.
            sortAdapter.setSelected_key(filterBean.getSort_by());
        }
    }


    @OnClickEvent(ids = {"btvLookingFor", "tvSave", "tvUpgradeNow", "btvRegion", "iv_back", "tvCancel", "btnSearch",
            "bsbPhotoOnly"})
    public void onClickEvent(View view) {

        // Repeated taps within the fast-click window are dropped, so a double tap cannot open two
        // pages or dialogs.
        if (ViewUtils.isFastClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.btvLookingFor) {
            pickLookingFor();
        } else if (id == R.id.tvSave) {
            // Save and search run the same path.
            filterOption();
        } else if (id == R.id.tvUpgradeNow) {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_FILTER_UPGRADE");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_FILTER_UPGRADE");
            openPage("Upgrade", bundle);
        } else if (id == R.id.btvRegion) {
            showLocationDialog();
        } else if (id == R.id.iv_back || id == R.id.tvCancel) {
            // Writes the opening snapshot back and closes, discarding this session's edits;
            // onBackPressed does the same.
            CacheUtils.getInstance().putFilterBean(tempFilterBean);
            finish();
        } else if (id == R.id.btnSearch) {
            filterOption();
        } else if (id == R.id.bsbPhotoOnly) {
            // Gold users are handled by the switch listener; a tap from anyone else opens the
            // upgrade page.
            if (!App.getCurrentUser().isGolden()) { // 非GOLDEn提示升级
                AnalyticsHelper.logEvent("EVENT_UPGRADE_FILTER_UPGRADE");
                Bundle bundle1 = new Bundle();
                bundle1.putString("masonPayItFrom", "EVENT_UPGRADE_FILTER_UPGRADE");
                openPage("Upgrade", bundle1);
            }
        }
    }

    private void showLocationDialog() {
        // The same flag decides whether the dialog offers distance and whether city coordinates
        // are copied into the filter.
        boolean show_distance_in_filter_of_browse = ViewUtils.getBoolean(R.bool.show_distance_in_filter_of_browse);
        // Seeds the dialog with the region currently in the filter.
        locationChooseDialog = new LocationChooseDialog(this, getLocationBean(), true,
                show_distance_in_filter_of_browse);
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The result is read in the cancel listener and applied only when the dialog
                // reports that a choice was finished; other dismissals leave the filter untouched.
                if (locationChooseDialog.isFinished) {
                    LocationBean locationBean = locationChooseDialog.getmLocationBean();
                    filterBean.setCountry(locationBean.getCountry());
                    filterBean.setCountryItem(locationBean.getCountry_name());
                    filterBean.setState(locationBean.getState());
                    filterBean.setStateItem(locationBean.getState_name());
                    filterBean.setCityItem(locationBean.getCity_name());
                    // Marks the filter as region-based, the value initLocation checks when the
                    // screen next opens.
                    filterBean.setLocationType(1);
                    String region = "";

                    if (!TextUtils.isEmpty(locationBean.getCountry_name())) {

                        // The All states and All cities labels are treated as no choice. Example:
                        // country "Canada", state "All states" shows "Canada"; state "Ontario",
                        // city "Ottawa" shows "Ottawa, Ontario".
                        if (!TextUtils.isEmpty(locationBean.getState_name()) && !locationBean.getState_name()
                                .equals(ViewUtils.getString(R.string.All_states))) {
                            region = locationBean.getState_name();

                            if (!TextUtils.isEmpty(locationBean.getCity_name()) && !locationBean.getCity_name()
                                    .equals(ViewUtils.getString(R.string.All_cities))) {
                                region = locationBean.getCity_name() + ", " + locationBean.getState_name();
                            }
                        } else {
                            region = locationBean.getCountry_name();
                        }
                    }

                    btvRegion.showContent(region, false, true);

                    if (show_distance_in_filter_of_browse) {
                        // Coordinates are copied only for a specific city; otherwise the filter
                        // keeps its previous values.
                        if (!TextUtils.isEmpty(locationBean.getCity_name()) && !locationBean.getCity_name().equals
                                (ViewUtils.getString(R.string.All_cities))) {
                            filterBean.setCity_lat(locationBean.getCity_lat());
                            filterBean.setCity_lon(locationBean.getCity_lon());
                        }
                    }

                }
            }
        });
        locationChooseDialog.show();
    }

    /**
     * Builds the dialog's starting state from filterBean, resolving state and country keys into
     * display names.
     */
    private LocationBean getLocationBean() {
        LocationBean locationBean = new LocationBean();
        locationBean.setCity_name(filterBean.getCityItem());

        locationBean.setState(filterBean.getState());
        MustacheBean[] stateList = MustacheData.getState(filterBean.getCountry(), mContext);
        String stateName = MustacheData.getStateItem(stateList, filterBean.getState());
        locationBean.setState_name(stateName);

        locationBean.setCountry(filterBean.getCountry());
        // The country name comes from the location database lookup by the stored country key.
        String country = new LocationDao(this).queryCountryByID(filterBean.getCountry()).getValue();
        locationBean.setCountry_name(country);

        return locationBean;
    }

    private void filterOption() {
        // 无网络时，筛选无效，直接提示
        if (!Utils.isConnect(FilterActivityLeo.this)) {
            // Without a connection nothing is saved and the screen stays open; the posted event
            // reports the network as down.
            EventBus.getDefault().post(new NetworkChangeEvent(false));
        } else {
            // Same resource flag as initSortByOption, so sortAdapter exists whenever it is read
            // here.
            if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
                filterBean.setSort_by(sortAdapter.getSelected_key());
            }
            CacheUtils.getInstance().putFilterBean(filterBean);
            // Posted after the cache write so the browse list reloads with the new filter.
            EventUtils.post(new BrowseRefreshEvent(false));
            finish();
        }
    }

    /**
     * 选择looking for
     */
    private void pickLookingFor() {
        // Opens the shared gender picker titled with the seeking label; back() does nothing, so
        // dismissing keeps the earlier choice.
        mMustacheManager.getMatchGender().showDataPickDialog(getSupportFragmentManager(), R.string
                .label_seeking, true, new OnMustacheDataPickedListener() {
            @Override
            public void back() {
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String
                    selectValues, int selectKeysTotal) {
                // Keeps the picker's selection in sync with the shown labels and stores the key
                // total as the filter value.
                mMustacheManager.getMatchGender().selected = selectKeys;
                btvLookingFor.showContent(selectValues, false);
                filterBean.setLookingfor(selectKeysTotal + "");
            }
        });
    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        initGoldOptions();
    }

    @Override
    public void onBackPressed() {
        // Restores the opening snapshot before closing, as the back and cancel buttons do.
        CacheUtils.getInstance().putFilterBean(tempFilterBean);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is destroyed, so no gold event reaches a finished
        // screen.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

}
