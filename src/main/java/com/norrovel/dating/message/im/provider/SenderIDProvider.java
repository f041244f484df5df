/*
 * Turns a senderid extension element into a SenderIDExtension whose value is the element's text.
 * It steps through parser events, copies any text it finds, and stops at the first end tag.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.SenderIDExtension;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SenderIDProvider extends ExtensionElementProvider<SenderIDExtension>
{

    /**
     * Same shape as IDExtensionProvider: keeps the last non-null getText up to and including the
     * first end tag.
     */
    @Override
    public SenderIDExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException
    {
        SenderIDExtension senderIDExtension = new SenderIDExtension();
        boolean done = false;
        while(!done){
            int eventType = parser.next();
            if(parser.getText()!=null){
                senderIDExtension.setValue(parser.getText());
            }
            // For an element that holds only text, the first end tag is the element's own closing
            // tag, so the parser is left on it.
            if(eventType == XmlPullParser.END_TAG){
                done = true;
            }
        }
        return senderIDExtension;
    }
}
