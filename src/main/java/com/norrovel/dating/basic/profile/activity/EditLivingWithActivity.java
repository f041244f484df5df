/*
 * Shows and changes the own profile's living-with choice, which the server stores as one integer
 * string. initUI relies on the profile extra already read in getExtraData and decodes the stored
 * total into labels. A pick in the dialog calls save, which sends the new total; once the server
 * accepts it, save redraws the row, writes the total into the in-memory profile and posts an
 * update event for other screens.
 */
package com.norrovel.dating.basic.profile.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Map;
import java.util.Set;

import retrofit2.Call;

/**
 * Edits the own profile's "living with" (extra "user_profile"): the row opens the multiple
 * choice picker; the choice (the sum of its keys) is saved as "disability" and shown again.
 */
@BindLayoutById(layoutId = "activity_edit_living_with")
public class EditLivingWithActivity extends ToolbarActivity {
    @BindViewById
    private TextView tvLivingWith;

    /**
     * May be null if the extra is missing; every use checks for that, and in that case save only
     * updates the server and the row.
     */
    private UserProfileBean userProfileBean;

    @Override
    protected void getExtraData() {
        userProfileBean = (UserProfileBean) getIntent().getSerializableExtra("user_profile");
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_living_with);
    }

    @Override
    protected void initUI() {
        // Nothing is shown for an empty value; a present value must be a decimal integer for
        // parseInt.
        if (userProfileBean != null && userProfileBean.getAbout() != null
                && !TextUtils.isEmpty(userProfileBean.getAbout().getDisability())) {
            showLivingWith(Integer.parseInt(userProfileBean.getAbout().getDisability()));
        }
    }

    private void showLivingWith(int total) {
        // Turns the total back into its option labels on one line, separated by ";", then passes
        // the text through StringUtils.liveWithNoParenthese.
        String livingWith = MustacheManager.getInstance().getDisability().getAllMustacheDataSingleLine(total, ";", "");
        tvLivingWith.setText(StringUtils.liveWithNoParenthese(livingWith));
    }

    @OnClickEvent(ids = {"tvLivingWith"})
    public void onClickEvent(View view) {
        MustacheManager.getInstance().getDisability().showDataPickDialog(getSupportFragmentManager(),
                R.string.label_living_with, true, true, new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {
                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys,
                                                     String selectValues, final int selectKeysTotal) {
                        // Only the summed keys are used; the other pick details and back are
                        // ignored.
                        save(selectKeysTotal);
                    }
                }, false, false, true);
    }

    private void save(final int total) {
        // A failed call changes neither the row nor the cached profile; only its error message is
        // shown.
        RestClient.updateProfile("disability", String.valueOf(total)).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                showLivingWith(total);
                if (userProfileBean != null && userProfileBean.getAbout() != null) {
                    userProfileBean.getAbout().setDisability(String.valueOf(total));
                    // Listeners get the detail and the updated about section together.
                    EventUtils.post(new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout()));
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(errorBean.getErrmsg());
            }
        });
    }
}
