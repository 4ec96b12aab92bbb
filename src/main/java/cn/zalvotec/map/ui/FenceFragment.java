/*
 * Displays one fence from a FenceBean as a translucent circle on a map. For types other than
 * fence_info, the user moves the fence by dragging the map under a center crosshair. setData must
 * supply the bean before onCreateView, which reads its type. drawFence parses the bean's BRegion
 * and MRegion text into a LocationData and a radius, creates the circle on first use and moves it
 * afterwards. It runs when the map loads, when a drag finishes, and when a CC call named
 * dynamic_fence_map_refresh_progress delivers a new bean while the fragment is resumed.
 */
package cn.zalvotec.map.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zalvotec.base.bean.FenceBean;
import cn.zalvotec.map.R;
import cn.zalvotec.mapbase.IMapView;
import cn.zalvotec.mapbase.MapFactory;
import cn.zalvotec.mapbase.listener.OnMapLoadListener;
import cn.zalvotec.mapbase.listener.OnMapStatusChangeListener;
import cn.zalvotec.mapbase.model.LocationData;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IDynamicComponent;

public class FenceFragment extends Fragment implements View.OnClickListener {

    private View mRootView;
    private RelativeLayout mMapContainer;
    private IMapView mIMapView;
    private FenceBean mFenceBean;
    private String mCircleId, mMarkerId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Unlike a cached root, the layout is inflated again on every call.
        mRootView = inflater.inflate(R.layout.fragment_simple_map, container, false);
        mMapContainer = (RelativeLayout) mRootView.findViewById(R.id.rl_map_container);
        // fence_info fences show a location marker and a fixed center; other types show a center
        // crosshair, and dragging the map moves the fence.
        if (mFenceBean.type != FenceBean.fence_info) {
            mRootView.findViewById(R.id.iv_center_point).setVisibility(View.VISIBLE);
        }
        initMapView();
        addListener(R.id.rl_zoomin, R.id.rl_zoomout);
        return mRootView;
    }

    protected void addListener(@IdRes int... ids) {
        for (int id : ids) {
            mRootView.findViewById(id).setOnClickListener(this);
        }
    }

    OnMapLoadListener mMapLoadListener = new OnMapLoadListener() {
        @Override
        public void onMapLoaded() {
            // The first draw also centers the map and fits it to the fence.
            drawFence(true);
        }
    };

    private void initMapView() {
        mIMapView = MapFactory.getMapInstance(getContext().getApplicationContext());
        ViewGroup mapView = mIMapView.createMapView(getContext(), null, mMapLoadListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMapContainer.addView(mapView, params);
        // Only movable fence types listen for map moves.
        if (mFenceBean.type != FenceBean.fence_info) {
            mIMapView.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeFinish(float zoomLevel) {
                }

                @Override
                public void onMapStatusChangeFinish(LocationData locationData) {
                    // Keeps the radius after ';' and replaces the center with the map's new
                    // center, so "lon,lat;500" becomes "newLon,newLat;500" in both regions.
                    String mater = mFenceBean.BRegion.split(";")[1];
                    mFenceBean.BRegion = locationData.BLongitude + "," + locationData.BLatitude + ";" + mater;
                    mFenceBean.MRegion = locationData.MLongitude + "," + locationData.MLatitude + ";" + mater;
                    // Redraws without recentering so the map stays where the user dragged it.
                    drawFence(false);
                }

                @Override
                public void onMapStatusChange(float zoomLevel) {
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_zoomin) {
            mIMapView.zoomIn(true);

        } else if (i == R.id.rl_zoomout) {
            mIMapView.zoomIn(false);
        }
    }


    private void drawFence(boolean setcenter) {
        // Region text has the form lon,lat;radius: "120.1,30.2;500" gives BLon 120.1, BLat 30.2
        // and distance 500; any other shape throws.
        String[] split = mFenceBean.BRegion.split(",");
        double BLon = Double.valueOf(split[0]);
        String[] split1 = split[1].split(";");
        double BLat = Double.valueOf(split1[0]);
        double distance = Double.valueOf(split1[1]);
        String[] split2 = mFenceBean.MRegion.split(",");
        double MLon = Double.valueOf(split2[0]);
        String[] split3 = split2[1].split(";");
        double MLat = Double.valueOf(split3[0]);
        Double.valueOf(split3[1]);
        // In each pair passed here, the latitude comes before the longitude.
        LocationData locationData = new LocationData(BLat, BLon, MLat, MLon);
        // The circle id is kept so later calls move the same circle instead of drawing another;
        // the radius is cut to a whole number, e.g. 500.9 becomes 500.
        if (mCircleId == null) {
            mCircleId = mIMapView.drawCircle(locationData, (int) distance, Color.argb(128, 210, 222, 240));
        } else {
            mIMapView.moveCircle(mCircleId, (int) distance, locationData);
        }
        // The marker is added only once and only for fence_info; it is not moved when the fence is
        // redrawn.
        if (mMarkerId == null && mFenceBean.type == FenceBean.fence_info) {
            mMarkerId = mIMapView.addMarker(locationData, R.mipmap.icon_location, 0);
        }
        if (setcenter) {
            // Bounds use the radius plus 100, so a radius of 500 is fitted with an extent of 600.
            mIMapView.setMapBoundsAndCenter(locationData, ((int) distance) + 100, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so refresh calls reach this fragment only while it is in
        // the foreground.
        CC.registerComponent(mDynamicComponent);
        mIMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        CC.unregisterComponent(mDynamicComponent);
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

    /**
     * Must be called before the view is created; the bean is held by reference, and drag updates
     * write into it.
     */
    public void setData(FenceBean fenceBean) {
        this.mFenceBean = fenceBean;
    }

    private IDynamicComponent mDynamicComponent = new IDynamicComponent() {
        @Override
        public String getName() {
            return "component_dynamic_fence_map";
        }

        @Override
        public boolean onCall(CC cc) {
            switch (cc.getActionName()) {
                case "dynamic_fence_map_refresh_progress":
                    // The parameter replaces the bean outright and the redraw recenters on it; the
                    // kept circle id is reused, so the circle moves rather than being drawn twice.
                    mFenceBean = (FenceBean) cc.getParamItem("fence_key_device_fence_digital");
                    drawFence(true);
                    break;
            }
            // Every call, whatever its action name, gets a success result at once; returning false
            // tells CC that no later asynchronous result will follow.
            CC.sendCCResult(cc.getCallId(), CCResult.success());
            return false;
        }
    };
}
