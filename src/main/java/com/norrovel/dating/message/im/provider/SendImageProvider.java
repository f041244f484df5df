/*
 * Builds a SendImageExtension from an "x" element. The loop starts on the current event, so the
 * "x" start tag the parser stands on creates the extension. Its child elements then fill the
 * fields, and the "x" end tag stops the loop with the parser left on it.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.SendImageExtension;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SendImageProvider extends ExtensionElementProvider<SendImageExtension>
{

    @Override
    public SendImageExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException
    {
        boolean isDone = false;
        // Stays null, and null is returned, whenever no "x" start tag was reached before the loop
        // ended.
        SendImageExtension mSendImageExtension = null;
        int eventType = parser.getEventType();

       // Any exception is swallowed and what was built so far is returned; a non-numeric
       // "lifetime", for example, keeps a link read earlier and leaves every later field unset.
       try {
           while (!isDone) {
               String nodeName = parser.getName();
               switch (eventType) {
                   case XmlPullParser.START_TAG:
                       if ("x".equals(nodeName)) {
                           mSendImageExtension = new SendImageExtension();
                       } else if ("link".equals(nodeName)) {
                           mSendImageExtension.setLink(parser.nextText());
                       } else if ("lifetime".equals(nodeName)) {
                           // lifetime, ix and iy are parsed as ints; ix goes to setWidth and iy to
                           // setHigh.
                           mSendImageExtension.setLifetime(Integer.parseInt(parser.nextText()));
                       } else if ("ix".equals(nodeName)) {
                           mSendImageExtension.setWidth(Integer.parseInt(parser.nextText()));
                       } else if ("iy".equals(nodeName)) {
                           mSendImageExtension.setHigh(Integer.parseInt(parser.nextText()));
                       } else if ("androidxmppid".equals(nodeName)) {
                           mSendImageExtension.setAppMessageId(parser.nextText());
                       } else if ("mail_title".equals(nodeName)) {
                           mSendImageExtension.setMail_title(parser.nextText());
                       } else if ("subtype".equals(nodeName)) {
                           mSendImageExtension.setSubtype(parser.nextText());
                       }
                       break;
                   case XmlPullParser.END_TAG:
                       if ("x".equals(nodeName)) {
                           isDone = true;
                       }
                       break;
               }
               if (!isDone) {
                   eventType = parser.next();
               }
           }
       }catch(Exception e){

       }


        return mSendImageExtension;
    }
}
