package CALC.COLOR;

/**
 * sRGB conversions against the D65 reference white (95.047, 100, 108.883). XYZ values are on a
 * 0–100 scale.
 */
public class ConvertColor {
    /**
     * Nos convierte desde XYZ a  RGB.
     * @param Color Recibe los parametros de las coordenadas expresadas en X,Y,Z
     * ej: Color[0] = X; Color[1] = Y; Color[2] = Z;
     * @return Retorna los vectores del color en coordenadas RGB
     */
    public static int[] XYZtoRGB(double... Color){
        // Converts XYZ from the 0–100 scale to 0–1 before the matrix.
        double X = Color[0] / 100,
        Y = Color[1] / 100,
        Z = Color[2] / 100;
        double R =  X *  3.2406 + Y * -1.5372 + Z * -0.4986,
        G =  X * -0.9689 + Y *  1.8758 + Z *  0.0415,
        B = X *  0.0557 + Y * -0.2040 + Z *  1.0570;
        // sRGB companding, where 0.41666… is 1/2.4. Values at or below 0.0031308 use the linear
        // segment.
        if (R > 0.0031308) { R = 1.055 * Math.pow(R, 0.41666666666666666) - 0.055; }
        else R *= 12.92;
        if (G > 0.0031308) { G = 1.055 * Math.pow(G, 0.41666666666666666) - 0.055; } else G *= 12.92;
        if (B > 0.0031308) { B = 1.055 * Math.pow(B, 0.41666666666666666) - 0.055; } else B *= 12.92;
        R *= 255;
        G *= 255;
        B *= 255;
        // The cast truncates toward zero and nothing clamps the result, so out-of-gamut XYZ yields
        // values below 0 or above 255.
        return new int[]{(int)R ,(int)G,(int)B};
        
    }
    /**
     * Nos convierte desde el RGB AL XYZ.
     * @param Color Recibe los parametros del vector del color expresada en RGB.
     * ej: Color[0] = R; Color[1] = G; Color[2] = B;
     * @return Retorna los vectores del color en coordenadas X, Y, Z
     */
    public static double[] RGBtoXYZ(double... Color) {
        // Expects RGB channels on 0–255.
        double R =  Color[0] / 255;
        double G = Color[1] / 255;
        double B = Color[2] / 255;
        // Inverse companding. The 0.04045 threshold matches 0.0031308 on the forward side.
        if (R > 0.04045) { 
            R = Math.pow(((R + 0.055) / 1.055), 2.4); } else { R /= 12.92; }
        if (G > 0.04045) { 
            G = Math.pow(((G + 0.055) / 1.055), 2.4); } else { G /= 12.92; }
        if (B > 0.04045) { 
            B = Math.pow(((B + 0.055) / 1.055), 2.4); } else { B /= 12.92; }
        // Scales to 0–100 so the output matches what XYZtoRGB and XYZtoCIE_LAB expect. White
        // 255,255,255 gives Y ≈ 100.
        R *= 100;
        G *= 100;
        B *= 100;
 
        double X = R * 0.4124 + G * 0.3576 + B * 0.1805;
        double Y = R * 0.2126 + G * 0.7152 + B * 0.0722;
        double Z = R * 0.0193 + G * 0.1192 + B * 0.9505;
        return new double[]{X, Y, Z};
    }
    /**
     * Nos convierte desde el XYZ AL CIE_LAB.
     * @param Color Recibe los parametros del vector del color expresada en XYZ.
     * ej: Color[0] = X; Color[1] = Y; Color[2] = Z;
     * @return Retorna los vectores del color en coordenadas CIE_LAB
     */
    public static double[] XYZtoCIE_LAB(double... Color){
        double ref_X = 95.047;
        double ref_Y = 100.000;
        double ref_Z = 108.883;
        double X= Color[0] / ref_X;
        double Y= Color[1] / ref_Y;
        double Z= Color[2] / ref_Z;
        // 0.008856 and 7.787 are the CIE Lab constants. A value of Y = ref_Y gives L = 100.
        if ( X > 0.008856 ) X = Math.pow(X ,( 1.0/3 )); 
        else X = ( 7.787 * X ) + ( 16.0 / 116 );
        if ( Y > 0.008856 ) Y = Math.pow(Y, ( 1.0/3 ));
        else Y = ( 7.787 * Y ) + ( 16.0 / 116 );
        if ( Z > 0.008856 ) Z = Math.pow(Z, ( 1.0/3 ));
        else Z =(7.787 * Z ) + ( 16.0 / 116 );
        double L = ( 116 * Y ) - 16;
        double A =500 * ( X - Y );
        double B =200 * ( Y - Z );
        return new double[]{L,A,B};
    }
    /**
     * Nos convierte desde el CIE_LAB AL XYZ.
     * @param Color Recibe los parametros del vector del color expresada en CIE_LAB.
     * ej: Color[0] = L; Color[1] = A; Color[2] = B;
     * @return Retorna los vectores del color en coordenadas X,Y,Z
     */
    public static double[] CIE_LABtoXYZ(double... Color){
        double ref_X = 95.047;
        double ref_Y = 100.000;
        double ref_Z = 108.883;
        double L = Color[0];
        double A = Color[1];
        double B = Color[2];
        double Y = ( L + 16 ) / 116;
        double X = A / 500 + Y;
        double Z = Y - B / 200;
        // The cube is tested against the same threshold to undo the forward piecewise step.
        if ( Math.pow(Y, 3) > 0.008856 ) Y = Math.pow(Y, 3);
        else Y = ( Y - 16.0 / 116 ) / 7.787;
        if ( Math.pow(X, 3) > 0.008856 ) X = Math.pow(X, 3);
        else X = ( X - 16.0 / 116 ) / 7.787;
        if ( Math.pow(Z, 3) > 0.008856 ) Z = Math.pow(Z, 3);
        else Z = ( Z - 16.0 / 116 ) / 7.787;
        X= ref_X * X;
        Y = ref_Y * Y;
        Z = ref_Z * Z;
        return new double[]{X,Y,Z};
    }
        
