/*
 * The same id element as its base under another name. The two getter overrides make toXML write
 * messageid in its own namespace, while keeping the base class's value and escaping.
 */
package com.norrovel.dating.message.im.extension;

/**
 * Id the chat server gives a room message: &lt;messageid xmlns="jabber:x:messageid"&gt;..&lt;/messageid&gt;.
 */
public class MessageIDExtension extends IDExtension {
    public static final String ElementName = "messageid";
    public static final String NameSpace = "jabber:x:messageid";

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }
}
