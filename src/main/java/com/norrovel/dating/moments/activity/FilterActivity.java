/*
 * Edits the moments filter: gender choices, an age range, a photo-only switch and a sort order.
 * initUI seeds each control from the cached MomentsFilterBean, falling back to resource defaults
 * and "0". The controls' listeners write into plain fields. Save builds a new bean from those
 * fields; if it equals the cached one, the screen closes cancelled. Otherwise it updates the
 * in-memory match gender, caches the filter, sends match_gender to the profile endpoint and
 * finishes with RESULT_OK on success. With no connection nothing is saved and a
 * NetworkChangeEvent(false) is posted.
 */
package com.norrovel.dating.moments.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RangeBar;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.FlowLayout;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.SortByAdapter;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.githang.statusbar.StatusBarCompat;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_moments_filter")
public class FilterActivity extends BaseActivity {

    @BindViewById
    private TextView tvAgeRange;
    @BindViewById
    private RangeBar mRangeBar;
    @BindViewById
    private BeautifulSlipButton bsbPhotoOnly;
    @BindViewById
    private CrystalRangeSeekbar rangeSeekbar;
    @BindViewById
    private ListView lvSortBy;

    @BindViewById
    private FlowLayout flGender;
    @BindViewById
    private TextView tv_genderTitle;
    @BindViewById
    private LinearLayout lnlGenderSep;


    /**
     * Age limits read from integer resources. They are the fallback start values and are written
     * into a default cached bean.
     */
    private int defaultMiniAge;
    private int defaultMaxAge;

    /**
     * Keys of the selected gender tags. A set ignores duplicate adds, and LinkedHashSet keeps
     * insertion order, so the saved key string lists keys in the order they were chosen.
     */
    private Set<String> selectDataSet = new LinkedHashSet<>();

    /**
     * Ages are held as strings, as in MomentsFilterBean. They change only when a seekbar drag
     * ends.
     */
    private String minAge;

    private String maxAge;

    /**
     * "1" when the photo-only switch is on, otherwise "0".
     */
    private String isPhotoOnly = "0";

    /**
     * Key of the chosen sort option; initUI sets it to "0" when the cache has none.
     */
    private String sortBy = "";

    private SortByAdapter livingReasonAdapter;

    /**
     * Filter read at start; doSave compares the new bean against it to decide whether anything
     * changed.
     */
    private MomentsFilterBean cachedFilterBean;

