/*
 * Adds photo children to the message info element. The base class's toXML writes the common
 * children and then calls appendChildren, which this class fills in. The link, lifetime and size
 * must be set before the element is sent.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * A photo message: the uploaded photo's link, its size and how long it stays viewable, carried in
 * the same "x" element as the message info.
 */
public class SendImageExtension extends SendXInfoExtension {

    private String link;
    /**
     * Lifetime has only a setter; its value is read only when the XML is written.
     */
    private int lifetime;
    private int width;
    private int high;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }


    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    @Override
    protected void appendChildren(XmlStringBuilder xml) {
        // The four photo elements are written together, and only when a link is set. Without a
        // link the element is a plain info element, and any lifetime or size that was set is
        // dropped. For example, a link with width 800 and high 600 adds <ix>800</ix><iy>600</iy>.
        if (link != null) {
            xml.element("link", link);
            xml.element("lifetime", String.valueOf(lifetime));
            xml.element("ix", String.valueOf(width));
            xml.element("iy", String.valueOf(high));
        }
    }
}
