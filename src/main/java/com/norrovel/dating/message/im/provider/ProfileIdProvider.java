/*
 * Reads the text of the current profile id element with nextText, which needs the parser on its
 * start tag, leaves it on the end tag and throws XmlPullParserException if the element holds child
 * elements.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.ProfileIdExtension;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProfileIdProvider extends ExtensionElementProvider<ProfileIdExtension>
{

    @Override
    public ProfileIdExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException
    {
        ProfileIdExtension profileIdExtension = new ProfileIdExtension();
        profileIdExtension.setValue(parser.nextText());
        return profileIdExtension;
    }
}
