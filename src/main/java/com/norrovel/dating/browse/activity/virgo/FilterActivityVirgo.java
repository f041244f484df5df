/*
 * Lets the user set browse filters: wanted genders, an age range, a location or anywhere, and
 * photo-only results. initFilterOption first copies the cached filter into a working bean, and
 * every later init step reads from and writes into that copy. Save folds the tag selection into a
 * numeric total, writes the copy back to the cache, posts a browse refresh event and closes the
 * page. The photo-only switch differs: for golden members it writes straight into the cached
 * filter as well. Non-golden users who turn it on are sent to the upgrade page instead.
 */
package com.norrovel.dating.browse.activity.virgo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@BindLayoutById(layoutId = "activity_filter_virgo")
public class FilterActivityVirgo extends ToolbarActivity {
    @BindViewById
    protected ImageView iv_back;
    @BindViewById
    protected TextView tvSave;
    @BindViewById
    protected TextView tv_tag_00;
    @BindViewById
    protected TextView tv_tag_01;
    @BindViewById
    protected TextView tv_tag_02;
    @BindViewById
    protected TextView tv_tag_03;
    @BindViewById
    protected TextView tv_tag_04;
    @BindViewById
    protected TextView tv_tag_05;

    @BindViewById
    private TextView tv_age_min;
    @BindViewById
    private TextView tv_age_max;
    @BindViewById
    private CrystalRangeSeekbar sb_age;

    @BindViewById
    private TextView tv_country;
    @BindViewById
    private TextView tv_state;
    @BindViewById
    private TextView tv_city;
    @BindViewById
    private Switch sw_anywhere;
    @BindViewById
    private Switch sw_photo_only;
    @BindViewById
    private ConstraintLayout cl_location;

    /**
     * Tag views and the gender keys and labels from the match-gender cache share indices;
     * writeSeekingValue depends on that alignment.
     */
    private ArrayList<TextView> tagsList = new ArrayList<>();
    private ArrayList<String> allGenderValueList = new ArrayList<>();
    private ArrayList<String> allGenderKeyList = new ArrayList<>();

    /**
     * Working copy edited by the UI. It replaces the cached filter only when filterOption runs.
     */
    private FilterBean tempFilterBean;
    @SuppressWarnings("all")
    private LocationChooseDialog locationChooseDialog;

