/*
 * Lets the user edit two match preferences, the accepted genders and an age range, and sends each
 * changed one to the server before closing. Gender keys appear as toggle tags built from the
 * match-gender data and are kept in a set. The age range comes from a range seekbar whose final
 * values are stored as strings. On save, the selected gender keys are summed into one number and
 * compared, together with the ages, against the values loaded from the current user's profile, and
 * only changed fields are sent. Each request records its progress in its own status field, and
 * every request end calls one shared check that decides when to close the dialog and the screen.
 */
package com.norrovel.dating.spark.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RangeBar;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.FlowLayout;
import com.norrovel.dating.spark.R;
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

@BindLayoutById(layoutId = "spark_activity_filter")
public class FilterActivity extends BaseActivity {

    /**
     * Progress states for each of the two update requests: not started, in flight, succeeded,
     * failed. checkUpdateStatus reads both ageStatus and genderStatus to decide when the screen
     * may close.
     */
    private final int STATUS_NOT = 0;
    private final int STATUS_ING = 1;
    private final int STATUS_SUCCESS = 2;
    private final int STATUS_FAILURE = 3;

    /**
     * Keys of the currently selected gender tags. It must be filled before makeFlowLayout runs,
     * because that method reads it to preselect tags. The saved value is a sum of these keys, so
     * their order does not affect it.
     */
    private Set<String> selectDataSet = new LinkedHashSet<>();

    private CustomProgressDialog progressDialog;

    /**
     * Values as loaded from the profile, compared in doSave to find changed fields. The success
     * callbacks overwrite them with what was sent, so repeating the same save sends nothing.
     */
    private String oldGender;
    private String oldMiniAge;
    private String oldMaxAge;

    private int ageStatus = STATUS_NOT;
    private int genderStatus = STATUS_NOT;
    @BindViewById
    private CrystalRangeSeekbar rangeSeekbar;
    @BindViewById
    private TextView tvAgeRange;
    private String minAge;
    private String maxAge;
    private int defaultMiniAge;
    private int defaultMaxAge;
    @BindViewById
    private RangeBar mRangeBar;
    /**
     * Handles of the pending requests, kept so the dialog's cancel listener and onDestroy can
     * cancel them.
     */
    private Call ageCall, genderCall, otherCall1, otherCall2, otherCall3;
    @BindViewById
    private FlowLayout flGender;

