/*
 * Reuses the base id element's value and serialization. The two getter overrides make it go out as
 * profileid in its own namespace.
 */
package com.norrovel.dating.message.im.extension;

/**
 * Profile id of the sender of a room message, as the chat server stamps it.
 */
public class ProfileIdExtension extends IDExtension {
    public static final String ElementName = "profileid";
    public static final String NameSpace = "jabber:x:profileid";

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }
}
