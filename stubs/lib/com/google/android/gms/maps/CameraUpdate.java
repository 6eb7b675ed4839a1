/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps, not on Maven Central): the position
 * and zoom a camera move goes to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	public final LatLng target;
	public final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
