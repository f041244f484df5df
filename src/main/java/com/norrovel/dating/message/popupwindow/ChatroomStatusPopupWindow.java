/*
 * Shows a focusable popup offering online and invisible choices, anchored just below a given view.
 * Tapping a choice calls the matching ChangeChatroomStatusCallBack method and then dismisses the
 * popup, even when no callback was given. The content view is measured once during construction so
 * show() can centre the popup under the anchor without waiting for a layout pass.
 */
package com.norrovel.dating.message.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.message.R;

public class ChatroomStatusPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private int popupHeight;
    private int popupWidth;
    private ChangeChatroomStatusCallBack changeChatroomStatusCallBack;

    private View mOnlineBtn, mInvisibleBtn;

    public ChatroomStatusPopupWindow(Context context, ChangeChatroomStatusCallBack changeChatroomStatusCallBack) {
        // The final true makes the window focusable from the start; the size wraps the inflated
        // layout.
        super(LayoutInflater.from(context).inflate(R.layout.popupwindow_chatroom_status_layout, null), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        this.context = context;
        this.changeChatroomStatusCallBack = changeChatroomStatusCallBack;
        mOnlineBtn = getContentView().findViewById(R.id.mOnlineBtn);
        mInvisibleBtn = getContentView().findViewById(R.id.mInvisibleBtn);
        mOnlineBtn.setOnClickListener(this);
        mInvisibleBtn.setOnClickListener(this);

        setPopConfig();
    }

    private void setPopConfig() {
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        setBackgroundDrawable(new BitmapDrawable());
        // Measuring with unconstrained specs gives the content's natural size before the popup is
        // first shown; show() depends on popupWidth being set here.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = getContentView().getMeasuredHeight();
        popupWidth = getContentView().getMeasuredWidth();
    }

    public void show(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Example: anchor at x=100, 80 wide, popup 120 wide gives x = 100 - 60 + 40 = 80, so both
        // centres sit at 140. The y value places the popup's top 3dp above the anchor's bottom
        // edge, overlapping it slightly.
        showAtLocation(view, Gravity.NO_GRAVITY, location[0] - popupWidth / 2 + view.getMeasuredWidth() / 2, location[1] + view.getHeight() - ScreenUtils.dpToPx(3));
    }

    @Override
    public void onClick(View v) {
        // A null callback is allowed; the popup still closes.
        if (R.id.mOnlineBtn == v.getId()) {
            if (changeChatroomStatusCallBack != null) {
                changeChatroomStatusCallBack.online();
            }
            dismiss();
        } else if (R.id.mInvisibleBtn == v.getId()) {
            if (changeChatroomStatusCallBack != null) {
                changeChatroomStatusCallBack.invisible();
            }
            dismiss();
        }
    }

    public interface ChangeChatroomStatusCallBack {
        void online();

        void invisible();
    }
}
