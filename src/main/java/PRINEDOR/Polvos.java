package PRINEDOR;

/**
 * Con esta interfaz se almacenan el orde specifico en el que se almacenan los datos que selecciona el usuario
 * en la tabla temporal.
 * 
 */
public interface Polvos {
	int ClaveP=0;
	int SuperficieP=ClaveP+1;
	int Area_barridoP=SuperficieP+1;
	int Tipo_barridoP=Area_barridoP+1;
	int Peso=Tipo_barridoP+1;
	int ObservacionesP=Peso+1;
	int TemporalidadP=ObservacionesP+1;
	int SitioP=TemporalidadP+1;
	int FechaP=SitioP+1;
	int FotoPv=FechaP+1;

}
