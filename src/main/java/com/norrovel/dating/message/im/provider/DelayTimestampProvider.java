package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.DelayTimestampExtension;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "stamp" attribute of the delay element.
 */
public class DelayTimestampProvider extends ExtensionElementProvider<DelayTimestampExtension>
{

    /**
     * Scans from the current tag to the first end tag, taking the "stamp" attribute from any
     * start tag named "delay"; if none is seen the value stays unset.
     */
    @Override
    public DelayTimestampExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException
    {
        DelayTimestampExtension delayTimestampExtension = new DelayTimestampExtension();
        boolean done = false;
        while(!done){
            // Read before the parser moves on, so the "delay" start tag it stands on counts;
            // getAttributeValue is only valid on a start tag, so end tags are skipped here.
            if(parser.getEventType() == XmlPullParser.START_TAG && "delay".equals(parser.getName())){
                String timestamp = parser.getAttributeValue(null,"stamp");
                delayTimestampExtension.setValue(timestamp);
            }
            int eventType = parser.next();
            if(eventType == XmlPullParser.END_TAG){
                done = true;
            }
        }
        return delayTimestampExtension;
    }
}
