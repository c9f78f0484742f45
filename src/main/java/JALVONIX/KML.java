/*
 * Holds one map point's id, name, address, coordinates and type in public fields.
 */
package JALVONIX;

public class KML {

public int id;
public String name;
public String address;
public float lat;
public float lng;
public String type;

}
