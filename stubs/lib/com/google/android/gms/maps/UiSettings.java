/*
 * Stand-in for Google Maps' UiSettings (play-services-maps, not on Maven Central): keeps the
 * switches it is given.
 */
package com.google.android.gms.maps;

public class UiSettings {

	private boolean zoomControlsEnabled = true, allGesturesEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}
}
