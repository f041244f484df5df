/*
 * Builds an alert dialog in code, with no layout file. builder() makes a rounded card holding a
 * hidden icon, title and message, a divider, and a bar of two hidden buttons, then places it in a
 * title-less dialog 80% of the screen wide. Each setter fills one view and shows it only when it
 * has something to show, so unset parts take no room. The button binders and
 * setIsThemeSingleButton share the rule for the thin line between the buttons, which bindButton
 * works out again on every call. show() and dismiss() skip the call when the context is a
 * BaseActivity whose isFinished() returns true.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.BaseActivity;

/**
 * Builder-style alert: an optional icon, a title, a message and up to two buttons. builder() must
 * be called before any setter, as it creates the views and the dialog. Every button dismisses the
 * dialog after running its listener (which may be null).
 */
public class CustomAlertDialog {
    private Context mContext;
    /**
     * All views and the dialog are null until builder() runs; isShowing() is the only method that
     * allows for that.
     */
    private Dialog mDialog;
    private LinearLayout mRootView;
    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mMsgView;
    private View mDivider;
    private LinearLayout mButtonBar;
    private TextView mNegativeButton;
    private TextView mPositiveButton;
    private View mButtonDivider;
    /**
     * Read only inside bindButton, so it must be set before the second button is bound if the line
     * between the buttons is to stay hidden.
     */
    private boolean isThemeSingleButton = false;

    public CustomAlertDialog(Context context) {
        mContext = context;
    }

