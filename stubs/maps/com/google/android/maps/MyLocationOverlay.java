/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves.
 * It keeps only the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

import android.content.Context;

/** Marks the user's own position; this stand-in only keeps whether it was enabled. */
public class MyLocationOverlay extends Overlay {

	private final Context context;
	private final MapView mapView;
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
	}

	public boolean enableMyLocation() {
		enabled = true;
		return enabled;
	}
}
