/*
 * Mutable holder of five strings with only the implicit no-argument constructor, so every field
 * starts null and must be set one by one through its setter.
 */
package com.norralin.acrelapplication.entity;

public class SubAndAddress {
    private String fSubid;
    private String fSubname;
    private String fAddress;
    /**
     * firstWord and allWord are plain stored strings; nothing here computes them from fSubname or
     * any other field.
     */
    private String firstWord;
    private String allWord;

    public String getFirstWord() {
        return firstWord;
    }

    public void setFirstWord(String firstWord) {
        this.firstWord = firstWord;
    }

    public String getAllWord() {
        return allWord;
    }

    public void setAllWord(String allWord) {
        this.allWord = allWord;
    }

    public String getfSubid() {
        return fSubid;
    }

    public void setfSubid(String fSubid) {
        this.fSubid = fSubid;
    }

    public String getfSubname() {
        return fSubname;
    }

    public void setfSubname(String fSubname) {
        this.fSubname = fSubname;
    }

    public String getfAddress() {
        return fAddress;
    }

    public void setfAddress(String fAddress) {
        this.fAddress = fAddress;
    }
}
