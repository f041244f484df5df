/*
 * Implements the annual-income step of the sign-up flow. The input is display-only, and tapping
 * the field or its container opens a picker built from the income data in MustacheManager. A pick
 * stores the selected keys on that income data and in RegisterBean. showIncomeText then maps the
 * stored key to its display text and enables continuing. With no stored income or no income data,
 * the next button stays disabled. Continuing only advances the step, because the value is already
 * saved.
 */
package com.norrovel.dating.sign.fragment;

import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.sign.R;
import com.norrovel.dating.sign.model.RegisterBean;

import java.util.Map;
import java.util.Set;

public class SignRegisterFragmentAnnualncome extends BaseSignRegisterFragment {

    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    @Override
    protected void initUI() {
        setCanNotEdit();

        iv_income_down.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.tips_anuual_income);
        et_input.setHint(R.string.hint_click_to_select);

        showIncomeText();
    }

    @Override
    protected void bt_nextClick() {
        callBack.OnContinueClick();
    }

    @Override
    protected void cl_inputClick() {
        pickAnnualIncome();
    }

    @Override
    protected void et_inputClick() {
        pickAnnualIncome();
    }

    private void pickAnnualIncome() {
        AnalyticsHelper.logEvent("Button_Annual income_RS2");
        // The selection is written only in onMustacheDataPicked; back() leaves the stored income
        // unchanged.
        mMustacheManager.getIncome().showDataPickDialog(getFragmentManager(), R.string.label_income, false,
                new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {
                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet,
                                                     String selectKeys, String selectValues, int selectKeysTotal) {
                        mMustacheManager.getIncome().selected = selectKeys;
                        RegisterBean.getInstance().setIncome(selectKeys);
                        showIncomeText();
                    }
                }, false, false);
    }

    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();
        // Refreshes the text when the step becomes visible again, so it matches the income
        // currently stored in RegisterBean.
        if (isVisible) {
            showIncomeText();
        }
    }

    private void showIncomeText() {
        // Called from initUI and after each pick. Both the stored key and the income data must
        // exist before the key can be mapped to text.
        if (TextUtils.isEmpty(RegisterBean.getInstance().getIncome()) || mMustacheManager.getIncome() == null) {
            setCanContinue(false);
            return;
        }

        // mRegisterBean was taken from RegisterBean.getInstance() in viewCreated. getData turns
        // the stored key into the text shown.
        et_input.setText(mMustacheManager.getIncome().getData(mRegisterBean.getIncome()));
        setCanContinue(true);
    }
}
