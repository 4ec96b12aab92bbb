/*
 * Helpers for a Baidu map that shows one tracked device. addView turns a map of device fields into
 * a popup (status, battery, signal, address and times), adds a heading marker picked from eight
 * direction icons, and shows the popup as an InfoWindow. hideView instead clears the map, adds a
 * status-type marker, and calls addView when that marker is tapped. The overlay, info window and
 * icon index are instance state shared across calls, so one instance should drive one map. The
 * camera methods turn a metre radius into degrees with distanceToDegrees and fit the map to a
 * four-point box around a centre. String1 works out a track start time by subtracting a chosen
 * period.
 */
package com.telvovex.posonline.qianlidun.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BaiduMapUtil {
	private static Context context;
	public BaiduMap baiduMap;

	/**
	 * Marker added by the latest addView call; it is removed at the start of the next call, so
	 * only one heading marker is kept.
	 */
	private Overlay overlay;
	/**
	 * Built by addView and shown both right away and again from the marker click listener.
	 */
	private InfoWindow mInfoWindow;
	public LatLng points;
	/**
	 * Sector 0–7 taken from the Direction field. It is kept between calls, so a map with no
	 * Direction reuses the previous sector.
	 */
	private int iconIndex;

	public View view;
	public RelativeLayout layout;

	/**
	 * Looks for a ZoomControls child first, then turns off the scale and zoom controls through the
	 * map view's own API. A group that is neither map view type only has the found child hidden.
	 */
	public static void hideZoomView(ViewGroup mapView) {
		View zoom = null;
		int childCount = mapView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		if (mapView instanceof TextureMapView) {
			TextureMapView mV = (TextureMapView) mapView;
			mV.showScaleControl(false);
			mV.showZoomControls(false);
		} else if (mapView instanceof MapView) {
			MapView mV = (MapView) mapView;
			mV.showScaleControl(false);
			mV.showZoomControls(false);
		}
		if (zoom != null)
			zoom.setVisibility(View.GONE);
	}

	public static void getTrueMapView(ViewGroup mapView) {
		if (mapView instanceof TextureMapView) {
			TextureMapView view = (TextureMapView) mapView;
		} else {
			MapView view = (MapView) mapView;
		}
	}

	/**
	 * Heading icons indexed by the sector computed in addView; index 0 covers both 338–359 and
	 * 0–22 degrees.
	 */
	int[] icon = { R.drawable.direction_1, R.drawable.direction_2,
			R.drawable.direction_3, R.drawable.direction_4,
			R.drawable.direction_5, R.drawable.direction_6,
			R.drawable.direction_7, R.drawable.direction_8 };

	/**
	 * Marker icons indexed by the type code 0–4 that hideView derives from TerUseStatuse.
	 */
	public int[] arr2 = { R.drawable.driving_type, R.drawable.offline_type,
			R.drawable.online_type, R.drawable.static_type,
			R.drawable.unregistered_type, };

	/**
	 * Any exception, such as a null or non-numeric GSMRate or PowerRate, or a null Address, is
	 * caught at the end. By then the previous marker has already been removed, so the map is left
	 * with no marker or window. The marker sits at point, while the camera, when isMoveCamera is
	 * true, moves to latlng.
	 */
	public void addView(final Context context, final BaiduMap mBaiduMap,
			final LatLng point, final LatLng latlng,
			final Map<String, String> map, boolean drawcircle,
			boolean isMoveCamera) {
		TextView tv, tv2, tv_title, tv4, tv_speed, tv_beidou, tv3, tv_left_three, tv_right_three, tv_gps;
		ImageView iv_electricity, iv_signal;
		try {
			if (mBaiduMap != null) {
				if (overlay != null) {
					overlay.remove();
					overlay = null;
				}
				view = View.inflate(context, R.layout.baidumap_item_sheng_ji,
						null);
				String powerRateStr = map.get("PowerRate");
				String gsmRateStr = map.get("GSMRate");
				String gpsRate = map.get("GPSRate");
				String LocateTime = map.get("LocateTime");
				int signal = Integer.parseInt(gsmRateStr);
				int power = Integer.parseInt(powerRateStr);

				tv = (TextView) view.findViewById(R.id.tv_map_item);
				tv4 = (TextView) view.findViewById(R.id.tv5_map_item);
				iv_electricity = (ImageView) view.findViewById(R.id.iv_electricity);
				iv_signal = (ImageView) view.findViewById(R.id.iv_signal);
				tv2 = (TextView) view.findViewById(R.id.tv2_map_item);
				tv_speed = (TextView) view.findViewById(R.id.tv_speed);
				tv_title = (TextView) view.findViewById(R.id.tv_title);
				tv_beidou = (TextView) view.findViewById(R.id.tv_beidou);
				tv3 = (TextView) view.findViewById(R.id.tv3_map_item);
				tv_gps = (TextView) view.findViewById(R.id.tv_gps);
				tv_left_three = (TextView) view.findViewById(R.id.tv_left_three);
				tv_right_three = (TextView) view.findViewById(R.id.tv_right_three);

				String LocateType = map.get("LocateType");
				if (LocateType != null) {
					tv3.setText(context.getResources().getString(
							R.string.location_funaction_text)
							+ LocateType);
				}

				if (map.get("Direction") != null) {
					// Degrees are split into 45-degree sectors centred on multiples of 45; for
					// example 90 falls in 68–112 and gives sector 2, and 350 or 10 falls outside
					// 23–337 and gives sector 0.
					int jiaodu = Integer.valueOf(map.get("Direction"));
					int sector = 0;
					if (338 > jiaodu && jiaodu >= 23) {
						if (23 <= jiaodu && jiaodu < 68) {
							sector = 1;
						} else if (68 <= jiaodu && jiaodu < 113) {
							sector = 2;
						} else if (113 <= jiaodu && jiaodu < 158) {
							sector = 3;
						} else if (158 <= jiaodu && jiaodu < 203) {
							sector = 4;
						} else if (203 <= jiaodu && jiaodu < 248) {
							sector = 5;
						} else if (248 <= jiaodu && jiaodu < 293) {
							sector = 6;
						} else if (293 <= jiaodu && jiaodu < 338) {
							sector = 7;
						}
					} else {
						sector = 0;
					}
					iconIndex = sector;
				}
				if (map.get("Bigdipper") != null) {

					tv_beidou.setText(map.get("Bigdipper"));

				}
				if (map.get("TerName") != null
						&& !map.get("TerName").equals("")) {
					// Titles longer than 18 characters get a smaller text size so they fit the
					// popup.
					if (map.get("TerName").length() > 18) {
						tv_title.setTextSize(13);
					}
					tv_title.setText(map.get("TerName"));
				} else {
					tv_title.setText(map.get("ImeiNo"));
				}

				if (power > 75) {
					iv_electricity.setImageResource(R.drawable.battery5);
				} else if (power > 40) {
					iv_electricity.setImageResource(R.drawable.battery3);
				} else if (power > 15) {
					iv_electricity.setImageResource(R.drawable.battery1);
				} else {
					iv_electricity.setImageResource(R.drawable.battery0);
				}

				// Signal is bucketed by strict thresholds, for example 25 is above 20 but not
				// above 30 and shows signal4, and 0 or any negative value shows signal0.
				if (signal > 30) {
					iv_signal.setImageResource(R.drawable.signal5);
				} else if (signal > 20) {
					iv_signal.setImageResource(R.drawable.signal4);
				} else if (signal > 13) {
					iv_signal.setImageResource(R.drawable.signal3);
				} else if (signal > 6) {
					iv_signal.setImageResource(R.drawable.signal2);
				} else if (signal > 0) {
					iv_signal.setImageResource(R.drawable.signal1);
				} else {
					iv_signal.setImageResource(R.drawable.signal0);
				}
				// Drops the first and last character of Address; an Address of one character makes
				// substring throw, which the outer catch swallows.
				tv4.setText(context.getResources().getString(R.string.address_text) + map.get("Address").substring(1, map.get("Address").length() - 1));
				tv_gps.setText(gpsRate);
				tv2.setText(context.getResources().getString(R.string.dingwei_time_text)
						+ LocateTime);
				tv_right_three.setText(context.getResources().getString(R.string.speed_text)
						+ map.get("Rate") + "Km/h");
				tv_speed.setText(context.getResources().getString(R.string.tongxun_time_text)
						+ map.get("LastCmdDt"));
				if (map.get("RunStatusName").contains("行驶")) {
					tv_left_three.setText(context.getResources().getString(R.string.douliu_time_text) + "/");
				} else {
					String douLiuTime;
					// When the span contains 秒, it is cut just after 分, so "3分20秒" becomes "3分".
					// If 分 is absent, indexOf gives -1 and the text becomes empty.
					if (map.get("StopTimeSpan").contains("秒")) {
						douLiuTime = map.get("StopTimeSpan").substring(0, map.get("StopTimeSpan").indexOf("分") + 1);
					} else {
						douLiuTime = map.get("StopTimeSpan");
					}
					tv_left_three.setText(context.getResources().getString(R.string.douliu_time_text) + douLiuTime);
				}
				tv.setText(context.getResources().getString(R.string.device_status_text) + map.get("RunStatusName"));

				if (isMoveCamera == true) {
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newLatLng(latlng));
				}
				MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f,
						0.5f).position(point).icon(
						BitmapDescriptorFactory.fromResource(icon[iconIndex]));
				overlay = mBaiduMap.addOverlay(markerOptions);

				// The view is rendered to a bitmap at this moment, so later changes to the view
				// field do not reach the window. The -37 is the window's y offset from point.
				mInfoWindow = new InfoWindow(
						BitmapDescriptorFactory.fromView(view), point, -37,
						new InfoWindow.OnInfoWindowClickListener() {
							@Override
							public void onInfoWindowClick() {
							}
						});

				// Reopens the same info window when the marker is tapped. This listener is
				// registered on the map itself, not on the marker just added.
				mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					public boolean onMarkerClick(final Marker marker) {

						mBaiduMap.showInfoWindow(mInfoWindow);
						return false;
					}
				});
				mBaiduMap.showInfoWindow(mInfoWindow);

				System.gc();
				System.runFinalization();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
 * Needs MyApplication.context to be set before any static caller such as String1 runs.
 */
