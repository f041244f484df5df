/*
 * Asks the user to accept the terms of service and privacy policy. The dialog is built, injected
 * and made non-cancelable in the constructor, so back presses and outside taps do not close it.
 * Either underlined link opens the Settings page on a chosen tab and leaves the dialog in place.
 * Agree closes the dialog and reports acceptance to the server, and disagree signs the user out.
 */
package com.norrovel.dating.basic.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PpSaBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.login.LoginManager;

import retrofit2.Call;

/**
 * 服务条款和隐私政策
 */
public class ServicePrivacyDialog extends Dialog {


    @BindViewById
    private TextView tvServiceAgreement;

    @BindViewById
    private TextView tvPrivacyPolicy;

    @BindViewById
    private TextView tvAgreementContent;

    /**
     * Assigned a new acceptance request on each agree tap.
     */
    private Call call;


    public ServicePrivacyDialog(@NonNull Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public ServicePrivacyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);

        setCancelable(false);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_service_privacy, null, false);
        setContentView(view);
        // Injection binds the TextViews that initUI reads, so initUI must come after it.
        MasonViewUtils.getInstance(context).inject(this, view);

        initUI(context);
    }

    private void initUI(Context context) {

        tvServiceAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvServiceAgreement.getPaint().setAntiAlias(true);//抗锯齿
        tvPrivacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvPrivacyPolicy.getPaint().setAntiAlias(true);//抗锯齿

        // The agreement text is a string resource with the website label passed in as its format
        // argument.
        String agreementContent = ViewUtils.getString(R.string.service_privacy_content, ViewUtils.getString(R.string.label_web_site));
        tvAgreementContent.setText(agreementContent);
    }

    @OnClickEvent(ids = {"tvServiceAgreement", "tvPrivacyPolicy"})
    public void onAgreementLinkClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_target_page", 274);
        // Both links send the same target page value; only target_tab differs, depending on which
        // link was tapped.
        bundle.putInt("target_tab", (view.getId() == R.id.tvServiceAgreement) ? 272 : 273);
        ActivityUtils.getInstance().openPage(getContext(), "Settings", bundle);
    }


    @OnClickEvent(ids = {"tvDisagree", "tvAgree"})
    public void onAgreeBtnClick(View view) {

        boolean isAgree = (view.getId() == R.id.tvAgree) ? true : false;

        if (isAgree) {
            // cancel() closes the dialog immediately, without waiting for the server reply.
            cancel();

            call = RestClient.checkServiceAndPrivacy(true);
            call.enqueue(new CustomCallBack<PpSaBean>() {
                @Override
                public void onSuccess(Call<PpSaBean> call, PpSaBean response) {
                    // Only a successful response sets the local agreement flag and saves the user.
                    // The onError override is empty, so an error response leaves the flag
                    // unchanged.
                    App.getCurrentUser().setAgreeServiceAndPrivacy(true);
                    App.saveUser();
                }

                @Override
                public void onError(BaseBean errorBean) {

                }
            });


        } else {
            // With no current user, nothing is called and the non-cancelable dialog stays open.
            // Otherwise the Facebook login session is logged out first, then the app logout runs.
            if (App.getCurrentUser() != null) {
                LoginManager.getInstance().logOut();
                Utils.logout(getContext());
            }
        }
    }


}
