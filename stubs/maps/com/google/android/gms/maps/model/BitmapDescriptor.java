/*
 * Stand-in for Google Maps (Google Play services), which cannot be had here: only the members that
 * FragmentMap calls. It keeps markers, camera and listener, and draws nothing. Not the real library.
 */
package com.google.android.gms.maps.model;

/** A default marker of one hue (degrees on the colour wheel). */
public final class BitmapDescriptor {

	public final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
