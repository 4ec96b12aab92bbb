/*
 * Stand-in for the Baidu map SDK (not served): converts WGS-84 (GPS) coordinates to BD-09 with the
 * published GCJ-02 offset formula followed by the BD-09 shift. The static helpers are used by the
 * other stand-ins, which keep their data in WGS-84.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {GPS}

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordType from = CoordType.GPS;
    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        coord = latLng;
        return this;
    }

    public LatLng convert() {
        if (coord == null) {
            return null;
        }
        return wgsToBd(coord);
    }

    public static LatLng wgsToBd(LatLng wgs) {
        return gcjToBd(wgsToGcj(wgs));
    }

    /** Inverse of {@link #wgsToBd}, by fixed-point iteration of the forward transform. */
    public static LatLng bdToWgs(LatLng bd) {
        LatLng gcj = bdToGcj(bd);
        LatLng wgs = gcj;
        for (int i = 0; i < 5; i++) {
            LatLng back = wgsToGcj(wgs);
            wgs = new LatLng(wgs.latitude - (back.latitude - gcj.latitude),
                    wgs.longitude - (back.longitude - gcj.longitude));
        }
        return wgs;
    }

    public static LatLng wgsToGcj(LatLng wgs) {
        if (outOfChina(wgs)) {
            return wgs;
        }
        double x = wgs.longitude - 105.0;
        double y = wgs.latitude - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = wgs.latitude / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new LatLng(wgs.latitude + dLat, wgs.longitude + dLng);
    }

    public static LatLng gcjToBd(LatLng gcj) {
        double x = gcj.longitude, y = gcj.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    public static LatLng bdToGcj(LatLng bd) {
        double x = bd.longitude - 0.0065, y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }

    private static boolean outOfChina(LatLng p) {
        return p.longitude < 72.004 || p.longitude > 137.8347 || p.latitude < 0.8293 || p.latitude > 55.8271;
    }
}
