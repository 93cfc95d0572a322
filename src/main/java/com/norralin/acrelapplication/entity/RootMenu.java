/*
 * Two-level container: it carries the same id, name, language, icon url, action url and code
 * fields as MenuItem, plus a list of MenuItem children, all mutable through setters.
 */
package com.norralin.acrelapplication.entity;

import java.util.List;

/**
 * RootMenu itself is not Serializable, so only its MenuItem children, not the whole root, can be
 * written with Java serialization.
 */
public class RootMenu {
    private Integer fMenuid;
    private String fMenuname;
    private String fLanguage;
    private String fIconurl;
    private String fActionurl;
    private String fCode;
    /**
     * This is null after the no-argument constructor, so code that iterates it must handle that
     * case.
     */
    private List<MenuItem> nodes;

    public RootMenu() {
    }

    public RootMenu(Integer fMenuid, String fMenuname, String fLanguage, String fIconurl, String fActionurl, String fCode, List<MenuItem> nodes) {
        this.fMenuid = fMenuid;
        this.fMenuname = fMenuname;
        this.fLanguage = fLanguage;
        this.fIconurl = fIconurl;
        this.fActionurl = fActionurl;
        this.fCode = fCode;
        this.nodes = nodes;
    }

    public String getfCode() {
        return fCode;
    }

    public void setfCode(String fCode) {
        this.fCode = fCode;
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

    public List<MenuItem> getNodes() {
        return nodes;
    }

    /**
     * Stores the caller's list by reference, and getNodes returns that same list, so changes made
     * through either one show up in both.
     */
    public void setNodes(List<MenuItem> nodes) {
        this.nodes = nodes;
    }
}
