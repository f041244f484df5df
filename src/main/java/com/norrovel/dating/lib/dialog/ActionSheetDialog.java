/*
 * Builds a bottom or centred menu dialog in code from chained setters: settings are collected in
 * fields, and the first showMenu turns them into views once. Rows are plain TextViews on a rounded
 * white card inside a ScrollView, with an optional separate cancel card below. A tap on an item
 * closes the dialog and reports the item's index to the MenuItemClickListener.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A menu that slides up from the bottom (or shows in the centre): an optional tip, the item rows
 * and a cancel row. With a title (the default), the first item is shown as a title and can't be
 * tapped. The click listener gets the tapped item's index in the list given to addItems.
 */
public class ActionSheetDialog {
    /**
     * Compared with mItemFont; any other value keeps the default face.
     */
    private static final int FONT_BOLD = 2;

    private final Context mContext;
    /**
     * Built on the first showMenu and then reused, so setters called after that no longer change
     * what is shown.
     */
    private Dialog mDialog;
    /**
     * Items accumulate over addItems calls, duplicates included; index 0 is the title while
     * isNeedTitle holds.
     */
    private final List<String> mItems = new ArrayList<>();
    private MenuItemClickListener mItemClickListener;
    private String mCancelTitle;
    private String mTip;
    /**
     * Shown under the title row, so it appears only when isNeedTitle holds and the list isn't
     * empty.
     */
    private String mSubtitle;
    private boolean isNeedTitle = true;
    private boolean isShowTip = true;
    private boolean isShowTipCenter = false;
    private boolean isShowItemCenter = true;
    private boolean isShowInCenter = false;
    private boolean isPaddingLeftAndRight = false;
    /**
     * False by default: a tap outside the menu leaves it open, while Back still cancels.
     */
    private boolean isCancelableOnTouchOutside = false;
    private int mItemTextColor = Color.rgb(0x33, 0x66, 0xcc);
    private int mItemFont = 0;

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    public ActionSheetDialog addItems(String... items) {
        mItems.addAll(Arrays.asList(items));
        return this;
    }

    public ActionSheetDialog setItemClickListener(MenuItemClickListener listener) {
        mItemClickListener = listener;
        return this;
    }

    public ActionSheetDialog setCancelButtonTitle(String title) {
        mCancelTitle = title;
        return this;
    }

    public ActionSheetDialog setCancelableOnTouchMenuOutside(boolean cancelable) {
        isCancelableOnTouchOutside = cancelable;
        return this;
    }

    public ActionSheetDialog setNeedTitle(boolean needTitle) {
        isNeedTitle = needTitle;
        return this;
    }

    public ActionSheetDialog setTip(String tip) {
        mTip = tip;
        return this;
    }

    public ActionSheetDialog setShowTip(boolean showTip) {
        isShowTip = showTip;
        return this;
    }

    public ActionSheetDialog setShowTipCenter(boolean center) {
        isShowTipCenter = center;
        return this;
    }

    public ActionSheetDialog setShowItemCenter(boolean center) {
        isShowItemCenter = center;
        return this;
    }

    public ActionSheetDialog setSubtitle(String subtitle) {
        mSubtitle = subtitle;
        return this;
    }

    public ActionSheetDialog setShowInCenter(boolean showInCenter) {
        isShowInCenter = showInCenter;
        return this;
    }

    public ActionSheetDialog setPaddingLeftAndRight(boolean padding) {
        isPaddingLeftAndRight = padding;
        return this;
    }

    /**
     * Takes a colour resource id and resolves it at once; the colour also paints the cancel row.
     */
    public ActionSheetDialog setItemTextColor(int colorId) {
        mItemTextColor = mContext.getResources().getColor(colorId);
        return this;
    }

    /**
     * @param font 2 draws the item labels in bold; anything else in the normal face
     */
    public ActionSheetDialog setItemFont(int font) {
        mItemFont = font;
        return this;
    }

    public void showMenu() {
        if (mDialog == null) {
            mDialog = buildDialog();
        }
        mDialog.show();
    }

