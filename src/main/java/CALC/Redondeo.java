package CALC;

public class Redondeo {
    /**
     * Nos permite redondear segun nuestra manera de calcular.
     * @param numero Es el numero con el que queremos o debemos redondear.
     * @param digitos Esla cantidad de decimales que se quieren obtener 
     * redondeados.
     * @return Retorna el valor de los digitos especificados.
     */
    public double Redondear(double numero, int digitos) {
        // Above 9 digits the int cast saturates at Integer.MAX_VALUE.
        int cifras = (int) Math.pow(10, digitos);
        // rint rounds halves to even, so 0.125 with 2 digits gives 0.12.
        return Math.rint(numero * cifras) / cifras;
    }
}
