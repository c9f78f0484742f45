package PRINEDOR;

/**
 * Con esta interfaz se almacenan el orde specifico en el que se almacenan los datos que selecciona el usuario
 * en la tabla temporal.
 * 
 */
public interface Muestras {
	int Tipo_Muestras=0;
	int Propiedades=1;
	
}
