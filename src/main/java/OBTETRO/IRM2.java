/*
 * The same seven names and values, 0 through 6, as IRM.
 */
package OBTETRO;

public interface IRM2 {

int Gráfica=0;
int Datos=1;
int Parámetros=2;
int Regresión=3;
int Opciones=4;
int Exportar=5;
int Puntos=6;

}
