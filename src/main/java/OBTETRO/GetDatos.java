package OBTETRO;

import DB.Consultas;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Fills three chained combos, index 0 country, 1 state and 2 city, so the array needs at least
 * three entries.
 */
public class GetDatos{

private Consultas cs = new Consultas();
private JComboBox<String>[] datos;

/**

Constructor parametrizado.
@param datos combos de pais, estado y ciudad
*/
public GetDatos(JComboBox<String>[] datos){
this.datos = datos;
}

/**
Obtiene los datos de pais de la BD .
*/
@SuppressWarnings({"rawtypes","unchecked"})
public void getPais(){

cs.Consultar_G_E("Select nombre from pais");
Object[] paises = cs.getArray();
datos[0].removeAllItems();
// Every value from getArray must be a String, or the toArray copy throws ArrayStoreException.
datos[0].setModel((new DefaultComboBoxModel<String>( (String[])(new ArrayList( Arrays.asList(paises))).toArray( new String[paises.length] ))));

}

/**
Obtiene los datos de estado de la BD .
*/
@SuppressWarnings({ "rawtypes", "unchecked" })
public void getEstado(){

// Filters on the current country selection, so it needs getPais to have filled and selected a
// country first.
cs.Consultar_G_P("Select estado.nombre from estado, pais where estado.id_pais=pais.id_pais and pais.nombre=?",new Object[]{datos[0].getSelectedItem()});
Object[] estados = cs.getArray();
datos[1].removeAllItems();
datos[1].setModel((new DefaultComboBoxModel<String>( (String[])(new ArrayList( Arrays.asList(estados))).toArray( new String[estados.length] ))));

}

/**
Obtiene los datos de ciudad de la BD .
*/
@SuppressWarnings({ "rawtypes", "unchecked" })
public void getCiudad(){

// Filters on both country and state names; call it after getEstado.
cs.Consultar_G_P("Select ciudad.nombre from ciudad, pais, estado where estado.id_pais=pais.id_pais and ciudad.id_edo=estado.id_edo and pais.nombre=? and estado.nombre=?",new Object[]{datos[0].getSelectedItem(),datos[1].getSelectedItem()});
Object[] ciudades = cs.getArray();
datos[2].removeAllItems();
datos[2].setModel((new DefaultComboBoxModel<String>( (String[])(new ArrayList( Arrays.asList(ciudades))).toArray( new String[ciudades.length] ))));

}

public void getDelagacion(){

}


}
