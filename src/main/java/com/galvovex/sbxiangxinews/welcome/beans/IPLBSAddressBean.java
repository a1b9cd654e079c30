/*
 * Holds a location lookup result parsed by Gson, whose coordinates can come from separate latitude
 * and longitude values or from the combined location string. getLatitude and getLongitude fall
 * back to parsing location whenever longitude is still 0, and each getLocation call writes the
 * parsed pair back through the setters.
 */
package com.galvovex.sbxiangxinews.welcome.beans;

import com.galvovex.sbxiangxinews.util.StringUtils;
import com.google.gson.Gson;

public class IPLBSAddressBean {

    private boolean success;
    private String province;
    private String district;
    private double latitude;
    private String ip;
    private String city;
    private String location;
    private double longitude;
    private String nation;


    /**
     * Any parse exception gives null instead of throwing.
     */
    public static IPLBSAddressBean objectFromData(String str) {

        try {
            return new Gson().fromJson(str, IPLBSAddressBean.class);
        } catch (Exception e) {

            return null;
        }


    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLatitude() {
        // Both coordinate getters test longitude, not latitude; a true longitude of exactly 0
        // re-parses location on every read.
        if (longitude == 0) {
            getLocation();
        }
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }


    // location 格式为 "纬度,经度"，解析后写入经纬度
    public String getLocation() {
        // Example: "30.5,114.3" sets latitude 30.5 and longitude 114.3. One or three parts change
        // nothing, and a non-numeric part throws NumberFormatException from Double.valueOf. Each
        // call overwrites separately sent coordinates.
        if (!StringUtils.isEmpty(location)) {
            String[] strings = location.split(",");
            if (strings.length == 2) {
                setLatitude(Double.valueOf(strings[0]));
                setLongitude(Double.valueOf(strings[1]));
            }
        }
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }


    public double getLongitude() {
        if (longitude == 0) {
            getLocation();
        }
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
