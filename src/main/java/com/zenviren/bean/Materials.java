/*
 * Two amounts kept as text, so any arithmetic must parse them first. SelectConsume holds a list of
 * these.
 */
package com.zenviren.bean;

public class Materials {
    private String singleAmount;
    private String amount;

    public String getSingleAmount() { return singleAmount; }
    public void setSingleAmount(String singleAmount) { this.singleAmount = singleAmount; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
}