    /**
     * The cached filter as loaded. It is read for display and written directly only by the
     * photo-only switch.
     */
    private FilterBean filterBean;

    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        // initFilterOption has to run first, since the other steps read tempFilterBean.
        initFilterOption();
        initGender();
        initAge();
        initLocation();
        initPhotoOnly();
    }

    /**
     * 加载默认
     */
    private void initFilterOption() {
        // The cached filter is copied into a fresh bean so edits can be dropped by leaving without
        // saving. If the copy throws, the trace is printed and the screen goes on with whatever
        // the copy had filled in.
        filterBean = CacheUtils.getInstance().getFilterBean();
        tempFilterBean = new FilterBean();
        try {
            Utils.copyPropertysWithoutNull(tempFilterBean, filterBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 载入主体文本
     */
    private void initGender() {
        tagsList.add(tv_tag_00);
        tagsList.add(tv_tag_01);
        tagsList.add(tv_tag_02);
        tagsList.add(tv_tag_03);
        tagsList.add(tv_tag_04);
        tagsList.add(tv_tag_05);

        // 点击切换标签的选中状态
        for (View view : tagsList) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                }
            });
        }

        //从mustache获得所有Gender
        List<Map.Entry<String, String>> allGenderList = MustacheManager.getInstance().getMatchGender().getCacheDataList();

        // The cache list labels the six tags in order. More than six entries would overrun
        // tagsList, and tags past the list end keep their layout text.
        for (int i = 0; i < allGenderList.size(); i++) {
            Map.Entry<String, String> map = allGenderList.get(i);
            allGenderValueList.add(map.getValue());
            allGenderKeyList.add(map.getKey());
            tagsList.get(i).setText(map.getValue());
        }

        // 先获得用户选择的值
        final String gender = tempFilterBean.getLookingfor();

        //从Mustache获得用户选择的key包含的values
        if (!TextUtils.isEmpty(gender)) {
            //数值累加
            String keys = MustacheManager.getInstance().getGender().getKeysByTotal(gender, 1);

            //设置对应key
            if (!TextUtils.isEmpty(keys)) {
                // Each key from the comma-separated result is matched back to its tag by position
                // in allGenderKeyList. Unknown keys select nothing.
                String[] keysArray = keys.split(",");
                for (String key : keysArray) {
                    int selectedIndex = allGenderKeyList.indexOf(key);
                    if (selectedIndex != -1)
                        tagsList.get(selectedIndex).setSelected(true);
                }
            }
        }
    }

    /**
     * 载入年龄
     */
    private void initAge() {
        // Missing ages default to 18 and 99 before Float.parseFloat; a stored non-numeric age
        // throws NumberFormatException.
        String minAge = tempFilterBean.getMinage();
        String maxAge = tempFilterBean.getMaxage();
        if (TextUtils.isEmpty(minAge)) {
            minAge = "18";
        }
        if (TextUtils.isEmpty(maxAge)) {
            maxAge = "99";
        }

        sb_age.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                tv_age_min.setText(minValue.toString());
                tv_age_max.setText(maxValue.toString());
                tempFilterBean.setMinage(minValue.toString());
                tempFilterBean.setMaxage(maxValue.toString());
            }
        });
        // The start values are applied after the listener is set, and the listener copies both
        // bounds as strings into the working bean.
        sb_age.setMinStartValue(Float.parseFloat(minAge)).setMaxStartValue(Float.parseFloat(maxAge)).apply();
    }

    /**
     * 初始化地点
     */
    private void initLocation() {
        // Checked means anywhere (locationType 0); unchecked means the chosen location (1).
        sw_anywhere.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //任何地点
                    tempFilterBean.setLocationType(0);
                } else {
                    //选定地点
                    tempFilterBean.setLocationType(1);
                }
            }
        });

        String country = tempFilterBean.getCountryItem();
        String state = tempFilterBean.getStateItem();
        String city = filterBean.getCityItem();
        tv_country.setText(country);
        tv_state.setText(state);
        tv_city.setText(city);

        // Only locationType 1 shows a chosen location; any other value shows the switch as
        // anywhere.
        if (tempFilterBean.getLocationType() == 1) {
            sw_anywhere.setChecked(false);
        } else {
            sw_anywhere.setChecked(true);
        }
    }

    /**
     * 有照片才显示 仅黄金会员
     */
    private void initPhotoOnly() {
        // The switch starts on only if photo-only is stored as 1 and the user is golden, so a
        // non-golden user never starts with it on. The listener is attached afterwards, so this
        // initial state does not write back.
        if (tempFilterBean.getPhotoOnly() == 1 && App.getCurrentUser().isGolden()) {
            sw_photo_only.setChecked(true);
        } else {
            sw_photo_only.setChecked(false);
        }

        sw_photo_only.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 如果没买会员   自动返回false并开会员
                if (!App.getCurrentUser().isGolden() && isChecked) {
                    // Trace for a non-golden user: turning the switch on logs the event and opens
                    // Upgrade. setChecked(false) then fires this listener again with isChecked
                    // false, which takes the else branch and writes false into both beans.
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_FILTER_PHOTO_ONLY");
                    //跳转会员
                    Bundle b = new Bundle();
                    b.putString("masonPayItFrom", "EVENT_UPGRADE_FILTER_PHOTO_ONLY");
                    openPage("Upgrade", b);
                    // The normal branch writes to both the cached filterBean and the working copy.
                    // The change takes effect even without Save, and Save keeps it.
                    sw_photo_only.setChecked(false);
                } else {
                    //正常流程
                    filterBean.setPhotoOnlyTrue(isChecked);
                    tempFilterBean.setPhotoOnlyTrue(isChecked);
                }
            }
        });
    }

    /**
     * 捕获点击事件
     */
    @OnClickEvent(ids = {"iv_back", "tvSave", "cl_location"})
    public void onButtonClick(View view) {
        // Fast repeat clicks are dropped; otherwise the view id picks back, save or the location
        // picker.
        if (!ViewUtils.isFastClick()) {
            int i = view.getId();
            if (i == iv_back.getId()) {
                onBackPressed();
            } else if (i == tvSave.getId()) {
                filterOption();
            } else if (i == cl_location.getId()) {
                showLocationDialog();
            }
        }
    }

    /**
     * 筛选
     */
    private void filterOption() {
        //写入值
        writeSeekingValue();

        // 保存筛选器内容
        CacheUtils.getInstance().putFilterBean(tempFilterBean);

        // 通知浏览页刷新
        EventUtils.post(new BrowseRefreshEvent(false));

        // 关闭筛选页
        finish();
    }

    /**
     * 获取被选中的keys，设置到Gender
     */
    private void writeSeekingValue() {
        // Sums the integer keys of selected tags. Keys "1" and "2" give lookingfor "3"; no
        // selection gives "0". Each key must parse as an integer.
        int seekingValue = 0;
        for (int i = 0; i < tagsList.size(); i++) {
            //获取标签，如果被选择，就把对应key加入
            if (tagsList.get(i).isSelected()) {
                seekingValue += Integer.parseInt(allGenderKeyList.get(i));
            }
        }

        tempFilterBean.setLookingfor(seekingValue + "");
    }

    /**
     * 展示地址dialog
     */
    private void showLocationDialog() {
        // The picker starts from the working bean's current location via getLocationBean.
        locationChooseDialog = new LocationChooseDialog(mContext, getLocationBean(), true);
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The picker's result is applied only when it reports isFinished. A cancel without
                // it leaves the working bean and labels unchanged.
                if (locationChooseDialog.isFinished) {
                    LocationBean locationBean = locationChooseDialog.getmLocationBean();
                    tempFilterBean.setCountry(locationBean.getCountry());
                    tempFilterBean.setCountryItem(locationBean.getCountry_name());
                    tempFilterBean.setState(locationBean.getState());
                    tempFilterBean.setStateItem(locationBean.getState_name());
                    // City is kept only by name; country and state keep both their code and their
                    // display name.
                    tempFilterBean.setCityItem(locationBean.getCity_name());
                    tv_country.setText(locationBean.getCountry_name());
                    tv_state.setText(locationBean.getState_name());
                    tv_city.setText(locationBean.getCity_name());
                }
            }
        });
        locationChooseDialog.show();
    }

    /**
     * 获得 locationDialog 所需数据
     */
    private LocationBean getLocationBean() {
        // Builds a new bean from the working copy, so the dialog's edits reach tempFilterBean only
        // through the cancel listener above.
        LocationBean locationBean = new LocationBean();
        locationBean.setCity_name(tempFilterBean.getCityItem());
        locationBean.setState(tempFilterBean.getState());
        locationBean.setState_name(tempFilterBean.getStateItem());
        locationBean.setCountry(tempFilterBean.getCountry());
        locationBean.setCountry_name(tempFilterBean.getCountryItem());
        return locationBean;
    }
}
