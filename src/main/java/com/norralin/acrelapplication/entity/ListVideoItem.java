/*
 * Mutable holder of five strings, an id, a name and three url fields, each read back exactly as
 * set; none is checked or derived from another.
 */
package com.norralin.acrelapplication.entity;

public class ListVideoItem {
    private String fVideoid;
    private String fVideoname;
    private String fPlaybackurl;
    private String fNormalurl;
    private String fHighurl;

    /**
     * After this constructor every field is null until its setter runs.
     */
    public ListVideoItem() {
    }

    /**
     * Arguments follow the field order, so the three url strings go in as playback, normal, then
     * high; swapping them goes unnoticed because all of them are String.
     */
    public ListVideoItem(String fVideoid, String fVideoname, String fPlaybackurl, String fNormalurl, String fHighurl) {
        this.fVideoid = fVideoid;
        this.fVideoname = fVideoname;
        this.fPlaybackurl = fPlaybackurl;
        this.fNormalurl = fNormalurl;
        this.fHighurl = fHighurl;
    }

    public String getfVideoid() {
        return fVideoid;
    }

    public void setfVideoid(String fVideoid) {
        this.fVideoid = fVideoid;
    }

    public String getfVideoname() {
        return fVideoname;
    }

    public void setfVideoname(String fVideoname) {
        this.fVideoname = fVideoname;
    }

    public String getfPlaybackurl() {
        return fPlaybackurl;
    }

    public void setfPlaybackurl(String fPlaybackurl) {
        this.fPlaybackurl = fPlaybackurl;
    }

    public String getfNormalurl() {
        return fNormalurl;
    }

    public void setfNormalurl(String fNormalurl) {
        this.fNormalurl = fNormalurl;
    }

    public String getfHighurl() {
        return fHighurl;
    }

    public void setfHighurl(String fHighurl) {
        this.fHighurl = fHighurl;
    }
}
