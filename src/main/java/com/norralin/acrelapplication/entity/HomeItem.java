/*
 * Mutable holder for one entry's id, code, name, url, function field and an int pic, filled
 * through the six-argument constructor or the setters and read back unchanged.
 */
package com.norralin.acrelapplication.entity;

public class HomeItem {
    private int menuId;
    private String fCode;
    private String name;
    private String url;
    private String functionField;
    private int pic;

    public HomeItem() {
    }

    public HomeItem(int menuId, String fCode, String name, String url, String functionField, int pic) {
        this.menuId = menuId;
        this.fCode = fCode;
        this.name = name;
        this.url = url;
        this.functionField = functionField;
        this.pic = pic;
    }

    public String getFunctionField() {
        return functionField;
    }

    public void setFunctionField(String functionField) {
        this.functionField = functionField;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getfCode() {
        return fCode;
    }

    public void setfCode(String fCode) {
        this.fCode = fCode;
    }

    /**
     * menuId is a primitive int, so this getter always returns a non-null boxed value, which is 0
     * when it was never set.
     */
    public Integer getMenuId() {
        return menuId;
    }

    /**
     * Overloads the int setter: a null argument throws NullPointerException when unboxed, and an
     * int literal argument binds to the int overload instead of this one.
     */
    public void setMenuId(Integer menuId) {
        this.menuId = menuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }
}