    public void showOrDismissMenu() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            showMenu();
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest: 10 dp at density 2.75 is 27.5 + 0.5, truncated
     * to 28.
     */
    private int dp(float value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A fresh drawable per call, since the menu card and the cancel card each get their own
     * background.
     */
    private GradientDrawable roundBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        return bg;
    }

    private TextView createRow(String text, int color, float sizeSp, int gravity) {
        TextView row = new TextView(mContext);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // The caller's horizontal gravity is combined with vertical centring, which matters when
        // the text is shorter than the 48 dp minimum height.
        row.setGravity(gravity | Gravity.CENTER_VERTICAL);
        row.setMinHeight(dp(48));
        row.setPadding(dp(16), dp(10), dp(16), dp(10));
        return row;
    }

    private View divider() {
        View divider = new View(mContext);
        divider.setBackgroundColor(Color.LTGRAY);
        // One pixel high regardless of density.
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return divider;
    }

    private Dialog buildDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Side margin around the cards: 16 dp when padding is asked for, 8 dp otherwise.
        int side = isPaddingLeftAndRight ? dp(16) : dp(8);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(side, dp(8), side, dp(8));

        LinearLayout menu = new LinearLayout(mContext);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackground(roundBackground());
        if (isShowTip && !TextUtils.isEmpty(mTip)) {
            menu.addView(createRow(mTip, Color.GRAY, 13, isShowTipCenter ? Gravity.CENTER_HORIZONTAL : Gravity.START));
            menu.addView(divider());
        }
        int itemGravity = isShowItemCenter ? Gravity.CENTER_HORIZONTAL : Gravity.START;
        for (int i = 0; i < mItems.size(); i++) {
            // Copied to a final local so each click listener reports its own index.
            final int position = i;
            // The title row gets no click listener, so it can't be tapped, but its index still
            // counts.
            if (i == 0 && isNeedTitle) {
                menu.addView(createRow(mItems.get(i), Color.GRAY, 14, Gravity.CENTER_HORIZONTAL));
                if (!TextUtils.isEmpty(mSubtitle)) {
                    menu.addView(createRow(mSubtitle, Color.GRAY, 12, Gravity.CENTER_HORIZONTAL));
                }
            } else {
                TextView item = createRow(mItems.get(i), mItemTextColor, 17, itemGravity);
                if (mItemFont == FONT_BOLD) {
                    item.setTypeface(Typeface.DEFAULT_BOLD);
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before the listener runs, so the listener sees the menu
                        // already closing.
                        dialog.dismiss();
                        if (mItemClickListener != null) {
                            // position indexes the full item list, title included: with items
                            // "Title", "Block", "Report" and a title, tapping Report reports 2.
                            mItemClickListener.onItemClick(position);
                        }
                    }
                });
                menu.addView(item);
            }
            // Dividers go between rows, never after the last; no divider separates the title from
            // the subtitle.
            if (i < mItems.size() - 1) {
                menu.addView(divider());
            }
        }
        // Only the item card scrolls; the cancel card sits outside the ScrollView and stays below
        // it.
        ScrollView scroll = new ScrollView(mContext);
        scroll.addView(menu);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(scroll, scrollParams);

        if (!TextUtils.isEmpty(mCancelTitle)) {
            TextView cancel = createRow(mCancelTitle, mItemTextColor, 17, Gravity.CENTER_HORIZONTAL);
            cancel.setTypeface(Typeface.DEFAULT_BOLD);
            cancel.setBackground(roundBackground());
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel rather than dismiss, so the dialog goes through its cancel path as
                    // Back would; the item listener is not called.
                    dialog.cancel();
                }
            });
            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cancelParams.topMargin = dp(8);
            root.addView(cancel, cancelParams);
        }

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window lets the rounded cards and the root's margins show instead of
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(isShowInCenter ? Gravity.CENTER : Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full width so the cards span the screen minus the side padding, at the bottom or in
            // the centre as set above.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return dialog;
    }

    /**
     * Receives the tapped item's index; not called for the title or the cancel row.
     */
    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }
}
