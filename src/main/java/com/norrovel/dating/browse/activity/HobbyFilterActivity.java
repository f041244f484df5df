/*
 * Edits the cached hobby search filter. initUI loads the cached FilterBean and snapshots it into
 * tempFilterBean, then fills the region, seeking, age and hobby rows. The pickers for gender, age
 * and region, and the SearchHobbiesActivity result, write straight into filterBean and redraw
 * their row. The Search button caches filterBean, posts a HobbyListRefreshEvent and finishes. The
 * toolbar arrow and the back key instead cache the snapshot and reset the shared hobby selection
 * from it.
 */
package com.norrovel.dating.browse.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.browse.Event.HobbyListRefreshEvent;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.cache.SearchHistoryStore;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.CustomAgePicker;

import java.util.Map;
import java.util.Set;

@BindLayoutById(layoutId = "activity_hobby_filter")
public class HobbyFilterActivity extends ToolbarActivity {

    /**
     * Request code for SearchHobbiesActivity; onActivityResult matches it before redrawing the
     * hobby row.
     */
    private static final int REQUEST_EDIT_HOBBY = 1;

    @BindViewById
    private BeautyTextView btvLookingFor;
    @BindViewById
    private BeautyTextView btvAge;
    @BindViewById
    private BeautyTextView btvRegion;
    @BindViewById
    private BeautyTextView btvHobby;

    /**
     * Kept as a field so the cancel listener can read isFinished and the chosen location from the
     * same dialog instance.
     */
    private LocationChooseDialog locationChooseDialog;

    /**
     * Shared manager; this activity writes the selected field of its my-hobbies and match-gender
     * data.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Filter being edited; every picker writes into it, and only the Search button caches it.
     */
    private FilterBean filterBean;

