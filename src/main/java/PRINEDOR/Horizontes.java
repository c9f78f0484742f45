package PRINEDOR;

/**
 * Con esta interfaz se almacenan el orde specifico en el que se almacenan los datos que selecciona el usuario
 * en la tabla temporal.
 * 
 */
public interface Horizontes {
	int H = 0;
	int P = H + 1;
	int MO = P + 1; // Materia organíca.
	int TA = MO + 1; // Textura arcilla.
	int TMA = TA + 1; // Textura materia más arena.
	int GA = TMA + 1;
	int DA = GA + 1;
	int C = DA + 1;
}