    @Override
    protected void initUI() {

        cachedFilterBean = CacheUtils.getInstance().getMomentsFilterBean();

        // initGender fills selectDataSet before building the tags, because makeFlowLayout marks
        // tags as checked from that set.
        initGender();

        defaultMiniAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
        defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
        int ageGap = ViewUtils.getInteger(R.integer.interval_age);
        // An empty or missing cached value falls back to the resource default as a string, e.g.
        // the min_age integer becomes its decimal text.
        minAge = cachedFilterBean != null && !TextUtils.isEmpty(cachedFilterBean.minAge)
                ? cachedFilterBean.minAge : defaultMiniAge + "";
        maxAge = cachedFilterBean != null && !TextUtils.isEmpty(cachedFilterBean.maxAge)
                ? cachedFilterBean.maxAge : defaultMaxAge + "";

        // valueChanged only refreshes the label while dragging. finalValue also commits the
        // fields, so only a finished drag changes what is saved.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                tvAgeRange.setText(minValue + "-" + maxValue);
            }
        });
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                minAge = minValue + "";
                maxAge = maxValue + "";
                tvAgeRange.setText(minAge + "-" + maxAge);
            }
        });
        // Start values are parsed with Float.parseFloat, so the cached ages must be numeric
        // strings. The gap comes from the interval_age resource.
        rangeSeekbar.setMinStartValue(Float.parseFloat(minAge))
                .setMaxStartValue(Float.parseFloat(maxAge))
                .setGap(ageGap)
                .apply();

        bsbPhotoOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(final boolean isSwitchOn) {
                isPhotoOnly = isSwitchOn ? "1" : "0";
            }
        });

        // The switch is set to the cached state after its listener is attached; only "1" turns it
        // on.
        isPhotoOnly = cachedFilterBean != null && !TextUtils.isEmpty(cachedFilterBean.photoOnly)
                ? cachedFilterBean.photoOnly : "0";
        bsbPhotoOnly.updateSwichState(isPhotoOnly.equals("1"));

        // A default cached bean is overwritten with gender -10000, the resource ages and photoOnly
        // "0". This runs after minAge and maxAge were computed, so it only affects the equality
        // check in doSave.
        if (cachedFilterBean.isDefault()) {
            cachedFilterBean.gender = "-10000";
            cachedFilterBean.minAge = defaultMiniAge + "";
            cachedFilterBean.maxAge = defaultMaxAge + "";
            cachedFilterBean.photoOnly = "0";
        }

        if (Build.VERSION.SDK_INT >= 23) {
            int statusbarColor = ViewUtils.getColor(R.color.theme_tool_bar_bg);
            StatusBarCompat.setStatusBarColor(getWindow(), statusbarColor, true);
        } else {
            int statusbarColor = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), statusbarColor, true);
        }

        // Sort key defaults to "0" when the cache has none; the adapter uses it to mark the
        // initial option.
        sortBy = TextUtils.isEmpty(cachedFilterBean.sortBy) ? "0" : cachedFilterBean.sortBy;
        livingReasonAdapter = new SortByAdapter(mContext, sortBy);
        // Choosing an option stores its key and redraws the list, so only that key shows as
        // selected.
        livingReasonAdapter.setListener(new SortByAdapter.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, String key) {
                sortBy = key;
                livingReasonAdapter.setSelectedKey(sortBy);
                livingReasonAdapter.notifyDataSetChanged();
            }
        });

        lvSortBy.setAdapter(livingReasonAdapter);
        lvSortBy.setFocusable(false);
    }

    /**
     * When can_click_seek is false, the gender section is hidden and selectDataSet stays empty, so
     * doSave writes -10000 as the gender.
     */
    private void initGender() {
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            tv_genderTitle.setVisibility(View.GONE);
            flGender.setVisibility(View.GONE);
            lnlGenderSep.setVisibility(View.GONE);
        } else {

            // The user's match gender is taken from the profile's about section when non-empty,
            // otherwise from the user record.
            String gender = App.getCurrentUser().getMatch_gender();

            UserProfileAboutBean aboutBean = App.getCurrentUser().getComplete_profile_info().getAbout();
            if (!TextUtils.isEmpty(aboutBean.getMatch_gender()))
                gender = aboutBean.getMatch_gender();

            // doSave stores the sum of the selected keys as match gender. This call turns that
            // stored value into comma-separated keys, which are split into the selection set.
            String keys = MustacheManager.getInstance().getGender().getKeysByTotal(gender, 1);
            if (!TextUtils.isEmpty(keys)) {
                String[] keysArray = keys.split(",");
                for (String key : keysArray) {
                    selectDataSet.add(key);
                }
            }


            makeFlowLayout(MustacheManager.getInstance().getMatchGender(), flGender, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Example: with only "1" selected, tapping "1" is ignored; tapping "2" adds
                    // it, giving {1,2}, after which either tag can be removed.
                    final String tagKey = (String) v.getTag(R.id.tagKey);

                    // the last selected option cannot be deselected
                    if (selectDataSet.size() > 1 || !selectDataSet.contains(tagKey))
                        {
                            TextView tvOption = (TextView) ViewUtils.findViewById(v, R.id.tvOption);

                            String key = (String) v.getTag(R.id.tagKey);

                            // Toggles membership and restyles the tag's text view to match,
                            // keeping the set and the visuals in step.
                            if (selectDataSet.contains(key)) {
                                selectDataSet.remove(key);
                                setChecked(tvOption, false);
                            } else {
                                selectDataSet.add(key);
                                setChecked(tvOption, true);
                            }
                        }
                }
            });
        }
    }

    /**
     * Checked tags use the active shape with white text; unchecked tags use the normal shape and
     * the filter tag colour.
     */
    private void setChecked(TextView tvOption, boolean isCheck) {
        if (isCheck) {
            tvOption.setBackgroundResource(R.drawable.shape_tag_activity);
            tvOption.setTextColor(ViewUtils.getColor(R.color.white));
        } else {
            tvOption.setBackgroundResource(R.drawable.shape_tag_normal);
            tvOption.setTextColor(ViewUtils.getColor(R.color.moments_filter_tag_text_color));
        }
    }

    /**
     * Inflates one row per cached entry and stores its key and label as view tags, which the click
     * listener reads back. A row starts checked when its key is already in selectDataSet.
     */
    private void makeFlowLayout(final MustacheBase tags, FlowLayout flTags, View.OnClickListener tagsOnClickListener) {

        List<Map.Entry<String, String>> tagList = tags.getCacheDataList();

        for (Map.Entry<String, String> tag : tagList) {
            LinearLayout lnlOption = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_gender_tag, null, false);
            TextView tvOption = (TextView) ViewUtils.findViewById(lnlOption, R.id.tvOption);
            tvOption.setText(tag.getValue());
            lnlOption.setTag(R.id.tagKey, tag.getKey());
            lnlOption.setTag(R.id.tagValue, tag.getValue());

            if (tagsOnClickListener != null) {
                lnlOption.setOnClickListener(tagsOnClickListener);
            }

            if (selectDataSet.contains(tag.getKey())) {
                setChecked(tvOption, true);
            }

            flTags.addView(lnlOption, null);
        }

    }

    @OnClickEvent(ids = {"tvCancel", "tvSave", "tvAnyGender"})
    public void onClickEvent(View v) {
        // Only Cancel and Save have branches; Cancel returns RESULT_CANCELED without touching the
        // cache.
        int id = v.getId();
        if (id == R.id.tvCancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.tvSave) {
            doSave();
        }
    }

    private void doSave() {
        boolean isValid = Utils.isConnect(mContext);
        if (isValid) {

            MomentsFilterBean filterBean = new MomentsFilterBean();

            // gender
            String selectKeys = "";
            int selectGender = 0;
            // The gender value is the integer sum of the selected keys. For example, keys "1" and
            // "2" give 3 and the key string "1,2". An empty selection gives -10000 for both.
            // Integer.parseInt throws on a non-numeric key.
            if (selectDataSet != null && selectDataSet.size() > 0) {

                for (String key : selectDataSet) {
                    int value = Integer.parseInt(key);
                    selectGender += value;
                    // concat keys
                    selectKeys += key + ",";
                }
                // Drops the trailing comma left by the loop.
                selectKeys = selectKeys.substring(0, selectKeys.length() - 1);
            } else {
                selectGender = -10000;
                selectKeys = selectGender + "";
            }
            filterBean.gender = selectGender + "";

            // min age
            filterBean.minAge = minAge;

            // max age
            filterBean.maxAge = maxAge;

            // photo only
            filterBean.photoOnly = isPhotoOnly;

            // sort by
            filterBean.sortBy = sortBy;

            // When nothing changed, nothing is cached or sent and the screen closes as cancelled.
            if (cachedFilterBean.equals(filterBean)) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            // The selected keys, the user's match gender and the filter cache are updated before
            // the request, so they keep the new values even if the request fails.
            MustacheManager.getInstance().getMatchGender().selected = selectKeys;
            getCurrentUser().getComplete_profile_info().getAbout().setMatch_gender(selectGender + "");

            CacheUtils.getInstance().cacheMomentsFilter(filterBean);

            Map<String, Object> params = new HashMap<>();
            // Only match_gender goes to the server; ages, photo-only and sort order live only in
            // the local cache.
            params.put("match_gender", selectGender);
            updateProfile(params);
        } else {
            EventBus.getDefault().post(new NetworkChangeEvent(false));
        }
    }

    /**
     * Shows a loading dialog and enqueues the update. Success posts
     * UpdateMyProfileEvent("looking_for"), sets RESULT_OK and finishes. Errors only show a toast
     * and leave the screen open.
     */
    private void updateProfile(Map<String, Object> params) {
        openLoadingDialog();
        Call<UserProfileBean> call = RestClient.updateProfile(params);
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                setResult(RESULT_OK);
                closeLoadingDialog();
                finish();
            }

            @Override
            public void onError(BaseBean errBean) {
                ToastUtils.textToast(errBean.getErrmsg());
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // The toast text is chosen by whether a network is available at the moment of
                // failure.
                boolean isNetworkAvaliable = NetworkUtil.isNetworkAvaliable(App.getInstance());
                if (isNetworkAvaliable)
                    ToastUtils.textToastOnce(com.norrovel.dating.lib.R.string.network_offline);
                else
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
            }
        });
    }

    /**
     * Dialog for the in-flight request; a new one is created for each request.
     */
    private CustomProgressDialog mLoadingDialog = null;

    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        // The null and showing checks make repeat calls, as from onSuccess and then onFinish, do
        // nothing after the first.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }
}
