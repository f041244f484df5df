/*
 * Builds a RetractExtension from the "id" attribute of a "retract" element, scanning from the
 * current event to the first end tag.
 */
package com.norrovel.dating.message.im.provider;

import android.text.TextUtils;

import com.norrovel.dating.message.im.extension.RetractExtension;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RetractProvider extends ExtensionElementProvider<RetractExtension>
{
    @Override
    public RetractExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException
    {
        String id = "";
        boolean done = false;
        while (!done)
        {
            // getName is null on text events, so the comparison starts from the literal to allow
            // text before the end tag.
            if ("retract".equals(parser.getName()))
            {
                // Read before next is called, so the start tag the parser is already on supplies
                // the id.
                id = parser.getAttributeValue("", "id");
            }
            int eventType = parser.next();
            if (eventType == XmlPullParser.END_TAG)
            {
                done = true;
            }
        }
        // A missing or empty id yields null instead of an extension; getAttributeValue returns
        // null for an absent attribute, and TextUtils.isEmpty treats that as empty.
        return !TextUtils.isEmpty(id) ? new RetractExtension(id) : null;
    }
}
