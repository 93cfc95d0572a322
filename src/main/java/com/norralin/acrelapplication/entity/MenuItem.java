/*
 * Serializable holder of eight values, an Integer id and seven strings, filled through the full
 * constructor or the setters; RootMenu keeps a list of these as its children.
 */
package com.norralin.acrelapplication.entity;

import java.io.Serializable;

/**
 * The runtime derives the serialization id from the class shape, so adding or removing a field
 * makes previously serialized forms unreadable; every field is a String or an Integer, both
 * serializable.
 */
public class MenuItem implements Serializable {
    /**
     * A boxed Integer, unlike HomeItem's int, so it stays null when unset and the getter can
     * return null.
     */
    private Integer fMenuid;
    private String fMenuname;
    private String fLanguage;
    private String fIconurl;
    private String fActionurl;
    private String fCode;
    private String fExplain;
    private String fFunctionfield;

    public MenuItem() {
    }

    /**
     * Argument order matches the field order; seven adjacent String parameters mean a swapped pair
     * still compiles.
     */
    public MenuItem(Integer fMenuid, String fMenuname, String fLanguage, String fIconurl, String fActionurl, String fCode, String fExplain, String fFunctionfield) {
        this.fMenuid = fMenuid;
        this.fMenuname = fMenuname;
        this.fLanguage = fLanguage;
        this.fIconurl = fIconurl;
        this.fActionurl = fActionurl;
        this.fCode = fCode;
        this.fExplain = fExplain;
        this.fFunctionfield = fFunctionfield;
    }

    public String getfFunctionfield() {
        return fFunctionfield;
    }

    public void setfFunctionfield(String fFunctionfield) {
        this.fFunctionfield = fFunctionfield;
    }

    public String getfExplain() {
        return fExplain;
    }

    public void setfExplain(String fExplain) {
        this.fExplain = fExplain;
    }

    public Integer getfMenuid() {
        return fMenuid;
    }

    public void setfMenuid(Integer fMenuid) {
        this.fMenuid = fMenuid;
    }

    public String getfMenuname() {
        return fMenuname;
    }

    public void setfMenuname(String fMenuname) {
        this.fMenuname = fMenuname;
    }

    public String getfLanguage() {
        return fLanguage;
    }

    public void setfLanguage(String fLanguage) {
        this.fLanguage = fLanguage;
    }

    public String getfIconurl() {
        return fIconurl;
    }

    public void setfIconurl(String fIconurl) {
        this.fIconurl = fIconurl;
    }

    public String getfActionurl() {
        return fActionurl;
    }

    public void setfActionurl(String fActionurl) {
        this.fActionurl = fActionurl;
    }

    public String getfCode() {
        return fCode;
    }

    public void setfCode(String fCode) {
        this.fCode = fCode;
    }
}
