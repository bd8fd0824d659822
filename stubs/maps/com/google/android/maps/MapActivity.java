/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves.
 * It keeps only the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
