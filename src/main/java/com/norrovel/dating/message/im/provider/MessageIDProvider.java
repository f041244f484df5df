/*
 * Reads a message id extension into a MessageIDExtension. It steps past the current start tag and
 * keeps the last non-null text reported before the first end tag, where the parser is left.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.MessageIDExtension;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessageIDProvider extends ExtensionElementProvider<MessageIDExtension>
{

    @Override
    public MessageIDExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException
    {
        MessageIDExtension messageIDExtension = new MessageIDExtension();
        boolean done = false;
        // Nested elements are not followed: the first end tag met, even a child's, ends the loop,
        // and with no text before it the value is never set.
        while(!done){
            int eventType = parser.next();
            if(parser.getText()!=null){
                messageIDExtension.setValue(parser.getText());
            }
            if(eventType == XmlPullParser.END_TAG){
                done = true;
            }
        }
        return messageIDExtension;
    }
}
