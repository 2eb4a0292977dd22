package com.zenviren.bean;

/**
 * One product of an order: its name, times and fee.
 */
public class AchievementsItem {
    private String name;
    private String times;
    private String fee;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTimes() { return times; }
    public void setTimes(String times) { this.times = times; }
    public String getFee() { return fee; }
    public void setFee(String fee) { this.fee = fee; }
}
