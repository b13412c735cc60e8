/*
 * A plain bean of five string fields with no checks. Any field may stay null, and the amount is
 * kept as text rather than as a number.
 */
package com.obdavex.sandbox.platform.bean;

/**
 * The order a game hands to pay(): the amount, the product and the game's own order id and
 * notify url.
 */
public class FYSPPayInfo {
    /**
     * The value is stored exactly as the game gives it, with no format or range enforced; for
     * example, "6.00" and "6" are both kept unchanged.
     */
    private String payAmount;
    private String productName;
    private String productId;
    private String orderId;
    private String notifyUrl;

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
