package com.cytavel.bundlelibrary.share.base.model.entity;

/** A QR poster: the background image and its size, and where and how big the QR code goes. */
public class QrShareImageInfo {

    private String bgImgUrl;
    private int bgWidth;
    private int bgHeight;
    private String qrCode;
    private int qrCodeWidth;
    private int qrBitmapLeft;
    private int qrBitmapTop;

    public String getBgImgUrl() { return bgImgUrl; }
    public void setBgImgUrl(String bgImgUrl) { this.bgImgUrl = bgImgUrl; }
    public int getBgWidth() { return bgWidth; }
    public void setBgWidth(int bgWidth) { this.bgWidth = bgWidth; }
    public int getBgHeight() { return bgHeight; }
    public void setBgHeight(int bgHeight) { this.bgHeight = bgHeight; }
    public String getQrCode() { return qrCode; }
    public void setQrCode(String qrCode) { this.qrCode = qrCode; }
    public int getQrCodeWidth() { return qrCodeWidth; }
    public void setQrCodeWidth(int qrCodeWidth) { this.qrCodeWidth = qrCodeWidth; }
    public int getQrBitmapLeft() { return qrBitmapLeft; }
    public void setQrBitmapLeft(int qrBitmapLeft) { this.qrBitmapLeft = qrBitmapLeft; }
    public int getQrBitmapTop() { return qrBitmapTop; }
    public void setQrBitmapTop(int qrBitmapTop) { this.qrBitmapTop = qrBitmapTop; }
}
