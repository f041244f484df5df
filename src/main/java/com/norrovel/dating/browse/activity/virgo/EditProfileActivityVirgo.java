/*
 * Lets the signed-in user edit the gender and age range they are looking for, then sends only the
 * changed values to the server. initUI runs initData, initGender and initAge in that order,
 * because the two later steps read the working copy that initData builds. Tag clicks and seekbar
 * moves write into that working copy. save() folds the tags into one gender total, compares the
 * copy with the live profile and sends the differences through updateProfile. Only on success are
 * the sent values written back into the cached user, persisted and announced by event before the
 * screen closes.
 */
package com.norrovel.dating.browse.activity.virgo;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_edit_profile_virgo")
public class EditProfileActivityVirgo extends ToolbarActivity {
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

    /**
     * The six tag views in layout order; index i here lines up with index i in allGenderKeyList
     * and allGenderValueList.
     */
    private ArrayList<TextView> tagsList = new ArrayList<>();
    private ArrayList<String> allGenderValueList = new ArrayList<>();
    /**
     * Gender keys from the match-gender cache, in cache order. They are summed as integers in
     * writeSeekingValue, so each must parse as a number.
     */
    private ArrayList<String> allGenderKeyList = new ArrayList<>();

    private  CustomProgressDialog mLoadingDialog = null;// 弹窗
    /**
     * Holds the last request started by updateProfile; each save replaces it.
     */
    private Call call;

