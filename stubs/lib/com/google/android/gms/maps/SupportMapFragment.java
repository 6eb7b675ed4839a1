/*
 * Stand-in for Google Maps' SupportMapFragment (play-services-maps, not on Maven Central), on the
 * support-v4 r7 Fragment. It shows a plain view in place of the map renderer and hands out one
 * GoogleMap stand-in that keeps what the screen gives it.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
		return view;
	}

	/**
	 * Never null here, unlike the library's map before its view exists.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
