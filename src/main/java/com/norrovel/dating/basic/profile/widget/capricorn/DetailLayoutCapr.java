/*
 * Adds a "my role" line to the profile details view it extends and hides several of that view's
 * sections, using its own layout. After the parent's initUI, initUI hides the living-with,
 * positive-for and virus sections and the text edit control. It shows the edit-details icon only
 * on the viewer's own profile. showLifeStyle runs the parent's rendering, then builds the role
 * text from the basics role type through the shared mustache manager.
 */
package com.norrovel.dating.basic.profile.widget.capricorn;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.taurus.DetailLayoutTaurus;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class DetailLayoutCapr extends DetailLayoutTaurus {
    @BindViewById
    private LinearLayout lnMyRole;
    @BindViewById
    private TextView tvRole;

    public DetailLayoutCapr(@NonNull Context context) {
        super(context);
    }

    public DetailLayoutCapr(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailLayoutCapr(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getLayoutView() {
        // A null root means the root element's layout attributes are not applied by inflation; the
        // parent class decides how this view is attached.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_detail_capr, null, false);
    }

    @Override
    public void initUI() {
        // The parent sets up its views first; the visibility changes below run after it, so they
        // decide the final state of these sections.
        super.initUI();
        lnlLivingWith.setVisibility(GONE);
        lnlPositiveFor.setVisibility(GONE);
        lnlViruses.setVisibility(GONE);
        ivViruse.setVisibility(GONE);
        tvEdit.setVisibility(GONE);
        if (isOwnProfile) {
            ivEditDetails.setVisibility(VISIBLE);
        } else {
            ivEditDetails.setVisibility(GONE);
        }
    }

    @Override
    protected void showLifeStyle(final UserProfileDetailBean detail) {
        super.showLifeStyle(detail);
        StringBuffer bufferRole = new StringBuffer();
        // The placeholder text that getData returns for an unset value, used below to treat the
        // role as empty.
        String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);

        if (detail.getBasics() != null) {
            bufferRole.append(ViewUtils.getString(R.string.lable_my_role1));
            // Selects this user's role type on the shared role data before reading its text, so
            // getData(1) gives this profile's value.
            mMustacheManager.getMyRole().selected = detail.getBasics().getRole_type();
            String myRolwContent = mMustacheManager.getMyRole().getData(1);
            // Example: with no role or only the placeholder, tvRole shows just the label. With a
            // role, it shows the label, a line break, then the role text.
            if (!TextUtils.isEmpty(myRolwContent) && !dataDefaultStr.equals(myRolwContent)) {
                bufferRole.append('\n').append(myRolwContent);
            }
            tvRole.setText(bufferRole.toString());
            // Shows the row on the user's own profile even when the role is unset. On another
            // profile, the row is hidden only when the role is empty; otherwise its visibility is
            // left as it was.
            if (isOwnProfile) {
                lnMyRole.setVisibility(VISIBLE);
            } else if (TextUtils.isEmpty(myRolwContent) || dataDefaultStr.equals(myRolwContent)) {
                lnMyRole.setVisibility(GONE);
            }
        }
    }

}
