/*
 * Offers a simpler variant of the delete-account screen. It checks the typed password against the
 * cached user's password, and only on a match sets a fixed leaving reason and code before showing
 * the inherited delete dialog.
 */
package com.norrovel.dating.basic.settings.activity.virgo;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.activity.SettingDeleteAccountActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

@BindLayoutById(layoutId = "activity_setting_delete_account_virgo")
public class SettingDeleteAccountOtherActivityVirgo extends SettingDeleteAccountActivity {

    @BindViewById
    private EditText etPassword;
    @BindViewById
    private TextView tvSubmit;

    @Override
    protected void initTopBar() {
        setLeftTextAsHome(R.string.back);
        setCenterTitle(R.string.label_delete_account);
    }

    @OnClickEvent(ids = {"tvSubmit", "tvCancel"})
    public void onClickEvent(View v) {
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tvSubmit) {
            String passWord = App.getCurrentUser().getPassword();
            String pass = etPassword.getText().toString();
            // The plain text typed into the field must match the cached user's password exactly,
            // with case and spaces counted.
            if (pass.equals(passWord)) {
                // Index 5 of reasonsArray pairs with code 2^5.
                leavingReason = (reasonsArray[5]);
                // Math.pow returns a double, so the code string becomes "32.0".
                leavingCode = Math.pow(2, 5) + "";
                showDeleteAccountDialog();
            } else {
                ToastUtils.textToast(R.string.Incorrect_password);
            }

        } else if (id == R.id.tvCancel) {
            finish();
        }
    }

}
