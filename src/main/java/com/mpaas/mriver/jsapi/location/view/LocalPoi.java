/*
 * Holds one point of interest in a form shared by both map providers; the activity builds lists of
 * it from Baidu and AMap results, shows them in the list, and copies the selected one's fields
 * into the response.
 */
package com.mpaas.mriver.jsapi.location.view;

public class LocalPoi {

    /**
     * Shown as the row's second line and returned as the address.
     */
    private String snippet;
    private double longitude;
    private double latitude;
    private String poiId;
    /**
     * Shown as the row's first line and returned as the name.
     */
    private String title;

    /**
     * Together with provinceName and cityName, copied into the response as detail fields.
     */
    private String adName;
    private String provinceName;
    private String cityName;

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }


    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
