/*
 * Small working replacement of an outside library that no registry serves, written from its
 * callers (JALVONIX/Convert, JALVONIX/Jalvonix). Only the members they use are here; the
 * projection itself is left to proj4j.
 */
package org.gps.utils;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class UTMUtils {

	/**
	 * UTM to latitude/longitude. x is the easting and y the northing in metres; letters from 'N' on
	 * are the northern hemisphere. The callers always pass ellipsoid 22, WGS-84, which is the
	 * datum used here.
	 */
	public static LatLonPoint UTMtoLL(int ellipsoid, double x, double y, int zoneNumber, char zoneLetter) {
		CRSFactory crs = new CRSFactory();
		String sur = Character.toUpperCase(zoneLetter) < 'N' ? " +south" : "";
		CoordinateReferenceSystem utm = crs.createFromParameters("UTM",
				"+proj=utm +zone=" + zoneNumber + sur + " +datum=WGS84 +units=m +no_defs");
		CoordinateReferenceSystem geo = crs.createFromParameters("WGS84", "+proj=longlat +datum=WGS84 +no_defs");
		ProjCoordinate ll = new CoordinateTransformFactory().createTransform(utm, geo)
				.transform(new ProjCoordinate(x, y), new ProjCoordinate());
		return new LatLonPoint(ll.y, ll.x);
	}
}
