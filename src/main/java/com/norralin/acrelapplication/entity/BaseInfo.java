/*
 * Mutable holder for six string values, set all at once through the six-argument constructor or
 * one by one through the setters, and read back unchanged through the getters; nothing is checked,
 * parsed or defaulted, so after the no-argument constructor every field is null.
 */
package com.norralin.acrelapplication.entity;

public class BaseInfo {
    private String fSubname;
    private String fAddress;
    private String fContacts;
    private String fContactsPhone;
    /**
     * Longitude and latitude are kept as strings, so no range or number format is enforced; a
     * caller that needs numbers must parse them and handle malformed text itself.
     */
    private String fLongitude;
    private String fLatitude;


    public BaseInfo() {
    }

    public BaseInfo(String fSubname, String fAddress, String fContacts, String fContactsPhone, String fLongitude, String fLatitude) {
        this.fSubname = fSubname;
        this.fAddress = fAddress;
        this.fContacts = fContacts;
        this.fContactsPhone = fContactsPhone;
        this.fLongitude = fLongitude;
        this.fLatitude = fLatitude;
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

    public String getfContacts() {
        return fContacts;
    }

    public void setfContacts(String fContacts) {
        this.fContacts = fContacts;
    }

    public String getfContactsPhone() {
        return fContactsPhone;
    }

    public void setfContactsPhone(String fContactsPhone) {
        this.fContactsPhone = fContactsPhone;
    }

    public String getfLongitude() {
        return fLongitude;
    }

    public void setfLongitude(String fLongitude) {
        this.fLongitude = fLongitude;
    }

    public String getfLatitude() {
        return fLatitude;
    }

    public void setfLatitude(String fLatitude) {
        this.fLatitude = fLatitude;
    }
}
