/*
 * Asks for annual income through a MustacheManager pick dialog. The dialog opens as soon as the
 * view is created and again on each tap of the income text. The chosen keys go into both the
 * manager and RegisterBean, and the chosen labels go into the text view, which canContinue checks.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Map;
import java.util.Set;

public class StepIncomeFragment extends BaseFragment implements OnStepListener {
    @BindViewById
    private TextView tvIncome;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    public StepIncomeFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_income, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Opens the picker straight away, without waiting for a tap, and logs the analytics event
        // each time.
        pickIncome();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClickEvent(ids = "tvIncome")
    @Override
    public void onClick(View v) {
        // Ignores taps while detached and rapid repeat taps, so a double tap cannot open two
        // dialogs.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        pickIncome();
    }

    private void pickIncome() {
        AnalyticsHelper.logEvent("Button_Annual income_RS2");
        mMustacheManager.getIncome().showDataPickDialog(
                getFragmentManager(), R.string.label_income, false,
                new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {
                    }

                    @Override
                    public void onMustacheDataPicked(
                            Set<Map.Entry<String, String>> selectDataSet,
                            String selectKeys, String selectValues,
                            int selectKeysTotal) {
                        // The same keys are stored in the manager's income selection and in the
                        // bean.
                        mMustacheManager.getIncome().selected = selectKeys;
                        RegisterBean.getInstance().setIncome(selectKeys);
                        // The label is shown only when the stored keys are non-empty, so an empty
                        // pick leaves the previous text in place.
                        if (!TextUtils.isEmpty(RegisterBean.getInstance().getIncome())) {
                            tvIncome.setText(selectValues);
                        }
                    }

                }, false, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean canContinue() {
        // Reads the text view rather than the bean, so this passes as long as a label was ever
        // displayed.
        if (TextUtils.isEmpty(tvIncome.getText())) {
            showErrorPrompt(R.string.tips_item_is_requested,R.string.label_income);
        }
        return !TextUtils.isEmpty(tvIncome.getText());
    }

    @Override
    public void OnContinueClick(boolean isRight) {


    }
}
