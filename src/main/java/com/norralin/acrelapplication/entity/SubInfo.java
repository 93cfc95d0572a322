/*
 * Mutable holder of six strings, including an id and a value with its unit, each read back exactly
 * as set.
 */
package com.norralin.acrelapplication.entity;

public class SubInfo {
    private String fMenuname;
    /**
     * The value stays text; no numeric parsing or unit check happens here.
     */
    private String value;
    private String unit;
    private String fIconurl;
    /**
     * fMenuid is a String here, unlike the Integer id in MenuItem, so ids copied between the two
     * need converting.
     */
    private String fMenuid;
    private String fCode;

    public SubInfo() {
    }

    /**
     * Parameter order differs from field order: it runs id, icon url, name, value, unit, code, so
     * positional calls must follow this list.
     */
    public SubInfo(String fMenuid, String fIconurl, String fMenuname, String value, String unit, String fCode) {
        this.fMenuid = fMenuid;
        this.fIconurl = fIconurl;
        this.fMenuname = fMenuname;
        this.value = value;
        this.unit = unit;
        this.fCode = fCode;
    }

    public String getfCode() {
        return fCode;
    }

    public void setfCode(String fCode) {
        this.fCode = fCode;
    }

    public String getfMenuid() {
        return fMenuid;
    }

    public void setfMenuid(String fMenuid) {
        this.fMenuid = fMenuid;
    }

    public String getfIconurl() {
        return fIconurl;
    }

    public void setfIconurl(String fIconurl) {
        this.fIconurl = fIconurl;
    }

    public String getfMenuname() {
        return fMenuname;
    }

    public void setfMenuname(String fMenuname) {
        this.fMenuname = fMenuname;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
