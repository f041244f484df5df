/*
 * Builds the long-press menu for a chat message, with copy and recall actions. The menu is for
 * either a one-to-one Msg or a chat-room RoomMsg, depending on which public constructor is used,
 * so at most one of those fields is non-null. Copy puts the message body on the system clipboard,
 * recall is handed to MessagePopCallBack, and both dismiss the popup. The content is measured at
 * construction so show() can place the popup above the anchor. show() displays nothing for a
 * RoomMsg.
 */
package com.norrovel.dating.message.popupwindow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.RoomMsg;

public class MessagePopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private Msg msg;
    private RoomMsg roomMsg;
    private MessagePopCallBack messagePopCallBack;
    private View upTriangle, downTriangle;
    private int popupHeight;
    private int popupWidth;

    private TextView copyTextView;
    public TextView recallTextView;
    private View copyRoot;
    private Boolean isShowRecall = true;

    public MessagePopupWindow(Context context, Msg msg, MessagePopCallBack messagePopCallBack) {
        this(context, msg, null, messagePopCallBack);
    }

    public MessagePopupWindow(Context context, RoomMsg roomMsg, MessagePopCallBack messagePopCallBack) {
        this(context, null, roomMsg, messagePopCallBack);
    }

    private MessagePopupWindow(Context context, Msg msg, RoomMsg roomMsg, MessagePopCallBack messagePopCallBack) {
        super(LayoutInflater.from(context).inflate(R.layout.popupwindow_recall_layout, null), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.msg = msg;
        this.roomMsg = roomMsg;
        this.messagePopCallBack = messagePopCallBack;
        init();
        setPopConfig();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void init() {
        copyRoot = getContentView().findViewById(R.id.copyRoot);
        copyTextView = (TextView) getContentView().findViewById(R.id.copy);
        recallTextView = (TextView) getContentView().findViewById(R.id.recall);
        upTriangle = getContentView().findViewById(R.id.upTriangle);
        downTriangle = getContentView().findViewById(R.id.downTriangle);

        copyTextView.setOnClickListener(this);
        recallTextView.setOnClickListener(this);

        // Image messages hide the whole copy row; a RoomMsg always keeps it.
        if (msg != null && MsgType.TYPE.IMAGE.toString().equals(msg.getType()))
            copyRoot.setVisibility(View.GONE);

        // Room messages never offer recall. For a Msg this initial choice is recomputed in show().
        if (roomMsg != null)
            recallTextView.setVisibility(View.GONE);
        else recallTextView.setVisibility(View.VISIBLE);
    }

    private void setPopConfig() {
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // 设置pw透明

        setBackgroundDrawable(new BitmapDrawable());
        // Unconstrained measuring gives the natural size that show() uses for placement before the
        // window is first laid out.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = getContentView().getMeasuredHeight();
        popupWidth = getContentView().getMeasuredWidth();
    }

    public void show(View view) {
        // Only a Msg is positioned and shown; for a RoomMsg this method does nothing.
        if (msg != null) {
            // Recall is offered only for messages from me (fromMe == 1) with send state -1, and
            // only when the message_support_recall flag is true.
            if (msg.getSendState() == -1 && msg.getFromMe() == 1 && ViewUtils.getBoolean(R.bool.message_support_recall)) {
                recallTextView.setVisibility(View.VISIBLE);
            } else
                recallTextView.setVisibility(View.GONE);

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The popup always sits above the anchor, so the upward-pointing triangle is hidden.
            upTriangle.setVisibility(View.GONE);
            if (msg.getFromMe() == 1) {
                // Example: popup 200 wide, anchor at x=50 and 100 wide. For my message x = 50 -
                // 100 + 50 = 0, centred on the anchor. For another user's message x = 50 - 50 + 50
                // = 50, shifted right by a quarter of the popup width. In both cases the popup's
                // bottom overlaps the anchor's top by 12dp.
                showAtLocation(view, Gravity.NO_GRAVITY, location[0] - popupWidth / 2 + view.getMeasuredWidth() / 2,
                        location[1] - popupHeight + ScreenUtils.dpToPx(12));
            } else {
                showAtLocation(view, Gravity.NO_GRAVITY, location[0] - popupWidth / 4 + view.getMeasuredWidth() / 2,
                        location[1] - popupHeight + ScreenUtils.dpToPx(12));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.copy == v.getId()) {
            // The body comes from whichever message the popup was built for; it stays null if
            // neither was given.
            String msgBody = null;
            if (msg != null)
                msgBody = msg.getBody();
            else if (roomMsg != null)
                msgBody = roomMsg.getBody();
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", msgBody);
            cm.setPrimaryClip(clipData);
            dismiss();
        } else if (R.id.recall == v.getId()) {
            if (messagePopCallBack != null) {
                // The overload is chosen by which field is set, so the callback can tell
                // one-to-one and room recalls apart.
                if (msg != null)
                    messagePopCallBack.recall(msg);
                else if (roomMsg != null)
                    messagePopCallBack.recall(roomMsg);
            }
            dismiss();
        }
    }

    public interface MessagePopCallBack {
        void recall(Msg msg);

        void recall(RoomMsg msg);

        void showRecall(View tv, Msg msg);
    }
}
