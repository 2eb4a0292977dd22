/*
 * A payment label with its money amount, both kept as plain text.
 */
package com.zenviren.bean;

public class PayMode {
    private String payText;
    private String payMoney;

    public String getPayText() { return payText; }
    public void setPayText(String payText) { this.payText = payText; }
    public String getPayMoney() { return payMoney; }
    public void setPayMoney(String payMoney) { this.payMoney = payMoney; }
}
