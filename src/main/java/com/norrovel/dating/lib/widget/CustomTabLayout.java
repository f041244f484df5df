/*
 * A tab view that shows a label, highlights itself with an arrow when selected, and can carry a
 * small dot badge on the label. The constructor inflates the layout into this frame, binds the
 * annotated child fields and sets the label from the content_text attribute. setSelected then
 * switches the arrow and the colors, and showOrHideRedPoint toggles the badge.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * 带红点提示的tab
 */

public class CustomTabLayout extends FrameLayout {

    @BindViewById
    private ImageView ivArrow;
    @BindViewById
    private LinearLayout lnlContent;
    @BindViewById
    private TextView tvContent;

    private Context mContext;
    private String content;
    private View contentView;

    public CustomTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public CustomTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTabLayout);

        // Null when the attribute is absent, in which case initView leaves the layout's own text.
        content = typedArray.getString(R.styleable.CustomTabLayout_content_text);

        // Inflation happens before injection because the bound fields are looked up in the
        // returned view.
        contentView = getContentView();
        MasonViewUtils.getInstance(context).inject(this, contentView);
        initView();
        typedArray.recycle();
    }


    private void initView() {
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // When selected, the arrow shows and both the content row and the label take the selected
        // color; otherwise the arrow is GONE and both use text_theme.
        if (selected) {
            ivArrow.setVisibility(VISIBLE);
            lnlContent.setBackgroundColor(ViewUtils.getColor(R.color.custom_tab_layout_selected));
            tvContent.setBackgroundColor(ViewUtils.getColor(R.color.custom_tab_layout_selected));
        } else {
            ivArrow.setVisibility(GONE);
            lnlContent.setBackgroundColor(ViewUtils.getColor(R.color.text_theme));
            tvContent.setBackgroundColor(ViewUtils.getColor(R.color.text_theme));
        }
    }

    protected View getContentView() {
        // With a non-null root this inflates into this frame and returns the frame itself; a
        // subclass overriding it decides which layout the fields bind to.
        return LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_layout, this);
    }


    private void showRedPoint(View targetView, int count) {
        // The badge is created once per target and cached in the target's tag, so later calls
        // reuse it; a tag holding some other type would fail this cast.
        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, targetView);
            targetView.setTag(badgeView);
            badgeView.setBadgePosition(2);
            badgeView.setBadgeMargin(0);
            // The badge is a 5dp square converted to pixels.
            int width = (int) ViewUtil.dip2px(mContext, 5);
            badgeView.setWidth(width);
            badgeView.setHeight(width);
        }
        // Only zero hides the badge; any other count, negative ones included, shows it, and this
        // method never displays the number.
        if (count == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

    public void showOrHideRedPoint(boolean isSHow) {
        if (isSHow) {
            // The badge always sits on the label view, and 1 and 0 serve only as show and hide
            // switches.
            showRedPoint(tvContent, 1);
        } else {
            showRedPoint(tvContent, 0);
        }
    }

}
