package com.norrovel.dating.lib.event;

/**
 * Carries a payment log entry to send to the server.
 */
public class PostPaymenLogsEvent implements BaseEvent {
    private String type;
    private String months;
    private String quantity;
    private float amount;
    private String comment;

    public void setType(String type) {
        this.type = type;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
