// Stand-in for ypx imagepicker's ImageItem (not served by any registry): the picked (cropped) image file.
package com.ypx.imagepicker.bean;

public class ImageItem {

    public String path;

    public String getPath() {
        return path;
    }
}
