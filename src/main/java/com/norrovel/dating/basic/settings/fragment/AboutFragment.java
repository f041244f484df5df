package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;

public class AboutFragment extends BaseFragment implements IntentExtraDataKeyConfig, PageConfig {

    @BindViewById
    BeautyTextView btvServiceAgreement;

    @BindViewById
    BeautyTextView btvPrivacyPolicy;

    @BindViewById
    private TextView tvVersion;

    @BindViewById
    private TextView tvCopyright;

    private OnPageChangeListener mListener;

    String[] typeS = new String[12];

    int i = 0;

    public void setListener(OnPageChangeListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_about, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        tvVersion.setText("Version " + PackageUtils.getVersionName(mContext));

        typeS[0] = "3";
        typeS[1] = "5";
        typeS[2] = "12";
        typeS[3] = "18";
        typeS[4] = "19";
        typeS[5] = "20";
        typeS[6] = "21";
        typeS[7] = "14";
        typeS[8] = "16";
        typeS[9] = "22";
        typeS[10] = "17";
        typeS[11] = "13";
        String copyRight = ViewUtils.getString(R.string.copy_right_years);
        if (ViewUtils.getBoolean(R.bool.is_payment_page_need_tips)) {
            copyRight += " " + ViewUtils.getString(R.string.made_in_silicon_valley);
        }
        tvCopyright.setText(copyRight);
    }


    @OnClickEvent(ids = "tvVersion")
    public void onVersionClickEvent(View v) {
        if (mActivity != null && !ViewUtils.isFastClick()) {
            showVersion();
        }
    }

    /**
     * Replaces tvVersion's click listener with a counting one, so later taps go to it; the
     * one-element array lets the anonymous class change the count, and on every seventh tap it
     * handles the version code is toasted and the count goes back to 0.
     */
    private void showVersion() {
        final int numOfClickForShowVersion = 7;  //点击7次显示版本号
        final int clickNum[] = {0};
        tvVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNum[0]++;
                if (clickNum[0] == numOfClickForShowVersion) {
                    clickNum[0] = 0;
                    ToastUtils.textToast(mContext, PackageUtils.getVersionCode(mContext) + "", ToastUtils.TOAST_LEVEL_SUCCESS);
                }
            }
        });
    }

    @OnClickEvent(ids = {"btvServiceAgreement", "btvPrivacyPolicy"})
    public void onClickEvent(View v) {
        if (mActivity != null && !ViewUtils.isFastClick()) {
            Bundle bundle = new Bundle();
            // The view id picks which target page number goes into the bundle; any other id leaves
            // the bundle empty, while the two numbers passed to the listener are the same for both
            // links.
            int id = v.getId();
            if (id == R.id.btvServiceAgreement) {
                bundle.putInt("extra_target_page", 272);
            } else if (id == R.id.btvPrivacyPolicy) {
                bundle.putInt("extra_target_page", 273);
            }
            mListener.onPageChange(261, 274, bundle);
        }
    }
}
