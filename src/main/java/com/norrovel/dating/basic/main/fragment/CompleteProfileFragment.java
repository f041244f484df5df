/*
 * Saves the three texts of the profile set-up step in one update request. Save checks that all
 * three fields are filled, disables the button, sends them under the server's keys, stores the
 * returned profile on the current user and only then tells the hosting activity. The button is
 * enabled again when the request ends, and onDestroy cancels a request that is still pending.
 */
package com.norrovel.dating.basic.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Step of the first profile set-up ("initProfileComplete"): headline, about me and about my match,
 * prefilled from "arg_user_profile_about_bean", saved to the profile; then the hosting screen is
 * told through OnInitUserProfileListener.
 */
public class CompleteProfileFragment extends BaseFragment {

    private EditText etHeadline;
    private EditText etAboutMe;
    private EditText etAboutMyMatch;
    private TextView btnSave;
    /**
     * Kept so onDestroy can cancel it.
     */
    private Call<UserProfileBean> call;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_init_complete_profile, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        etHeadline = bindViewById(R.id.etHeadline);
        etAboutMe = bindViewById(R.id.etAboutMe);
        etAboutMyMatch = bindViewById(R.id.etAboutMyMatch);
        // Bound with true; its taps arrive in onClick below.
        btnSave = bindViewById(R.id.btnSave, true);
        UserProfileAboutBean aboutBean = getArguments() == null ? null
                : (UserProfileAboutBean) getArguments().getSerializable("arg_user_profile_about_bean");
        if (aboutBean != null) {
            etHeadline.setText(aboutBean.getHeadline());
            etAboutMe.setText(aboutBean.getAbout_me());
            etAboutMyMatch.setText(aboutBean.getAbout_my_match());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            save();
        }
    }

    private void save() {
        final String headline = etHeadline.getText().toString().trim();
        final String aboutMe = etAboutMe.getText().toString().trim();
        final String aboutMyMatch = etAboutMyMatch.getText().toString().trim();
        // Fields are trimmed first, so a field holding only spaces counts as empty and nothing is
        // sent.
        if (TextUtils.isEmpty(headline) || TextUtils.isEmpty(aboutMe) || TextUtils.isEmpty(aboutMyMatch)) {
            ToastUtils.textToast(R.string.init_profile_fill_all);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("title", headline);
        params.put("about", aboutMe);
        params.put("match_about", aboutMyMatch);
        // Disabled to block a second submit while the request runs; onFinish enables it again
        // whatever the outcome.
        btnSave.setEnabled(false);
        call = RestClient.updateProfile(params);
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // The stored user is updated before the activity is told, so the next step sees
                // the saved texts.
                UserBean user = App.getCurrentUser();
                if (user != null && response != null) {
                    user.setComplete_profile_info(response);
                    App.saveUser(user);
                }
                // The activity is told only on success, and only if it implements the listener.
                if (mActivity instanceof OnInitUserProfileListener) {
                    ((OnInitUserProfileListener) mActivity).onCompletedProfileListener();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
                // btnSave may be null if the view is gone when the request ends.
                if (btnSave != null) {
                    btnSave.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }
}
