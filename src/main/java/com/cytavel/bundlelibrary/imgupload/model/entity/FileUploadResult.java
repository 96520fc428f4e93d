package com.cytavel.bundlelibrary.imgupload.model.entity;

/** The url the server stores an uploaded image under. */
public class FileUploadResult {

    public String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
