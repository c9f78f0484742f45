/*
 * Index constants for soil sample fields, numbered 0 to 6 in declared order.
 */
package PRINEDOR;

public interface Suelos {
  public final int Clave = 0;
  public final int Tipo_Muestra = 1;
  public final int Observaciones = 2;
  public final int Temporalidad = 3;
  public final int Sitio = 4;
  public final int Fecha = 5;
  public final int FotoS = 6;
}
