/*
 * Declares five consecutive integer constants, zero through four, as implicitly public static
 * final interface fields.
 */
package FENRAREN;

public interface Interface_Alta_Cd {
	int CODIGO = 0;
	int CIUDAD = 1;
	int DELEGACION = 2;
	int PAIS = 3;
	int ESTADO = 4;
}
