package com.telvovex.posonline.qianlidun.interfaceable.mapmethod;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telvovex.posonline.qianlidun.custom.moredevices.MyOnClickListerer;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.entity.MoreDeviceListEntity;

import java.util.ArrayList;

/**
 * Map operations for showing several devices at once, implemented by MoreDevicesBaiduMapMethod. It
 * repeats the single-device setup, camera and lifecycle members. It adds overlays built from
 * MoreDeviceListEntity lists and stepping between devices left or right.
 */
public interface MoreDevicesMapMethodInterface {
	void initMap(Context context);
	void showAllDevice(ArrayList<MoreDeviceListEntity> moreDeviceListEntities);
	
	void initView(Fragment fragment, View view);
	
	void initListen(Fragment fragment, View view);
	boolean locationIsNull();
	void mapTypeChange(boolean isSatellite);
	void luKuang(boolean isLuKuang);
	void startPosition();
	void zoomOut(boolean isAnimate);
	void startAppNavigation(int type);
	void setStartGetPhoneLatlon(Boolean value);
	void setData(Device device);
	void animateCamera(Device device);
	void moveCamera(boolean isDraw, boolean isCheckout);
	void moveCamera(Device device);
	void onStart();
	void onResume();
	void onPause();
	void onStop();
	void onDestroy();
	void clear();
	void moveCameraToCarLocation();
	Point mapLatlngToScreenLocation(Device device);
	/**
	 * Steps to the neighbouring device in the given direction and returns an int result from the
	 * implementation.
	 */
	int turnDeviceBy(boolean isLeft);
	void initMoreDeviceMap(MyOnClickListerer onClickListerer);
	/**
	 * Draws overlays for the given list. isFromOne is passed through to the implementation to
	 * choose how the list is treated.
	 */
	void addMoreDeviceOverlay(ArrayList<MoreDeviceListEntity> moreDeviceLists,boolean isFromOne);
	/**
	 * Returns an int for the given entity, which callers can check before calling turnDeviceBy.
	 */
	int isCanTurnDeviceBy(MoreDeviceListEntity device);


}
