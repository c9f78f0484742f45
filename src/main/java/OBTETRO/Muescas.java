/*
 * Five named int constants with consecutive values 0 through 4.
 */
package OBTETRO;

public interface Muescas {

int Gráfica=0;
int Datos=1;
int Parámetros=2;
int Opciones=3;
int Exportar=4;

}
