/*
 * Six int constants that number Xf1, Xf2, Xf3, Xlf, Xhf and IRM1000 from 0 to 5.
 */
package GRAPH;

public interface IRM {
	int Xf1 = 0;
	int Xf2 = 1;
	int Xf3 = 2;
	int Xlf = 3;
	int Xhf = 4;
	int IRM1000 = 5;

}