    public CustomAlertDialog builder() {
        // Padding of 20 dp, converted to pixels once and reused for the icon margin and the text
        // padding; the message gets half of it on top.
        int pad = dp(20);
        mRootView = new LinearLayout(mContext);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        // This drawable paints the white card with 8 dp corners; the window background is made
        // transparent further down, so only the card's rounded shape shows.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        mRootView.setBackground(bg);

        mIconView = new ImageView(mContext);
        // Hidden until setIcon gets a non-null drawable; setIconSize later casts and edits the
        // LinearLayout parameters given here.
        mIconView.setVisibility(View.GONE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconParams.topMargin = pad;
        mRootView.addView(mIconView, iconParams);

        mTitleView = new TextView(mContext);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setPadding(pad, pad, pad, 0);
        mTitleView.setVisibility(View.GONE);
        mRootView.addView(mTitleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mMsgView = new TextView(mContext);
        mMsgView.setTextColor(Color.DKGRAY);
        mMsgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMsgView.setTypeface(Typeface.DEFAULT_BOLD);
        mMsgView.setGravity(Gravity.CENTER);
        mMsgView.setPadding(pad, pad / 2, pad, pad);
        mMsgView.setVisibility(View.GONE);
        mRootView.addView(mMsgView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // A one-pixel grey line between the text and the buttons; setIsThemeSingleButton and
        // setDividerVisible can hide it.
        mDivider = new View(mContext);
        mDivider.setBackgroundColor(Color.LTGRAY);
        mRootView.addView(mDivider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        mButtonBar = new LinearLayout(mContext);
        mButtonBar.setOrientation(LinearLayout.HORIZONTAL);
        mNegativeButton = createButton();
        mButtonDivider = new View(mContext);
        mButtonDivider.setBackgroundColor(Color.LTGRAY);
        mButtonDivider.setVisibility(View.GONE);
        mPositiveButton = createButton();
        // each button at least 48 dp high, and as high as its label: a label of two lines shows whole
        mButtonBar.setBaselineAligned(false);
        mButtonBar.setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 makes the shown buttons share the bar: with both visible each
        // takes half, and when one is gone the other spans the whole width.
        mButtonBar.addView(mNegativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // One pixel wide and as tall as the bar; shown only while both buttons are visible.
        mButtonBar.addView(mButtonDivider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        mButtonBar.addView(mPositiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mRootView.addView(mButtonBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // MyDialog drops the window title in its constructor, which runs before setContentView, as
        // requestWindowFeature requires.
        mDialog = new MyDialog(mContext);
        mDialog.setContentView(mRootView);
        // Touches outside don't close the alert unless setCanceledOnTouchOutside turns that on;
        // the back key still cancels unless setCancelable(false) is called.
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        if (window != null) {
            // Without this, the window's default background would frame the rounded card.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Set after setContentView, which gives the view match-parent parameters of its own. On a
        // screen 1080 pixels wide the card is 864 pixels wide, and its height follows the content.
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    private TextView createButton() {
        TextView button = new TextView(mContext);
        button.setGravity(Gravity.CENTER);
        // Buttons are at least 48 dp tall and start hidden until bindButton shows them.
        button.setMinHeight(dp(48));
        button.setPadding(dp(8), dp(8), dp(8), dp(8));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.rgb(0x33, 0x66, 0xcc));
        button.setVisibility(View.GONE);
        return button;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 20 dp at density 2.625 gives 52.5 + 0.5, which is 53
        // pixels, and 8 dp at density 1.5 gives 12.5, which is cut down to 12.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public CustomAlertDialog setTitle(int titleId) {
        // The int overloads of the setters resolve the string resource through the context, then
        // go through the String version.
        return setTitle(mContext.getString(titleId));
    }

    public CustomAlertDialog setTitle(String title) {
        mTitleView.setText(title);
        // A null or empty title hides the view, so its padding leaves no gap above the message.
        mTitleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setTitleColor(int colorId) {
        // colorId is a color resource id, not a color value; it is looked up in the resources.
        mTitleView.setTextColor(mContext.getResources().getColor(colorId));
        return this;
    }

    public CustomAlertDialog setTitleBackgorund(Drawable background) {
        mTitleView.setBackground(background);
        return this;
    }

    public CustomAlertDialog setMsgColor(int colorId) {
        mMsgView.setTextColor(mContext.getResources().getColor(colorId));
        return this;
    }

    /** The message's text size in sp. */
    public CustomAlertDialog setMsgSize(int sp) {
        mMsgView.setTextSize(sp);
        return this;
    }

    public CustomAlertDialog setMsg(int msgId) {
        return setMsg(mContext.getString(msgId));
    }

    public CustomAlertDialog setMsg(CharSequence msg) {
        mMsgView.setText(msg);
        // clickable spans in the message need a movement method to react
        mMsgView.setMovementMethod(LinkMovementMethod.getInstance());
        // As with the title, a null or empty message hides the view; taking a CharSequence keeps
        // any spans, such as clickable links.
        mMsgView.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setMsgAppearance(int styleId) {
        // Applies the attributes the style defines over the current ones, so the order of calls
        // against setMsgColor and setMsgSize decides which value wins.
        mMsgView.setTextAppearance(mContext, styleId);
        return this;
    }

    /**
     * Gives out the view itself for changes no setter covers; it is null before builder().
     */
    public TextView getMsgTextView() {
        return mMsgView;
    }

    public CustomAlertDialog setIcon(Drawable icon) {
        mIconView.setImageDrawable(icon);
        // A null drawable hides the icon, and its top margin goes with it.
        mIconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setIconSize(int width, int height) {
        // The cast holds because builder() added the icon with LinearLayout parameters; width and
        // height are taken as pixels, not dp.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
        params.width = width;
        params.height = height;
        mIconView.setLayoutParams(params);
        return this;
    }

    /**
     * A single positive button drawn as a filled theme button instead of a text button.
     */
    public CustomAlertDialog setIsThemeSingleButton(boolean themeSingleButton) {
        isThemeSingleButton = themeSingleButton;
        if (themeSingleButton) {
            // Only hides the upper divider and pads the bar by 20 dp on the sides and bottom;
            // passing false just clears the flag and restores neither.
            mDivider.setVisibility(View.GONE);
            int pad = dp(20);
            mButtonBar.setPadding(pad, 0, pad, pad);
        }
        return this;
    }

    public CustomAlertDialog setSinglePostiveBackground(Drawable background) {
        // These two setters change the positive button only, whatever its label.
        mPositiveButton.setBackground(background);
        return this;
    }

    public CustomAlertDialog setSinglePostiveTextColor(int colorId) {
        // colorId is a color resource id, looked up in the resources.
        mPositiveButton.setTextColor(mContext.getResources().getColor(colorId));
        return this;
    }

    public CustomAlertDialog setDividerVisible(int visibility) {
        mDivider.setVisibility(visibility);
        // The line between the buttons follows only when both are shown: VISIBLE with one button
        // bound keeps it GONE, and INVISIBLE or GONE hides it either way.
        mButtonDivider.setVisibility(visibility == View.VISIBLE && bothButtonsShown() ? View.VISIBLE : View.GONE);
        return this;
    }

    public CustomAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        // This setter and the three below pass straight to the dialog, so they need builder()
        // first.
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public CustomAlertDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // The cancel listener fires on the back key, on a touch outside or on cancel(); button
        // clicks call dismiss(), so they reach only the dismiss listener.
        mDialog.setOnCancelListener(listener);
        return this;
    }

    public CustomAlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    public CustomAlertDialog setPositiveButton(int textId, View.OnClickListener listener) {
        // Every button overload ends in bindButton, with bold false unless it is given.
        return setPositiveButton(mContext.getString(textId), false, listener);
    }

    public CustomAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, false, listener);
    }

    public CustomAlertDialog setPositiveButton(int textId, boolean bold, View.OnClickListener listener) {
        return setPositiveButton(mContext.getString(textId), bold, listener);
    }

    /**
     * @param bold draws the label in bold, marking the button the dialog stresses
     */
    public CustomAlertDialog setPositiveButton(String text, boolean bold, View.OnClickListener listener) {
        bindButton(mPositiveButton, text, bold, listener);
        return this;
    }

    public CustomAlertDialog setNegativeButton(int textId, View.OnClickListener listener) {
        return setNegativeButton(mContext.getString(textId), false, listener);
    }

    public CustomAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setNegativeButton(text, false, listener);
    }

    public CustomAlertDialog setNegativeButton(int textId, boolean bold, View.OnClickListener listener) {
        return setNegativeButton(mContext.getString(textId), bold, listener);
    }

    public CustomAlertDialog setNegativeButton(String text, boolean bold, View.OnClickListener listener) {
        bindButton(mNegativeButton, text, bold, listener);
        return this;
    }

    private void bindButton(TextView button, String text, boolean bold, final View.OnClickListener listener) {
        // Unlike the title and message, a button becomes visible even when its label is null or
        // empty.
        button.setText(text);
        button.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        button.setVisibility(View.VISIBLE);
        // Runs the caller's listener first and then always dismisses, so a listener cannot keep
        // the dialog open; binding the same button again replaces the earlier listener.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                mDialog.dismiss();
            }
        });
        // Worked out again on every bind: binding the positive button alone leaves the line
        // hidden, and binding the negative one next shows it, unless the theme single button flag
        // was set before.
        mButtonDivider.setVisibility(bothButtonsShown() && !isThemeSingleButton ? View.VISIBLE : View.GONE);
    }

    private boolean bothButtonsShown() {
        return mPositiveButton.getVisibility() == View.VISIBLE && mNegativeButton.getVisibility() == View.VISIBLE;
    }

    public void show() {
        // For a BaseActivity whose isFinished() is true the call returns without showing; other
        // contexts always show.
        if (mContext instanceof BaseActivity && ((BaseActivity) mContext).isFinished()) {
            return;
        }
        mDialog.show();
    }

    public void dismiss() {
        // Same check as in show(), so with such a BaseActivity the dialog is left as it is.
        if (mContext instanceof BaseActivity && ((BaseActivity) mContext).isFinished()) {
            return;
        }
        mDialog.dismiss();
    }

    public void cancel() {
        // Unlike show() and dismiss(), there is no BaseActivity check here; cancelling also fires
        // the cancel listener, which button clicks never do.
        mDialog.cancel();
    }

    public boolean isShowing() {
        // Returns false before builder() instead of failing.
        return mDialog != null && mDialog.isShowing();
    }

    private class MyDialog extends Dialog {
        MyDialog(@NonNull Context context) {
            super(context);
            // Must come before any content is set; builder() sets the content only after this
            // constructor has run, so the order holds.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    public interface OnPressBackListener {
        void onBack(Dialog dialog);
    }
}
