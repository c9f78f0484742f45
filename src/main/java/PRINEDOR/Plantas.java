package PRINEDOR;

/**
 * Con esta interfaz se almacenan el orde specifico en el que se almacenan los datos que selecciona el usuario
 * en la tabla temporal.
 * 
 */
public interface Plantas {
	int ClavePt = 0;
	int Nombre_comúnPt = ClavePt + 1;
	int Nombre_cientifico = Nombre_comúnPt + 1;
	int Forma_vidaPt = Nombre_cientifico + 1;
	int Altura_hojasPt = Forma_vidaPt + 1;
	int Tipo_hojasPt = Altura_hojasPt + 1;
	int Estado_plantaPt = Tipo_hojasPt + 1;
	int Periodo_SedimenPt = Estado_plantaPt + 1;
	int Tamaño_cepa = Periodo_SedimenPt + 1;
	int Daño_banquetasPt = Tamaño_cepa + 1;
	int ObservacionesPt = Daño_banquetasPt + 1;
	int TemporalidadPt = ObservacionesPt + 1;
	int SitioPt = TemporalidadPt + 1;
	int FechaPt = SitioPt + 1;
	int FotoPt = FechaPt + 1;
}
