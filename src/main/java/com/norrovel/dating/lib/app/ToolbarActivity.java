/*
 * Wraps every layout passed to setContentView inside a shared toolbar layout, then looks up the
 * toolbar's title, left, right, tab and divider views and offers setters for them. onCreate
 * injects the @BindRes resource ids, tints the back icon, calls the subclass hook initTopBar and
 * starts watching layout changes to report keyboard show and hide to mKeyBoardListener. Two tab
 * systems exist side by side: a fixed strip of up to three text tabs whose selection is kept by
 * setSelected, and a TabLayout whose tab views are restyled after layout through reflection.
 * Badges are attached to any view by storing a BadgeView in that view's tag, and a small integer
 * stack records navigation order for subclasses.
 */
package com.norrovel.dating.lib.app;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.FragmentPagerAdapter;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindRes;
import com.norrovel.dating.lib.viewinject.utils.BindResUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.CustomToolbar;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Stack;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Toolbar的基类，加载了toolbar布局，初始化了toolbar左部、中部、右部控件，实现toolbar控件的点击事件，私有方法 可重载，在子类中初始化toolbar
 */
public abstract class ToolbarActivity extends BaseActivity {

    /**
     * Assigned only by loadToolBar, so it stays null until a setContentView call has run and the
     * toolbar layout contains R.id.toolbar.
     */
    protected CustomToolbar mToolbar;
    protected ThemeImageView mLeftImg;
    protected TextView mTitleCenter;
    /**
     * Like the other toolbar children, this stays null when the toolbar is missing or GONE,
     * because loadToolBar then skips every lookup.
     */
    private ImageView mTitleRightImg;
    private ImageView mTitleRightImg2;
    protected TextView mLeftTool;
    /**
     * Row that holds the three text tabs tabLeft, tabMiddle and tabRight; shown by addToolBarTab
     * and hidden by removeTab.
     */
    protected LinearLayout rgToolBarTab;
    protected TextView tabLeft, tabMiddle, tabRight;

    /**
     * Layout id filled in by BindResUtils.inject in onCreate and inflated as the root of every
     * content view in setToolbarContent, so injection has to come before any setContentView call.
     */
    @BindRes
    private int activityToolBar;

    /**
     * Drawable id injected in onCreate and set as the default navigation icon.
     */
    @BindRes(name = "tool_bar_back_button_select", type = "drawable")
    private int toolBarBackDrawable;

    /**
     * toolbar左部图片控件的点击事件
     */
    protected View.OnClickListener onClickLeftImgListener;
    /**
     * toolbar左部文字控件的点击事件
     */
    protected View.OnClickListener onClickLeftTextListener;
    //TabLayout
    protected FrameLayout flTabLayout;

    /**
     * toolbar左部图片控件的容器
     */
    protected View mLeftImgContainer;
    //tab
    protected TabLayout mTabLayout;
    /**
     * activity容器
     */
    protected ViewGroup mContentView;
    /**
     * Hidden or shown only through setSubtitleCenter; nothing here hides it again.
     */
    protected TextView tvSubtitleCenter;
    protected View vToolBarDivider;

    //左边
    public final static int TAB_LEFT = 0;
    //中
    public final static int TAB_MIDDLE = 1;
    //右
    public final static int TAB_RIGHT = 2;

    /**
     * Matches none of the three tab indexes, so passing it to setSelectedTab deselects every tab.
     */
    public final static int TAB_NONE = -1;

    /**
     * The view with id flTabLayout inside the wrapper; setHideToolbar and setShowToolbar toggle
     * it, so they work only after setContentView.
     */
    protected View toolBarView;

