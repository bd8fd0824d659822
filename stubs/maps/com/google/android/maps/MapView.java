/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves.
 * It keeps only the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean builtInZoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}
}
