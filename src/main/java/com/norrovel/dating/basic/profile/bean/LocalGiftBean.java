/*
 * A plain data holder with one getter and setter per field and no logic or base class; the
 * implicit no-argument constructor lets it be built empty and filled field by field.
 */
package com.norrovel.dating.basic.profile.bean;

/**
 * One gift of the catalogue in the Gifts.json asset: its name, price in coins, type id (the
 * server's type_id) and the name of its picture in the assets.
 */
public class LocalGiftBean {
    private String name;
    /**
     * Reads 0 until set, as a primitive int.
     */
    private int price;
    private String type;
    private String resourceName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }
}
