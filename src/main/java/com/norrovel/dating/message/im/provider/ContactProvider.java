/*
 * Turns a "contact" reply into a ContactResultIQ listing one IMUserServerBean per "contactitem".
 * The outer loop reads item fields such as user id and name. A nested "message" element is
 * consumed whole by an inner loop, which copies each value onto the item and onto a MsgServerBean
 * attached to it. On each "contactitem" end tag the item is filtered, then appended or discarded,
 * and the "contact" end tag stops parsing with the parser left on it.
 */
package com.norrovel.dating.message.im.provider;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.im.iq.ContactResultIQ;
import com.norrovel.dating.message.model.IMUserServerBean;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.model.Picture;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactProvider extends IQProvider
{
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException
    {
        boolean isDone = false;
        List<IMUserServerBean> userIQs = null;
        IMUserServerBean imUserServerBean = null;
        ContactResultIQ contactResultIQ = new ContactResultIQ();
        // Starting from the current event lets the "contact" start tag the parser stands on create
        // the list.
        int eventType = parser.getEventType();
        while (!isDone)
        {
            String nodeName = parser.getName();
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    if ("contact".equals(nodeName))
                    {
                        userIQs = new ArrayList<IMUserServerBean>();
                    }
                    else if ("contactitem".equals(nodeName))
                    {
                        imUserServerBean = new IMUserServerBean();
                    }
                    else if ("id".equals(nodeName))
                    {
                        // Only an "id" outside "message" reaches this branch; one inside is taken
                        // by the inner loop as the message id. Non-numeric text throws
                        // NumberFormatException out of parse.
                        String tempUserid = parser.nextText();
                        imUserServerBean.setUserid(Integer.parseInt(tempUserid));
                    }
                    else if ("name".equals(nodeName))
                    {
                        imUserServerBean.setUsername(parser.nextText());
                    }
                    else if ("message".equals(nodeName))
                    {
                        MsgServerBean msgServerBean = new MsgServerBean();
                        // Each message gets its own picture with a random UUID id, but it is
                        // attached to the bean only when an "image" end tag is met inside the
                        // message.
                        Picture mPicture = new Picture();
                        mPicture.setId(UUID.randomUUID().toString());
                        // Every message parsed here starts with unread set to 1.
                        msgServerBean.setUnread(1);
                        while (true)
                        {

                            // The loop advances before looking at the event because the outer
                            // switch already handled the "message" start tag. It exits only on the
                            // "message" end tag, and the outer loop then calls next, so that tag
                            // never reaches the outer END_TAG case.
                            eventType = parser.next();
                            nodeName = parser.getName();
                            if (eventType == XmlPullParser.END_TAG)
                            {
                                if ("message".equals(nodeName))
                                {
                                    imUserServerBean.setMsgServerBean(msgServerBean);
                                    break;
                                }
                                else if ("image".equals(nodeName))
                                {
                                    // By the time "image" closes, any "ix", "iy" and "link" inside
                                    // it are already on the picture; a message without an "image"
                                    // element keeps no picture.
                                    msgServerBean.setPicture(mPicture);
                                }
                            }
                            else if (eventType == XmlPullParser.START_TAG)
                            {
                                if ("time".equals(nodeName))
                                {
                                    String tempTime = parser.nextText();
                                    // Time, body, ids and sender are written to both beans, so the
                                    // item and its message bean carry the same values.
                                    imUserServerBean.setTime(tempTime);
                                    msgServerBean.setTime(tempTime);
                                }
                                else if ("body".equals(nodeName))
                                {
                                    String tempBody = parser.nextText();
                                    imUserServerBean.setBody(tempBody);
                                    msgServerBean.setBody(tempBody);
                                }
                                else if ("id".equals(nodeName))
                                {
                                    String id = parser.nextText();
                                    imUserServerBean.setMessageId(id);
                                    msgServerBean.setMessageid(id);
                                }
                                else if ("senderid".equals(nodeName))
                                {
                                    String senderid = parser.nextText();
                                    imUserServerBean.setSenderId(Integer.parseInt(senderid));
                                    msgServerBean.setSenderid(Integer.parseInt(senderid));

                                }
                                else if ("receiverid".equals(nodeName))
                                {
                                    String receiverId = parser.nextText();
                                    imUserServerBean.setReceiverId(Integer.parseInt(receiverId));
                                    msgServerBean.setReceiverId(Integer.parseInt(receiverId));
                                }
                                else if ("type".equals(nodeName) || MsgType.TYPE.IMAGE.toString().equals(nodeName)||"subtype".equals(nodeName))
                                {
                                    // For the literal name "image" no text is read, so the parser
                                    // goes on into the element's children, and its end tag later
                                    // reaches the END_TAG branch above.
                                    if ("image".equals(nodeName))
                                    {
                                        msgServerBean.setType("image");
                                        imUserServerBean.setMessage_type("image");
                                    }
                                    else
                                    {
                                        String type = parser.nextText();
                                        // A type is taken only if none is set yet or it comes
                                        // from a "subtype" element; so once "image" set the type, a
                                        // later "type" element does not overwrite it.
                                        if(("subtype".equals(nodeName))||TextUtils.isEmpty(msgServerBean.getType())){
                                            imUserServerBean.setMessage_type(type);
                                            msgServerBean.setType(type);
                                        }
                                    }
                                }
                                else if ("sender".equals(nodeName))
                                {
                                    String sender = parser.nextText();
                                    imUserServerBean.setSenderName(sender);
                                    msgServerBean.setSender(sender);
                                }
                                else if ("androidxmppid".equals(nodeName))
                                {
                                    msgServerBean.setAppmessageid(parser.nextText());
                                }
                                else if("mail_title".equals(nodeName)){
                                    msgServerBean.setEmailTitle(parser.nextText());
                                }
                                else if("ix".equals(nodeName)){
                                    // ix and iy are parsed as ints onto the bean, then copied to
                                    // the picture; non-numeric text throws NumberFormatException
                                    // out of parse.
                                    msgServerBean.setIx(Integer.parseInt(parser.nextText()));
                                    mPicture.setIx(msgServerBean.getIx());
                                }
                                else if("iy".equals(nodeName)){
                                    msgServerBean.setIy(Integer.parseInt(parser.nextText()));
                                    mPicture.setIy(msgServerBean.getIy());
                                }
                                else if("link".equals(nodeName)){
                                    // The fixed suffix "?w=720" is appended before the link
                                    // becomes the picture URI, so "a.jpg" is stored as
                                    // "a.jpg?w=720".
                                    mPicture.setUri(parser.nextText()+"?w=720");
                                }
                                else if("msgid".equals(nodeName)){
                                    msgServerBean.setEmailId(parser.nextText());
                                 }
                            }
                        }

                    }

                    break;
                case XmlPullParser.END_TAG:
                    if ("contactitem".equals(nodeName))
                    {

                        // Items whose receiver id is -1 are dropped whatever their message holds.
                        if (imUserServerBean.getReceiverId() != -1)
                        {
                            // An item is also dropped when its message is typed WINK_BEEN_DELETED
                            // and was sent by the current user. With current user id "42", such a
                            // message from senderid 42 fails all three tests and is discarded,
                            // while one from senderid 7 is kept.
                            if ((imUserServerBean.getMsgServerBean() == null)||(!MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(imUserServerBean.getMsgServerBean().getType()))||   ((!App.getCurrentUser().getUsr_id().equals(""+imUserServerBean.getMsgServerBean().getSenderid()) )))
                            {
                                userIQs.add(imUserServerBean);
                            }
                        }
                        // Cleared so the next "contactitem" start tag supplies a fresh bean.
                        imUserServerBean = null;

                    }
                    else if ("contact".equals(nodeName))
                    {
                        isDone = true;
                    }
                    break;
            }
            if (!isDone)
                eventType = parser.next();
        }

        contactResultIQ.setList(userIQs);
        return contactResultIQ;
    }
}
