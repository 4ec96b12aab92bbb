/*
 * Map operations for a single device, written against Baidu map types such as LatLng, with the
 * concrete work done by implementations. Members cover view and listener setup, info windows and
 * markers, track playback, fence circles, camera moves, panorama views and lifecycle hooks. Screen
 * positions come back as Point and fence data passes in and out as JSONObject.
 */
package com.telvovex.posonline.qianlidun.interfaceable.mapmethod;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mapapi.model.LatLng;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.entity.PushMsgPollEntity;
import com.telvovex.posonline.qianlidun.entity.TerFence;

import java.util.List;

import org.json.JSONObject;

/**
 * 地图操作的抽象，具体实现由子类（百度等）完成
 */
public interface MapMethodInterface {
	
	void initView(Fragment fragment, View view);
	
	boolean locationIsNull();
	
	void setShowWindow(boolean show);
	
	void setData(Device device);
	
	/**
	 * Combines showing the info window with moving the camera to the device. The flag, view and
	 * int are passed straight through to the implementation.
	 */
	void showWindowAndMoveCamera(Device device ,boolean issendhandler, View view,int dT);
	
	void addMarker(@DrawableRes int icon, PushMsgPollEntity entity);
	
	Point mapLatlngToScreenLocation(Device device);

	/**
	 * Playback members come in add/remove, draw/remove and start/cancel pairs, so whatever an
	 * implementation creates for playback it can also take down.
	 */
	void addMarkerForPlayback(Device device);
	void moveCameraForPlayback(int hei);

	void cancelAnimatorForPlayback();

	void removeMarkerForPlayback();

	void drawPlaybackLine(List<Device> deviceList);
	void moveCameraShowAllPointsForPlayback();
	void removePlaybackLine();//移除轨迹
	/**
	 * Animates from a start device to an end device. Their screen positions arrive as Point
	 * values, of the kind mapLatlngToScreenLocation returns, together with flags for the info
	 * window and for the first point of the data.
	 */
	void startAnimatorForPlayback(Device playbackDeviceToDraw,
			Device playbackDeviceToDrawEnd, Context context, boolean hideInfowindow,
			boolean playbackMik, int i, Point startPoint2, Point endPoint2,
			View.OnClickListener listene, boolean isFirstInData);
	
	
	void drawGreenLine(List<Device> deviceList);
	
	void drawCircle(double Latitude, double Longitude, int radius);

	/**
	 * Both overloads take and return a JSONObject. The second also receives the TerFence whose
	 * circle is drawn.
	 */
	JSONObject drawFenceCircleFromElectronicCenter(int type, JSONObject json);
	JSONObject drawFenceCircleFromElectronicCenter(TerFence terFence, int type, JSONObject json);
	
	void drawOneKeyFenceCircle(int meter, boolean hide);
	
	void createFence();

	void deleteFence();
	
	
	
	void setStartGetPhoneLatlon(Boolean value);
	
	void startAppNavigation(int type);
	
	void hideInfoWindow();
	
	void zoomOut(boolean isAnimate);

	void mapTypeChange(boolean isSatellite);
	
	void luKuang(boolean isLuKuang);
	
	void initMap(Context context);
	
	void initPanorama(Context context);
	
	void startPosition();
	
	void initListen(Fragment fragment, View view);
	
	void animateCamera(Device device);
	
	/**
	 * Overloaded: one form is driven by two flags, the other centres on a given device.
	 */
	void moveCamera(boolean isDraw, boolean isCheckout);
	
	void moveCamera(Device device);

	void moveCameraToCarLocation();

	void moveCameraToCarLocationFromElectronic(boolean isDraw);
	
	void moveElectronicFenceCamera(double centerX, double centerY,int type, boolean isDraw);
	
	void moveFenceCamera(int type,boolean State,boolean isShowAll);
	
	void deletePanoramaView(Context context,RelativeLayout lp);
	
	void showStreetPano(Device device);
	
	void showPanoramaView(Context context,RelativeLayout lp,Bundle curState);
	
	//地图的生命周期
	void onStart();
	/**
	 * Lifecycle hooks, one per host lifecycle stage, ending with onDestroy.
	 */
	void onResume();
	void onPause();
	void onStop();
	void onDestroy();
	
	void clear();
	/**
	 * The int selects which lines to clear; the accepted values are defined by implementations.
	 */
	void clearLines(int type);
	void searchFence(TerFence terFence);
	void drawNavLine(List<LatLng> latLngs);//导航用
	void drawRealTimeTrajectory(Boolean lineit,List<Device> lineList,View view);//实时轨迹

}
