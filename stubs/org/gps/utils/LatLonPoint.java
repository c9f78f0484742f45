/*
 * Small working replacement of an outside library that no registry serves, written from its
 * callers (JALVONIX/Convert, JALVONIX/Jalvonix). Only the members they use are here.
 */
package org.gps.utils;

/**
 * Geographic point in decimal degrees, as UTMUtils.UTMtoLL returns it.
 */
public class LatLonPoint {

	private double latitude;
	private double longitude;

	LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
