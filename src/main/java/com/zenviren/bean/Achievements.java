/*
 * One order row for MeAchievmentAdapter. Every field is kept as text and shown without formatting,
 * and its products sit in a list of AchievementsItem.
 */
package com.zenviren.bean;

import java.util.List;

/**
 * One order of the commissions list.
 */
public class Achievements {
    private String time;
    private String orderType;
    /**
     * The member's name, level and number are shown together on one line, separated by spaces.
     */
    private String memberName;
    private String memberLevel;
    private String memberNO;
    /**
     * The amount is text, so it is shown exactly as received.
     */
    private String amount;
    private String orderNo;
    /**
     * This may be null; the adapter then shows no products.
     */
    private List<AchievementsItem> item;

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getOrderType() { return orderType; }
    public void setOrderType(String orderType) { this.orderType = orderType; }
    public String getMemberName() { return memberName; }
    public void setMemberName(String memberName) { this.memberName = memberName; }
    public String getMemberLevel() { return memberLevel; }
    public void setMemberLevel(String memberLevel) { this.memberLevel = memberLevel; }
    public String getMemberNO() { return memberNO; }
    public void setMemberNO(String memberNO) { this.memberNO = memberNO; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public List<AchievementsItem> getItem() { return item; }
    public void setItem(List<AchievementsItem> item) { this.item = item; }
}
