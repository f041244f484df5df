/*
 * Turns a "history" reply into a MsgListResultIQ with one MsgServerBean per "message" element,
 * using one flat pull loop. Each "message" start tag creates a bean with chat type, unread 1 and
 * its own picture. Child elements at any depth fill the bean, the picture is attached when an
 * "image" element closes, and the "message" end tag appends the bean. The loop stops on the
 * "history" end tag, and any exception is logged and ends parsing early.
 */
package com.norrovel.dating.message.im.provider;

import android.text.TextUtils;

import com.am.utility.utils.Loger;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.im.iq.MsgListResultIQ;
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

public class MsgHistoryProvider extends IQProvider
{
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException
    {
        boolean isDone = false;
        List<MsgServerBean> list = null;
        MsgServerBean msgServerBean = null;
        Picture mPicture = null;
        MsgListResultIQ msgListResultIQ = new MsgListResultIQ();
        // Starting from the current event lets the "history" start tag the parser stands on create
        // the list.
        int eventType = parser.getEventType();
        // Any exception skips setList, so the IQ is still returned but carries no list from this
        // parse. One example is NumberFormatException from a non-numeric "senderid", "receiverid",
        // "ix" or "iy".
        try {
            while (!isDone)
            {
                String nodeName = parser.getName();
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        if ("history".equals(nodeName))
                        {
                            list = new ArrayList<MsgServerBean>();
                        }
                        else if ("message".equals(nodeName))
                        {
                            msgServerBean = new MsgServerBean();
                            // Chat is the default so the empty-type test on "type" elements never
                            // passes; only "image", a non-empty "mail_title", "retracted" or a
                            // "subtype" element change it.
                            msgServerBean.setType(MsgType.TYPE.CHAT.toString());
                            // A picture is made for every message, but only an "image" end tag
                            // attaches it, so messages without an image keep none.
                            mPicture = new Picture();
                            mPicture.setId(UUID.randomUUID().toString());
                            msgServerBean.setUnread(1);
                        }
                        else if ("id".equals(nodeName))
                        {
                            // nextText leaves the parser on the element's end tag and the
                            // following next steps past it, so leaf end tags such as "id" never
                            // reach the END_TAG case.
                            msgServerBean.setMessageid(parser.nextText());
                        }
                        else if ("senderid".equals(nodeName))
                        {
                            String senderid = parser.nextText();
                            msgServerBean.setSenderid(Integer.parseInt(senderid));
                        }
                        else if ("sender".equals(nodeName))
                        {
                            String sender = parser.nextText();
                            msgServerBean.setSender(sender);
                        }
                        else if ("androidxmppid".equals(nodeName))
                        {
                            msgServerBean.setAppmessageid(parser.nextText());
                        }
                        else if ("mail_title".equals(nodeName))
                        {
                            String title = parser.nextText();
                            // An empty or missing title leaves the type unchanged, so only a
                            // non-empty title makes the message an email.
                            if (!TextUtils.isEmpty(title))
                            {
                                msgServerBean.setEmailTitle(title);
                                msgServerBean.setType("email");
                            }
                        }
                        else if ("receiverid".equals(nodeName))
                        {
                            String receiverid = parser.nextText();
                            msgServerBean.setReceiverId(Integer.parseInt(receiverid));
                        }
                        else if ("time".equals(nodeName))
                        {
                            msgServerBean.setTime(parser.nextText());
                        }
                        else if ("ix".equals(nodeName))
                        {
                            // Because parsing is flat, "ix", "iy" and "link" are read wherever
                            // they appear in the message, inside "image" or not.
                            msgServerBean.setIx(Integer.parseInt(parser.nextText()));
                            mPicture.setIx(msgServerBean.getIx());
                        }
                        else if ("iy".equals(nodeName))
                        {
                            msgServerBean.setIy(Integer.parseInt(parser.nextText()));
                            mPicture.setIy(msgServerBean.getIy());
                        }
                        else if ("link".equals(nodeName))
                        {
                            // The fixed suffix "?w=720" is appended to the link before it becomes
                            // the picture URI.
                            mPicture.setUri(parser.nextText() + "?w=720");
                        }
                        else if ("body".equals(nodeName))
                        {
                            msgServerBean.setBody(parser.nextText());
                        }
                        else if ("type".equals(nodeName) || "image".equals(nodeName) || "subtype".equals(nodeName))
                        {
                            // The "image" start tag reads no text, so the loop goes on into its
                            // children; the type stays "image" unless a later "mail_title",
                            // "subtype" or "retracted" overwrites it.
                            if ("image".equals(nodeName))
                            {
                                msgServerBean.setType("image");
                            }
                            else
                            {
                                String type = parser.nextText();
                                if (("subtype".equals(nodeName)) || TextUtils.isEmpty(msgServerBean.getType()))
                                {
                                    msgServerBean.setType(type);
                                }
                            }
                        }
                        else if ("retracted".equals(nodeName))
                        {
                            // Whichever of "image", a non-empty "mail_title", "subtype" and
                            // "retracted" comes last decides the type. A "subtype" with text "x"
                            // followed by "retracted" ends as retracted, and the reverse order
                            // ends as "x".
                            msgServerBean.setType(MsgType.TYPE.RETRACTED.toString());
                        }
                        else if ("msgid".equals(nodeName))
                        {
                            msgServerBean.setEmailId(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("message".equals(nodeName))
                        {

                            list.add(msgServerBean);
                            msgServerBean = null;

                        }
                        else if ("image".equals(nodeName))
                        {
                            msgServerBean.setPicture(mPicture);
                        }
                        else if ("history".equals(nodeName))
                        {
                            isDone = true;
                        }
                        break;
                }
                if (!isDone)
                    eventType = parser.next();
            }
            msgListResultIQ.setList(list);
        }catch (Exception e){
            Loger.i(e.getMessage());
        }
        return msgListResultIQ;
    }
}
