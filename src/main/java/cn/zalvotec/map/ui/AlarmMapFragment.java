/*
 * Shows a map with zoom, traffic and map-type controls. Once the map engine reports it has loaded,
 * it puts an alarm marker at a position set earlier through setAlarm and centers the map on it.
 * The view hierarchy and map view are built once in onCreateView and kept in fields. Clicks from
 * the control rows all go through onClick to the shared IMapView, and the fragment's resume, pause
 * and destroy callbacks are passed on to it. setAlarm must run before loading finishes, because
 * the marker is placed only inside the load callback.
 */
package cn.zalvotec.map.ui;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import cn.zalvotec.map.R;
import cn.zalvotec.mapbase.IMapView;
import cn.zalvotec.mapbase.MapFactory;
import cn.zalvotec.mapbase.listener.OnMapLoadListener;
import cn.zalvotec.mapbase.model.LocationData;

public class AlarmMapFragment extends Fragment implements View.OnClickListener {

    private View mRootView;
    private RelativeLayout mMapContainer;
    /**
     * The checkboxes only mirror the two toggle flags below; the flags, not the checkboxes, decide
     * what is sent to the map.
     */
    private CheckBox mTrafficEnableShow, mapTypShow;
    private boolean trafficEnable = false, mapTypeNormal = true;
    private IMapView mIMapView;
    private LocationData mAlarmLocationData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated root is cached, so a view recreated while this fragment instance lives
        // reuses the same map view instead of building another; onDestroy clears the cache.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_map, container, false);
            mTrafficEnableShow = (CheckBox) mRootView.findViewById(R.id.cb_lukuang);
            mapTypShow = (CheckBox) mRootView.findViewById(R.id.cb_map_type);
            mMapContainer = (RelativeLayout) mRootView.findViewById(R.id.rl_map_container);
            initMapView();
            // The device-location control is hidden, and onClick has no branch for its id.
            mRootView.findViewById(R.id.device_location).setVisibility(View.GONE);
            addListener(R.id.rl_zoomin, R.id.rl_zoomout, R.id.device_location, R.id.rl_panorama, R.id.rl_map_type, R.id.rl_lukuang);
        }
        return mRootView;
    }

    protected void addListener(@IdRes int... ids) {
        for (int id : ids) {
            mRootView.findViewById(id).setOnClickListener(this);
        }
    }

    private void initMapView() {
        mIMapView = MapFactory.getMapInstance(getContext().getApplicationContext());
        ViewGroup mapView = mIMapView.createMapView(getContext(), null, mMapLoadListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMapContainer.addView(mapView, params);
    }

    OnMapLoadListener mMapLoadListener = new OnMapLoadListener() {
        @Override
        public void onMapLoaded() {
            // A null position means setAlarm was not called with a value before loading finished,
            // and then nothing is drawn.
            if (mAlarmLocationData != null) {
                mIMapView.gpsToMap(mAlarmLocationData);
                mIMapView.addMarker(mAlarmLocationData, R.mipmap.icon_alarmposition, 1);
                mIMapView.setCenter(mAlarmLocationData, 15);
            }
        }
    };

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_zoomin) {
            mIMapView.zoomIn(true);

        } else if (i == R.id.rl_zoomout) {
            mIMapView.zoomIn(false);

        } else if (i == R.id.rl_lukuang) {
            trafficEnable = !trafficEnable;
            mIMapView.setTrafficEnabled(trafficEnable);
            mTrafficEnableShow.setChecked(trafficEnable);
        } else if (i == R.id.rl_map_type) {
            // The checkbox takes the old flag before it flips, so checked means the map is now
            // non-normal: starting from true, the box is checked, the flag becomes false and
            // setMapType(false) is sent.
            mapTypShow.setChecked(mapTypeNormal);
            mapTypeNormal = !mapTypeNormal;
            mIMapView.setMapType(mapTypeNormal);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIMapView.onPause();
    }

    @Override
    public void onDestroy() {
        mMapContainer.removeAllViews();
        mMapContainer = null;
        mRootView = null;
        mIMapView.onDestroy();
        super.onDestroy();
    }

    public void setAlarm(String alarmMode) {
        if (alarmMode != null) {
            // Expects at least two comma-separated numbers; fewer fields throw
            // ArrayIndexOutOfBoundsException and non-numeric text throws NumberFormatException.
            String[] split = alarmMode.split(",");
            // The first field fills the first and third constructor arguments and the second fills
            // the second and fourth, so both coordinate pairs get the same values, e.g.
            // "30.5,114.3" gives (30.5, 114.3, 30.5, 114.3).
            mAlarmLocationData = new LocationData(Double.valueOf(split[0]), Double.valueOf(split[1]), Double.valueOf(split[0]), Double.valueOf(split[1]));
        }
    }
}
