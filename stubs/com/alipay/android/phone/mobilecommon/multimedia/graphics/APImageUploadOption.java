// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageUploadOption of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics;

/** How an image is sent to the cloud: its size and compression quality. */
public class APImageUploadOption {
    public enum QUALITITY {
        DEFAULT, ORIGINAL, LOW, MIDDLE, HIGH, WEBP
    }

    private int image_x;
    private int image_y;
    private QUALITITY qua = QUALITITY.DEFAULT;

    public int getImage_x() { return image_x; }
    public void setImage_x(int v) { image_x = v; }
    public int getImage_y() { return image_y; }
    public void setImage_y(int v) { image_y = v; }
    public QUALITITY getQua() { return qua; }
    public void setQua(QUALITITY v) { qua = v; }
}
