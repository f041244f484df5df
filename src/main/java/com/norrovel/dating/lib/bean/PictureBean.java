/*
 * Describes one picture with its URL, icon, item id, size, privacy, placement flags and
 * match-related fields, and can be serialized. Identity rests on the picture string alone: equals
 * and hashCode both read only that field. Collections therefore treat two beans with the same
 * picture as one, whatever their other fields hold.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class PictureBean implements Serializable {
    /**
     * Fixed, so serialized beans stay readable while the field layout stays compatible; changing
     * it makes beans serialized earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 3L;
    /**
     * Public with default 0, so it is read and written directly; the class has no accessor for it.
     */
    public int type = 0;
    private String item_id;//online id
    private String picno;
    private String picture;
    private String icon;
    private int ix;
    private int iy;
    private String desc;
    private boolean isSmallPicture = false;
    /**
     * The setter stores the array reference itself, so later changes the caller makes to that
     * array show up in this bean.
     */
    private int[] values;
    /**
     * Starts at 1, not the int default of 0, so a freshly built bean reports 1 until it is set.
     */
    private int from_local = 1;
    private boolean isPrivate = false;
    private boolean isPlaceHolder;
    private boolean isLastOfAlbum;
    private String messageId;
    private int notified_low_quality;
    private boolean isDeleted = false;//标记是否删除
    private int viewType = 1;    //1)用户本人的图片，2）匹配用户的图片
    private String picType = null;     //匹配用户时：is_album是2，该字段有值，0：系统中正常的bounty图片；1：用户自己设置的bounty图片
    private int active;     //匹配用户时：是否已经是当前头像

    public PictureBean() {
    }

    /**
     * Sets only picture and item_id; every other field keeps its declared default, such as
     * viewType 1 and from_local 1.
     */
    public PictureBean(String url, String item_id) {
        super();
        this.picture = url;
        this.item_id = item_id;
    }

    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getPicno() {
        return picno;
    }

    public void setPicno(String picno) {
        this.picno = picno;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    /**
     * Writes the same field as setSmallPicture, so either setter has the same effect.
     */
    public void setIsSmallPicture(boolean isSmallPicture) {
        this.isSmallPicture = isSmallPicture;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isSmallPicture() {
        return isSmallPicture;
    }

    public void setSmallPicture(boolean smallPicture) {
        isSmallPicture = smallPicture;
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    public int getFrom_local() {
        return from_local;
    }

    public void setFrom_local(int from_local) {
        this.from_local = from_local;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getNotified_low_quality() {
        return notified_low_quality;
    }

    public void setNotified_low_quality(int notified_low_quality) {
        this.notified_low_quality = notified_low_quality;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isPlaceHolder() {
        return isPlaceHolder;
    }

    public void setPlaceHolder(boolean placeHolder) {
        isPlaceHolder = placeHolder;
    }

    public boolean isLastOfAlbum() {
        return isLastOfAlbum;
    }

    public void setLastOfAlbum(boolean lastOfAlbum) {
        isLastOfAlbum = lastOfAlbum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PictureBean that = (PictureBean) o;

        // Null-safe comparison of picture only: two beans whose picture is null are equal, and so
        // are beans with the same URL but a different item_id or isPrivate.
        return picture != null ? picture.equals(that.picture) : that.picture == null;

    }

    @Override
    public int hashCode() {
        // Returns 0 for a null picture, which keeps hashCode consistent with equals in the null
        // case.
        return picture != null ? picture.hashCode() : 0;
    }
}
