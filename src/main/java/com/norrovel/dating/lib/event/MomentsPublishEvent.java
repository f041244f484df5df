/*
 * Describes a published moment. It is built either from a MomentsStatusBean, copying seven of its
 * values, or from separate arguments. All data sits in public fields.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.MomentsStatusBean;

/**
 * 日记成功发布事件
 */
public class MomentsPublishEvent implements BaseEvent {
    public String momentsId;
    public String imagePath;
    public String about;
    public int photoType;
    public String luxuryCategory;
    public static final String typeMomentStr = "moment";
    public String momentType;
    public int momentTag = 0;


    /**
     * Reads every value from the bean, so a null statusBean throws NullPointerException.
     */
    public MomentsPublishEvent(MomentsStatusBean statusBean) {
        momentsId = statusBean.getId();
        photoType = statusBean.getPhotoType();
        about = statusBean.getText();
        luxuryCategory = statusBean.getLuxuryCategory();
        momentTag = statusBean.getMomentTag();
        momentType = statusBean.getType();
        imagePath = statusBean.getImgPath();
    }

    /**
     * @param momentsId 日记id
     * @param photoType 照片类型
     * @param imagePath 本地照片路径
     * @param about     描述
     */
    public MomentsPublishEvent(String momentsId, int photoType, String imagePath, String about, String luxuryCategory, int momentTag) {
        // This constructor leaves momentType null, while the bean constructor fills it from
        // getType().
        this.momentsId = momentsId;
        this.photoType = photoType;
        this.imagePath = imagePath;
        this.about = about;
        this.luxuryCategory = luxuryCategory;
        this.momentTag = momentTag;
    }
}
