/*
 * Holds one parsed page of a conversation's stored messages. Its namespace differs from the room
 * history result even though both use the element name history.
 */
package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.MsgServerBean;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * A page of one conversation's stored messages (parsed by MsgHistoryProvider).
 */
public class MsgListResultIQ extends IQ {
    public static final String ElementName = "history";
    public static final String NameSpace = "jabber:iq:msghistory";

    /**
     * Null until setList is called; an empty page and an unfilled result look different here.
     */
    private List<MsgServerBean> list;

    public MsgListResultIQ() {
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
        // Serialized as an empty element, so the list never goes into the XML.
        xml.setEmptyElement();
        return xml;
    }
}
