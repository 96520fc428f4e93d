// Stand-in for com.mpaas.mriver.jsapi.location.ChooseLocationResponseModel of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.jsapi.location;

import com.mpaas.mriver.jsapi.executor.ResponseModel;

/** The place the user chose (or success false when the choice was cancelled). */
public class ChooseLocationResponseModel extends ResponseModel {
    public boolean success;
    public String poiId;
    public String name;
    public String address;
    public String provinceName;
    public String cityName;
    public String adName;
    public double latitude;
    public double longitude;

    public ChooseLocationResponseModel(String id) {
        super(id);
    }
}
