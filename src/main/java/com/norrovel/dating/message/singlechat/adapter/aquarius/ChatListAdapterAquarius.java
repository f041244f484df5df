/*
 * Specializes the base chat list adapter: the base class builds each row type, and this class then
 * adjusts the view it returns. Nearly every override hides the avatar view with id sdvAvatar. The
 * image rows and the received accept-album row also hide ivCover, and that album row gets a light
 * gray background on bottom_textview_root. The match-success row is passed through unchanged. Each
 * adjustment runs after super on every call, so recycled views get it again whatever state super
 * left them in.
 */
package com.norrovel.dating.message.singlechat.adapter.aquarius;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;

import java.util.List;

/**
 * 聊天列表适配器
 */
public class ChatListAdapterAquarius extends ChatListAdapter {

    public ChatListAdapterAquarius(BaseActivity context, List<Msg> msgList, IMUser userInfo, ChatListAdapter.MessageChatResend messageChatResend,
                                   MessagePopupWindow.MessagePopCallBack messagePopCallBack, boolean blockByMe) {
        super(context, msgList, userInfo, messageChatResend, messagePopCallBack, blockByMe);
    }

    @Override
    public View get_RIGHT_SENT_CHAT_View(Msg msg, View convertView) {
        // Every override follows this pattern: build the row with the base class, then hide the
        // avatar on the view it returns.
        View view = super.get_RIGHT_SENT_CHAT_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_REV_CHAT_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_CHAT_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_RIGHT_SEND_MAIL_View(Msg msg, View convertView) {
        View view = super.get_RIGHT_SEND_MAIL_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_REV_MAIL_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_MAIL_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_REV_WINK_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_WINK_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_RIGHT_SENT_WINK_View(Msg msg, View convertView) {
        View view = super.get_RIGHT_SENT_WINK_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_UNKNOWTYPE_View(Msg msg, View convertView) {
        View view = super.get_LEFT_UNKNOWTYPE_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_REV_IMAGE_View(Msg msg, View convertView, boolean blockByMe) {
        // blockByMe is passed on unchanged. After the avatar, ivCover is also hidden when the
        // layout has one.
        View view = super.get_LEFT_REV_IMAGE_View(msg, convertView, blockByMe);
        hideUserHeader(view);
        View ivCover = view.findViewById(R.id.ivCover);
        if (ivCover != null) {
            ivCover.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public View get_LEFT_REV_HTML_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_HTML_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_RIGHT_SENT_IMAGE_View(Msg msg, View convertView, boolean blockByMe) {
        // Mirrors the received image row: the avatar and, if present, ivCover are hidden on the
        // sent image layout.
        View view = super.get_RIGHT_SENT_IMAGE_View(msg, convertView, blockByMe);
        hideUserHeader(view);
        View ivCover = view.findViewById(R.id.ivCover);
        if (ivCover != null) {
            ivCover.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public View get_RIGHT_SENT_HTML_View(Msg msg, View convertView) {
        View view = super.get_RIGHT_SENT_HTML_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_REV_REQUEST_ALBUM_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_REQUEST_ALBUM_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_MATCH_SUCCESS_View(Msg msg, View convertView) {
        // Unlike the other rows, the match-success view keeps its avatar; nothing is changed after
        // super.
        View view = super.get_LEFT_MATCH_SUCCESS_View(msg, convertView);
        return view;
    }

    @Override
    public View get_LEFT_REV_ACCEPT_ALBUM_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_ACCEPT_ALBUM_View(msg, convertView);
        hideUserHeader(view);
        // Received accept-album rows hide the cover the same way the image rows do.
        View ivCover = view.findViewById(R.id.ivCover);
        if (ivCover != null) {
            ivCover.setVisibility(View.GONE);
        }
        // The container is looked up by id on the built row, so layouts without it are left as
        // they are. Its background is set from the lightgray color resource.
        View bottom_textview_root = view.findViewById(R.id.bottom_textview_root);
        if (bottom_textview_root != null) {
            bottom_textview_root.setBackgroundResource(R.color.lightgray);
        }
        return view;
    }

    @Override
    public View get_RIGHT_SENT_ACCEPT_ALBUM_View(Msg msg, View convertView) {
        View view = super.get_RIGHT_SENT_ACCEPT_ALBUM_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_RIGHT_SHARE_ACCEPT_ALBUM_View(Msg msg, View convertView) {
        View view = super.get_RIGHT_SHARE_ACCEPT_ALBUM_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_REV_SYSINFO_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_SYSINFO_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_REV_QUALITY_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_QUALITY_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_RIGHT_SENT_QUALITY_View(Msg msg, View convertView) {
        View view = super.get_RIGHT_SENT_QUALITY_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_REV_WINK_BEEN_DELETED_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_WINK_BEEN_DELETED_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_RETRACTED_INFO_View(Msg msg, View convertView) {
        // Retracted-message rows also lose the avatar when their layout has one.
        View view = super.get_RETRACTED_INFO_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    /**
     * Finds sdvAvatar inside the given row and sets it GONE, so it takes up no space. Rows whose
     * layout lacks that id give null and are left untouched.
     */
    private void hideUserHeader(View view) {
        View header = view.findViewById(R.id.sdvAvatar);
        if (header != null)
            header.setVisibility(View.GONE);
    }

}
