/*
 * Six named int constants with consecutive values 0 through 5.
 */
package OBTETRO;

public interface T_K {

int Gráfica=0;
int Datos=1;
int Parámetros=2;
int Derivadas=3;
int Opciones=4;
int Exportar=5;
}
