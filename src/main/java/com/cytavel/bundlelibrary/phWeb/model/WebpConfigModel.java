/*
 * Carries image-handling settings as a plain bean: lists of image types and image domains, a CDN
 * parameter string and a master switch, each read and written through a matching accessor pair.
 */
package com.cytavel.bundlelibrary.phWeb.model;

import java.util.List;

public class WebpConfigModel {

    private List<String> imageType; //图片格式
    private List<String> imageDomain; //图片域名
    private String cdnParam; //参数
    private boolean status = false; //总开关

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Reports false until setStatus(true) is called, since the field starts false; the lists and
     * the parameter start null.
     */
    public boolean getStatus() {
        return status;
    }

    public void setImageType(List<String> imageType) {
        this.imageType = imageType;
    }

    public List<String> getImageType() {
        return imageType;
    }

    public void setImageDomain(List<String> imageDomain) {
        this.imageDomain = imageDomain;
    }

    public List<String> getImageDomain() {
        return imageDomain;
    }

    public void setCdnParam(String cdnParam) {
        this.cdnParam = cdnParam;
    }

    public String getCdnParam() {
        return cdnParam;
    }
}