    /**
     * Obtiene el valor de índice Hue (o valor H) como una medida del porcentaje 
     * de hematita (Hm%) utilizado en muestras geológicas y arqueológicas.
     * @param RGB Recibe el vector de color expresado en RGB.
     * @return Retorna el valor del índice Hue.
     */
    public double getIH(double... RGB){
        double R = RGB[0],
        G = RGB[1],
        B = RGB[2];
        // If G equals B, the divisor is 0 and the result is Infinity or NaN.
        return (((2*R)-G-B)/(G-B));
    }
    /**
     * Sobre IR (Redness) se basa en los niveles de pigmentación de sedimentos marinos
     * @param RGB Recibe el vector de color expresado en RGB.
     * @return Retorna el valor del índice Redness.
     */
    public double getIR(double... RGB){
        double R = RGB[0],
        G = RGB[1],
        B = RGB[2];
        // The result depends on the channel scale, since the numerator is degree 2 and the
        // denominator degree 4. Example: R 2, G 1, B 1 gives 4. A zero G or B gives Infinity or
        // NaN.
        return ((Math.pow(R, 2)/(B*Math.pow(G,3))));
    }
    /**
     * IS (Saturation Index) se centra en la transición suave de colores a través 
     * de muestras de sedimentos.Se puede considerar como un índice de la pureza
     * del color (es decir, saturación) con cero para el gris imperceptible en violeta 
     * puro.
     * @param RGB Recibe el vector de color expresado en RGB.
     * @return Retorna el valor del índice Saturation Index
     */
    public double getIS(double... RGB){
        double R = RGB[0],
        G = RGB[1],
        B = RGB[2];
        // Does not depend on the channel scale. For non-negative channels it lies in [-1, 1], and
        // R+B of 0 gives NaN.
        return ((R-B) / (R+B));
    }
}
