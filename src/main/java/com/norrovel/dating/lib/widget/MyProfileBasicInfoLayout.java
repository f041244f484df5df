/*
 * Builds a profile info row holding a title, a content text, an edit icon and a divider, inflated
 * from a layout and wired by view injection. The title comes from the custom_title_text XML
 * attribute. Tapping the edit icon passes that title to the registered EditClickEvent, so one
 * callback can tell rows apart.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class MyProfileBasicInfoLayout extends LinearLayout {
    @BindViewById
    private LinearLayout llBasic;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private TextView tvContent;
    @BindViewById
    private ImageView tvEdit;
    @BindViewById
    private View divider;
    private String mTitle;

    public MyProfileBasicInfoLayout(Context context) {
        this(context, null);
    }

    public MyProfileBasicInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyProfileBasicInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the attributes are read, because tvTitle is only bound once the layout
        // is inflated and injected.
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyProfileBasicInfoLayout);
        mTitle = typedArray.getString(R.styleable.MyProfileBasicInfoLayout_custom_title_text);
        tvTitle.setText(mTitle);
        typedArray.recycle();
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        LayoutInflater.from(context).inflate(R.layout.basic_my_profile_libra, this);
        // Fills the @BindViewById fields from the inflated children; the click listener below
        // depends on tvEdit already being bound.
        MasonViewUtils.getInstance(context).inject(this, this);
        tvEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditClickEvent != null) {
                    // Sends mTitle, the XML title, which setTvTitle does not change.
                    mEditClickEvent.onEditClick(v, mTitle);
                }
            }
        });
    }

    /**
     * Changes only the displayed title; the edit callback still reports the original XML title.
     */
    public void setTvTitle(String tvTitle) {
        this.tvTitle.setText(tvTitle);
    }

    public void setTvContent(String tvContent) {
        // Null or empty content hides the whole llBasic row rather than showing blank text, and
        // this method never makes the row visible again.
        if (TextUtils.isEmpty(tvContent)) {
            llBasic.setVisibility(GONE);
        } else {
            this.tvContent.setText(tvContent);
        }
    }

    public void setGOldFlag() {
        // Places the gold icon on the end side of the content text at its intrinsic size,
        // replacing any other compound drawables.
        this.tvContent.setCompoundDrawablesWithIntrinsicBounds(null, null, ViewUtils.getDrawable(R.drawable.icon_gold_leo), null);
    }

    private EditClickEvent mEditClickEvent;

    public void setEditClickEvent(EditClickEvent editClickEvent) {
        mEditClickEvent = editClickEvent;
    }

    public void setTvEdit(boolean visibility) {
        tvEdit.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setDividerVisibility(boolean visibility) {
        divider.setVisibility(visibility ? VISIBLE : GONE);
    }


    public interface EditClickEvent {
        void onEditClick(View view, String title);
    }
}
