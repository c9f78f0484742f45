/*
 * Starts the program by passing a new language control to Ifz_Pre.
 */
package GUI;

import IDM.Idm_Control;

import IFZ.Ifz_Pre;

public class mainMP_D {

	public static void main(String[] args) {
		new Ifz_Pre(new Idm_Control(true));//true=español, false=inglés
	}
}