    /**
     * Snapshot taken before any edits and written back to the cache when the user leaves without
     * searching.
     */
    private FilterBean tempFilterBean;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_filter);
    }

    @Override
    protected void initUI() {
        filterBean = CacheUtils.getInstance().getHobbyFilterBean();
        tempFilterBean=new FilterBean();
        // Copies only non-null properties; if the copy throws, the failure is just printed and the
        // snapshot keeps whatever was copied.
        try {
            Utils.copyPropertysWithoutNull(tempFilterBean, filterBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Does the same restore as onBackPressed, but calls finish directly.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheUtils.getInstance().putHobbyFilterBean(tempFilterBean);
                mMustacheManager.getMyHobbies().selected=tempFilterBean.getHobby();
                finish();
            }
        });
        // The other-options step also fills in default seeking and age values on filterBean before
        // the hobby row is drawn.
        initLocationFilterOption();
        initOtherFilterOption();
        showMyHobbiesContent();
    }

    private void showMyHobbiesContent() {
        String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
        // Syncs the shared hobby selection with the filter. A non-empty value must parse as an
        // integer, and its items are joined with ";". The row is only updated when the resolved
        // text is non-empty and differs from the mustache default value, so otherwise it keeps its
        // earlier content.
        mMustacheManager.getMyHobbies().selected = filterBean.getHobby();
        if (!TextUtils.isEmpty(mMustacheManager.getMyHobbies().selected)) {
            String tempHobbyContent = mMustacheManager.getMyHobbies()
                    .getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getMyHobbies().selected), ";",
                            ViewUtils.getString(R.string.browse_default_living_with_value));
            String hobbyContent = StringUtils.liveWithNoParenthese(tempHobbyContent);
            if (!TextUtils.isEmpty(hobbyContent) && !hobbyContent.equals(dataDefaultStr)) {
                btvHobby.showContent(hobbyContent, false);
            }
        }
    }

    private void initLocationFilterOption() {
        // The location dialog sets type 1 after a pick. With type 1 but no country, state or city
        // names, the row stays greyed and empty. Any other type shows the stored region, but in
        // the disabled colour.
        if (filterBean.getLocationType() == 1) {
            if (TextUtils.isEmpty(filterBean.getCountryItem()) && TextUtils.isEmpty(
                    filterBean.getStateItem()) && TextUtils.isEmpty(filterBean.getCityItem())) {
                btvRegion.setTitleColor(R.color.colorDisable);
                btvRegion.setContentColor(R.color.colorDisable);
            } else {
                showRegion();
                btvRegion.setTitleColor(R.color.theme_primary_text_color);
                btvRegion.setContentColor(R.color.theme_secondary_text_color);
            }
        } else {
            showRegion();
            btvRegion.setTitleColor(R.color.colorDisable);
            btvRegion.setContentColor(R.color.colorDisable);
        }

    }

    /**
     * Builds the region label from the stored country and state keys. For example, with state
     * "Ohio" and city "Akron" in a zip-code country, it gives "Akron, Ohio". A city equal to All
     * cities, or a country without zip codes, falls back to the state. With no state the label is
     * the country name, and with no country name it is empty.
     */
    private void showRegion() {
        String country = filterBean.getCountry();
        String countryName = MustacheData.getDataItem(mContext, 1001, country);
        String state = MustacheData.getStateItem(MustacheData.getState(country, mContext),
                filterBean.getState());
        String region = "";
        if (!TextUtils.isEmpty(countryName)) {
            if (LocationChooseDialog.isHasZipCode(country)) {
                if (!TextUtils.isEmpty(state)) {
                    region = state;
                    if (!TextUtils.isEmpty(filterBean.getCityItem()) && !filterBean.getCityItem()
                            .equals(ViewUtils.getString(R.string.All_cities))) {
                        region = filterBean.getCityItem() + ", " + state;
                    }
                } else {
                    region = countryName;
                }
            } else {
                if (!TextUtils.isEmpty(state)) {
                    region = state;
                } else {
                    region = countryName;
                }
            }
        }
        btvRegion.showContent(region, false);
    }

    private void initOtherFilterOption() {
        // Hands filterBean to SearchHistoryStore before the defaults below are filled in.
        SearchHistoryStore.setSeekFilter(filterBean);
        if (TextUtils.isEmpty(filterBean.getLookingfor())) {
            // An empty value defaults to the user's match gender. If that is null, the
            // concatenation yields "null", which the next check skips.
            filterBean.setLookingfor("" + getCurrentUser().getMatch_gender());
        }
        if (!TextUtils.isEmpty(filterBean.getLookingfor()) && !"null".equals(
                filterBean.getLookingfor())) {
            // Converts the stored total into keys so the picker opens preselected. Line breaks in
            // the names become commas, and the value is then normalised back to a key sum.
            String lookingForKeysStr = mMustacheManager.getMatchGender()
                    .getKeysByTotal(filterBean.getLookingfor(), 1);
            mMustacheManager.getMatchGender().selected = lookingForKeysStr;
            String lookingFor = mMustacheManager.getMatchGender().getData(lookingForKeysStr, 1);
            btvLookingFor.showContent(lookingFor.replaceAll("\n", ","), false);
            filterBean.setLookingfor(mMustacheManager.getMatchGender().getKeySum(filterBean.getLookingfor()));
        }

        // A resource flag can lock the seeking row.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            btvLookingFor.setEnableClick(false);
        }


        // Only runs when both ages are set; a minimum with no maximum leaves the row blank.
        // Example: if the minimum resource were 18 and the interval 5, a saved 16-20 would become
        // 18-23.
        if (!TextUtils.isEmpty(filterBean.getMinage())) {
            if (!TextUtils.isEmpty(filterBean.getMaxage())) {
                int minAge = Integer.parseInt(filterBean.getMinage());
                int maxAge = Integer.parseInt(filterBean.getMaxage());
                if (minAge < ViewUtils.getInteger(R.integer.age_picker_min_age)) {//客户端最小的搜索年龄
                    minAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
                }
                if (maxAge < minAge + ViewUtils.getInteger(R.integer.interval_age)) {
                    maxAge = minAge + ViewUtils.getInteger(R.integer.interval_age);
                }
                filterBean.setMinage("" + minAge);
                filterBean.setMaxage("" + maxAge);
                btvAge.showContent(minAge + "-" + maxAge, false);
            }
        } else {
            // With no minimum age, both bounds come from the user's own match ages.
            filterBean.setMinage("" + getCurrentUser().getMatch_age_min());
            filterBean.setMaxage("" + getCurrentUser().getMatch_age_max());
            btvAge.showContent(filterBean.getMinage() + "-" + filterBean.getMaxage(), false);
        }
    }

    /**
     * Dispatches every bound row and the Search button by view id.
     */
    @OnClickEvent(ids = {"btvRegion", "btvLookingFor", "btvAge", "btvHobby", "btnSearch"})
    public void onClickListener(View view) {
        int id = view.getId();
        if (id == R.id.btvLookingFor) {
            pickLookingFor();
        } else if (id == R.id.btvAge) {
            pickAge();
        } else if (id == R.id.btvRegion) {
            showLocationDialog();
        } else if (id == R.id.btvHobby) {
            // Passes the current hobby keys and tells the search screen not to open its search;
            // onActivityResult handles the return.
            Intent intent = new Intent(HobbyFilterActivity.this, SearchHobbiesActivity.class);
            intent.putExtra("EXTRA_HOBBY_SELECTED_KEY", filterBean.getHobby());
            intent.putExtra("EXTRA_HOBBY_NEED_OPEN_SEARCH", false);
            startActivityForResult(intent, REQUEST_EDIT_HOBBY);
        } else if (id == R.id.btnSearch) {
            // The only path that caches the edited filter and asks the hobby list to refresh.
            CacheUtils.getInstance().putHobbyFilterBean(filterBean);
            EventUtils.post(new HobbyListRefreshEvent());
            finish();
        }
    }

    private void pickLookingFor() {
        // The picker's listener stores the chosen keys on the shared match-gender data, shows the
        // chosen values and saves their key total as the seeking value. back() does nothing.
        mMustacheManager.getMatchGender()
                .showDataPickDialog(getSupportFragmentManager(), R.string.label_seeking,
                        true, new OnMustacheDataPickedListener() {
                            @Override
                            public void back() {

                            }

                            @Override
                            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet,
                                                             String selectKeys, String selectValues, int selectKeysTotal) {
                                mMustacheManager.getMatchGender().selected = selectKeys;
                                String lookingFor = selectValues;
                                btvLookingFor.showContent(lookingFor, false);
                                filterBean.setLookingfor("" + selectKeysTotal);
                            }
                        });
    }

    private void pickAge() {
        final AgePickerDialog dialog = new AgePickerDialog(this, R.style.Theme_Dialog_AgePicker);
        // The picker range comes from resources. Its current values come from the filter, or from
        // default resources when the filter holds empty strings.
        dialog.mAgePicker.setStartAge(ViewUtils.getInteger(R.integer.age_picker_min_age));
        dialog.mAgePicker.setEndAge(ViewUtils.getInteger(R.integer.age_picker_max_age));
        dialog.mAgePicker.setCurrentLowAgeValue(
                Integer.parseInt(filterBean.getMinage().equals("") ? "" + ViewUtils.getInteger(
                        R.integer.default_age_picker_start_age) : filterBean.getMinage()));
        dialog.mAgePicker.setCurrentHighAgeValue(
                Integer.parseInt(filterBean.getMaxage().equals("") ? "" + ViewUtils.getInteger(
                        R.integer.default_age_picker_end_age) : filterBean.getMaxage()));
        dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(CustomAgePicker view, int minYear, int maxYear) {
                btvAge.showContent(minYear + "-" + maxYear, false);
                filterBean.setMinage("" + minYear);
                filterBean.setMaxage("" + maxYear);
            }
        });
        dialog.show();
    }

    /**
     * The dialog is seeded from getLocationBean. Its result is read in the cancel listener, and
     * only when isFinished is set, so a dismissal without a pick changes nothing.
     */
    private void showLocationDialog() {
        boolean show_distance_in_filter_of_browse = ViewUtils.getBoolean(
                R.bool.show_distance_in_filter_of_browse);
        locationChooseDialog = new LocationChooseDialog(this, getLocationBean(), true,
                show_distance_in_filter_of_browse);
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (locationChooseDialog.isFinished) {
                    LocationBean locationBean = locationChooseDialog.getmLocationBean();
                    filterBean.setCountry(locationBean.getCountry());
                    filterBean.setCountryItem(locationBean.getCountry_name());
                    filterBean.setState(locationBean.getState());
                    filterBean.setStateItem(locationBean.getState_name());
                    filterBean.setCityItem(locationBean.getCity_name());
                    filterBean.setLocationType(1);
                    // Unlike showRegion, this checks the state against All states and ignores zip
                    // codes. Example: state "Ohio" with city All cities gives "Ohio".
                    String region = "";

                    if (!TextUtils.isEmpty(locationBean.getCountry_name())) {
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
                }
            }
        });
        locationChooseDialog.show();
    }

    /**
     * Rebuilds a LocationBean from the filter keys. The state name is resolved through
     * MustacheData and the country name through a LocationDao lookup.
     */
    private LocationBean getLocationBean() {
        LocationBean locationBean = new LocationBean();
        locationBean.setCity_name(filterBean.getCityItem());
        locationBean.setState(filterBean.getState());
        String stateName = MustacheData.getStateItem(MustacheData.getState(
                filterBean.getCountry(), mContext), filterBean.getState());
        locationBean.setState_name(stateName);
        locationBean.setCountry(filterBean.getCountry());
        String countryName = new LocationDao(this).queryCountryByID(filterBean.getCountry())
                .getValue();
        locationBean.setCountry_name(countryName);
        return locationBean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws the hobby row from filterBean only on an OK result for the hobby request.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EDIT_HOBBY) {
            showMyHobbiesContent();
        }
    }

    @Override
    public void onBackPressed() {
        // Restores the snapshot and the shared hobby selection before the default back handling
        // finishes the activity.
        CacheUtils.getInstance().putHobbyFilterBean(tempFilterBean);
        mMustacheManager.getMyHobbies().selected=tempFilterBean.getHobby();
        super.onBackPressed();
    }
}
