/*
 * Collects a free-text comment for the last leaving reason, then hands over to the action sheet
 * and request flow inherited from SettingDeleteAccountActivity. It changes only the layout, the
 * title and the trigger. Reason, code and comment are written to the inherited fields before the
 * sheet opens.
 */
package com.norrovel.dating.basic.settings.activity;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

@BindLayoutById(layoutId = "activity_setting_delete_account_other")
public class SettingDeleteAccountOtherActivity extends SettingDeleteAccountActivity {

    @BindViewById
    private EditText etContent;

    @BindViewById
    private TextView tvSubmit;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(ViewUtils.getString(R.string.label_other));
    }

    @OnClickEvent(ids = {"tvSubmit"})
    public void onClickEvent(View view) {
        // Returns when the activity is gone or the tap comes too soon after the previous one.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.tvSubmit) {
            // Index 5 matches the grid position that opened this screen. The code is Math.pow(2,
            // 5), sent as "32.0", and reasonsArray is filled by the inherited initUI.
            leavingReason = reasonsArray[5];
            leavingCode = Math.pow(2, 5) + "";
            comment = etContent.getText().toString();
            showDeleteAccountDialog();
        }
    }
}
