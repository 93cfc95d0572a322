// Stand-in for ypx imagepicker's CropConfig (not served by any registry): crop ratio and style.
// Style 1 (STYLE_FILL) cuts the image to the ratio; style 2 (STYLE_GAP) pads it with the gap colour.
package com.ypx.imagepicker.bean.selectconfig;

public class CropConfig {

    public static final int STYLE_FILL = 1;
    public static final int STYLE_GAP = 2;

    private int cropRatioX = 1;
    private int cropRatioY = 1;
    // 裁剪框离边缘的距离，只对裁剪界面有意义，这里没有裁剪界面
    private int cropRectMargin;
    private int cropStyle = STYLE_FILL;
    private int cropGapBackgroundColor;

    public void setCropRatio(int x, int y) {
        cropRatioX = x;
        cropRatioY = y;
    }

    public void setCropRectMargin(int margin) {
        cropRectMargin = margin;
    }

    public void setCropStyle(int style) {
        cropStyle = style;
    }

    public void setCropGapBackgroundColor(int color) {
        cropGapBackgroundColor = color;
    }

    public int getCropRatioX() {
        return cropRatioX;
    }

    public int getCropRatioY() {
        return cropRatioY;
    }

    public int getCropStyle() {
        return cropStyle;
    }

    public int getCropGapBackgroundColor() {
        return cropGapBackgroundColor;
    }
}
