/*
 * Reads an id extension into an IDExtension. The parser is stepped past the current start tag,
 * every event reporting non-null text overwrites the value, and the first end tag, even a child's,
 * ends the loop with the parser left on it.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.IDExtension;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IDExtensionProvider extends ExtensionElementProvider<IDExtension>
{

    @Override
    public IDExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException
    {
        IDExtension idExtension = new IDExtension();
        boolean done = false;
        while(!done){
            int eventType = parser.next();
            if(parser.getText()!=null){
                idExtension.setValue(parser.getText());
            }
            if(eventType == XmlPullParser.END_TAG){
                done = true;
            }
        }
        return idExtension;
    }
}
