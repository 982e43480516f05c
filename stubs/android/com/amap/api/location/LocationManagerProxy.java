/*
 * Stand-in for AMap's location client: hands on to Android's LocationManager ("lbs" is the network
 * provider, GPS is asked too when enabled before the request) and wraps each fix as an AMapLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationManagerProxy implements LocationListener {
	private LocationManager locationManager;
	private AMapLocationListener listener;
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		this.listener = listener;
		locationManager.requestLocationUpdates("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider, minTime, minDistance, this);
		if (gpsEnable) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this);
		}
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void removeUpdates(AMapLocationListener listener) {
		// The listener argument is ignored here: every request this proxy made is dropped, whereas
		// AMap removes only the given listener's updates.
		locationManager.removeUpdates(this);
	}

	public void destory() {
		listener = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (listener != null) {
			listener.onLocationChanged(new AMapLocation(location));
		}
	}
}
