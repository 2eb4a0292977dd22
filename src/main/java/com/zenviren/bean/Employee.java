package com.zenviren.bean;

/**
 * A staff member to choose: avatar path and select flag ("0" or "1").
 */
public class Employee {
    private String image;
    private String select;

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getSelect() { return select; }
    public void setSelect(String select) { this.select = select; }
}
