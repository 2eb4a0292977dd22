/*
 * One beautician row of a bill item. Wage, rate and the computed wage are all stored as text.
 */
package com.zenviren.bean;

/**
 * A beautician on a bill item, with the wage and rate the commission is computed from.
 */
public class SelectBea {
    private String name;
    private String wages;
    private String rate;
    /**
     * This is what SelectConsumeBeaAdapter shows. Nothing here derives it from wages and rate, so
     * whoever changes those must set this too.
     */
    private String caleWages;
    private String consumePrice;
    /**
     * The position defaults to 0 until it is set.
     */
    private int position;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getWages() { return wages; }
    public void setWages(String wages) { this.wages = wages; }
    public String getRate() { return rate; }
    public void setRate(String rate) { this.rate = rate; }
    public String getCaleWages() { return caleWages; }
    public void setCaleWages(String caleWages) { this.caleWages = caleWages; }
    public String getConsumePrice() { return consumePrice; }
    public void setConsumePrice(String consumePrice) { this.consumePrice = consumePrice; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
}
