/*
 * Builds the low-quality notice from a link and a pixel size, all set through setters. toXML
 * writes the link only when it is set. It always writes the width and height, so sizes that were
 * never set go out as 0.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Tells the sender of a photo that it arrived in low quality:
 * &lt;notify_low_quality xmlns="jabber:x:quality"&gt;&lt;link/&gt;&lt;ix/&gt;&lt;iy/&gt;&lt;/notify_low_quality&gt;.
 */
public class ReceiverQualityExtension implements ExtensionElement {
    public static final String ElementName = "notify_low_quality";
    public static final String NameSpace = "jabber:x:quality";

    /**
     * The link is the only optional child; it stays null until setLink is called.
     */
    private String link;
    private int width;
    private int height;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        // optElement skips a null link. For example, a null link with width 640 and height 480
        // gives only <ix>640</ix><iy>480</iy> inside the element.
        xml.optElement("link", link);
        // Width goes out as ix and height as iy, the same child names the photo message uses.
        xml.element("ix", String.valueOf(width));
        xml.element("iy", String.valueOf(height));
        xml.closeElement(this);
        return xml;
    }
}
