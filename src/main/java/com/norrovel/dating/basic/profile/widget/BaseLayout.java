/*
 * Subclasses supply three hooks that run in a fixed order: getLayoutView() and initUI() from
 * inside the constructor, and initData() only after a non-null bean is set. profileType and
 * isOwnProfile are fixed at construction and decide, for every subclass, how empty rows behave.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.norrovel.dating.lib.app.ToolbarActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BeautifulEditItem;

/**
 * One section of a profile screen (basic info, details, gifts, moments...). The layout's
 * profile_type attribute says whether it shows the user's own profile (editable) or another's;
 * the constructor inflates the section, binds its views and runs initUI(), and each
 * setUserProfileBean() fills it again through initData().
 */
public abstract class BaseLayout extends FrameLayout {
    /**
     * Only OWN and OWN_ARIES count as the own profile; any other value, including one not listed
     * here, is treated as another user's, and OTHER is the default when the attribute is absent.
     */
    public static final int PROFILE_TYPE_OTHER = 0;
    public static final int PROFILE_TYPE_OWN = 1;
    public static final int PROFILE_TYPE_OWN_ARIES = 2;
    public static final int PROFILE_TYPE_OTHER_ARIES = 3;
    public static final int PROFILE_TYPE_OTHER_GEMINI = 4;

    protected Context mContext;
    /**
     * Null when the context is not itself a ToolbarActivity, for example a wrapped context.
     */
    protected ToolbarActivity mActivity;
    protected UserProfileBean userProfileBean;
    protected int profileType;
    protected boolean isOwnProfile;

    public BaseLayout(@NonNull Context context) {
        this(context, null);
    }

    public BaseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        if (context instanceof ToolbarActivity) {
            mActivity = (ToolbarActivity) context;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseLayout);
        profileType = typedArray.getInt(R.styleable.BaseLayout_profile_type, PROFILE_TYPE_OTHER);
        typedArray.recycle();
        isOwnProfile = profileType == PROFILE_TYPE_OWN || profileType == PROFILE_TYPE_OWN_ARIES;

        // getLayoutView() and initUI() run inside the super constructor, before the subclass's own
        // field initialisers, so they may read profileType and isOwnProfile but not subclass
        // fields that depend on initialisers.
        View view = getLayoutView();
        addView(view);
        MasonViewUtils.getInstance(context).inject(this, view);
        initUI();
    }

    protected abstract View getLayoutView();

    protected abstract void initUI();

    protected abstract void initData();

    /**
     * A null bean clears the field without calling initData(), so the views keep showing the
     * previous profile.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        if (userProfileBean != null) {
            initData();
        }
    }

    /**
     * Whether the profile shown is the logged-in user's.
     */
    protected boolean isMyProfile() {
        // Unlike isOwnProfile, which comes from the layout attribute, this compares the user ids
        // of the bound bean and the logged-in user, and it is false while either of them is
        // missing.
        return userProfileBean != null && userProfileBean.getAccount() != null && App.getCurrentUser() != null
                && TextUtils.equals(userProfileBean.getAccount().getUsr_id(), App.getCurrentUser().getUsr_id());
    }

    /**
     * Shows an item's title and content. An empty content hides the item on another user's
     * profile and leaves it empty (with its hint) on the own one.
     */
    protected void showBasicItem(BeautifulEditItem item, int titleId, String content) {
        item.setTitle(titleId);
        if (TextUtils.isEmpty(content)) {
            // The content is cleared first so that an item filled earlier does not keep its old
            // text.
            item.setContent("");
            item.setVisibility(isOwnProfile ? VISIBLE : GONE);
        } else {
            item.setContent(content);
            item.setVisibility(VISIBLE);
        }
    }

    /**
     * A count badge: hidden at 0, the number up to 99, then the "99+" text.
     */
    protected void showRedPointNum(TextView textView, int num) {
        if (textView == null) {
            return;
        }
        // Negative counts are hidden the same way as zero.
        if (num <= 0) {
            textView.setVisibility(GONE);
            return;
        }
        textView.setVisibility(VISIBLE);
        if (num > 99) {
            textView.setText(R.string.message_number_max);
        } else {
            textView.setText(String.valueOf(num));
        }
    }
}
