/*
 * Shows the car brand options from the MustacheManager cache as tappable tags in a flow layout.
 * The dialog fragment sizes itself in onStart and keeps the chosen keys in selectDataSet. On save,
 * it sends their integer sum as the profile field car_owner. Views are injected in onCreateView,
 * tags are built in onViewCreated, and onStart then measures them. The click listener keeps key
 * "0" exclusive of all other keys. A loading dialog covers the request until a callback dismisses
 * it.
 */
package com.norrovel.dating.basic.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.FlowLayout;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

public class CarBrandsPickDialog extends DialogFragment {

    private Context mContext;

    /**
     * Key/label pairs; keys must parse as int because they are summed on save.
     */
    private List<Map.Entry<String, String>> mData;

    @BindViewById
    private FlowLayout mFlowLayout;

    /**
     * A set, so each key is counted at most once in the sum; LinkedHashSet keeps insertion order.
     */
    private Set<String> selectDataSet = new LinkedHashSet<>();

    @BindViewById
    private ViewGroup lnlContent;

    private int acHeight;
    private Call call1;
    /**
     * Shown while the profile update runs and dismissed in all three callbacks.
     */
    protected CustomProgressDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_car_brands_choose, container);
        // Fields marked @BindViewById are not assigned anywhere else, so this must run before
        // mFlowLayout or lnlContent is read in onViewCreated and onStart.
        MasonViewUtils.getInstance(mContext).inject(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the injected flow layout exists when tags are added.
        mData = MustacheManager.getInstance().getCarBrand().getCacheDataList();
        makeFlowLayout(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String key = (String) v.getTag(R.id.tagKey);
            // the last selected option cannot be deselected
            if(selectDataSet.size() <= 1 && selectDataSet.contains(key)) {
                return;
            }

            TextView optionView = (TextView) ViewUtils.findViewById(v,R.id.tvOption);
            key = (String) v.getTag(R.id.tagKey);
            // Key "0" is exclusive: choosing it clears every tag and the set, while choosing
            // another key when "0" is selected drops "0" first. Example: {"0"} then tap "4" gives
            // {"4"}; {"2","4"} then tap "0" gives {"0"}.
            if ("0".equals(key)) {
                resetAllTag();
                selectDataSet.clear();
            } else {
               if(selectDataSet.contains("0")) {
                  resetAllTag();
                  selectDataSet.remove("0");
               }
            }
            // resetAllTag changes only the views, so the set is updated here together with
            // setChecked to keep the two in step.
            if(selectDataSet.contains(key)){
                selectDataSet.remove(key);
                setChecked(optionView,false);
            }else {
                selectDataSet.add(key);
                setChecked(optionView,true);
            }
        }
    };


    /**
     * Restyles every tag to unchecked without touching selectDataSet; callers change the set
     * themselves. Children lacking tvOption are skipped.
     */
    private void resetAllTag() {
        if (mFlowLayout != null) {
            int count = mFlowLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = mFlowLayout.getChildAt(i);
                TextView optionView = (TextView) ViewUtils.findViewById(view,R.id.tvOption);
                if (optionView != null) {
                    setChecked(optionView,false);
                }
            }
        }
    }

    private void setChecked(TextView optionView,boolean isChecked) {
        if (isChecked) {
            optionView.setBackgroundResource(R.drawable.shape_splash_button_bg);
            optionView.setTextColor(ViewUtils.getColor(R.color.text_theme));
        } else {
            optionView.setBackgroundResource(R.drawable.shape_car_brands_tag_bg);
            optionView.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        }
    }

    /**
     * Each tag carries its key and label as view tags, and the listener reads the key back through
     * R.id.tagKey. Every tag starts unchecked, so nothing is preselected and the selection starts
     * empty. With a null listener the tags are not clickable.
     */
    private void makeFlowLayout(View.OnClickListener onClickListener) {
        for (Map.Entry<String, String> entry : mData) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_gender_tag, null, false);
            TextView tvOption = (TextView) ViewUtils.findViewById(view,R.id.tvOption);
            tvOption.setText(entry.getValue());
            view.setTag(R.id.tagKey, entry.getKey());
            view.setTag(R.id.tagValue, entry.getValue());
            if (null != onClickListener) {
                view.setOnClickListener(onClickListener);
            }
            setChecked(tvOption,false);
            mFlowLayout.addView(view, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int  acWidth = ScreenUtils.getScreenWidth(getContext());
            int  acMaxHeight = ScreenUtils.getScreenHeight(getContext())*1/2;
            acHeight = 0;
            // Up to ten options: the content is measured unconstrained (spec 0 is UNSPECIFIED) and
            // capped at half the screen height. Example: a 2000 px screen gives a 1000 px cap, and
            // a measured 700 px is used as is. More than ten options use the cap directly. Width
            // is always the full screen width.
            if (mData.size()<=10){
                lnlContent.measure(0,0);
                int height = lnlContent.getMeasuredHeight();
                acHeight = (height < acMaxHeight) ? height : acMaxHeight;
            }else{
                acHeight = acMaxHeight;
            }

            dialog.getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setLayout(acWidth, acHeight);
        }
    }

    @OnClickEvent(ids = {"ivClose", "btnSave"})
    public void onClickEvent(View view) {
        // Rapid repeat taps are dropped before any action.
        if(ViewUtils.isFastClick()){
            return;
        }
        int id = view.getId();
        if (id == R.id.ivClose) {
            dismiss();
        } else if (id == R.id.btnSave) {
            // With nothing selected, no request is sent and the dialog just closes.
            if(selectDataSet.size()<=0){
                dismiss();
            }else{
                loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                loadingDialog.show();
                updateCarBrands();
            }
        }
    }

    private void updateCarBrands() {
        // selected keys are flag values summed into one field
        int workFlag = 0;
        // Example: keys "2" and "8" give 10, sent as "10"; "0" alone sends "0". A non-numeric key
        // throws NumberFormatException before any request is made.
        for(String values : selectDataSet){
            workFlag+=Integer.parseInt(values);
        }
        call1 = RestClient.updateProfile("car_owner", workFlag+"");
        call1.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                loadingDialog.dismiss();
                // The dialog closes only on success, after the spinner.
                CarBrandsPickDialog.this.dismiss();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // On an error response the dialog stays open with its selection, so the user can
                // save again.
                loadingDialog.dismiss();
                ToastUtils.textToastOnce(App.getInstance(), R.string.oops_submitted_failed);
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                loadingDialog.dismiss();
                // The toast text is chosen by the NetworkUtil.isNetworkAvaliable result after the
                // failure.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);

                }
            }
        });
    }
}
