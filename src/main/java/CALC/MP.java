package CALC;

import org.apache.commons.math3.util.FastMath;

/**
 * Computes sediment pollution and health-risk indices. Most results go through Redondeo to 2
 * decimals, but HQ, HI, CR and CDI are returned unrounded.
 */
public class MP {
    private Redondeo r = new Redondeo();
    /**
     * Nos permite obtener FC que es un indice que mide la contaminación del
     * sedimento por metales.
     * @param muestra Es el valor de la muestra.
     * @param valor_fondo Es el valor de fondo.
     * @return Retorna el valor de FC redondeado según nuestra manera de redondear.
     */
    public double FC(double muestra, double valor_fondo){
        // Example: muestra 3.456 and valor_fondo 1.2 give 2.88. A valor_fondo of 0 gives Infinity,
        // or NaN when muestra is also 0, and rounding leaves these unchanged.
        return r.Redondear(muestra/valor_fondo, 2);
    }
    /**
     * En este caso nos proporciona información detallada del FC obtenido y nos 
     * dice segun el rango que nos proporciona a que categoria pertenece.
     * @param FC Es el valor del indice que obtuvimos previamente.
     * @return Nos devuelve una cadena con uno de los 5 posibles respuestas.
    */
    public String getC_FC(double FC){
        String clasi = "";
        // Upper bounds are inclusive, so 1 is "Bajo", 2 is "Medio" and 5 is "Alto". NaN fails
        // every test and ends in "Muy alto".
        if (FC <=0) {
            clasi = "No contaminado";
        } else if (FC > 0 && FC <= 1) {
            clasi = "Bajo";
        } else if (FC > 1 && FC <= 2) {
            clasi = "Medio";
        } else if (FC > 2 && FC <= 5) {
            clasi = "Alto";
        }else{clasi = "Muy alto";}
        return clasi;
    }
    
    /**
     * Este indice proporciona una medición comparativa del nivel de la
     * contaminación titulado Pollution Load Index (PLI)
     * @param fc Es un valor o valores de los FC obtenidos.
     * @return Nos retorna el valor del Indice PLI.
     */
    public double PLI(double... fc){
        // This is the geometric mean of the usable FC values. Zeros and the exact value 999.99 are
        // dropped first.
        double N = 0;
        double FCn = 0;
        int cont =0;
        //Permite sacar los 0 y 999,99 que puedentener los fc
            for (int i = 0; i < fc.length; i++) {
                // The comparison is exact, so 999.990001 is kept. The first pass only counts
                // values so that datos can be sized exactly.
                if (fc[i] != 0 && fc[i] != 999.99) {
                    cont++;
                }
            }
            double datos[] = new double[cont];
            int ap = 0;
            for (int i = 0; i < fc.length; i++) {
                if (fc[i] != 0 && fc[i] != 999.99) {
                    datos[ap] = fc[i];
                    ap++;
                }
            }
        //Calcula la multiplicacion de los FC
        if (cont == 0) {
            return 999.99;
        }
        FCn = datos[0];
        for (int i = 1; i < datos.length; i++) {
            FCn *= datos[i];
        }
        // Raíz N-ésima sobre los FC válidos
        N = datos.length;
        // N is a double, so 1/N is fractional; with an int it would be 0. Example: FC 2 and 8 give
        // product 16, N 2, result 4.0. A negative product with an even N gives NaN.
        double rs = r.Redondear(FastMath.pow(FCn, (1/N)), 2);
        return rs;
    }
    /**
     * Obtenemos la información sobre el PLI que obtuvimos y nos define que significa
     * dicho valor según el rango de valores del PLI
     * @param PLI Es el valor del indice que obtuvimos previamente.
     * @return Retorna una cadena con una de las 3 posibles respuestas
     */
    public String getC_PLI(double PLI){
        String clasi = "";
        // PLI of 1 counts as "Normal". Anything above 1, and NaN, gives "Baja".
        if (PLI <=0) {
            clasi = "Alta";
        } else if (PLI > 0 && PLI <= 1){
            clasi = "Normal";
        }else{
            clasi= "Baja";
        }
        return clasi;
    }
    /**
     * Utiliza la medición de Igeo para evaluar
     * el nivel de contaminación trazas elementales, considerando varios factores
     * @param Cn Es la concentración medida del elemento analizado en el sedimento en µg g−1
     * @param Bn Es el nivel de fecho geo químico del elemento
     * @return Retorna valor Igeo
     */
    public double Igeo(double Cn, double Bn){
        // This is log2 of Cn/(1.5·Bn). Example: Cn 12 and Bn 2 give log2(4) = 2.0. Cn of 0 gives
        // -Infinity, and a negative ratio gives NaN.
        return r.Redondear(Math.log(Cn/(1.5*Bn)) / Math.log(2),2);
    }
    /**
     * En este caso nos proporciona la descripción de los valores de Igeo  que
     * pertenecen a sedimentos no derivados del océano
     * @param Igeo Es el valor del indice que obtuvimos previamente.
     * @return Nos devuelve una cadena con uno de las 7 respuestas posibles
     */
    public String getC_Igeo(double Igeo) {
        String clasi = "";
        // Each band includes its upper bound. Values above 5, and NaN, give the last category.
        if (Igeo <= 0) {
            clasi = "Prácticamente sin contaminación";
        }else if (Igeo > 0 && Igeo <= 1){
            clasi = "Poco contaminado";
        }else if (Igeo > 1 && Igeo <= 2){
            clasi = "Mediamente contamiando";
        }else if (Igeo > 2 && Igeo <= 3){
            clasi = "Entre mediamente y fuertemente contaminado";
        }else if (Igeo > 3 && Igeo <= 4){
            clasi = "Fuertemente contaminado";
        }else if (Igeo > 4 && Igeo <= 5){
            clasi = "Muy fuertemente contaminado";
        }else{
            clasi = "Extraordinariamente contaminado";
        }
        return clasi;
    }
    
