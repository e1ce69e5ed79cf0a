/*
 * Reads the last known location from the GPS, network or best enabled provider, or asks one
 * provider for a single new fix delivered on the main thread. Each path checks permission first.
 */
package com.lanmenex.siweike.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * 定位：各方法在没有定位权限或没有定位结果时返回 null
 */
public class LocationUtils {

    public interface ILocationListener {
        void onSuccessLocation(Location location);
    }

    private static LocationManager getManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static boolean hasPermission(Context context) {
        // Either precise or approximate permission is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static Location getLastLocation(Context context, String provider) {
        // A null provider comes from getBestLocation when no enabled provider fits the criteria.
        if (provider == null || !hasPermission(context)) {
            return null;
        }
        // Also null when this provider has no cached position yet.
        return getManager(context).getLastKnownLocation(provider);
    }

    public static Location getGPSLocation(Context context) {
        return getLastLocation(context, LocationManager.GPS_PROVIDER);
    }

    public static Location getNetWorkLocation(Context context) {
        return getLastLocation(context, LocationManager.NETWORK_PROVIDER);
    }

    public static Location getBestLocation(Context context, Criteria criteria) {
        // Passing true limits the choice to enabled providers.
        return getLastLocation(context, getManager(context).getBestProvider(criteria, true));
    }

    /** 取一次 provider 的新位置，拿到后回调并停止监听 */
    public static void addLocationListener(Context context, String provider, ILocationListener listener) {
        if (!hasPermission(context)) {
            // Without permission it returns silently, and the listener is never called.
            return;
        }
        LocationManager manager = getManager(context);
        // Asks for updates at most every 1000 ms with no minimum distance; callbacks run on the
        // main looper whatever thread calls this.
        manager.requestLocationUpdates(provider, 1000, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Removed before the callback, so only the first fix is delivered; if no fix ever
                // arrives, the request stays registered and the listener is never called.
                manager.removeUpdates(this);
                listener.onSuccessLocation(location);
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        }, Looper.getMainLooper());
    }
}
