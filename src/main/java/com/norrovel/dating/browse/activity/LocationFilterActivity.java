/*
 * Lets the user edit the location part of a search filter received as the serializable
 * "filter_bean" extra, choosing between anywhere (location type 0), a country/state/city region
 * (type 1) or a distance radius (type 2). The three BeautifulSelectionItem rows behave like a
 * radio group: onClick unselects all of them and then selects one, and each choice rewrites the
 * matching FilterBean fields. The region pickers chain country, then state, then city. City lists
 * come from the server per country/state pair and are kept in an in-memory list while the activity
 * lives. Leaving through back() stores the edited bean via CacheUtils and returns RESULT_OK.
 */
package com.norrovel.dating.browse.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.SelectItemAdapter;
import com.norrovel.dating.lib.adapter.SelectPickerItemAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CityCacheBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.usercenter.CityBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.SelectPickerManager;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSelectionItem;
import com.norrovel.dating.lib.widget.BeautyTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_filter_location")
public class LocationFilterActivity extends ToolbarActivity implements ActivityIntentConfig
{
    @BindViewById
    private BeautifulSelectionItem bsiAnywhere, bsiRegion, bsiDistance;
    @BindViewById
    private LinearLayout           lnlRegionDetails;
    @BindViewById
    private ListView               lvDistance;
    @BindViewById
    private BeautyTextView         btvCountry, btvState, btvCity;
    @BindViewById
    private TextView               tvDistanceTitle;

    /**
     * Edited in place by every picker and handed to CacheUtils in back(); the caller reads the
     * result from there rather than from the result intent.
     */
    private FilterBean             filterBean;
    private CustomProgressDialog   mLoadingDialog      = null;
    private Dialog                 mDialogSelectCity;
    /**
     * Cities of the last looked-up state, filled either from cityCache or from the network
     * response, and read by showCityDialog.
     */
    private MustacheBean[]         mMustacheBeanCityList;

