/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves.
 * It keeps only the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/** Keeps the items that populate() reads through createItem and size. */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	/** Called with the index of the tapped marker. */
	protected boolean onTap(int index) {
		return false;
	}
}
