/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves.
 * It keeps only the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

import android.content.Context;

/** Marks the user's own position; this stand-in draws nothing. */
public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		return true;
	}

	public void disableMyLocation() {
	}
}
