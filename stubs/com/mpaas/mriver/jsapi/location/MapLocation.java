// Stand-in for com.mpaas.mriver.jsapi.location.MapLocation of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.jsapi.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;
import java.util.Locale;

/** A location fix with its address parts and error state. */
public class MapLocation extends Location {
    private int errorCode;
    private String errorInfo;
    private String country;
    private String countryCode;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String adCode;
    private String street;
    private String streetNum;

    public MapLocation() {
        super("mriver");
    }

    public MapLocation(Location location) {
        super(location);
    }

    /** The fix as a MapLocation; with address, its address parts from the platform geocoder. */
    public static MapLocation convert(Context context, Location location, boolean withAddress) {
        MapLocation mapLocation = new MapLocation(location);
        if (withAddress && context != null && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    mapLocation.setCountry(a.getCountryName());
                    mapLocation.setCountryCode(a.getCountryCode());
                    mapLocation.setProvince(a.getAdminArea());
                    mapLocation.setCity(a.getLocality());
                    mapLocation.setDistrict(a.getSubLocality());
                    mapLocation.setStreet(a.getThoroughfare());
                    mapLocation.setStreetNum(a.getSubThoroughfare());
                }
            } catch (Exception e) {
                mapLocation.setErrorInfo(e.getMessage());
            }
        }
        return mapLocation;
    }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(String errorInfo) { this.errorInfo = errorInfo; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getStreetNum() { return streetNum; }
    public void setStreetNum(String streetNum) { this.streetNum = streetNum; }
}
