/*
 * Wraps the Baidu panorama SDK behind IPanorama: one call sets up the SDK manager,
 * creactPanoramaView builds a low-definition PanoramaView with no-op listeners and grabs the
 * shared PanoramaRequest, and setPanorama then loads scenes into that view. The view and request
 * fields are filled only by creactPanoramaView, so setPanorama and hasStreetPano need it to have
 * run first, while the lifecycle methods check for a missing view and do nothing then.
 */
package cn.zalvotec.mapbase.baudu;

import android.content.Context;
import android.view.View;

import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.mapbase.IPanorama;
import cn.zalvotec.mapbase.model.LocationData;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.lbsapi.model.BaiduPanoData;
import com.baidu.lbsapi.panoramaview.PanoramaRequest;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;

public class BaiduPanorama implements IPanorama {

	/**
	 * Last location shown, used by setPanorama to skip reloading the same coordinates.
	 */
	LocationData mLocationData = null;
	private PanoramaView mPanoramaView;
	private PanoramaRequest mPanoramaRequest;

	@Override
	public void initBmapManager(Context context) {
		// The manager is a local and is not kept, so only the init call's effect on the SDK
		// remains.
		BMapManager mBMapManager = new BMapManager(context.getApplicationContext());
		mBMapManager.init(new MKGeneralListener() {

			@Override
			public void onGetPermissionState(int iError) {

			}
		});
	}

	/**
	 * Application context is used for both the view and the request instance.
	 */
	public View creactPanoramaView(Context context) {
		mPanoramaView = new PanoramaView(context.getApplicationContext());
		// 以下代码可以选择全景图尺寸，提高加载全景图的速度
		mPanoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionLow);
		// 获取PanoramaRequest实例（注意Context的使用）
		mPanoramaRequest = PanoramaRequest.getInstance(context.getApplicationContext());
		/**
		 * 设置全景图监听，全景图加载监听，描述文字加载监听，移动监听，拖动（实现慢移动）监听，自定义标签监听
		 */
		mPanoramaView.setPanoramaViewListener(new PanoramaViewListener() {

			/**
			 * 设置全景图加载回调监听
			 */
			public void onLoadPanoramaBegin() {

			}

			/**
			 * 设置全景图加载回调监听
			 */
			public void onLoadPanoramaEnd(String arg0) {

			}

			/**
			 * 设置全景图加载错误回调监听
			 *
			 * @param arg0
			 *            错误信息
			 */
			public void onLoadPanoramaError(String arg0) {

			}

			/**
			 * 设置描述文字加载回调监听
			 *
			 * @param arg0
			 *            文字描述
			 */
			public void onDescriptionLoadEnd(String arg0) {

			}

			// Message callback, left empty like the others.
			public void onMessage(String arg0, int arg1) {

			}

			/**
			 * 设置自定义标签点击回调监听
			 *
			 * @param arg0
			 *            自定义标签id
			 */
			public void onCustomMarkerClick(String arg0) {

			}

			/**
			 * 设置拖动全景图开始监听
			 */
			public void onMoveStart() {

			}

			/**
			 * 设置拖动全景图结束监听
			 */
			public void onMoveEnd() {

			}
		});
		// The caller must add this view to its layout; the same instance is reused by setPanorama
		// and the lifecycle calls.
		return mPanoramaView;
	}

	@Override
	public void setPanorama(LocationData locationData) {
		// Reloads only when either location is null or the Baidu coordinates differ by exact
		// double comparison; a new pid with unchanged coordinates does not trigger a reload.
		if (locationData == null || this.mLocationData == null || this.mLocationData.BLatitude != locationData.BLatitude || this.mLocationData.BLongitude != locationData.BLongitude) {
			this.mLocationData = locationData;
			if (locationData != null) {
				LogUtil.e("街景：" + locationData.BLatitude + ":" + locationData.BLongitude);
			}
			if (locationData == null) {
				// A null location loads this fixed panorama id.
				mPanoramaView.setPanorama("0100220000130817164838355J5");
			} else if (locationData.pid == null || "".equals(locationData.pid)) {
				// Without a pid the scene is looked up by coordinates, passed longitude first.
				mPanoramaView.setPanorama(locationData.BLongitude, locationData.BLatitude);
			} else {
				mPanoramaView.setPanorama(locationData.pid);
			}
		}
	}
	
	/**
	 * Asks the request instance directly for panorama info at the coordinates and reports whether
	 * a street panorama exists there.
	 */
	public boolean hasStreetPano(LocationData locationData){
		BaiduPanoData panoramaInfoByLatLon = mPanoramaRequest.getPanoramaInfoByLatLon(locationData.BLongitude, locationData.BLatitude);
		return panoramaInfoByLatLon.hasStreetPano();
	}
	
	@Override
	public void onPause() {
		// Lifecycle calls are forwarded only once creactPanoramaView has built the view.
		if (mPanoramaView != null) {
			mPanoramaView.onPause();
		}
	}

	@Override
	public void onResume() {
		if (mPanoramaView != null) {
			mPanoramaView.onResume();
		}
	}

	@Override
	public void onDestroy() {
		if (mPanoramaView != null) {
			mPanoramaView.destroy();
		}
	}

}
