/* Stand-in for the Baidu location SDK (not served). */
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    int scanSpan;
    boolean needAddress;
    boolean openGps;

    /** "bd09ll", "gcj02" or "wgs84". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** The interval of fixes in ms; below 1000 there is one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
