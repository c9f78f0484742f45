package CALC;

/**
 * Magnetic and physical sample calculations. Each result is rounded to Rd decimals, except
 * getKarm, which takes its own precision.
 */
public class PM {
    private Redondeo r = new Redondeo();
    /**
     * Every method reads this through getRd(), so setRd changes all later results. Keep it between
     * 0 and 9, because Redondeo builds 10^Rd as an int.
     */
    private int Rd = 2;// Redondeo 

    public int getRd() {
        return Rd;
    }

    public void setRd(int rd) {
        this.Rd = rd;
    }
    
    /**
     * Punto 6.1 devuelve el peso redondeo
     * @param peso es el peso del crisol con sedimento seco
     * @param pesopm es el peso del crisol vacio o peso muerto
     * @return el valor
     */
    public double getPesoR(double peso, double pesopm){
        // Example: 25.347 - 20.1 rounds to 5.25.
        return r.Redondear(peso - pesopm, getRd());
    }
    /**
     * Punto 6.6 devuelve la densidad de la muestra 
     * @param masa La masa del sedimento
     * @param volumen El volumen 
     * @param conver Convierte la densidad
     */
    public double getDensidad(double masa, double volumen, double conver){
        // The mass/volume ratio is multiplied by conver before rounding.
        return r.Redondear((masa/volumen) * conver, getRd());
    }
    /**
     * Punto 6.9.
     * Devuelve la suceptibilidad magnética
     * @param Kf1 El volumen 1.
     * @param p La densidad.
     */
    public double getXf1(double Kf1, double p){
        // The 1,000,000 factor scales the result. Example: Kf1 0.00012 and p 1.5 give 80.0. A p of
        // 0 gives Infinity or NaN.
        return r.Redondear((Kf1/p)*1000000, getRd());
    }
    /**
     * Punto 6.9.
     * Devuelve la suceptibilidad magnética
     * @param Kf2 El volumen 2.
     * @param p La densidad.
     */
    public double getXf2(double Kf2, double p){
        // Same scaling as getXf1.
        return r.Redondear((Kf2/p)*1000000, getRd());
    }
    /**
     * Punto 6.9.
     * Devuelve la suceptibilidad magnética
     * @param Kf3 El volumen 3.
     * @param p La densidad.
     */
    public double getXf3(double Kf3, double p){
        // Same scaling as getXf1.
        return r.Redondear((Kf3/p)*1000000, getRd());
    }
    /**
     * Punto 6.9.
     * Devuelve la suceptibilidad magnética
     * @param Klf Las muestras de bajas frecuencia.
     * @param p La densidad.
     */
    public double getXlf(double Klf, double p){
        // Same scaling as getXf1.
        return r.Redondear((Klf/p)*1000000, getRd());
    }
    /**
     * Punto 6.9.
     * Devuelve la suceptibilidad magnética
     * @param Khf Las muestras de altas frecuencias.
     * @param p La densidad.
     */
    public double getXhf(double Khf, double p){
        // Same scaling as getXf1.
        return r.Redondear((Khf/p)*1000000, getRd());
    }
    /**
     * Punto 6.9.
     * Devuelve la suceptibilidad magnética
     * @param Kf1 muestra de frecuencia 1
     * @param Kf2 muestra de frecuencia 2
     */
    public double getXdf12(double Kf1, double Kf2){
        // This is the percentage drop relative to the first argument, so argument order matters.
        // Example: Kf1 100 and Kf2 95 give 5.0. Kf1 of 0 gives Infinity or NaN.
        return r.Redondear(((Kf1-Kf2)/Kf1)*100, getRd());
    }
    /**
     * Punto 6.9.
     * Devuelve la suceptibilidad magnética
     * @param Kf1 muestra de frecuencia 1
     * @param Kf3 muestra de frecuencia 3
     */
    public double getXdf13(double Kf1, double Kf3){
        // Same as getXdf12, relative to Kf1.
        return r.Redondear(((Kf1-Kf3)/Kf1)*100, getRd());
    }
    /**
     * Punto 6.9.
     * Devuelve la suceptibilidad magnética
     * @param Kf2 muestra de frecuencia 2
     * @param Kf3 muestra de frecuencia 3
     */
    public double getXdf23(double Kf2, double Kf3){
        // Same as getXdf12, relative to Kf2.
        return r.Redondear(((Kf2-Kf3)/Kf2)*100, getRd());
    }
    /**
     * Punto 6.9.
     * Devuelve la suceptibilidad magnética
     * @param Klf Las muestras de bajas frecuencia
     * @param Khf Las muestras de altas frecuencias
     */
    public double getXdflfhf(double Klf, double Khf){
        // Same as getXdf12, relative to Klf.
        return r.Redondear(((Klf-Khf)/Klf)*100, getRd());
    }
    /**
     * Punto 6.1. duelve el valor del campo de flujo
     * @param MRA Es el momento resultante anisotrópico
     * @param H es la intensidad de campo
     * @param prec es el valor de los decimales
     */
    public double getKarm(double MRA, double H, int prec){
        // This is the only method here that ignores Rd and uses the caller's prec.
        return r.Redondear(MRA/H ,prec);
    }
    /**
     * Punto 6.1.1 la susceptibilidadmagnética anisotrópica
     * @param Karm Es el momento resultante anisotrópico
     * @param p es la densidad
     */
    public double getXarm(double Karm, double p){
        // Uses the same 1,000,000 factor as the Xf methods.
        return r.Redondear((Karm/p)*1000000, getRd());
    }
    
