/*
 * Holds the content of one payment banner: int ids for its image, title, description and
 * background, price texts, a statistics tag, a subscription flag and a SKU. It only stores and
 * returns values. Prices are kept as the display strings they were set with, so no amount is
 * parsed or computed here, and paySave must be supplied by whoever builds the bean.
 */
package com.norrovel.dating.lib.bean;

public class PayBannerBean {

    /**
     * The four int fields are identifiers; they stay 0 until set, and nothing here checks that a
     * nonzero one was given.
     */
    private int imageId;//资源图片
    private int titleId;//title
    private int descId;//gridview的第一项
    private int bgId;//背景图
    private String payTime;//支付周期
    private String payMoPrice;//每月价格
    private String paySave;//节省。。
    private String paySumPrice;//总价
    private String statisticsTag;//统计标志
    /**
     * False by default, so a bean counts as non-subscription unless setSub(true) is called.
     */
    private boolean isSub;//是否是订阅支持
    private String sku;//SKU的catId

    /**
     * 图片id
     */
    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    /**
     * title
     */
    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    /**
     * gridView第一项
     */
    public int getDescId() {
        return descId;
    }

    public void setDescId(int descId) {
        this.descId = descId;
    }

    /**
     * 支付周期*
     */
    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    /**
     * 每月支付的钱*
     */
    public String getPayMoPrice() {
        return payMoPrice;
    }

    public void setPayMoPrice(String payMoPrice) {
        this.payMoPrice = payMoPrice;
    }

    /**
     * 对比一个月的钱找出相对省多少钱*
     */
    public String getPaySave() {
        return paySave;
    }

    public void setPaySave(String paySave) {
        this.paySave = paySave;
    }

    /**
     * 支持的总价*
     */
    public String getPaySumPrice() {
        return paySumPrice;
    }

    public void setPaySumPrice(String paySumPrice) {
        this.paySumPrice = paySumPrice;
    }

    /**
     * 是否支持订阅*
     */
    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * 按钮背景*
     */
    public int getBgId() {
        return bgId;
    }

    public void setBgId(int bgId) {
        this.bgId = bgId;
    }

    public String getStatisticsTag() {
        return statisticsTag;
    }

    public void setStatisticsTag(String statisticsTag) {
        this.statisticsTag = statisticsTag;
    }

}
