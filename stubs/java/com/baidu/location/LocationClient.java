// Stand-in for Baidu location's LocationClient: start() delivers one fix from system properties location.*
// (a network fix unless location.type gives another type code, such as 61 for satellite or 62 for a failure).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Ignored here, so scan span and the other options change nothing, whereas Baidu's client
     * repeats fixes at the scan span.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        String province = System.getProperty("location.province");
        String address = System.getProperty("location.address");
        String lat = System.getProperty("location.lat");
        String lng = System.getProperty("location.lng");
        String type = System.getProperty("location.type");
        if (province == null && address == null && lat == null && lng == null && type == null) {
            return;
        }
        BDLocation fix = new BDLocation(type == null ? BDLocation.TypeNetWorkLocation : Integer.parseInt(type), lat == null ? 0 : Double.parseDouble(lat),
                lng == null ? 0 : Double.parseDouble(lng), province, address);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                if (started) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
