/*
 * One row of the userinfo table. An Id of 0 means nobody is stored, which is what getUserInfo
 * returns on an empty table.
 */
package com.zenviren.bean;

public class UserInfo {
    private int Id;
    private int BrandId;

    public int getId() { return Id; }
    public void setId(int id) { Id = id; }
    public int getBrandId() { return BrandId; }
    public void setBrandId(int brandId) { BrandId = brandId; }
}
