/*
 * Fills a ReceiverQualityExtension from a "notify_low_quality" element. Starting at the current
 * event, the loop reads "link" as text and "ix" and "iy" as integer width and height. It stops on
 * the "notify_low_quality" end tag with the parser left there.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.ReceiverQualityExtension;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QualityProvider extends ExtensionElementProvider<ReceiverQualityExtension>
{

    @Override
    public ReceiverQualityExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException
    {

        boolean isDone = false;
        ReceiverQualityExtension qualityExtension = new ReceiverQualityExtension();
        int eventType = parser.getEventType();
        // Any exception is swallowed and the partly filled extension is returned. For example,
        // "ix" text "abc" throws NumberFormatException: a "link" read earlier is kept, while width
        // and any later "iy" stay unset.
        try
        {
            while (!isDone)
            {
                String nodeName = parser.getName();
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:

                        if ("link".equals(nodeName))
                        {
                            qualityExtension.setLink(parser.nextText());
                        }
                        else if ("ix".equals(nodeName))
                        {
                            qualityExtension.setWidth(Integer.parseInt(parser.nextText()));
                        }
                        else if ("iy".equals(nodeName))
                        {
                            qualityExtension.setHeight(Integer.parseInt(parser.nextText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // End tags of other elements are ignored, so unrecognised children are
                        // passed over.
                        if ("notify_low_quality".equals(nodeName))
                        {
                            isDone = true;
                        }
                        break;
                }
                if (!isDone)
                    eventType = parser.next();
            }
        }
        catch (Exception e)
        {

        }
        return qualityExtension;
    }
}
