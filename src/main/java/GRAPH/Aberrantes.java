/*
 * Twenty-five int constants, numbered 0 to 24 in order, give named indexes to any class that
 * implements or references this interface.
 */
package GRAPH;

public interface Aberrantes {
	int Kf1 = 0, Kf2 = 1, Kf3 = 2, Klf = 3, Khf = 4, Xf1 = 5, Xf2 = 6, Xf3 = 7, Xlf = 8, Xhf = 9, Xdf12 = 10, Xdf13 = 11, Xdf23 = 12, Xdflfhf = 13, X_arm = 14, K_arm = 15, MRN = 16, ARM = 17, IRM1000 = 18, IRM_100 = 19, IRM_200 = 20, IRM_300 = 21, S_100 = 22, S_200 = 23, S_300 = 24;
}