    private UserProfileAboutBean userProfileAboutBean;
    /**
     * Working copy of the three looking-for fields; the UI edits this object and never the live
     * profile until a request succeeds.
     */
    private UserProfileAboutBean tempBean;

    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        // initData must come first; initGender and initAge read tempBean, which is null before it
        // runs.
        initData();
        initGender();
        initAge();
    }

    /**
     * 载入
     */
    private void initData() {
        // This holds the live profile object, not a copy. Writes to it through getCurrentUser() in
        // save() change what the comparison reads.
        userProfileAboutBean = getCurrentUser().getComplete_profile_info().getAbout();

        // Only match_gender, match_age_min and match_age_max are copied, so these are the only
        // fields save() can detect as changed.
        tempBean = new UserProfileAboutBean();
        tempBean.setMatch_gender(userProfileAboutBean.getMatch_gender());
        tempBean.setMatch_age_min(userProfileAboutBean.getMatch_age_min());
        tempBean.setMatch_age_max(userProfileAboutBean.getMatch_age_max());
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

        // Each cache entry labels the tag at the same index. With more than six entries
        // tagsList.get(i) throws IndexOutOfBoundsException, and with fewer the remaining tags keep
        // their layout text.
        for (int i = 0; i < allGenderList.size(); i++) {
            Map.Entry<String, String> map = allGenderList.get(i);
            allGenderValueList.add(map.getValue());
            allGenderKeyList.add(map.getKey());
            tagsList.get(i).setText(map.getValue());
        }

        // 先获得用户选择的值
        final String gender = tempBean.getMatch_gender();

        //从Mustache获得用户选择的key包含的values
        if (!TextUtils.isEmpty(gender)) {
            //数值累加
            String keys = MustacheManager.getInstance().getGender().getKeysByTotal(gender, 1);

            //设置对应key
            if (!TextUtils.isEmpty(keys)) {
                // The keys returned for the stored total arrive comma-separated; each one is
                // looked up by position in allGenderKeyList, and a key not found there is skipped.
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
        // Empty or null stored ages fall back to 18 and 99; a non-numeric stored value makes
        // Float.parseFloat below throw NumberFormatException.
        String minAge = tempBean.getMatch_age_min();
        String maxAge = tempBean.getMatch_age_max();
        if (TextUtils.isEmpty(minAge)) {
            minAge = "18";
        }
        if (TextUtils.isEmpty(maxAge)) {
            maxAge = "99";
        }

        // Every thumb move updates both labels and writes both bounds into tempBean as the
        // Number's toString(), so save() compares and sends those strings.
        sb_age.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                tv_age_min.setText(minValue.toString());
                tv_age_max.setText(maxValue.toString());
                tempBean.setMatch_age_min(minValue.toString());
                tempBean.setMatch_age_max(maxValue.toString());
            }
        });
        sb_age.setMinStartValue(Float.parseFloat(minAge)).setMaxStartValue(Float.parseFloat(maxAge)).apply();
    }

    /**
     * 捕获点击事件
     */
    @OnClickEvent(ids = {"iv_back", "tvSave"})
    public void onButtonClick(View view) {
        // Clicks that ViewUtils.isFastClick reports as too quick are ignored, so a double tap on
        // Save starts only one request.
        if (!ViewUtils.isFastClick()) {
            int i = view.getId();
            if (i == iv_back.getId()) {
                onBackPressed();
            } else if (i == tvSave.getId()) {
                save();
            }
        }
    }

    /**
     * 保存
     */
    private void save() {
        //写入值
        writeSeekingValue();

        //保存提交数据
        HashMap<String, Object> updateParams = new HashMap<>();

        // TextUtils.equals() treats null stored values safely. Only fields that differ go into
        // the request.
        if (!TextUtils.equals(userProfileAboutBean.getMatch_gender(), tempBean.getMatch_gender())) {
            // The cached profile is changed only after the request succeeds.
            updateParams.put("match_gender", tempBean.getMatch_gender());
        }
        if (!TextUtils.equals(userProfileAboutBean.getMatch_age_max(), tempBean.getMatch_age_max())) {
            updateParams.put("match_age_max", tempBean.getMatch_age_max());
        }
        // If none of the three fields differs, the map stays empty and is still passed to
        // updateProfile, so a request is sent either way.
        if (!TextUtils.equals(userProfileAboutBean.getMatch_age_min(), tempBean.getMatch_age_min())) {
            updateParams.put("match_age_min", tempBean.getMatch_age_min());
        }

        //提交变更
        updateProfile(updateParams);
    }

    /**
     * 获取被选中的keys，设置到Gender
     */
    private void writeSeekingValue() {
        // Selected tags' keys are added as integers. For example, with keys "1" and "2" selected
        // the total is 3 and match_gender becomes "3". With nothing selected it becomes "0".
        int seekingValue = 0;
        for (int i = 0; i < tagsList.size(); i++) {
            //获取标签，如果被选择，就把对应key加入
            if (tagsList.get(i).isSelected()) {
                seekingValue += Integer.parseInt(allGenderKeyList.get(i));
            }
        }

        tempBean.setMatch_gender(seekingValue + "");
    }

    /**
     * Each call creates a new dialog and overwrites the field; closeLoadingDialog cancels only the
     * one currently held.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.show();
    }

    /**
     * The dialog is cancelled and released only if it is still showing; otherwise the reference is
     * kept.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * 提交资料更新
     */
    private void updateProfile(final Map<String, Object> param) {
        //open dialog
        openLoadingDialog();
        // The dialog is opened before the request is queued, and onFinish below closes it once the
        // request ends.
        call = RestClient.updateProfile(param);

        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // The sent fields are written into the cached profile, and saveUser persists it.
                // The event then tells the profile page to refresh its looking_for section.
                UserProfileAboutBean about = getCurrentUser().getComplete_profile_info().getAbout();
                // The casts hold because save() only puts String values from tempBean into the
                // map; keys absent from the request leave the cached fields untouched.
                if (param.containsKey("match_gender")) about.setMatch_gender((String) param.get("match_gender"));
                if (param.containsKey("match_age_max")) about.setMatch_age_max((String) param.get("match_age_max"));
                if (param.containsKey("match_age_min")) about.setMatch_age_min((String) param.get("match_age_min"));
                saveUser();
                // 通知我的个人资料页发生变化
                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                // The screen closes only on success; on error or failure the user stays here with
                // their edits.
                finish();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The server's error message is shown as-is and the cached profile is left
                // unchanged.
                ToastUtils.textToast(errorBean.getErrmsg());
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
                // Calls super first, then closes the loading dialog.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // super.onFailure runs first, then one toast is shown, its text chosen by what
                // NetworkUtil reports.
                super.onFailure(call, t);
                // 判断是否是网络问题,如果是toast1次
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    // 失败
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else {
                    // 失败
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                }
            }
        });
    }
}