private static String getS(int id){
    return MyApplication.context.getResources().getString(id);
}
	public boolean isAppInstalled(Context context, String packagename) {
		List<PackageInfo> packageInfo;
		List<String> pName;
		packageInfo = context.getPackageManager().getInstalledPackages(0);
		pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从packageInfo中将包名字逐一取出，压入pName list中
		if (packageInfo != null) {
			for (int i = 0; i < packageInfo.size(); i++) {
				String pn = packageInfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packagename);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}

	/**
	 * Days per month for a common year; arr1 is the leap-year table and differs only in February.
	 */
	static int arr[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	static int arr1[] = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * Fits the map around both points. The box is centred on their midpoint, and its half-size is
	 * their distance in degrees times 1.3 for a margin. For example, points 2000 m apart give
	 * 0.01799 degrees, times 1.3 is about 0.0234 degrees on each side. The same degree count is
	 * used for longitude, so the box is square in degrees.
	 */
	public void moveCamera(BaiduMap mBaiduMap,LatLng pointOne, LatLng pointTwo, boolean isAnimate,
			boolean isMoveCamera) {
		if (isMoveCamera) {
			try {
				LatLng latLngCont = new LatLng((pointOne.latitude + pointTwo.latitude) / 2, (pointOne.longitude + pointTwo.longitude) / 2);
				double radius = DistanceUtil.getDistance(pointOne, pointTwo);
				double radiusDegrees = this.distanceToDegrees(radius) * 1.3;

				LatLng up = new LatLng(latLngCont.latitude + radiusDegrees,
						latLngCont.longitude);
				LatLng down = new LatLng(latLngCont.latitude - radiusDegrees,
						latLngCont.longitude);
				LatLng left = new LatLng(latLngCont.latitude, latLngCont.longitude
						+ radiusDegrees);
				LatLng right = new LatLng(latLngCont.latitude,
						latLngCont.longitude - radiusDegrees);

				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				builder.include(up);
				builder.include(down);
				builder.include(left);
				builder.include(right);

				final MapStatusUpdate update = MapStatusUpdateFactory
						.newLatLngBounds(builder.build());
				if (isAnimate) {
					mBaiduMap.animateMapStatus(update);
				} else {
					mBaiduMap.setMapStatus(update);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Centres on pointTwo and pads the distance to pointOne by 300 m with no 1.3 factor. For
	 * example, pointOne 700 m away gives 1000 m, or about 0.00899 degrees each way.
	 */
	public void moveFenceCamera(BaiduMap mBaiduMap,LatLng pointOne, LatLng pointTwo, boolean isAnimate,
			boolean isMoveCamera) {
		if (isMoveCamera) {
			try {
				LatLng latLngCont = pointTwo;
				double radius = DistanceUtil.getDistance(pointOne, pointTwo) + 300;
				double radiusDegrees = this.distanceToDegrees(radius);

				LatLng up = new LatLng(latLngCont.latitude + radiusDegrees,
						latLngCont.longitude);
				LatLng down = new LatLng(latLngCont.latitude - radiusDegrees,
						latLngCont.longitude);
				LatLng left = new LatLng(latLngCont.latitude, latLngCont.longitude
						+ radiusDegrees);
				LatLng right = new LatLng(latLngCont.latitude,
						latLngCont.longitude - radiusDegrees);

				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				builder.include(up);
				builder.include(down);
				builder.include(left);
				builder.include(right);

				final MapStatusUpdate update = MapStatusUpdateFactory
						.newLatLngBounds(builder.build());
				if (isAnimate) {
					mBaiduMap.animateMapStatus(update);
				} else {
					mBaiduMap.setMapStatus(update);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * radius is in metres around pointOne. When isAnimate is false the same update is still
	 * animated, but it is posted 500 ms later on the main looper.
	 */
	public void moveModifyFenceCamera(final Context context, final BaiduMap mBaiduMap,LatLng pointOne,int radius,
			boolean isAnimate) {
		try {
			LatLng latLngCont = pointOne;
			double radiusDegrees = this.distanceToDegrees(radius);

			LatLng up = new LatLng(latLngCont.latitude + radiusDegrees,
					latLngCont.longitude);
			LatLng down = new LatLng(latLngCont.latitude - radiusDegrees,
					latLngCont.longitude);
			LatLng left = new LatLng(latLngCont.latitude, latLngCont.longitude
					+ radiusDegrees);
			LatLng right = new LatLng(latLngCont.latitude,
					latLngCont.longitude - radiusDegrees);

			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(up);
			builder.include(down);
			builder.include(left);
			builder.include(right);

			final MapStatusUpdate update = MapStatusUpdateFactory
					.newLatLngBounds(builder.build());
			
			if (isAnimate) {
				mBaiduMap.animateMapStatus(update);
			} else {
				Handler handler = new Handler(context.getMainLooper());
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mBaiduMap.animateMapStatus(update);
					}
				}, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Parses str as "yyyy-MM-dd HH:mm", subtracts the period named by str3, and formats the result
	 * the same way. For example, the 6-hour choice turns 03:00 into 21:00 of the previous day. An
	 * unmatched str3 keeps the 1-hour default of 3600000 ms, a null str3 throws, and a parse
	 * failure returns "".
	 */
	public static String String1(String str,
			String str3) {
		Log.i("yuan", "str1 == " + str+" str3 == " + str3);
		long time = 3600000;
		String startTMStr = "";
		if (str3.equals(getS(R.string.hour1_guiji))) {
			time *= 1;
		} else if (str3.equals(getS(R.string.hour3_guiji))) {
			time *= 3;
		} else if (str3.equals(getS(R.string.hour6_guiji))) {
			time *= 6;
		} else if (str3.equals(getS(R.string.hour12_guiji))) {
			time *= 12;
		} else if (str3.equals(getS(R.string.day1_guiji))) {
			time = time * 24;
		} else if (str3.equals(getS(R.string.day2_guiji))) {
			time = time * 48;
		} else if (str3.equals(getS(R.string.day3_guiji))) {
			time = time * 72;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date start;
		try {
			start = sdf.parse(str);
			long startTM = start.getTime();
			long newTime = startTM - time;
			Date newDate = new Date(newTime);
			startTMStr = sdf.format(newDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return startTMStr;
	}

	/**
	 * Treats metres as an arc on a sphere of radius 6371000 m. For example, 1000 m is 0.000157
	 * rad, or about 0.00899 degrees.
	 */
	public double distanceToDegrees(double meters) {
		double radian = meters / 6371000; // 弧長/地球半徑
		double latDegree = this.RADIANS_TO_DEGREES(radian);
		return latDegree;
	}

	/**
	 * Returns the point that is meters due north of lat/lon at the same longitude; negative meters
	 * moves south.
	 */
	public LatLng getLatLon(double lat, double lon, double meters) {
		if (!(meters < 1000.0)) {
			double dSecond = meters * 0.1f;
		}
		double radian = meters / 6371000; // 弧長/地球半徑
		double latDegree = this.RADIANS_TO_DEGREES(radian);
		// 實際的新緯度
		latDegree = lat + latDegree;

		LatLng p2 = new LatLng(latDegree, lon);
		return p2;
	}

	private double RADIANS_TO_DEGREES(double radians) {
		return radians * (180.0 / 3.141592653589793);
	}

	public double DEGREES_TO_RADIANS(double degrees) {
		return degrees / 180.0 * Math.PI;
	}

	/**
	 * Clears every overlay on the map before adding the status marker. A null or empty
	 * TerUseStatuse gives type 0; "0", "3", the localized online text and "1" give types 0–3;
	 * anything else gives 4. Tapping the marker runs addView with the camera move enabled.
	 */
	public void hideView(final Context context, final BaiduMap mBaiduMap,
										 final LatLng point, final LatLng latlng, final Map<String, String> map) {
		mBaiduMap.clear();

		int type = 0;
		String status = map.get("TerUseStatuse");
		if (status != null && !status.equals("")) {
			if (status.equals("0"))
				type = 0;
			else if (status.equals("3"))
				type = 1;
			else if (status.equals(context.getResources().getString(
					R.string.online)))
				type = 2;
			else if (status.equals("1"))
				type = 3;
			else
				type = 4;
		}

		MarkerOptions mark = new MarkerOptions()
				.position(point)
				.icon(BitmapDescriptorFactory
						.fromResource(arr2[type]));

		mBaiduMap.addOverlay(mark);

		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					public boolean onMarkerClick(Marker marker) {
						addView(context, mBaiduMap, point, latlng, map, false,
								true);
						return false;
					}
				});
	}

	/**
	 * Converts the car position to a screen pixel and pins a new image there in absolute layout
	 * mode. Its 2-second animation slides it by three times its own width and height.
	 */
	public void beiYong(Context context,MapView mMapView,BaiduMap mBaiduMap,LatLng mCarLatlog) {
		try {
			Point point = mBaiduMap.getProjection().toScreenLocation
					(mCarLatlog);


			Animation ani = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF,0f,
					Animation.RELATIVE_TO_SELF,3f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 3f);
			ani.setDuration(2000);

			ImageView iv = new ImageView(context);
			iv.setImageResource(R.drawable.device_switch_off);
			iv.setAnimation(ani);

			MapViewLayoutParams params = new MapViewLayoutParams.Builder()
					.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode)
					.point(point).build();
			mMapView.addView(iv, params);
			mMapView.refreshDrawableState();

		} catch (Exception e) {
			LogUtil.e("tag", e.toString());
		}
	}

}
