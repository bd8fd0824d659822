/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves.
 * It keeps only the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

/** Keeps the span and the centre it was last given. */
public class MapController {

	private int latitudeSpanE6;
	private int longitudeSpanE6;
	private GeoPoint center;

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		latitudeSpanE6 = latSpanE6;
		longitudeSpanE6 = lonSpanE6;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}
}
