/* Stand-in for the Baidu panorama SDK (not served): the key check always passes (state 0), there is no key. */
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        if (listener != null) {
            listener.onGetPermissionState(0);
        }
        return true;
    }
}
