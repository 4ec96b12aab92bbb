package com.telvovex.posonline.qianlidun.interfaceable.mapmethod;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.custom.moredevices.MyOnClickListerer;
import com.telvovex.posonline.qianlidun.entity.MoreDeviceListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 多设备百度地图：每台设备一个标注（按运行状态取图标），点击或左右切换选中设备。
 * Positions are the entities' BLatitude/BLongitude (BD-09).
 */
public class MoreDevicesBaiduMapMethod extends BaiduMapMethod implements MoreDevicesMapMethodInterface {
    private static final float SINGLE_DEVICE_ZOOM = 16f;

    private final ArrayList<MoreDeviceListEntity> mDevices = new ArrayList<>();
    private final Map<Marker, MoreDeviceListEntity> mDeviceMarkers = new HashMap<>();
    private int mSelected = -1;
    private MyOnClickListerer mOnClickListerer;

    public MoreDevicesBaiduMapMethod() {
    }

    /** A tap on a device's marker selects it and goes to the listener. */
    @Override
    public void initMoreDeviceMap(MyOnClickListerer onClickListerer) {
        mOnClickListerer = onClickListerer;
        if (mBaiduMap == null) {
            return;
        }
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                MoreDeviceListEntity entity = mDeviceMarkers.get(marker);
                if (entity == null) {
                    return false;
                }
                select(mDevices.indexOf(entity));
                return true;
            }
        });
    }

    /** Replaces the device markers; the selection is kept by TerId. isFromOne (first load) fits them all. */
    @Override
    public void addMoreDeviceOverlay(ArrayList<MoreDeviceListEntity> moreDeviceLists, boolean isFromOne) {
        if (mBaiduMap == null || moreDeviceLists == null) {
            return;
        }
        MoreDeviceListEntity selected = mSelected >= 0 && mSelected < mDevices.size() ? mDevices.get(mSelected) : null;
        for (Marker marker : mDeviceMarkers.keySet()) {
            marker.remove();
        }
        mDeviceMarkers.clear();
        mDevices.clear();
        mSelected = -1;
        for (MoreDeviceListEntity entity : moreDeviceLists) {
            LatLng point = latLng(entity);
            if (point == null) {
                continue;
            }
            if (selected != null && entity.TerId == selected.TerId) {
                mSelected = mDevices.size();
            }
            mDevices.add(entity);
            Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(point)
                    .icon(BitmapDescriptorFactory.fromResource(icon(entity.RunStatus))).anchor(0.5f, 0.5f)
                    .rotate((360 - entity.Direction) % 360).zIndex(5));
            mDeviceMarkers.put(marker, entity);
        }
        if (isFromOne) {
            showAllDevice(mDevices);
        }
    }

    /** 1 online, 2 moving, 3 static, else offline. */
    private static int icon(int runStatus) {
        if (runStatus == 2) {
            return R.mipmap.icon_car_move;
        } else if (runStatus == 1 || runStatus == 3) {
            return R.mipmap.icon_car_stop;
        }
        return R.mipmap.icon_car_offline;
    }

    @Override
    public void showAllDevice(ArrayList<MoreDeviceListEntity> moreDeviceListEntities) {
        if (mBaiduMap == null || moreDeviceListEntities == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng only = null;
        int count = 0;
        for (MoreDeviceListEntity entity : moreDeviceListEntities) {
            LatLng point = latLng(entity);
            if (point != null) {
                builder.include(point);
                only = point;
                count++;
            }
        }
        if (count == 1) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(only, SINGLE_DEVICE_ZOOM));
        } else if (count > 1) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    /**
     * Selects the next device (isLeft: the row moves left, as under the right arrow) or the
     * previous one. Returns where the selection is: 1 the first device, 2 the last, 0 between.
     */
    @Override
    public int turnDeviceBy(boolean isLeft) {
        if (mDevices.isEmpty()) {
            return 1;
        }
        int next = Math.max(0, Math.min(mDevices.size() - 1, mSelected + (isLeft ? 1 : -1)));
        select(next);
        return place(next);
    }

    @Override
    public int isCanTurnDeviceBy(MoreDeviceListEntity device) {
        for (int i = 0; i < mDevices.size(); i++) {
            if (mDevices.get(i).TerId == device.TerId) {
                return place(i);
            }
        }
        return place(mSelected);
    }

    private int place(int index) {
        if (index <= 0) {
            return 1;
        }
        return index >= mDevices.size() - 1 ? 2 : 0;
    }

    private void select(int index) {
        if (index < 0 || index >= mDevices.size()) {
            return;
        }
        mSelected = index;
        MoreDeviceListEntity entity = mDevices.get(index);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng(entity)));
        if (mOnClickListerer != null) {
            mOnClickListerer.onClick(entity);
        }
    }

    @Override
    public void clear() {
        super.clear();
        mDeviceMarkers.clear();
    }

    private static LatLng latLng(MoreDeviceListEntity entity) {
        if (entity.BLatitude == null || entity.BLongitude == null) {
            return null;
        }
        return new LatLng(entity.BLatitude, entity.BLongitude);
    }
}
