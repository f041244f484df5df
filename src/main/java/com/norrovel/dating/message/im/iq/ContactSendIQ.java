/*
 * Builds a get query for one page of the conversation list. The paging cursor and page size passed
 * to the constructor become attributes of an empty contact element.
 */
package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks the chat server for the conversation list: the contacts with their latest message, a page
 * of size items starting after the message id (empty for the first page).
 */
public class ContactSendIQ extends IQ {
    public static final String ElementName = "contact";
    public static final String NameSpace = "jabber:iq:contact";

    private final String messageID;
    private final int size;

    public ContactSendIQ(String messageID, int size) {
        super(ElementName, NameSpace);
        this.messageID = messageID;
        this.size = size;
        // No recipient is set here, unlike the room history query.
        setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // messageid is optional but size is always written. For example, ContactSendIQ(null, 20)
        // gives <contact xmlns="jabber:iq:contact" size="20"/>, and a size of 0 is sent as "0".
        xml.optAttribute("messageid", messageID);
        xml.attribute("size", String.valueOf(size));
        xml.setEmptyElement();
        return xml;
    }
}