    private Call                   call;
    private SelectItemAdapter      adapter;
    /**
     * States of the current country; replaced in initLocation, the country dialog and selectState,
     * and passed as the state picker's list.
     */
    private MustacheBean[]         stateArray;
    private Dialog                 selectCountryDialog, selectStateDialog;
    /**
     * Created on first save; it is a field, so it is dropped with the activity.
     */
    private List<CityCacheBean>    cityCache;

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            back();
            return true;
        } else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void getExtraData()
    {
        Intent it = getIntent();
        // The filter extra is required; without it the screen finishes.
        if (it == null || (it.getSerializableExtra("filter_bean") == null))
        {
            finish();
        }
        filterBean = (FilterBean) it.getSerializableExtra("filter_bean");
    }

    @Override
    protected void initTopBar()
    {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        setCenterTitle(R.string.label_location);
    }

    @Override
    protected void initUI()
    {
        lvDistance.setVisibility(View.GONE);
        lnlRegionDetails.setVisibility(View.GONE);
        btvCountry.setBackground(null);
        initLocation();
        initDistanceSelector();
    }

    private void initLocation()
    {
        // Region UI is restored only when no distance location is stored; a stored distance is
        // restored in initDistanceSelector instead.
        if (TextUtils.isEmpty(filterBean.getLocation()))
        {
            String country = filterBean.getCountry();
            if (TextUtils.isEmpty(country))
            {
                // Neither distance nor country is stored, so the Anywhere row is clicked to start
                // in the anywhere state.
                bsiAnywhere.performClick();
            } else
            {
                lnlRegionDetails.setVisibility(View.VISIBLE);
                btvState.setVisibility(View.VISIBLE);
                bsiRegion.selected();
                // The country label is looked up from its stored id so the row shows the name, not
                // the key.
                btvCountry.showContent(MustacheData.getDataItem(mContext, 1001, country), false);
                if (!TextUtils.isEmpty(filterBean.getState()))
                {
                    btvState.showContent(MustacheData.getStateItem(MustacheData.getState(country, mContext), filterBean.getState()), false);
                    // The city row appears only for countries LocationChooseDialog reports as
                    // having zip codes, showing the saved city label or "All cities".
                    if (LocationChooseDialog.isHasZipCode(filterBean.getCountry()))
                    {
                        if (!TextUtils.isEmpty(filterBean.getCityItem()))
                        {
                            btvCity.setVisibility(View.VISIBLE);
                            btvCity.showContent(filterBean.getCityItem(), false);
                        } else
                        {
                            btvCity.setVisibility(View.VISIBLE);
                            btvCity.showContent(ViewUtils.getString(R.string.All_cities), false);
                        }
                    }
                } else
                {
                    // With no saved state, the state row is hidden for countries without states
                    // and otherwise reads "All states".
                    stateArray = MustacheData.getState(country, mContext);
                    if (stateArray == null || stateArray.length == 0)
                    {
                        btvState.resetContent();
                        btvState.setVisibility(View.GONE);
                    } else
                    {
                        btvState.showContent(ViewUtils.getString(R.string.All_states), false);
                    }
                }
            }
        }
    }

    private void initDistanceSelector()
    {
        // Entries come from the cached distance data, and the stored location is passed as the
        // preselected key.
        adapter = new SelectItemAdapter(mContext, MustacheManager.getInstance().getDistance().getCacheDataList(), new SelectItemAdapter.ChooseItem()
        {
            @Override
            public void chooseItem(final Map.Entry<String, String> data)
            {
                // Choosing a radius discards any region choice and switches to type 2; the entry
                // key becomes both location and radius, and its label becomes locationItem.
                filterBean.setCountry(null);
                filterBean.setCountryItem(null);
                filterBean.setState(null);
                filterBean.setStateItem(null);
                filterBean.setCityItem(null);
                filterBean.setLocationType(2);
                filterBean.setLocation(data.getKey());
                filterBean.setLocationItem(data.getValue());
                filterBean.setRadius(data.getKey());

                // If GPS is off the user is only prompted to turn it on; the radius choice stays
                // recorded either way.
                if (!Utils.isGPSOpen(mContext))
                {
                    Utils.openGPS(mContext, new Runnable()
                    {
                        @Override
                        public void run()
                        {

                        }
                    });
                }
            }
        }, filterBean.getLocation());
        lvDistance.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // A stored location means distance mode was active, so that row and its list are shown.
        if (!TextUtils.isEmpty(filterBean.getLocation()))
        {
            bsiDistance.selected();
            lvDistance.setVisibility(View.VISIBLE);
            tvDistanceTitle.setVisibility(View.VISIBLE);
        }
    }

    @OnClickEvent(ids = { "bsiAnywhere", "bsiRegion", "bsiDistance", "btvCountry", "btvState", "btvCity" })
    @Override
    public void onClick(View view)
    {
        // Quick repeated taps are dropped before any handler runs.
        if (ViewUtils.isFastClick())
        {
            return;
        }
        int id = view.getId();
        if (id == R.id.bsiAnywhere)
        {
            clearSelected();
            selectAnywhere();
        } else if (id == R.id.bsiRegion)
        {
            clearSelected();
            selectRegion();
        } else if (id == R.id.bsiDistance)
        {
            // No clearSelected here: selectDistance clears only after the GPS check, so the
            // current selection stays if GPS is off.
            selectDistance();
        } else if (id == R.id.btvCountry)
        {
            ShowCountryDialog();
        } else if (id == R.id.btvState)
        {
            selectState();
        } else if (id == R.id.btvCity)
        {
            // A city can be picked only once both a country id and a state id are set, since the
            // lookup needs both.
            if (!TextUtils.isEmpty(filterBean.getCountry()) && !TextUtils.isEmpty(filterBean.getState()))
            {
                getCityByState(filterBean.getCountry(), filterBean.getState());
            }
        }
    }

    private void showCityDialog()
    {
        // Nothing opens for a null or empty list. The choice stores only the city label, not an
        // id.
        if (mMustacheBeanCityList != null && mMustacheBeanCityList.length > 0)
        {
            mDialogSelectCity = SelectPickerManager.createDialogNoConfirmButton(mContext, R.string.City, mMustacheBeanCityList, null,
                    filterBean.getCityItem(), new SelectPickerItemAdapter.ChooseItem()
                    {

                        @Override
                        public void chooseItem(MustacheBean data)
                        {
                            btvCity.showContent(data.getValue(), false);
                            filterBean.setCityItem(data.getValue());
                        }
                    });
            mDialogSelectCity.show();
        }
    }

    private void getCityByState(final String countryId, final String stateId)
    {
        // Cache first; only a miss goes to the network. The loading dialog opened here is closed
        // in onFinish.
        CityCacheBean cityCacheBean = getCityCacheBean(countryId, stateId);
        if (cityCacheBean != null)
        {
            mMustacheBeanCityList = cityCacheBean.getCities();
            if (mMustacheBeanCityList != null)
                showCityDialog();
        } else
        {
            openLoadingDialog();
            call = RestClient.getCityByState(countryId, stateId);
            call.enqueue(new CustomCallBack<CityBean>()
            {
                @Override
                public void onError(BaseBean errorBean)
                {
                }

                @Override
                public void onSuccess(Call<CityBean> call, CityBean response)
                {
                    if (response != null)
                    {
                        // The response is converted, cached under this country/state pair, and
                        // shown at once.
                        mMustacheBeanCityList = createMustacheBean(response);
                        saveCityInToCache(new CityCacheBean(countryId, stateId, mMustacheBeanCityList));
                        showCityDialog();
                    }
                }

                @Override
                public void onFinish(Call<CityBean> call)
                {
                    super.onFinish(call);
                    closeLoadingDialog();
                }

                @Override
                public void onFailure(Call<CityBean> call, Throwable t)
                {
                    super.onFailure(call, t);
                    // The toast depends on whether the device reports a network connection.
                    if (NetworkUtil.isNetworkAvaliable(App.getInstance()))
                        ToastUtils.textToastOnce(R.string.network_offline);
                    else
                        ToastUtils.textToastOnce(R.string.network_offline_msg);
                }
            });
        }
    }

    private void saveCityInToCache(CityCacheBean cityCacheBean)
    {
        if (cityCache == null)
            cityCache = new ArrayList<>();
        // Duplicates are skipped according to CityCacheBean.equals.
        if (!cityCache.contains(cityCacheBean))
            cityCache.add(cityCacheBean);
    }

    private MustacheBean[] createMustacheBean(CityBean response)
    {
        MustacheBean[] bean = null;
        if (response != null && response.getRes() != null)
        {
            // Keys are list positions as strings, e.g. cities ["A","B"] become keys "0" and "1"
            // with values "A" and "B". Returns null when the response or its list is null.
            bean = new MustacheBean[response.getRes().size()];
            for (int i = 0; i < response.getRes().size(); i++)
            {
                bean[i] = new MustacheBean();
                bean[i].setKey(i + "");
                bean[i].setValue(response.getRes().get(i));
            }
        }
        return bean;
    }

    private CityCacheBean getCityCacheBean(String countryId, String stateId)
    {
        CityCacheBean cityCacheBean = null;
        if (cityCache != null)
        {
            // Linear scan with no early exit, so if several entries match, the last one wins.
            for (int i = 0; i < cityCache.size(); i++)
            {
                if (cityCache.get(i).getCountryId().equals(countryId) && cityCache.get(i).getStateId().equals(stateId))
                    cityCacheBean = cityCache.get(i);
            }
        }
        return cityCacheBean;
    }

    /**
     * Resets all three mode rows and hides their panels; callers then select exactly one mode.
     */
    private void clearSelected()
    {
        bsiAnywhere.unSelected();
        bsiRegion.unSelected();
        bsiDistance.unSelected();
        lvDistance.setVisibility(View.GONE);
        tvDistanceTitle.setVisibility(View.GONE);
        lnlRegionDetails.setVisibility(View.GONE);
    }

    /**
     * Type 0 clears both the region fields and the distance location.
     */
    private void selectAnywhere()
    {
        filterBean.setCountry(null);
        filterBean.setCountryItem(null);
        filterBean.setState(null);
        filterBean.setStateItem(null);
        filterBean.setCityItem(null);
        filterBean.setLocationType(0);
        filterBean.setLocation(null);
        filterBean.setLocationItem(null);
        bsiAnywhere.selected();
    }

    private void selectRegion()
    {
        // Ids are re-derived from the labels still shown, so a country or state picked earlier
        // survives switching to another mode and back.
        filterBean.setLocationType(1);
        bsiRegion.selected();
        lnlRegionDetails.setVisibility(View.VISIBLE);
        String state = btvState.getText();
        String country = btvCountry.getText();
        if (!TextUtils.isEmpty(country))
        {
            filterBean.setCountryItem(country);
            // The displayed country name is mapped back to its id through MustacheData.
            String countryId = MustacheData.getCountryIDByName(this, country);
            filterBean.setCountry(countryId);
            // The label is compared against the localized "All states" string, which is also the
            // label shown after picking "All" in the state dialog.
            if (!TextUtils.isEmpty(state) && !state.equals(ViewUtils.getString(R.string.All_states)))
            {
                filterBean.setStateItem(state);
                filterBean.setState(MustacheData.getStateID(this, countryId, state));
            }
        }
    }

    private void selectDistance()
    {
        // Without GPS the mode does not change; the user is only prompted.
        if (!Utils.isGPSOpen(mContext))
        {
            Utils.openGPS(mContext, new Runnable()
            {
                @Override
                public void run()
                {

                }
            });
        } else
        {
            filterBean.setLocationType(2);
            clearSelected();
            bsiDistance.selected();
            lvDistance.setVisibility(View.VISIBLE);
            tvDistanceTitle.setVisibility(View.VISIBLE);
            adapter.setValue();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The country list is the MustacheData list 1001, the same one used to label the stored
     * country in initLocation.
     */
    private void ShowCountryDialog()
    {
        selectCountryDialog = SelectPickerManager.createDialogNoConfirmButton(mContext, R.string.Country, MustacheData.getData(mContext, 1001), filterBean.getCountry(), filterBean.getCountryItem(), new SelectPickerItemAdapter.ChooseItem()
        {
            @Override
            public void chooseItem(MustacheBean data)
            {
                // Picking a country drops any distance location and any previous state and city,
                // resetting the state label to "All states" and hiding the city row.
                filterBean.setLocationItem(null);
                filterBean.setLocation(null);
                btvCountry.showContent(data.getValue(), false);
                filterBean.setCountry(data.getKey());
                filterBean.setCountryItem(data.getValue());
                filterBean.setState(null);
                filterBean.setStateItem(null);
                btvState.showContent(ViewUtils.getString(R.string.All_states), false);
                filterBean.setCityItem(null);
                btvCity.setVisibility(View.GONE);
                stateArray = MustacheData.getState(data.getKey(), mContext);
                // The state row is shown only when the new country has states.
                if (stateArray == null || stateArray.length == 0)
                {
                    btvState.setVisibility(View.GONE);
                } else
                {
                    btvState.setVisibility(View.VISIBLE);
                }
            }
        });
        selectCountryDialog.show();
    }

    private void selectState()
    {
        // This list includes an "All" entry. Without a country, stateArray keeps whatever it last
        // held.
        if (!TextUtils.isEmpty(filterBean.getCountry()))
        {
            stateArray = MustacheData.getStateWithAllStatesItem(filterBean.getCountry(), mContext);
        }
        selectStateDialog = SelectPickerManager.createDialogNoConfirmButton(mContext, R.string.StateName, stateArray, filterBean.getState(),
                !TextUtils.isEmpty(filterBean.getStateItem()) ? filterBean.getStateItem() : "All", new SelectPickerItemAdapter.ChooseItem()
                {

                    @Override
                    public void chooseItem(MustacheBean data)
                    {
                        // The "All" entry clears the city row; any other state shows a city row
                        // reading "All cities" for zip-code countries.
                        if ("All".equals(data.getValue()))
                        {
                            btvState.showContent(ViewUtils.getString(R.string.All_states), false);
                            btvCity.setVisibility(View.GONE);
                            btvCity.showContent("", false);
                        } else
                        {
                            btvState.showContent(data.getValue(), false);
                            if (LocationChooseDialog.isHasZipCode(filterBean.getCountry()))
                            {
                                btvCity.setVisibility(View.VISIBLE);
                                btvCity.showContent("All cities", false);
                            }

                        }
                        filterBean.setCityItem(null);
                        // A null key clears the state fields; otherwise the state id and label are
                        // stored.
                        if (data.getKey() == null)
                        {
                            {
                                filterBean.setState(null);
                                filterBean.setStateItem(null);
                            }
                        } else
                        {
                            filterBean.setState(data.getKey());
                            filterBean.setStateItem(data.getValue());
                        }
                        filterBean.setCityItem(null);
                    }
                });
        selectStateDialog.show();
    }

    @Override
    public void onBackPressed()
    {
        back();
    }

    private void back()
    {
        // Used for both the toolbar home button and the back key, so the edited bean is always
        // saved and RESULT_OK returned.
        CacheUtils.getInstance().putFilterBean(filterBean);
        setResult(RESULT_OK);
        finish();
    }

    // --------------Loading---------------------------------------------------

    /**
     * 打开加载对话框
     */
    private void openLoadingDialog()
    {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    /**
     * 关闭加载对话框
     */
    private void closeLoadingDialog()
    {
        // The dialog is cancelled and released only while it is showing.
        if (mLoadingDialog != null)
        {
            if (mLoadingDialog.isShowing())
            {
                mLoadingDialog.cancel();
                mLoadingDialog = null;
            }
        }
    }
}
