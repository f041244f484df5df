/*
 * Mutable holder for the display texts of one SKU: duration, average price, saving ratio and total
 * price as strings, plus a recurring-billing flag, the SKU string and a numeric price. It has the
 * same text fields as PayBannerBean but no image, title or description IDs.
 */
package com.norrovel.dating.payment.bean;

public class SkuShowTextBean {
    private String payTime;	//支付时长
    private String payMoPrice;//支付平均价格
    private String paySave;	//节省金额比例
    private String paySumPrice;//总价格
    private boolean isSub;//是否是按期扣费
    private String sku;//谷歌支付报告字段
    /**
     * This is the only numeric amount here, and as a float it can't hold every decimal price
     * exactly.
     */
    private float price;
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

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}
}
