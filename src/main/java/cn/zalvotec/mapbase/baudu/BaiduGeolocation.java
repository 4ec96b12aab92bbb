package cn.zalvotec.mapbase.baudu;

import android.content.Context;

import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.mapbase.IGeolocation;
import cn.zalvotec.mapbase.listener.LocateListener;
import cn.zalvotec.mapbase.model.LocationData;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Adapts the Baidu location client to IGeolocation, the twin of AmapGeolocation: continuous fixes
 * in BD-09, of which only successful ones are forwarded, with the GCJ-02 pair filled in as well.
 * initLocationClient must run before any start, pause or stop call.
 */
public class BaiduGeolocation extends BDAbstractLocationListener implements IGeolocation {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private Context mApplicationContext;
    private LocateListener mListener;

    public LocationClient mLocationClient = null;

    public BaiduGeolocation(Context context) {
        this.mApplicationContext = context.getApplicationContext();
    }

    @Override
    public void initLocationClient() {
        mLocationClient = new LocationClient(mApplicationContext);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(2000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(this);
    }

    @Override
    public void startPosition(LocateListener listener) {
        this.mListener = listener;
        if (!mLocationClient.isStarted()) {
            LogUtil.e("开始定位");
            mLocationClient.start();
        }
    }

    @Override
    public void pausePosition() {
        mLocationClient.stop();
    }

    @Override
    public void stopPosition() {
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(this);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || mListener == null) {
            return;
        }
        int locType = location.getLocType();
        if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                && locType != BDLocation.TypeOffLineLocation) {
            return;
        }
        LocationData locData = new LocationData();
        locData.BLatitude = location.getLatitude();
        locData.BLongitude = location.getLongitude();
        // BD-09 back to GCJ-02 for the M pair
        double x = locData.BLongitude - 0.0065, y = locData.BLatitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        locData.MLatitude = z * Math.sin(theta);
        locData.MLongitude = z * Math.cos(theta);
        locData.radius = location.getRadius();
        locData.coorType = location.getCoorType();
        locData.addrStr = location.getAddrStr();
        locData.country = location.getCountry();
        locData.province = location.getProvince();
        locData.city = location.getCity();
        locData.district = location.getDistrict();
        locData.street = location.getStreet();
        locData.locType = location.getLocType();
        mListener.receiveLocationData(locData);
    }
}
