/*
 * Four int constants that number IRM1000 and IRM_100 to IRM_300 from 0 to 3.
 */
package GRAPH;

public interface MRN {
	int IRM1000 = 0;
	int IRM_100 = 1;
	int IRM_200 = 2;
	int IRM_300 = 3;
}