    /**
     * Este indice se basa principalmente en el 
     * enfoque de FC
     * @param fc Es un valor o valores de los FC obtenidos.
     * @return Nos retorna el valor del indice Cdeg
     */
    public double Cdeg(double... fc){
        // This is a plain sum with no filtering, unlike PLI, so 0 and 999.99 are added as they
        // are. No arguments give 0.
        double FCn  = 0;
        for (int i = 0; i < fc.length; i++) {
            FCn += fc[i];
        }
        return r.Redondear(FCn,2);
    }
    /**
     * En este caso nos proporciona información detallada del Cdeg obtenido 
     * según el rango
     * @param Cdeg Es el valor del indice que obtuvimos previamente.
     * @return Nos devuelve una cadena con uno de las 4 respuestas posibles
     */
    public String getC_Cdeg(double Cdeg){
        String clasi = "";
        // A value of exactly 16 matches the second branch first, so it is "Moderado". The third
        // branch in effect covers (16, 32], and NaN falls to "muy elevado".
        if (Cdeg < 8) {
            clasi = "Bajo grado de contaminación";
        } else if (Cdeg >= 8 && Cdeg <=16){
            clasi = "Moderado grado de contaminación";
        }else if (Cdeg >= 16 && Cdeg <= 32){
            clasi =  "Considerable grado de contaminación";
        }else{
            clasi = "Grado de contaminación muy elevado";
        }
        return clasi;
    }
    /**
     * Calcula el CDI es la estimación diaria de exposición oral y método dérmico
     * de un residuo de la exposición crónica por un tiempo extenso durante el 
     * tiempo de exposición.
     * @param C La concentración del metal del agua subterránea.
     * @param IngR EL índice de ingestión.
     * @param EF La frecuencia de la exposición.
     * @param ED El tiempo de la exposición (duración) que va de 0 a 4 años, 4 a 10 años,
     * de 11 a 20, de 20 a 70 años
     * @param BW El peso corporal.
     * @param AT Es el promedio de tiempo
     * @return Retorna el valor de CDI.
     */
    public double CDI(double C, double IngR, double EF, double ED, double BW, double AT){
        return ((C*IngR*EF*ED)/(BW*AT)) * 1e-6;
    }
    /**
     * Es el riesgo cuantitativo para la exposición general a productos químicos 
     * no carcinogénicos.
     * @param CDI El CDI previamente calculado.
     * @param RfD es la dosis de referencia de cada metal reportado por la USEPA
     * @return Retorna el valor de HQ.
     */
    public double HQ(double CDI, double RfD){
        return (CDI/RfD);
    }
    /**
     * En este caso nos proporciona información detallada del HQ obtenido 
     * según el rango
     * @param HQ Es el valor del indice que obtuvimos previamente.
     * @return Nos devuelve una cadena con uno de las 2 respuestas posibles
     */
    public String getC_HQ(double HQ){
        String clasi = "";
        // HQ of exactly 1 still counts as unlikely to cause adverse effects.
        if (HQ <=1) {
            clasi = "Sugiere efectos adversos poco probables para la salud";
        }else{
            clasi = "Sugiere la probabilidad de efectos adversos para la salud";
        }
        return clasi;
    }
    /**
     * Este se calcula sumando los HQ de metales distintos. Este manifiesta la 
     * suma acumulada de los indices de amenaza para diferentes metales en el 
     * agua subterránea.
     * @param HQ Es el(los) HQ(s)
     * @return Resutado de HI
     */
    public double HI(double... HQ){
        // This sum is not rounded, unlike Cdeg. No arguments give 0.
        double HI = 0;
        for (int i = 0; i < HQ.length; i++) {
            HI += HQ[i];
        }
        return HI;
    }
    /**
     * Este indice nos proporciona el riesgo probable de que se produzca cancer
     * por exposición a una sustancia concreta durante la vida de la persona 
     * expuesta
     * @param CDI Se calcula utilizando la ecuación previamente calculada: CDI
     * @param SF0 Es el deslizamiento del factor oral a partir del resultado de 
     * la toxicidad provisto por la USEPA.
     * @return Resultado de CR
     */
    public double CR(double CDI, double SF0){
        return CDI*SF0;
    }
    
}
