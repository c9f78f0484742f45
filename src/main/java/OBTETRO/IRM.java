/*
 * Seven named int constants with consecutive values 0 through 6.
 */
package OBTETRO;

public interface IRM {

int Gráfica=0;
int Datos=1;
int Parámetros=2;
int Regresión=3;
int Opciones=4;
int Exportar=5;
int Puntos=6;

}
