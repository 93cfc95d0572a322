// Stand-in for ypx imagepicker's CropConfig (not served by any registry): the crop ratio. The stand-in has no
// crop screen and always cuts the image to the ratio, so margin, style and gap colour are taken and not used.
package com.ypx.imagepicker.bean.selectconfig;

public class CropConfig {

    private int cropRatioX = 1;
    private int cropRatioY = 1;

    public void setCropRatio(int x, int y) {
        cropRatioX = x;
        cropRatioY = y;
    }

    public void setCropRectMargin(int margin) {
    }

    public void setCropStyle(int style) {
    }

    public void setCropGapBackgroundColor(int color) {
    }

    public int getCropRatioX() {
        return cropRatioX;
    }

    public int getCropRatioY() {
        return cropRatioY;
    }
}
