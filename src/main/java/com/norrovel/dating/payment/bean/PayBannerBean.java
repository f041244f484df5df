/*
 * Plain mutable holder for one payment offer shown in a banner. It holds three int identifiers for
 * the image, title and description, and text for the duration, average price, saving ratio and
 * total price. It also holds a recurring-billing flag and a SKU string. It does no checks or
 * conversion, and each field keeps its Java default (0, null or false) until its setter runs.
 */
package com.norrovel.dating.payment.bean;

public class PayBannerBean{
    private int imageId;	//图片的ID
    private int titleId;	//标题的ID
    private int descId;		//描述的ID
    private String payTime;	//支付时长
    private String payMoPrice;//支付平均价格
    private String paySave;	//节省金额比例
    private String paySumPrice;//总价格
    /**
     * The getter is isSub() and the setter is setSub(), so bean-style tools see this property as
     * "sub", not "isSub".
     */
    private boolean isSub;//是否是按期扣费
    private String sku;//谷歌支付报告字段

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getDescId() {
        return descId;
    }

    public void setDescId(int descId) {
        this.descId = descId;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayMoPrice() {
        return payMoPrice;
    }

    public void setPayMoPrice(String payMoPrice) {
        this.payMoPrice = payMoPrice;
    }

    public String getPaySave() {
        return paySave;
    }

    public void setPaySave(String paySave) {
        this.paySave = paySave;
    }

    public String getPaySumPrice() {
        return paySumPrice;
    }

    public void setPaySumPrice(String paySumPrice) {
        this.paySumPrice = paySumPrice;
    }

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
}
