/*
 * Result side of the room history query, using the same element and namespace. The parsed messages
 * are kept in a list that stays null until setList is called.
 */
package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.MsgServerBean;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * The chat room's recent messages (parsed by ChatroomHistoryProvider).
 */
public class ChatroomMsgListResultIQ extends IQ {
    public static final String ElementName = "history";
    public static final String NameSpace = "jabber:iq:roomhistory";

    private List<MsgServerBean> list;

    public ChatroomMsgListResultIQ() {
        super(ElementName, NameSpace);
    }

    public List<MsgServerBean> getList() {
        return list;
    }

    public void setList(List<MsgServerBean> list) {
        this.list = list;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Written as an empty element. The list is never serialized, so this type only carries
        // data received from the server.
        xml.setEmptyElement();
        return xml;
    }
}
