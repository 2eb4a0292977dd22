/*
 * One bill item. Counts, amounts and types are kept as strings, with the serving beauticians and
 * the materials in two lists. The class holds data only: no field is checked or derived, so every
 * computation is done by its users.
 */
package com.zenviren.bean;

import java.util.List;

/**
 * One item chosen for a bill, with the beauticians who serve it and the materials it uses.
 */
public class SelectConsume {
    private String name;
    private String worthTypeName;
    private String type;
    private String subType;
    /**
     * The count and amount are text, so arithmetic needs parsing, and an empty string would fail
     * it.
     */
    private String count;
    private String amount;
    private String amountValueUnit;
    private String consumeCommissionType;
    /**
     * This is an int, unlike the other type fields, and defaults to 0 until set.
     */
    private int wagesType;
    /**
     * This flag goes together with accountBalance, which is kept as text.
     */
    private boolean fromAccountBlance;
    private String accountBalance;
    /**
     * The flag defaults to false until it is set.
     */
    private boolean enable;
    /**
     * This list stays null until it is set. SelectConsumeBeaAdapter shows these rows.
     */
    private List<SelectBea> selectBea;
    /**
     * This list is also null until it is set.
     */
    private List<Materials> materiesArray;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getWorthTypeName() { return worthTypeName; }
    public void setWorthTypeName(String worthTypeName) { this.worthTypeName = worthTypeName; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getSubType() { return subType; }
    public void setSubType(String subType) { this.subType = subType; }
    public String getCount() { return count; }
    public void setCount(String count) { this.count = count; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getAmountValueUnit() { return amountValueUnit; }
    public void setAmountValueUnit(String amountValueUnit) { this.amountValueUnit = amountValueUnit; }
    public String getConsumeCommissionType() { return consumeCommissionType; }
    public void setConsumeCommissionType(String consumeCommissionType) { this.consumeCommissionType = consumeCommissionType; }
    public int getWagesType() { return wagesType; }
    public void setWagesType(int wagesType) { this.wagesType = wagesType; }
    public boolean isFromAccountBlance() { return fromAccountBlance; }
    public void setFromAccountBlance(boolean fromAccountBlance) { this.fromAccountBlance = fromAccountBlance; }
    public String getAccountBalance() { return accountBalance; }
    public void setAccountBalance(String accountBalance) { this.accountBalance = accountBalance; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public List<SelectBea> getSelectBea() { return selectBea; }
    public void setSelectBea(List<SelectBea> selectBea) { this.selectBea = selectBea; }
    public List<Materials> getMateriesArray() { return materiesArray; }
    public void setMateriesArray(List<Materials> materiesArray) { this.materiesArray = materiesArray; }
}