    /**
     * Badge heights in dp, turned into pixels with ScreenUtils.dip2px; the circle height is used
     * when the resource bool top_tab_red_point_with_circle is true.
     */
    protected static final int NORMAL_BADGE_VIEW_HEIGHT = 14;
    protected static final int CIRCLE_BADGE_VIEW_HEIGHT = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //加载view注解
        BindResUtils.getInstance().inject(this);
        // Comes after injection so that a setContentView triggered during the parent's onCreate
        // can already inflate activityToolBar.
        super.onCreate(savedInstanceState);
        // Called again in onResume, so the status bar styling is reapplied each time the activity
        // comes back.
        setStatusBar();
        // This is non-null only if setContentView has already gone through loadToolBar; otherwise
        // the icon setup is skipped and the default back drawable is never applied.
        if (mToolbar != null) {
            //设置默认ToolBar返回图标
            mToolbar.setNavigationIcon(toolBarBackDrawable);
            //设置返回图标颜色
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity),
                    PorterDuff.Mode.SRC_IN);
            // Passes the activity to the custom toolbar; what it does with it is defined in
            // CustomToolbar.
            mToolbar.setActivity(this);
        }
        //查找layout,具体的实现方法在子类中
        initTopBar();
        // mContentView is only set in setToolbarContent, so setContentView must have run before
        // this line, either during super.onCreate or inside initTopBar.
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    /**
     * 隐藏标题栏
     */
    public void setHideToolbar() {
        toolBarView.setVisibility(View.GONE);
    }

    /**
     * 显示标题栏
     */
    public void setShowToolbar() {
        toolBarView.setVisibility(View.VISIBLE);
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // android.R.id.home is the navigation icon's click; the keyboard is closed first so it
        // does not stay open over the previous screen.
        if (item.getItemId() == android.R.id.home) {
            super.closeKeyBoard();
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected View setToolbarContent(View contentView) {

        // Inflated without a parent, so the content's own params come from the LinearLayout params
        // set below; the cast requires the root of activityToolBar to be a LinearLayout.
        mContentView = (LinearLayout) LayoutInflater.from(this).inflate(activityToolBar, null, false);
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(localLayoutParams);
        // The content is appended after the toolbar children already in the wrapper, so it sits
        // below the bar and fills the remaining space.
        mContentView.addView(contentView);

        // Looks up the toolbar views in the wrapper before it is attached to the window, so
        // callers can use the toolbar fields as soon as setContentView returns.
        loadToolBar(mContentView);
        toolBarView = mContentView.findViewById(R.id.flTabLayout);
        return mContentView;
    }

    @Override
    public void setContentView(int layoutResID) {
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null, false);
        // Every setContentView overload routes through setToolbarContent, so each call builds a
        // fresh wrapper and reassigns the toolbar fields.
        super.setContentView(setToolbarContent(contentView));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(setToolbarContent(view));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The given params apply to the wrapper, while the content view itself always gets
        // MATCH_PARENT for both sizes.
        super.setContentView(setToolbarContent(view), params);
    }

    /**
     * Called from onCreate after the toolbar views are found; subclasses set titles, icons and
     * listeners here.
     */
    protected abstract void initTopBar();

    /**
     * 根据根布局抽出toolbar
     *
     * @param contentView 根布局
     */
    protected void loadToolBar(ViewGroup contentView) {
        // mToolbar is assigned even when the toolbar is GONE, but the child views below are only
        // looked up when it is not GONE.
        mToolbar = (CustomToolbar) ViewUtils.findViewById(contentView, R.id.toolbar);
        if (mToolbar != null && mToolbar.getVisibility() != View.GONE) {
            // Removes the start and end content insets so the custom children line up with the
            // toolbar edges.
            mToolbar.setContentInsetsRelative(0, 0);
            setSupportActionBar(mToolbar);
            // 设置不可点击，为了不遮挡toolbar按钮点击事件
            mToolbar.setClickable(false);
            mTitleCenter = (TextView) ViewUtils.findViewById(mToolbar, R.id.tvTitleCenter);
            tvSubtitleCenter = (TextView) ViewUtils.findViewById(mToolbar, R.id.tvSubtitleCenter);
            mTitleRightImg = (ImageView) ViewUtils.findViewById(mToolbar, R.id.title_right_img);
            mTitleRightImg2 = (ImageView) ViewUtils.findViewById(mToolbar, R.id.title_right_img_2);
            rgToolBarTab = (LinearLayout) ViewUtils.findViewById(mToolbar, R.id.rgToolBarTab);
            tabLeft = (TextView) ViewUtils.findViewById(mToolbar, R.id.toolbarTabLeft);
            // Each text tab starts with the shared listener; addToolBarTab may later replace it
            // with a tab's own listener.
            tabLeft.setOnClickListener(toolbarTabClickListener);
            tabMiddle = (TextView) ViewUtils.findViewById(mToolbar, R.id.toolbarTabMiddle);
            tabMiddle.setOnClickListener(toolbarTabClickListener);
            tabRight = (TextView) ViewUtils.findViewById(mToolbar, R.id.toolbarTabRight);
            tabRight.setOnClickListener(toolbarTabClickListener);
            mLeftImg = (ThemeImageView) ViewUtils.findViewById(mToolbar, R.id.left_image);
            mLeftImgContainer = mToolbar.findViewById(R.id.left_image_container);
            mLeftTool = (TextView) ViewUtils.findViewById(mToolbar, R.id.tvLeftTool);
            // These three are looked up in the whole wrapper rather than in the toolbar, as they
            // sit outside it in the layout.
            flTabLayout = (FrameLayout) ViewUtils.findViewById(contentView, R.id.flTabLayout);
            mTabLayout = (TabLayout) ViewUtils.findViewById(contentView, R.id.mTabLayout);
            vToolBarDivider = ViewUtils.findViewById(contentView, R.id.vToolBarDivider);
            if (vToolBarDivider != null) {
                // Whether the divider shows by default is a resource bool, so each build can
                // choose it without code changes; showDivider overrides it at runtime.
                vToolBarDivider.setVisibility(ViewUtils.getBoolean(R.bool.app_tool_bar_has_divider) ?
                        View.VISIBLE : View.GONE);
            }
        }
    }

    public LinearLayout getLl_center_title() {
        // Depends on the center title's parent in the layout being a LinearLayout; the cast fails
        // otherwise.
        return (LinearLayout) mTitleCenter.getParent();
    }

    public void showDivider(boolean dividerShow) {
        // Unlike loadToolBar, there is no null check here, so the layout must contain
        // vToolBarDivider.
        vToolBarDivider.setVisibility(dividerShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置toolbar左图标点击监听器
     *
     * @param onClickLeftImgListener -
     */
    public void setOnClickLeftImgListener(View.OnClickListener onClickLeftImgListener) {
        // The listener is also kept in a field so subclasses can read or reuse it.
        this.onClickLeftImgListener = onClickLeftImgListener;
        mLeftImg.setOnClickListener(onClickLeftImgListener);
    }

    /**
     * 设置toolbar左文字点击监听器
     *
     * @param onClickLeftTextListener -
     */
    public void setOnClickLeftTextListener(View.OnClickListener onClickLeftTextListener) {
        this.onClickLeftTextListener = onClickLeftTextListener;
        mLeftTool.setOnClickListener(onClickLeftTextListener);
    }

    /**
     * 设置toolbar左图标资源
     *
     * @param res - res
     */
    public void setLeftImgSrc(int res) {
        mLeftImg.setImageResource(res);
    }

    public void setLeftToolText(String text){
        mLeftTool.setText(text);
    }

    public void setLeftToolTextColor(int color){
        // The argument is a color resource id, resolved by ViewUtils.getColor, not a color value.
        mLeftTool.setTextColor(ViewUtils.getColor(color));
    }

    public String getLeftToolText(){
        return mLeftTool.getText().toString();
    }

    /**
     * 左上角文字可作为返回
     *
     * @param  textRes 文字
     * @param  iconRes 左侧图片
     * @param  gravity 对齐方式（未使用）
     * @param  clk 点击，为空时关闭页面
     */
    public void setLeftTextAsHome(int textRes, int iconRes, int gravity, View.OnClickListener clk) {
        // Clearing the navigation icon and the toolbar title leaves the left text as the only back
        // control.
        mToolbar.setNavigationIcon(null);
        mToolbar.setTitle("");
        mLeftTool.setVisibility(View.VISIBLE);
        mLeftTool.setText(textRes);
        Drawable drawable = ViewUtils.getDrawable(iconRes);
        mLeftTool.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // With no listener given, a click on the text simply finishes the activity, like the
        // navigation icon does.
        if (clk == null) {
            mLeftTool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            mLeftTool.setOnClickListener(clk);
        }
    }

    public void setLeftTextAsHome(int textRes,int gravity) {
        // Uses the same back drawable as the default navigation icon and finishes the activity on
        // click.
        setLeftTextAsHome(textRes, R.drawable.tool_bar_back_button_select,gravity,null);
    }

    public void setLeftTextAsHome(int textRes) {
        setLeftTextAsHome(textRes,null);
    }

    public void setLeftTextAsHome(int textRes, View.OnClickListener clk) {
        // Gravity.LEFT is passed only to fill the parameter; the four-argument method does not
        // read it.
        setLeftTextAsHome(textRes, R.drawable.tool_bar_back_button_select,Gravity.LEFT,clk);
    }

    /**
     * 设置toolbar左部图片的可见性
     *
     * @param visibility -
     */
    public void setLeftImgVisible(int visibility) {
        // The tag holds a BadgeView when createNumBadgeView or createBadgeView was called for this
        // image.
        Object tag = mLeftImg.getTag();
        // On hiding, the badge is hidden and the tag cleared, so a later showNumRedPoint or
        // showRedPoint call builds a new badge.
        if ((visibility == View.GONE || visibility == View.INVISIBLE) && tag != null) {
            BadgeView badgeView = (BadgeView)tag;
            badgeView.hide();
            mLeftImg.setTag(null);
        }
        // Both container and image get the same visibility, so the container does not keep its
        // space when the image is gone.
        mLeftImgContainer.setVisibility(visibility);
        mLeftImg.setVisibility(visibility);
    }

    public void setLeftTextVisible(int visibility) {
        mLeftTool.setVisibility(visibility);
    }

    public View getLeftImageView() {
        return mLeftImg;
    }

    /**
     * 设置toolbar中部标题
     *
     * @param title -
     */
    public void setCenterTitle(String title) {
        // An empty or null title hides the center text instead of showing an empty view; the
        // toolbar's own title is cleared so it does not show next to the center text.
        if (!TextUtils.isEmpty(title)) {
            mToolbar.setTitle("");
            mTitleCenter.setText(title);
            mTitleCenter.setVisibility(View.VISIBLE);
        } else {
            mTitleCenter.setVisibility(View.GONE);
        }
    }

    /**
     * 设置toolbar中部标题及其右侧图片
     *
     * @param title -
     * @param drawableId -
     */
    public void setCenterTitle(String title, int drawableId) {
        if (!TextUtils.isEmpty(title)) {
            mToolbar.setTitle("");
            mTitleCenter.setText(title);
            mTitleCenter.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(this, drawableId);
            // Puts the drawable to the right of the text; the 20 below is a raw pixel gap, not dp.
            mTitleCenter.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            mTitleCenter.setCompoundDrawablePadding(20);
        } else {
            mTitleCenter.setVisibility(View.GONE);
        }
    }

    /**
     * 设置toolbar右部图片控件
     *
     * @param drawableId -
     */
    public void setTitleRightImg(int drawableId) {
        mTitleRightImg.setImageResource(drawableId);
        mTitleRightImg.setVisibility(View.VISIBLE);
    }

    public ImageView getTitleRightImg() {
        return mTitleRightImg;
    }

    /**
     * 设置toolbar右部图片控件
     *
     * @param visibility -
     */
    public void setTitleRightImageVisibility(int visibility) {
        if (mTitleRightImg != null) {
            mTitleRightImg.setVisibility(visibility);
        }
    }

    /**
     * 设置toolbar右部图片控件
     *
     * @param drawableId -
     */
    public void setTitleRightImg2(int drawableId) {
        mTitleRightImg2.setImageResource(drawableId);
        mTitleRightImg2.setVisibility(View.VISIBLE);
    }

    /**
     * 设置toolbar中部标题颜色
     *
     * @param colorId -
     */
    public void setCenterTitleColor(@ColorRes int colorId) {
        mTitleCenter.setTextColor(ViewUtils.getColor(colorId));
    }

    /**
     * 设置toolbar中部标题
     *
     * @param title -
     */
    public void setCenterTitle(int title) {
        // Unlike the String overload, there is no empty check, so the title is always shown; the
        // argument is a string resource id.
        mToolbar.setTitle("");
        mTitleCenter.setText(title);
        mTitleCenter.setVisibility(View.VISIBLE);
    }

    /**
     * 设置toolbar中部标题字体大小
     *
     * @param size -
     */
    public void setCenterTitleSize(float size) {
        // The size is read as sp, so it follows the user's font scale.
        mTitleCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 设置中部副标题
     *
     * @param title -
     */
    public void setSubtitleCenter(String title) {
        tvSubtitleCenter.setVisibility(View.VISIBLE);
        tvSubtitleCenter.setText(title);
    }

    public void setCenterTitleOnclick(View.OnClickListener onClickListener) {
        mTitleCenter.setOnClickListener(onClickListener);
    }

    /**
     * Empty hook run by toolbarTabClickListener with the tag of the clicked tab, before the
     * selection is updated.
     */
    protected void onToolBarTabChange(MainMenuItemEnum clickType) {

    }

    /**
     * Shared click handler for the three text tabs; the tab's enum value comes from the
     * R.id.toolbarTabTag tag set in addToolBarTab.
     */
    protected View.OnClickListener toolbarTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that ViewUtils.isFastClick reports as too quick are dropped, so a double tap
            // does not fire the hook twice.
            if (!ViewUtils.isFastClick()) {

                MainMenuItemEnum clickType = (MainMenuItemEnum) v.getTag(R.id.toolbarTabTag);
                onToolBarTabChange(clickType);
                // Clearing all three tabs before selecting the clicked one keeps exactly one tab
                // selected.
                clearSelectedTab();
                v.setSelected(true);
            }
        }
    };

    /**
     * selectIndex follows the TAB_LEFT, TAB_MIDDLE and TAB_RIGHT values; any other value leaves
     * all tabs unselected.
     */
    public void addToolBarTab(List<ToolBarTab> toolBarTabList, int selectIndex) {
        rgToolBarTab.setVisibility(View.VISIBLE);
        // The middle tab is hidden first and shown again only when the list has an item between
        // the first and the last.
        tabMiddle.setVisibility(View.GONE);

        clearSelectedTab();

        int index = 0;
        // First item goes to the left tab, last to the right, any others to the middle; with 2
        // items the middle stays hidden, with 4 items items 1 and 2 both write the middle tab and
        // item 2 wins, and with 1 item the right tab keeps its old text.
        for (ToolBarTab toolBarTab : toolBarTabList) {
            if (index == 0) {
                tabLeft.setText(toolBarTab.name);
                tabLeft.setTag(R.id.toolbarTabTag, toolBarTab.tag);
                // A tab's own listener replaces the shared one, so that tab skips
                // onToolBarTabChange and the automatic selection change.
                tabLeft.setOnClickListener(toolBarTab.mClickListener != null ? toolBarTab.mClickListener : toolbarTabClickListener);
            } else if (index == (toolBarTabList.size() - 1)) {
                tabRight.setText(toolBarTab.name);
                tabRight.setTag(R.id.toolbarTabTag, toolBarTab.tag);
                tabRight.setOnClickListener(toolBarTab.mClickListener != null ? toolBarTab.mClickListener : toolbarTabClickListener);
            } else {
                tabMiddle.setText(toolBarTab.name);
                tabMiddle.setTag(R.id.toolbarTabTag, toolBarTab.tag);
                tabMiddle.setOnClickListener(toolBarTab.mClickListener != null ? toolBarTab.mClickListener : toolbarTabClickListener);
                tabMiddle.setVisibility(View.VISIBLE);
            }
            index++;
        }

        // Sized after the texts are set, because makeTabWidth measures the current left and right
        // text.
        makeTabWidth();

        setSelectedTab(selectIndex);
    }

    /**
     * TABLAYOUT
     */
    public void addTab(List<ToolBarTab> toolBarTabList, int gravity) {
        // Clears the toolbar title, hides the three-tab row and the center title, so only the
        // TabLayout shows in the bar.
        mToolbar.setTitle("");
        removeTab();
        setCenterTitle("");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = gravity;
        // The 15 dp side margins are converted to pixels for the current screen density.
        layoutParams.rightMargin = ScreenUtils.dip2px(mContext, 15);
        layoutParams.leftMargin = ScreenUtils.dip2px(mContext, 15);
        mTabLayout.setLayoutParams(layoutParams);
        mTabLayout.removeAllTabs();
        for (ToolBarTab toolBarTab : toolBarTabList) {
            // Tabs take their text from a string resource and carry the item's tag; the isSelected
            // flag picks the selected tab as each one is added.
            mTabLayout.addTab(mTabLayout.newTab().setText(toolBarTab.nameRes).setTag(toolBarTab.tag),
                    toolBarTab.isSelected);
        }
        setTabLine(mTabLayout);
        mTabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置下划线宽度与文字等宽
     *
     * @param tabLayout 类型
     */
    public void setTabLine(final TabLayout tabLayout) {
        // Posted so it runs after the TabLayout has laid out its tabs and text widths are known.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first child of the TabLayout is taken as the strip that holds one view
                    // per tab.
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    final int dp10 = ScreenUtils.dip2px(tabLayout.getContext(), 10);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        // Reads the private mTextView field of the tab view by reflection; if the
                        // field is not found, the exception is printed and the remaining tabs are
                        // left unchanged.
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        // Removing the tab padding lets the tab width, and so its underline, match
                        // the text width exactly.
                        tabView.setPadding(0, 0, 0, 0);

                        int width = mTextView.getWidth();
                        // A width of 0 means the text has not been laid out; measure(0, 0) asks
                        // for its natural size with no limits.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        // The 10 dp margins keep the spacing between tabs that the removed padding
                        // would have given.
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same reflection approach as setTabLine, but tabs keep their natural width with 13 dp
     * margins, and only the tab at index gets a bold face.
     */
    public void setTabLineForCustom(final TabLayout tabLayout, final int index) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int dp13 = ScreenUtils.dip2px(tabLayout.getContext(), 13);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);

                        // Every other tab is reset to normal, so calling this again with a new
                        // index moves the bold face.
                        if (i == index) {
                            mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        } else {
                            mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.leftMargin = dp13;
                        params.rightMargin = dp13;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as the indexed version except that every tab is made bold.
     */
    public void setTabLineForCustom(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int dp13 = ScreenUtils.dip2px(tabLayout.getContext(), 13);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);

                        mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.leftMargin = dp13;
                        params.rightMargin = dp13;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gives each existing TabLayout tab the tab_item custom view and keeps its text and indicator
     * selection in step with the ViewPager.
     */
    public void setTabLineForCustom(List<String> listTitle, final ViewPager mViewPager,
                                    FragmentPagerAdapter mPagerAdapter) {
        if (mTabLayout != null) {
            if (mPagerAdapter != null) {
                // The loop runs over the adapter's page count, and getTabAt returns null for
                // positions that have no tab, which are skipped.
                int count = mPagerAdapter.getCount();
                for (int index = 0; index < count; index++) {
                    TabLayout.Tab tab = mTabLayout.getTabAt(index);
                    if (tab != null) {
                        tab.setCustomView(R.layout.tab_item);
                        View view = tab.getCustomView();
                        if (view != null) {
                            TextView textView = (TextView) view.findViewById(R.id.tvTabName);
                            if (listTitle != null) {
                                // If fewer titles than pages are given, the method returns here
                                // before the selection listener is added.
                                if (listTitle.size() < count) {
                                    return;
                                }
                                textView.setText(listTitle.get(index));
                            }
                        }
                    }
                }
            }
            // A new listener is added on each call, so calling this more than once makes every tab
            // change run each listener.
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    View view = tab.getCustomView();
                    if (view != null) {
                        // The text and indicator in tab_item follow the tab's selection through
                        // setSelected, so their look comes from selector resources.
                        view.findViewById(R.id.tvTabName).setSelected(true);
                        view.findViewById(R.id.indicator).setSelected(true);
                    }
                    if (mViewPager != null) {
                        // Switching the pager on tab selection makes tabs drive pages.
                        mViewPager.setCurrentItem(tab.getPosition());
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    View view = tab.getCustomView();
                    if (view != null) {
                        view.findViewById(R.id.tvTabName).setSelected(false);
                        view.findViewById(R.id.indicator).setSelected(false);
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    public void setTabLine(final TabLayout tabLayout, final int width) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // No reflection here; only padding and 10 dp side margins are changed, so each tab
                // keeps its own width.
                LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                int dp10 = ScreenUtils.dip2px(tabLayout.getContext(), 10);

                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    View tabView = mTabStrip.getChildAt(i);
                    tabView.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.leftMargin = dp10;
                    params.rightMargin = dp10;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            }
        });
    }

    protected void makeTabWidth() {
        // Both texts are measured with the left tab's paint, so the right tab is assumed to use
        // the same text size and face.
        Paint mPaint = tabLeft.getPaint();
        String tabLeftText = tabLeft.getText().toString();
        String tabRightText = tabRight.getText().toString();
        float wTabLeft = mPaint.measureText(tabLeftText);
        float wTabRight = mPaint.measureText(tabRightText);
        float max = (wTabRight > wTabLeft) ? wTabRight : wTabLeft;
        int paddingW = ViewUtils.getDimensionPixelSize(R.dimen.toolbar_margin);
        // Both side tabs get the same width, the wider text plus the margin on each side; for
        // example texts of 80 px and 120 px with a 16 px margin give both tabs 152 px.
        tabLeft.setWidth((int) max + paddingW * 2);
        tabRight.setWidth((int) max + paddingW * 2);
    }

    public void removeTab() {
        rgToolBarTab.setVisibility(View.GONE);
    }

    public TextView getTab(int index) {
        TextView tabView;
        if (TAB_LEFT == index) {
            tabView = tabLeft;
        } else if (TAB_MIDDLE == index) {
            tabView = tabMiddle;
        } else if (TAB_RIGHT == index) {
            tabView = tabRight;
        } else {
            // Any index other than the three tab values falls back to the left tab.
            tabView = tabLeft;
        }

        return tabView;
    }

    public void setSelectedTab(int index) {

        // Each tab is set individually, so any index outside 0 to 2 deselects all three.
        tabLeft.setSelected(index == 0);
        tabMiddle.setSelected(index == 1);
        tabRight.setSelected(index == 2);
    }

    public void clearSelectedTab() {
        setSelectedTab(TAB_NONE);
    }


    /**
     * 左边按钮参数(提供二级页面的Menu)
     */
    public View getLeftMenu() {
        // Returns null here; subclasses override it to supply a left menu view.
        return null;
    }

    /**
     * 显示带数字的红点(提供二级页面的Menu)
     */
    protected BadgeView lastNumBadgeView = null;

    /**
     * The badge is cached in the target view's tag, so repeated calls update the same badge until
     * it is replaced.
     */
    protected BadgeView showNumRedPoint(View view, int num) {
        if (lastNumBadgeView != null) {
            lastNumBadgeView.hide();
        }
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = createNumBadgeView(mContext, view);
        }
        //如果未读消息<10,将TextView宽度修改为14
        if (num < 10 && num > 0) {
            int height = ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT);
            if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
                height = ScreenUtils.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT);
            }
            badgeView.setWidth(height);
            //原来显示的是个位数时，重新创建红点
        } else if (!TextUtils.isEmpty(badgeView.getText()) && !badgeView.getText()
                .toString().contains("+") && Integer.parseInt(badgeView.getText().toString()
        ) < 10) {
            badgeView.hide();
            badgeView = createNumBadgeView(mContext, badgeView.getTarget());
        }

        //显示数字
        if (num <= 99) {
            badgeView.setText(num + "");
        } else {
            badgeView.setText(R.string.message_number_max);
        }

        // A count of zero or less hides the badge but keeps it in the tag for the next call.
        if (num > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }

        return badgeView;
    }

    protected BadgeView createNumBadgeView(
            Context context, View view) {
        BadgeView badgeView = new BadgeView(context, view);
        // Storing the badge in the target's tag is what lets showNumRedPoint and setLeftImgVisible
        // find it later.
        view.setTag(badgeView);
        badgeView.setBadgePosition(2);
        // Text is 8 dp; the default height is 14 dp, and when the circle bool is set the height
        // becomes 16 dp with a circle shape.
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badgeView.setGravity(Gravity.CENTER);
        int heightW = ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT);
        badgeView.setHeight(heightW);
        badgeView.setBadgeMargin(0, 0);
        if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
            heightW = ScreenUtils.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT);
            badgeView.setHeight(heightW);
            badgeView.setHasCircle(true);
        }
        return badgeView;
    }

    /**
     * 显示红点(提供二级页面的Menu)
     */
    protected BadgeView lastBadgeView = null;

    /**
     * Only the sign of num matters here: a positive count shows a dot without text and zero or
     * less hides it.
     */
    protected BadgeView showRedPoint(View view, int num) {
        if (lastBadgeView != null) {
            lastBadgeView.hide();
        }
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = createBadgeView(mContext, view);
        }
        if (num > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }


        return badgeView;
    }

    protected BadgeView createBadgeView(
            Context context, View view) {
        BadgeView badgeView = new BadgeView(context, view);
        view.setTag(badgeView);
        badgeView.setBadgePosition(2);
        int heightw = ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT);
        badgeView.setHeight(heightw);
        // Width equals height, so the dot is square, or a circle when the circle bool is set.
        badgeView.setWidth(heightw);
        if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
            heightw = ScreenUtils.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT);
            badgeView.setHeight(heightw);
            badgeView.setWidth(heightw);
            badgeView.setHasCircle(true);
        }
        return badgeView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setStatusBar();
    }

    public interface KeyBoardListener {
        void onShowKeyboard(int keyboardHeight);

        void onHideKeyboard();
    }

    public KeyBoardListener mKeyBoardListener = null;

    /**
     * Runs on every global layout of the content view, so the listener may be told about the same
     * keyboard state many times.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            int statusBarHeight = 0;
            int navigationBarHeight = 0;
            // The system dimension values are looked up by name; when a name is not found the id
            // is 0 and that height stays 0.
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }


            Rect r = new Rect();
            // 获取当前界面可视部分
            ToolbarActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            // 获取屏幕的高度
            int screenHeight = mContentView.getRootView().getHeight();

            // 此处就是用来获取键盘的高度的，在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
            int keyboardHeight = screenHeight - statusBarHeight - navigationBarHeight -
                    r.height();

            // Anything not covered by the system bars or the visible frame counts as keyboard; for
            // example a 1920 px root with 72 px status bar and 144 px navigation bar gives 0 for a
            // 1704 px frame (hidden) and 804 for a 900 px frame (shown).
            if (keyboardHeight <= 0) {
                if (mKeyBoardListener != null) {
                    mKeyBoardListener.onHideKeyboard();
                }
            } else {
                if (mKeyBoardListener != null) {
                    mKeyBoardListener.onShowKeyboard(keyboardHeight);
                }
            }
        }
    };


    /**
     * Holds Integer entries; addToBackStack keeps each value at most once, with the newest on top.
     */
    protected final Stack backStack = new Stack();

    public void addToBackStack(Integer s) {
        if (!backStack.empty()) {
            // search returns -1 when the value is absent; otherwise the old entry is removed by
            // value so that pushing moves it to the top.
            int index = backStack.search(s);
            if (-1 != index) {
                backStack.remove(s);
            }
        }
        backStack.push(s);

    }

    public Integer popFormBackStack() {
        Integer pop;
        if (backStack.empty()) {
            pop = -1;
        } else {
            // The top entry is taken as the current one and discarded; the entry under it is
            // removed and returned, so [1, 2, 3] gives 2 and leaves [1].
            backStack.pop();
            if (backStack.isEmpty()) {
                // -1 is returned both for an empty stack and when only one entry was present.
                pop = -1;
            } else {
                pop = (Integer) backStack.pop();
            }

        }
        return pop;
    }

    public void clearBackStack() {
        backStack.clear();
    }

    public boolean popFormBackStack(Integer s) {
        // Removes the first matching value anywhere in the stack and returns whether one was
        // found.
        return backStack.remove(s);
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    /**
     * 传入contentView实现所有textview的字体设置
     *
     * @param v parentView
     * @param fontPath 字体路径
     */
    public void setChildTextViewFontStyle(View v, String fontPath) {
        // Nothing happens for a null view or an empty font path.
        if (v == null || TextUtils.isEmpty(fontPath)) {
            return;
        }

        // Walks the view tree depth first; views that are neither a ViewGroup nor a TextView are
        // left alone.
        if (v instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) v;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                setChildTextViewFontStyle(viewchild, fontPath);
            }

        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(TypefaceUtils.load(getAssets(), fontPath));
        }
    }

    /**
     * 用于错误信息提示
     *
     * @param errorMessage 错误信息提示
     */
    protected void showErrorPrompt(String errorMessage) {

        // mActivity comes from the base class; no popup is shown for a missing or finishing
        // activity.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            SnackTopPopup snackTopPopup = new SnackTopPopup(mActivity, errorMessage);
            // The popup is anchored below the toolbar, so without a toolbar no message is shown.
            if (mToolbar != null) {
                snackTopPopup.showAsDropDown(mToolbar);
            }
        }
    }

    /**
     * 点击返回监听
     *
     * @param keyCode -
     * @param event   -
     * @return -
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hook runs first and super.onKeyDown still runs afterwards, so the default back
        // handling goes ahead unless a subclass overrides onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickBackKey();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击返回操作
     */
    protected void onClickBackKey() {

    }

}
