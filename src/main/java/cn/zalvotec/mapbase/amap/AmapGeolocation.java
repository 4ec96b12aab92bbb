/*
 * Puts the AMap location client behind IGeolocation and turns its fixes into LocationData for a
 * LocateListener. initLocationClient must run first, because startPosition, pausePosition and
 * stopPosition all use mLocationClient without a null check. The client is set up for repeated
 * high-accuracy fixes with addresses. Each fix reaches onLocationChanged, which sends successful
 * ones to the listener last given to startPosition.
 */
package cn.zalvotec.mapbase.amap;

import android.content.Context;

import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.mapbase.IGeolocation;
import cn.zalvotec.mapbase.listener.LocateListener;
import cn.zalvotec.mapbase.model.LocationData;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class AmapGeolocation implements IGeolocation, AMapLocationListener{



    private Context mApplicationContext;
    private LocateListener mListener;

    public AMapLocationClient mLocationClient = null;


    public AmapGeolocation(Context mContext) {
        // Only the application context is kept, so this object does not keep a short-lived caller
        // Context, such as an Activity, reachable.
        this.mApplicationContext = mContext.getApplicationContext();
    }

    @Override
    public void initLocationClient() {
        mLocationClient = new AMapLocationClient(mApplicationContext);
        AMapLocationClientOption option = new AMapLocationClientOption();
        /**
         * 设置定位场景为出行
         */
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Repeated fixes rather than one, so onLocationChanged keeps firing until stopLocation is
        // called.
        option.setOnceLocation(false);
        option.setNeedAddress(true);
        option.setMockEnable(true);
        option.setHttpTimeOut(20000);
        option.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(option);
        // This object is its own AMap listener; stopPosition removes it again.
        mLocationClient.setLocationListener(this);
    }

    @Override
    public void startPosition(LocateListener mListener) {
        this.mListener = mListener;
        // The listener is replaced even when the client is already running, so a second call only
        // changes who receives the fixes.
        if (!mLocationClient.isStarted()) {
            LogUtil.e("开始定位");
            mLocationClient.startLocation();
        }
    }

    @Override
    public void pausePosition() {
        // Stops fixes but leaves this registered as listener, unlike stopPosition.
        mLocationClient.stopLocation();
    }

    @Override
    public void stopPosition() {
        mLocationClient.stopLocation();
        mLocationClient.unRegisterLocationListener(this);

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        double latitude = amapLocation.getLatitude();//获取纬度
        double longitude = amapLocation.getLongitude();//获取经度
        float accuracy = amapLocation.getAccuracy();//获取精度信息
        int errorCode = amapLocation.getErrorCode();
        String addrStr = amapLocation.getAddress();
        String country = amapLocation.getCountry();
        String province = amapLocation.getProvince();
        String city = amapLocation.getCity();
        String district = amapLocation.getDistrict();
        String street = amapLocation.getStreet();

        LocationData locData = new LocationData();
        locData.BLatitude = latitude;
        locData.BLongitude = longitude;
        // Both the B and M coordinate pairs get the same AMap values; no conversion happens here.
        locData.MLatitude = latitude;
        locData.MLongitude = longitude;
        locData.addrStr = addrStr;
        locData.city = city;
        locData.country = country;
        locData.district = district;
        locData.province = province;
        locData.radius = accuracy;
        // The AMap error code is stored as locType and is the only thing checked before delivery.
        locData.locType = errorCode;
        locData.street = street;

        // Failed fixes are dropped without a callback; a fix arriving before startPosition has set
        // mListener would fail here on a null listener.
        if(locData.locType == com.amap.api.location.AMapLocation.LOCATION_SUCCESS){
            mListener.receiveLocationData(locData);
        }
    }
}
