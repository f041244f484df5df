/*
 * A RelativeLayout that guesses whether the soft keyboard is open from its own bottom edge across
 * layout passes. onLayout keeps the largest bottom seen so far in mHeight. A smaller bottom sets
 * mHasKeyboard and isNeedToScrollBottom, and a bottom equal to that maximum clears both.
 */
package com.norrovel.dating.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class MessageRelativeLayout extends RelativeLayout {

    private ListView listView;

    private boolean mHasInit = false;

    private boolean mHasKeyboard = false;

    private int mHeight;

    private boolean isNeedToScrollBottom = false;

    public MessageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            // The first layout sets the baseline. For example, bottoms of 1800 and then 1100 mark
            // the keyboard as shown, and a return to 1800 clears it.
            mHeight = b;
        } else {
            mHeight = mHeight < b ? b : mHeight;
        }

        if (mHasInit && mHeight > b) {
            mHasKeyboard = true;
            isNeedToScrollBottom = true;
        } else if ((mHeight) == b) {
            mHasKeyboard = false;
            isNeedToScrollBottom = false;
        }
        if (mHasInit && mHasKeyboard && (mHeight) == b) {
            mHasKeyboard = false;
        }
        // When the keyboard is flagged and the list has more than one item, the scroll request is
        // cleared. listView must be set through setListView before such a layout pass.
        if (mHasKeyboard && isNeedToScrollBottom && listView.getCount() > 1) {
            isNeedToScrollBottom = false;
        }
    }

    public void setNeedToScrollBotom(boolean isNeedScrollBottom) {
        this.isNeedToScrollBottom = isNeedScrollBottom;
    }

}
