/*
 * Turns UTM x, y, zone number and zone letter into a latitude/longitude point.
 */
package JALVONIX;

import org.gps.utils.LatLonPoint;
import org.gps.utils.UTMUtils;

public class Convert {

	public LatLonPoint Convertir(double x,double y,int zone,char let_zone){
	LatLonPoint utm = UTMUtils.UTMtoLL(22, x, y, zone, let_zone);
	return utm;
	}
	
}
