/*
 * Stand-in for the Baidu navigation SDK (not served): a point of a route to navigate, longitude
 * first. The coordinate type 3 is BD-09 (what the app passes); CoordinateType names the types in
 * the order of those numbers.
 */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
    private final double longitude;
    private final double latitude;
    private final String name;
    private final String description;
    private final int coType;

    public enum CoordinateType {
        GCJ02, WGS84, BD09_MC, BD09LL
    }

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, int coType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
        this.coType = coType;
    }

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coType) {
        this(longitude, latitude, name, description, coType.ordinal());
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getCoType() {
        return coType;
    }
}
