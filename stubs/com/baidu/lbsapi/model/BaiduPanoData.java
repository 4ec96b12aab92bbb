/* Stand-in for the Baidu panorama SDK (not served): whether a point has street view. */
package com.baidu.lbsapi.model;

public class BaiduPanoData {
    private final String pid;

    public BaiduPanoData(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public boolean hasStreetPano() {
        return pid != null && !pid.isEmpty();
    }
}
