/*
 * Result of the contact query, using the same element and namespace. It holds the parsed
 * conversation entries in a list that stays null until setList is called.
 */
package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.IMUserServerBean;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * The conversation list the chat server answers a ContactSendIQ with (parsed by ContactProvider).
 */
public class ContactResultIQ extends IQ {
    public static final String ElementName = "contact";
    public static final String NameSpace = "jabber:iq:contact";

    private List<IMUserServerBean> list;

    public ContactResultIQ() {
        super(ElementName, NameSpace);
    }

    public List<IMUserServerBean> getList() {
        return list;
    }

    public void setList(List<IMUserServerBean> list) {
        this.list = list;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Serialized as an empty contact element. The list is not part of the XML, so this type is
        // only useful for replies received from the server.
        xml.setEmptyElement();
        return xml;
    }
}
