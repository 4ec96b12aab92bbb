/* Stand-in for the Baidu panorama SDK (not served). */
package com.baidu.lbsapi;

public interface MKGeneralListener {
    void onGetPermissionState(int error);
}