    /**
     * Punto 6.2. la magnetización remanente natural (MRN). 
     * @param MRN es la magnetización remanente natural
     * @param p es la densidad
     */
    public double getMRN(double MRN, double p){
        // The factor here is 1000, not 1,000,000. Example: MRN 0.003 and p 1.5 give 2.0.
        return r.Redondear((MRN/p)*1000, getRd());
    }
       
    /**
     * Punto 6.4 L amagnetización remanente inducida (IRM) es grande a fin de obtener 
     * altas intensidades de calidad se debe aplicar una sucesión de campos contra
     * campos para generar los valores deseados de IRM.cuando se retira este campo 
     * el resto de magnetización en los elementos.
     * @param IRM1000 Es la saturación de magnetización remanente isotérmica
     * @param p es la densidad
     */
    public double getIRM1000(double IRM1000, double p)
    {
      // Uses the same 1000 factor as getMRN.
      return
              r.Redondear((IRM1000/p)*1000, getRd());
    }    
    /**
     * Punto 6.4 L amagnetización remanente inducida (IRM) es grande a fin de obtener 
     * altas intensidades de calidad se debe aplicar una sucesión de campos contra
     * campos para generar los valores deseados de IRM.cuando se retira este campo 
     * el resto de magnetización en los elementos.
     * @param IRM100 es la magnetización remanente del campo bas
     * @param p es la densidad
     */
    public double getIRM_100(double IRM100, double p)
    {
      // Uses the same 1000 factor as getMRN.
      return r.Redondear((IRM100/p)*1000, getRd());
    }
    /**
     * Punto 6.4 L amagnetización remanente inducida (IRM) es grande a fin de obtener 
     * altas intensidades de calidad se debe aplicar una sucesión de campos contra
     * campos para generar los valores deseados de IRM.cuando se retira este campo 
     * el resto de magnetización en los elementos.
     * @param IRM200 Es la saturación de magnetización remanente isotérmica
     * @param p es la densidad
     */
    public double getIRM_200(double IRM200, double p)
    {
      // Uses the same 1000 factor as getMRN.
      return 
              r.Redondear((IRM200/p)*1000, getRd());
    }
    /**
     * Punto 6.4 L amagnetización remanente inducida (IRM) es grande a fin de obtener 
     * altas intensidades de calidad se debe aplicar una sucesión de campos contra
     * campos para generar los valores deseados de IRM.cuando se retira este campo 
     * el resto de magnetización en los elementos. Esta es al 300mT
     * @param IRM300 Es la saturación de magnetización remanente isotérmica
     * @param p es la densidad
     */
    public double getIRM_300(double IRM300, double p)
    {
      // Uses the same 1000 factor as getMRN.
      return
              r.Redondear((IRM300/p)*1000, getRd());
    }
    /**
     * Punto 6.4.1 el despeje del campo interno es la diferencia entre 
     * la remanencia IRM isotérmica según la ecuación 6.5. Esto revela el valor
     * de la remanencia de la muestra antes de proporcionar magnetización de 
     * saturación. La remanencia resultante se mide 100mT como S_100
     * @param IRM_100 es la magnetización remanente del campo bas
     * @param IRM1000 Es la saturación de magnetización remanente isotérmica
     */
    public double getS_100(double IRM_100, double IRM1000)
    {
      // Both arguments must be scaled the same way. Example: IRM_100 -30 and IRM1000 60 give -0.5.
      // IRM1000 of 0 gives Infinity or NaN.
      return
              r.Redondear(IRM_100/IRM1000, getRd());
    }     
    /**
     * Punto 6.4.1 el despeje del campo interno es la diferencia entre 
     * la remanencia IRM isotérmica según la ecuación 6.5. Esto revela el valor
     * de la remanencia de la muestra antes de proporcionar magnetización de 
     * saturación. La remanencia resultante se mide 200mT como S_200
     * @param IRM_200 Es la magnetización remanente del campo alto
     * @param IRM1000 Es la saturación de magnetización remanente isotérmica
     */
    public double getS_200(double IRM_200, double IRM1000)
    {
      // Same ratio as getS_100.
      return 
              r.Redondear(IRM_200/IRM1000, getRd());
    }     
    /**
     * Punto 6.4.1 el despeje del campo interno es la diferencia entre 
     * la remanencia IRM isotérmica según la ecuación 6.5. Esto revela el valor
     * de la remanencia de la muestra antes de proporcionar magnetización de 
     * saturación. La remanencia resultante se mide 300mT como S_300
     * @param IRM_300 Es la magnetización remanente del campo
     * @param IRM1000 Es la saturación de magnetización remanente isotérmica
     */
    public double getS_300(double IRM_300, double IRM1000)
    {
      // Same ratio as getS_100.
      return
              r.Redondear(IRM_300/IRM1000, getRd());
    }  
}
