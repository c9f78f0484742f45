/*
 * Four int constants: S_100 to S_300 as 0 to 2, and IRM1000 as 3.
 */
package GRAPH;

public interface S_Cocientes {
	int S_100 = 0;
	int S_200 = 1;
	int S_300 = 2;
	int IRM1000 = 3;
}
