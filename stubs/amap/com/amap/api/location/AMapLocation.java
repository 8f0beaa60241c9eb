// Stand-in for the AMap location SDK's location: a Location with an AMap error and the address.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.maps.AMapException;

public class AMapLocation extends Location {

    private final AMapException exception;
    private String province;
    private String city;
    private String district;
    private String address;

    public AMapLocation(String provider, AMapException exception) {
        super(provider);
        this.exception = exception;
    }

    public AMapException getAMapException() {
        return exception;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
