/*
 * Stand-in for Google Maps' CameraUpdateFactory (play-services-maps, not on Maven Central).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	/** Like the real factory, a null position is refused. */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		if (latLng == null) {
			throw new NullPointerException("latLng must not be null");
		}
		return new CameraUpdate(latLng, zoom);
	}
}
