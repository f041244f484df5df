/*
 * Builds a get query for the room history, always addressed to the room JID from IMManager. The
 * two constructor values become attributes of an empty history child element.
 */
package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.im.IMManager;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks the chat room for its recent messages, as seen from the given client kind, starting after
 * the given message id (empty for the latest ones).
 */
public class ChatroomHistorySendIQ extends IQ {
    public static final String ElementName = "history";
    public static final String NameSpace = "jabber:iq:roomhistory";

    private final String source;
    private final String messageID;

    public ChatroomHistorySendIQ(String source, String messageID) {
        super(ElementName, NameSpace);
        this.source = source;
        this.messageID = messageID;
        setType(Type.get);
        // The recipient is fixed here, so callers need not set it before sending.
        setTo(IMManager.CHATROMM_JID);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // optAttribute only leaves out a null value. A null source or id sends no attribute, while
        // an empty id is still sent as messageid="".
        xml.optAttribute("source", source);
        xml.optAttribute("messageid", messageID);
        xml.setEmptyElement();
        return xml;
    }
}