    @Override
    protected void initUI() {
        initGender();
        initAge();
        //状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int color = ViewUtils.getColor(R.color.theme_tool_bar_bg);
            StatusBarCompat.setStatusBarColor(getWindow(), color, ViewUtils.getBoolean(R.bool.app_light_status_bar));
        } else {
            int color = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), color, ViewUtils.getBoolean(R.bool.app_light_status_bar));
        }

        progressDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        progressDialog.setCancelable(true);
        // Cancelling the dialog cancels whichever update requests exist and leaves the screen
        // open.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (ageCall != null) {
                    ageCall.cancel();
                }
                if (genderCall != null) {
                    genderCall.cancel();
                }
            }
        });


        ageStatus = STATUS_NOT;
        genderStatus = STATUS_NOT;
    }

    /**
     * Expands the stored match gender into its component keys with getKeysByTotal and marks them
     * selected before the tags are built. An empty stored value leaves nothing selected.
     */
    private void initGender() {
        String gender = getCurrentUser().getComplete_profile_info().getAbout().getMatch_gender();
        oldGender = gender;
        if (!TextUtils.isEmpty(gender)) {
            String keys = MustacheManager.getInstance().getGender().getKeysByTotal(gender, 1);
            if (!TextUtils.isEmpty(keys)) {
                String[] keysArray = keys.split(",");
                for (String key : keysArray) {
                    selectDataSet.add(key);
                }
            }
        }
        makeFlowLayout(MustacheManager.getInstance().getMatchGender(), flGender, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the tapped tag. Deselecting is ignored when the tag is the only selected
                // key, so once any tag is selected, at least one stays selected.
                String key = (String) v.getTag(R.id.tagKey);
                if (selectDataSet.contains(key)) {
                    if (selectDataSet.size() == 1) {
                        return;
                    }
                    selectDataSet.remove(key);
                    setChecked((TextView) v, false);
                } else {
                    selectDataSet.add(key);
                    setChecked((TextView) v, true);
                }
            }
        });
    }

    /**
     * Inflates one tag per cached entry of mustacheBase and stores the entry key and display value
     * as view tags, so the click listener can read the key back. Entries whose key is already in
     * selectDataSet start selected. A null listener gives tags that cannot be toggled.
     */
    private void makeFlowLayout(MustacheBase mustacheBase, FlowLayout flowLayout, View.OnClickListener itemClickListener) {
        List<Map.Entry<String, String>> genderList = mustacheBase.getCacheDataList();
        LinearLayout lnlOption;
        TextView tvOption;
        for (Map.Entry<String, String> entry : genderList) {
            lnlOption = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.spark_item_gender_tag, null, false);
            tvOption = (TextView) lnlOption.findViewById(R.id.btOption);
            tvOption.setText(entry.getValue());
            tvOption.setTag(R.id.tagKey, entry.getKey());
            tvOption.setTag(R.id.tagValue, entry.getValue());
            if (itemClickListener != null) {
                tvOption.setOnClickListener(itemClickListener);
            }
            if (selectDataSet.contains(entry.getKey())) {
                setChecked(tvOption, true);
            }
            flowLayout.addView(lnlOption, null);
        }
    }

    /**
     * Selection is shown only through the view's selected state; callers update selectDataSet
     * separately.
     */
    private void setChecked(TextView optionView, boolean isChecked) {
        optionView.setSelected(isChecked);
    }

    /**
     * 取消或保存编辑
     */
    @OnClickEvent(ids = {"tvCancel", "tvSave"})
    public void onClickEvent(View view) {
        // Cancel returns RESULT_CANCELED without saving. Save goes through doSave, which finishes
        // the screen itself.
        int id = view.getId();
        if (id == R.id.tvCancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.tvSave) {
            doSave();
        }
    }

    /**
     * Reads the picker bounds and gap from integer resources, loads the stored age range and
     * configures the seekbar. A stored age is used as the start value when present; otherwise the
     * resource default is used.
     */
    private void initAge() {
        defaultMiniAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
        defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
        int ageInterval = ViewUtils.getInteger(R.integer.interval_age);

        // A missing age is kept as "". The seekbar callbacks also produce strings, so both sides
        // of the comparison in doSave use the same form.
        UserProfileAboutBean about = getCurrentUser().getComplete_profile_info().getAbout();
        minAge = about.getMatch_age_min() == null ? "" : about.getMatch_age_min();
        maxAge = about.getMatch_age_max() == null ? "" : about.getMatch_age_max();
        oldMiniAge = minAge;
        oldMaxAge = maxAge;

        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Updates the label while dragging but leaves minAge and maxAge alone. Only the
                // final-value callback below changes what doSave compares and sends.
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

        // apply() commits the start values and the gap that are set before it in the chain.
        rangeSeekbar.setMinStartValue(TextUtils.isEmpty(minAge) ? defaultMiniAge : Float.parseFloat(minAge))
                .setMaxStartValue(TextUtils.isEmpty(maxAge) ? defaultMaxAge : Float.parseFloat(maxAge))
                .setGap(ageInterval)
                .apply();

    }

    /**
     * Without a connection it only posts NetworkChangeEvent(false) and stays. Otherwise it encodes
     * the genders as the sum of their integer keys (selected keys 1 and 2 give 3), and an empty
     * set gives -10000. The result is compared as a string with oldGender.
     */
    private void doSave() {

        if (!Utils.isConnect(this)) {
            EventBus.getDefault().post(new NetworkChangeEvent(false));
        } else {
            int gender = 0;

            if (selectDataSet != null && selectDataSet.size() > 0) {
                for (String key : selectDataSet) {
                    gender += Integer.parseInt(key);
                }
            } else {
                gender = -10000;
            }

            // When nothing differs, the screen finishes. The checks below then find no change, so
            // no request starts.
            if ((gender + "").equals(oldGender) && minAge.equals(oldMiniAge) && maxAge.equals(oldMaxAge)) {
                finish();
            }

            // Each changed field gets its own request and status. Both requests may run at once
            // and share one dialog.
            if (!(gender + "").equals(oldGender)) {
                updateMatchGender(gender + "");
                genderStatus = STATUS_ING;
                progressDialog.show();
            }
            // Ages are parsed only when the pair differs from the loaded values, so an unchanged
            // empty pair is never parsed.
            if (!minAge.equals(oldMiniAge) || !maxAge.equals(oldMaxAge)) {
                updateMatchAge(Integer.parseInt(minAge), Integer.parseInt(maxAge));
                ageStatus = STATUS_ING;
                progressDialog.show();
            }
        }
    }

    /**
     * Sends the summed gender as match_gender. On success it updates the cached current user and
     * oldGender. onFinish then calls checkUpdateStatus, which acts on the status set by the branch
     * that ran.
     */
    private void updateMatchGender(final String gender) {
        genderCall = RestClient.updateProfile("match_gender", gender);
        genderCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                getCurrentUser().getComplete_profile_info().getAbout().setMatch_gender(gender);
                oldGender = gender;
                genderStatus = STATUS_SUCCESS;
            }

            @Override
            public void onError(BaseBean baseBean) {
                genderStatus = STATUS_FAILURE;
                ToastUtils.textToastOnce(mContext, baseBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFinish(call);
                genderStatus = STATUS_FAILURE;
                // Picks between two offline messages based on a fresh network availability check.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance()))
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                else
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
                checkUpdateStatus();
            }
        });
    }

    /**
     * Sends both age bounds as strings in one request. On success, the cached user and the old
     * values take the sent numbers.
     */
    private void updateMatchAge(final int minAge, final int maxAge) {
        Map<String, Object> params = new HashMap<>();
        params.put("match_age_min", minAge + "");
        params.put("match_age_max", maxAge + "");
        ageCall = RestClient.updateProfile(params);
        ageCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_min(minAge + "");
                getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_max(maxAge + "");
                oldMiniAge = minAge + "";
                oldMaxAge = maxAge + "";
                ageStatus = STATUS_SUCCESS;
            }

            @Override
            public void onError(BaseBean baseBean) {
                ageStatus = STATUS_FAILURE;
                ToastUtils.textToastOnce(mContext, baseBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                ageStatus = STATUS_FAILURE;
                if (NetworkUtil.isNetworkAvaliable(App.getInstance()))
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                else
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
                checkUpdateStatus();
            }
        });
    }

    /**
     * Runs after each request ends. Any failure closes the dialog and keeps the screen open for
     * another try. A request still in flight makes it return and wait for that request's own call.
     * Otherwise it posts an UpdateMyProfileEvent if at least one request succeeded, then closes
     * the dialog and finishes. Example: both fields changed and gender succeeds while age is in
     * flight, so it returns; when age then succeeds, it posts the event and finishes.
     */
    private void checkUpdateStatus() {
        if (genderStatus == STATUS_FAILURE || ageStatus == STATUS_FAILURE) {
            progressDialog.cancel();
            return;
        }
        if (genderStatus == STATUS_ING || ageStatus == STATUS_ING) {
            return;
        }
        if (genderStatus == STATUS_SUCCESS || ageStatus == STATUS_SUCCESS) {
            EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
        }
        progressDialog.cancel();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still outstanding before the screen is destroyed.
        if (ageCall != null) {
            ageCall.cancel();
        }
        if (genderCall != null) {
            genderCall.cancel();
        }
        super.onDestroy();
    }
}
