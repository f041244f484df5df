/*
 * A single tab header made of a label and an underline. The constructor inflates and injects its
 * views, then reads tab_position from the CustomTabLayoutTaurus styleable to choose the label.
 * onTabSelected shows or hides the underline and switches the label colour.
 */
package com.norrovel.dating.basic.profile.widget.aquarius;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

public class CustomTabLayoutAquarius extends LinearLayout {
    private static final int CIRCLE_BADGE_VIEW_HEIGHT = 16;
    private static final int NORMAL_BADGE_VIEW_HEIGHT = 14;
    public static final int RED_POINT_NUM_TEN = 10;
    public static final int RED_POINT_NUM_NINETY_NINE = 99;
    /**
     * Stays -1 when the attribute is absent, and in that case initUI sets no label.
     */
    private int tabPosition = -1;
    protected BadgeView lastNumBadgeView = null;
    @BindViewById(id = "headline")
    private View headline;
    @BindViewById(id = "texttype")
    private TextView mTextView;
    private Context mContext;

    public CustomTabLayoutAquarius(Context context) {
        this(context, null);
    }

    public CustomTabLayoutAquarius(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayoutAquarius(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_tablayout_indicatoraqua, null, false);
        // Injection has to happen before initUI, because initUI writes to mTextView.
        MasonViewUtils.getInstance(context).inject(this, contentView);
        addView(contentView);

        // Reads the Taurus styleable and recycles the TypedArray right after reading it.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTabLayoutTaurus);
        tabPosition = typedArray.getInt(R.styleable.CustomTabLayoutTaurus_tab_position, -1);
        typedArray.recycle();


        initUI();
    }

    private void initUI() {
        // Position 0 is photos, 1 is about me, 2 is details; any other value keeps the layout's
        // own text.
        switch (tabPosition) {
            case 0:
                mTextView.setText(R.string.label_photos_taurus);
                break;
            case 1:
                mTextView.setText(R.string.label_about_me);
                break;
            case 2:
                mTextView.setText(R.string.label_details_taurus);
                break;
        }
    }

    public void onTabSelected(boolean onTabSelected) {
        // INVISIBLE rather than GONE keeps the underline's space, so the tab's height does not
        // change when selection moves.
        headline.setVisibility(onTabSelected ? VISIBLE : INVISIBLE);
        mTextView.setTextColor(onTabSelected ? ViewUtils.getColor(R.color.text_theme) : ViewUtils.getColor(R.color.black60));
    }

}
