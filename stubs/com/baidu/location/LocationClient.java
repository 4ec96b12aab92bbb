/*
 * Stand-in for the Baidu location SDK (not served). The phone's position is a setting of the run:
 * the system property "lbs.location" = "latitude,longitude" (WGS-84, as a GPS receiver gives it).
 * Without it every fix fails (TypeCriteriaException). The address comes from the replacement server
 * ("lbs/geocoder"). Fixes are made on a worker thread and delivered on the main thread, once per
 * scan span while started (once per start when the span is below 1000 ms).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.LbsServer;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private volatile int generation;

    public LocationClient(Context context) {
        if (SDKInitializer.getContext() == null) {
            SDKInitializer.initialize(context);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        locate(++generation);
    }

    public void stop() {
        started = false;
        generation++;
    }

    private void locate(final int run) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = fix();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started || run != generation) {
                            return;
                        }
                        for (BDAbstractLocationListener listener : listeners) {
                            listener.onReceiveLocation(location);
                        }
                        if (option.scanSpan >= 1000) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (started && run == generation) {
                                        locate(run);
                                    }
                                }
                            }, option.scanSpan);
                        }
                    }
                });
            }
        }, "LocationClient").start();
    }

    private BDLocation fix() {
        BDLocation location = new BDLocation();
        String setting = System.getProperty("lbs.location");
        String[] parts = setting == null ? new String[0] : setting.split(",");
        if (parts.length != 2) {
            return location;
        }
        LatLng wgs;
        try {
            wgs = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return location;
        }
        LatLng point = "wgs84".equals(option.coorType) ? wgs
                : "bd09ll".equals(option.coorType) ? CoordinateConverter.wgsToBd(wgs)
                : CoordinateConverter.wgsToGcj(wgs);
        location.locType = BDLocation.TypeGpsLocation;
        location.latitude = point.latitude;
        location.longitude = point.longitude;
        location.radius = 10f;
        location.coorType = option.coorType;
        if (option.needAddress) {
            JsonElement answer = LbsServer.get("lbs/geocoder", "lat", parts[0].trim(), "lng", parts[1].trim());
            if (answer != null && answer.isJsonObject()) {
                JsonObject address = answer.getAsJsonObject();
                location.addrStr = text(address, "Address");
                location.country = text(address, "Country");
                location.province = text(address, "Province");
                location.city = text(address, "City");
                location.district = text(address, "District");
                location.street = text(address, "Street");
            }
        }
        return location;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }
}
