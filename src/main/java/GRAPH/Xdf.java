/*
 * Twelve int constants that number the Xdf, Xf, Xlf, Kf and Klf names from 0 to 11.
 */
package GRAPH;

public interface Xdf {
	int Xdf12 = 0;
	int Xdf13 = 1;
	int Xdf23 = 2;
	int Xdflfhf = 3;
	int Xf1 = 4;
	int Xf2 = 5;
	int Xf3 = 6;
	int Xlf = 7;
	int Kf1 = 8;
	int Kf2 = 9;
	int Kf3 = 10;
	int Klf = 11;
}
