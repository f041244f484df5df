/*
 * Turns a chat room "history" reply into a ChatroomMsgListResultIQ with one MsgServerBean per
 * "message" element. A single pull loop creates the list on the "history" start tag and fills the
 * current bean from its child elements. It appends that bean on the "message" end tag and stops on
 * the "history" end tag, leaving the parser there.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.im.iq.ChatroomMsgListResultIQ;
import com.norrovel.dating.message.model.MsgServerBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChatroomHistoryProvider extends IQProvider
{
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException
    {
        boolean isDone = false;
        List<MsgServerBean> list = null;
        MsgServerBean msgServerBean = null;
        ChatroomMsgListResultIQ historyBeanIQ = new ChatroomMsgListResultIQ();
        // Starting from the current event, not calling next first, lets the "history" start tag
        // the parser already stands on create the list.
        int eventType = parser.getEventType();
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
                        // -1 stays as the sender id when no "senderid" element arrives, and such a
                        // message never gets its fromMe flag set here.
                        msgServerBean.setSenderid(-1);
                    }
                    else if ("id".equals(nodeName))
                    {
                        // nextText leaves the parser on this element's end tag and the following
                        // next steps past it, so end tags of leaf elements never reach the END_TAG
                        // case.
                        msgServerBean.setMessageid(parser.nextText());
                    }
                    else if ("sender".equals(nodeName))
                    {
                        msgServerBean.setSender(parser.nextText());
                    }
                    else if ("senderid".equals(nodeName))
                    {
                        // Non-numeric text throws NumberFormatException out of parse.
                        msgServerBean.setSenderid(Integer.parseInt(parser.nextText()));
                        String appUserId = App.getCurrentUser().getUsr_id();
                        // The comparison is on text after the int round trip: senderid "042"
                        // becomes "42", so it matches a current user id of "42" but not "042".
                        String senderId = "" + msgServerBean.getSenderid();
                        if (appUserId.equals(senderId))
                        {
                            msgServerBean.setFromMe(1);
                        }
                        else
                        {
                            msgServerBean.setFromMe(0);
                        }
                    }
                    else if ("time".equals(nodeName))
                    {
                        msgServerBean.setTime(parser.nextText());
                    }
                    else if ("body".equals(nodeName))
                    {
                        msgServerBean.setBody(parser.nextText());
                        // Every message with a body is typed as chat; one without a body gets no
                        // type from this parser.
                        msgServerBean.setType(MsgType.TYPE.CHAT.toString());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("message".equals(nodeName))
                    {
                        list.add(msgServerBean);
                        msgServerBean = null;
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
        historyBeanIQ.setList(list);
        return historyBeanIQ;
    }
}
