/*
 * A labelled row view that inflates its own layout, binds the child views by annotation injection
 * and, when built from XML, styles the title, content, divider and content length from attributes.
 * The content area shows one of two views: tvContent for real text, or tvEditContent for the hint.
 * The hint read in the constructor and the isEditAble flag are shared state that the setContent
 * variants consult to pick the view and decide whether the edit icon group shows. initView must
 * run before anything else, because the bound fields stay null until injection.
 */
package com.norrovel.dating.lib.widget.aries;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class BeautifulEditItemAries extends LinearLayout implements TypefaceConfig {

    @BindViewById private TextView tvLabel;
    @BindViewById private TextView tvContent;
    @BindViewById private ImageView ivArrow;
    @BindViewById private ImageView ivContentArrow;
    @BindViewById private TextView tvEditContent;
    @BindViewById private LinearLayout lnlEditIcon;
    @BindViewById private ImageView ivEditTips;
    @BindViewById private TextView tvEditTips;
    @BindViewById private TextView tvTips;
    @BindViewById private View vDivider;
    @BindViewById private TextView tvLabelWords;
    @BindViewById private LinearLayout lnlArrowIcon;
    @BindViewById private ImageView ivTitleArrow;

    /**
     * Stored so later setContent calls can re-apply the edit icon visibility; starts true, so
     * content shows the icon until setEditAble(false).
     */
    private boolean isEditAble = true;

    /**
     * Only assigned from the XML attribute, so it stays null for the one-argument constructor, and
     * empty content then shows an empty tvContent rather than hint text.
     */
    private String hint;

    /**
     * No attributes are read here, so there is no hint, no length filter and no divider change;
     * the layout's own defaults apply.
     */
    public BeautifulEditItemAries(Context context) {
        super(context);
        initView(context);
    }

    public BeautifulEditItemAries(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

        // Read before anything below and released by the recycle call at the end; no attribute may
        // be read after that.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.beautiful);

        hint = a.getString(R.styleable.beautiful_beautiful_edit_item_text_hint);
        // With a hint, the hint view replaces the content view until setContent receives non-empty
        // text.
        if (!TextUtils.isEmpty(hint)) {
            tvEditContent.setText(hint);
            tvEditContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
        } else {
            tvEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
        }


        //笔的颜色
        int color = a.getColor(R.styleable.beautiful_drawableFilter, 0);
        // A value of 0 means the attribute is unset and the drawable keeps its own colours, so a
        // fully transparent colour cannot be applied this way.
        if (color != 0){
            ivEditTips.setColorFilter(color);
        }
        //头部文本的颜色
        int titleColor = a.getColor(R.styleable.beautiful_title_text_color, 0);
        if (titleColor != 0){
            tvLabel.setTextColor(titleColor);
        }

        int contentMarginTop = a.getDimensionPixelSize(R.styleable.beautiful_contentMarginTop, 0);
        // Replaces tvContent's layout params entirely, so width becomes match_parent and any other
        // params from the inflated layout are dropped.
        if(contentMarginTop != 0){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, contentMarginTop, 0, 0);
            tvContent.setLayoutParams(layoutParams);
        }

        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX avoids a second
        // scaling; for example, 14dp at density 3 arrives as 42 and is drawn at 42px.
        float size = a.getDimensionPixelSize(R.styleable.beautiful_title_text_size, context.getResources().getDimensionPixelSize(R.dimen.edit_item_title_size));
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        //内容的颜色
        int contentcolor = a.getColor(R.styleable.beautiful_content_text_color, ViewUtils.getColor(R.color.theme_primary_text_color));
        tvContent.setTextColor(contentcolor);
        float lineSpacingMultiplier=a.getFloat(R.styleable.beautiful_contentLineSpacingMultiplier,0);
        // A zero or negative multiplier leaves the layout's spacing alone; 1.5 spaces lines at one
        // and a half times with no extra added.
        if(lineSpacingMultiplier>0) {
            tvContent.setLineSpacing(0,lineSpacingMultiplier);
        }
        boolean showDivider = a.getBoolean(R.styleable.beautiful_showDivider, false);
        if(showDivider){
            vDivider.setVisibility(View.VISIBLE);
        } else{
            vDivider.setVisibility(View.GONE);
        }

        // TextView applies its filters to text passed to setText, so with a limit of 20 a
        // 30-character string shows only its first 20 characters.
        int contentMaxLen = a.getInt(R.styleable.beautiful_contentMaxLen, ViewUtils.getInteger(R.integer.edit_content_limit));
        tvContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(contentMaxLen)});

        a.recycle();
    }

    /**
     * Runtime version of the showDivider attribute.
     */
    public void showBottomDivider(boolean showDivider){
        if(showDivider){
            vDivider.setVisibility(View.VISIBLE);
        }else{
            vDivider.setVisibility(View.GONE);
        }
    }
    private void initView(Context context) {

        // Applied before inflation; a parent that adds this view with its own params will replace
        // these.
        LayoutParams rootViewparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        setLayoutParams(rootViewparams);

        // Passing this as root attaches the inflated children directly under this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.beautiful_edit_item_view_aries, this);
        // Must follow the inflate call so the views to bind already exist.
        MasonViewUtils.getInstance(context).inject(this, this);
    }

    public void setTitle(String title) {

        tvLabel.setText(title);
    }

    public void setTitleGravity(int gravity){
        tvLabel.setGravity(gravity);
    }

    public void setTitle(@StringRes int id) {
        tvLabel.setText(id);
    }

    /**
     * Empty content falls back to the hint if there is one; otherwise a span over a zero-length
     * string leaves tvContent blank. Non-empty text gets medium sans-serif from API 21 on and
     * plain sans-serif before that. Unlike setContent, this leaves the edit icon group untouched.
     */
    public void setContentWithBold(String content){
        if (TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(hint)) {
                tvEditContent.setText(hint);
                tvEditContent.setVisibility(VISIBLE);
                tvContent.setVisibility(GONE);
            } else {
                content = "";
                SpannableStringBuilder spb = new SpannableStringBuilder(content);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    spb.setSpan(new TypefaceSpan("sans-serif-medium"), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    spb.setSpan(new TypefaceSpan("sans-serif"), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvEditContent.setVisibility(GONE);
                tvContent.setVisibility(VISIBLE);
                tvContent.setText(spb);
            }
        } else {
            SpannableStringBuilder spb = new SpannableStringBuilder(content);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                spb.setSpan(new TypefaceSpan("sans-serif-medium"), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                spb.setSpan(new TypefaceSpan("sans-serif"), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tvEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
            tvContent.setText(spb);
        }
    }

    public void setContent(String content) {
        // Null counts as empty here. The edit icon group is always hidden while the hint shows,
        // and otherwise follows isEditAble.
        if (TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(hint)) {
                tvEditContent.setText(hint);
                tvEditContent.setVisibility(VISIBLE);
                tvContent.setVisibility(GONE);
                lnlEditIcon.setVisibility(GONE);
            } else {
                tvEditContent.setVisibility(GONE);
                tvContent.setVisibility(VISIBLE);
                tvContent.setText(content);
                lnlEditIcon.setVisibility(isEditAble ? VISIBLE : GONE);
            }
        } else {
            tvEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
            tvContent.setText(content);
            lnlEditIcon.setVisibility(isEditAble ? VISIBLE : GONE);

        }
    }

    /**
     * Shows the stored hint even when it is null, and forces the edit icon group visible
     * regardless of isEditAble.
     */
    public void setContent() {
        tvEditContent.setText(hint);
        tvEditContent.setVisibility(VISIBLE);
        tvContent.setVisibility(GONE);
        lnlEditIcon.setVisibility(VISIBLE);
    }

    /**
     * Resolved to a string first, so an empty string resource takes the hint path.
     */
    public void setContent(@StringRes int id) {
        setContent(getContext().getString(id));
    }

    /**
     * Only displays the text; the hint field is unchanged, so a later empty setContent shows the
     * XML hint, not this one.
     */
    public void setHint(@StringRes int id) {
        tvEditContent.setText(id);
        tvEditContent.setVisibility(VISIBLE);
        tvContent.setVisibility(GONE);
        lnlEditIcon.setVisibility(GONE);
    }


    /**
     * Swaps the tip icon for text inside the edit area.
     */
    public void setEditTipsText(int resId) {
        ivEditTips.setVisibility(GONE);
        tvEditTips.setVisibility(View.VISIBLE);
        tvEditTips.setText(resId);
    }

    public void setEditTipsDrawable(int resId) {
        // SRC_IN keeps the drawable's alpha shape and paints it in one colour, replacing any
        // filter set from XML.
        tvTips.setText("");
        tvEditTips.setVisibility(View.VISIBLE);
        ivEditTips.setImageDrawable(ViewUtils.getDrawable(resId));
        ivEditTips.setColorFilter(ViewUtils.getColor(R.color.color_c8a766), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Takes effect at once and is also stored for later setContent calls.
     */
    public void setEditAble(boolean isEdit) {
        isEditAble = isEdit;
        if (!isEdit) {
            lnlEditIcon.setVisibility(GONE);
        } else {
            lnlEditIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Takes View visibility constants (VISIBLE, INVISIBLE or GONE) and affects only tvTips.
     */
    public void setEditVisible(int visibility){
        tvTips.setVisibility(visibility);
    }

    /**
     * Only the icon changes; its container lnlEditIcon keeps its own visibility.
     */
    public void setEditIconVisible(int visibility){
        ivEditTips.setVisibility(visibility);
    }

    /**
     * Shows the edit group with its icon and hides the tips text.
     */
    public void setShowIconTitleAndHideIConContent(){
        lnlEditIcon.setVisibility(VISIBLE);
        ivEditTips.setVisibility(VISIBLE);
        tvTips.setVisibility(GONE);
    }


    public void setLabelWords(String words){
        tvLabelWords.setText(words);
    }

    //对EditItemView中的箭头就行显示或隐藏
    public void showOrHideArrow(boolean isShow){
        ivArrow.setVisibility(isShow?VISIBLE:GONE);
    }

    public void showOrHideContentArrow(boolean isShow){
        ivContentArrow.setVisibility(isShow?VISIBLE:GONE);
    }

    public void showOrHideTitleArrow(boolean isShow){
        // Hides the whole container, not only ivTitleArrow.
        lnlArrowIcon.setVisibility(isShow?VISIBLE:GONE);
    }

    //设置主题颜色
    public void setTitleArrowWithThemeColor(){
        // SRC_IN tinting, as in setEditTipsDrawable.
        ivTitleArrow.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Returns the bound view itself; edits through it bypass the hint and visibility rules above.
     */
    public TextView getTvContent(){
        return tvContent;
    }

}
