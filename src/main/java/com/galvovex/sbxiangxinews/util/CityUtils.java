/*
 * Holds the device's last known location in static fields that are shared by the whole process.
 * Readers see empty strings and zero coordinates until setLocation is first called.
 */
package com.galvovex.sbxiangxinews.util;

import android.location.Address;

/** Where the device was last found (LocationHelper): coordinates, province, city and address. */
public class CityUtils {
    private static double latitude;
    private static double longitude;
    private static String province = "";
    private static String city = "";
    private static String address = "";

    /**
     * Synchronized, so a getter never sees half of an update. Reading latitude and then longitude
     * in two calls can still straddle one.
     */
    public static synchronized void setLocation(double lat, double lon, Address addr) {
        latitude = lat;
        longitude = lon;
        // With a null address the coordinates are still stored, and each text field becomes "".
        province = addr != null && addr.getAdminArea() != null ? addr.getAdminArea() : "";
        city = addr != null && addr.getLocality() != null ? addr.getLocality() : "";
        // A negative max index means the address has no lines.
        address = addr != null && addr.getMaxAddressLineIndex() >= 0 ? addr.getAddressLine(0) : "";
    }

    public static synchronized double getLatitude() {
        return latitude;
    }

    public static synchronized double getLongitude() {
        return longitude;
    }

    public static synchronized String getProvince() {
        return province;
    }

    public static synchronized String getCity() {
        return city;
    }

    public static synchronized String getAddress() {
        return address;
    }
}
