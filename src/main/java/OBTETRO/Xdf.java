/*
 * Nine named int constants with consecutive values 0 through 8.
 */
package OBTETRO;

public interface Xdf {

int Gráfica=0;
int Datos=1;
int Parámetros=2;
int Umbral=3;
int Revisión=4;
int Regresión=5;
int Opciones=6;
int Exportar=7;
int Puntos=8;

}
