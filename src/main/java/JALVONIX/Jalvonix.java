/*
 * Lists sampling sites for a chosen city and year in a table and places them on a map. The
 * constructor loads the language file, then builds three grouped panels: a filter row of combo
 * boxes, a table model md that Fill reloads from the database when the city or year changes, and a
 * label that shows map images. Toolbar buttons owned by bases trigger output: "Mostrar" draws the
 * selected rows as a static map, and "Abrir" sends all rows to Generate_KML. Rows whose column 5
 * is not numeric have columns 4 and 3 converted from UTM zone 14 N.
 */
package JALVONIX;

import DB.Consultas;

import FUNCTIONS.AgrP;
import FUNCTIONS.Cursores;
import FUNCTIONS.Fuentes;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Md_No_Edit;
import FUNCTIONS.Rows;

import GUI.Bases;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

import org.gps.utils.LatLonPoint;

public class Jalvonix extends JPanel implements ActionListener,ItemListener{


private static final long serialVersionUID = -7642232602035864330L;

private GridBagConstraints[] restricciones;
private LayoutManagerGrindBag[] gestores;
private AgrP[] agrupadores;
private Fuentes font = new Fuentes();
private Cursores cursor = new Cursores();
/**
 * Shared by every query in this panel; each Consultar_G_E or Consultar_G_P call is directly
 * followed by the getArray or getDatos call that collects its rows.
 */
private Consultas cs = new Consultas();
private Convert cv = new Convert();

/**
 * Backing model for tb; it stays null until pDatos runs, which is why itemStateChanged checks it
 * before reloading on a year change.
 */
private DefaultTableModel md;
private JTable tb;
private JScrollPane scroll;
private JLabel cd;
private JLabel mtz;
private JLabel año;
private JLabel variables;
private JLabel valorfondo;

private JComboBox<String> ccd;
private JComboBox<String> cmtz;
private JComboBox<String> caño;
private JComboBox<String> cvariables;

private JButton gmapa;
private JTextField cvfd;
private JLabel map;

private Bases bases;

/**
 * LoadText runs before anything else because setName and every later getEtiqueta lookup read
 * labels from the properties file it selects.
 */
public Jalvonix(Bases bases){
this.bases=bases;
LoadText("Ifz_Earth");
setName(getEtiqueta("Mapa"));
this.setLayout(new GridBagLayout());
Functions();
}

/**
 * Order matters: the panels and gestores must exist before they are filled, pVariables fills the
 * year combo while md is still null, and pDatos then creates md and loads the first table contents
 * for the current city and year.
 */
private void Functions(){
Constantes();
LoadPaneles();
BuilPaneles();
pVariables();
pDatos();
pMapa();
addActionListener();
}

private void Constantes(){
restricciones = new GridBagConstraints[4];
gestores = new LayoutManagerGrindBag[4];
for(int i=0; i<restricciones.length; i++){
restricciones[i]= new GridBagConstraints();
gestores[i] = new LayoutManagerGrindBag();
}
}


/**
 * Creates one titled group panel per label, so index 0 holds the filters, 1 the table and 2 the
 * map; BuilPaneles and the p* methods rely on that order.
 */
private void LoadPaneles(){
String[] opc = { getEtiqueta("Variables"), getEtiqueta("Datos"),getEtiqueta("Mapa")};
agrupadores = new AgrP[opc.length];
for(int i=0;i<agrupadores.length;i++){
agrupadores[i] = new AgrP();
agrupadores[i].agregar(opc[i], Color.BLUE, font.Texto_General());
}
}

/**
 * Places the three group panels on this panel's grid, resetting every setting on gestores[0]
 * before each agregar.
 */
private void BuilPaneles(){
//componentesEmpaquetar
gestores[0].setC(restricciones[0]);
gestores[0].setCompM(this);
gestores[0].setFila(0);
gestores[0].setColumna(0);
gestores[0].setTm_Columnas(7);
gestores[0].setTm_Filas(2);
gestores[0].setEst_W_C(1.0);
gestores[0].setEst_H_F((double)0.0);
gestores[0].setEstComp(GridBagConstraints.BOTH);
gestores[0].setEspaciado_Ext(10, 10, 0, 10);
gestores[0].setDir(GridBagConstraints.CENTER);

gestores[0].agregar( agrupadores[0].getPanel());
// Table panel: row 3, columns 0 to 2, with both weights at 1 so it takes extra width and height.
gestores[0].setFila(3);
gestores[0].setColumna(0);
gestores[0].setTm_Columnas(3);
gestores[0].setTm_Filas(3);
gestores[0].setEst_W_C(1.0);
gestores[0].setEst_H_F((double)1.0);
gestores[0].setEstComp(GridBagConstraints.BOTH);
gestores[0].setEspaciado_Ext(0, 10, 10, 10);
gestores[0].setDir(GridBagConstraints.CENTER);

gestores[0].agregar( agrupadores[1].getPanel());

// Map panel: row 3 from column 4 with horizontal weight 0, so extra width goes to the table rather
// than the map.
gestores[0].setFila(3);
gestores[0].setColumna(4);
gestores[0].setTm_Columnas(2);
gestores[0].setTm_Filas(2);
gestores[0].setEst_W_C(0.0);
gestores[0].setEst_H_F((double)1.0);
gestores[0].setEstComp(GridBagConstraints.BOTH);
gestores[0].setEspaciado_Ext(0, 10, 10, 10);
gestores[0].setDir(GridBagConstraints.CENTER);

gestores[0].agregar( agrupadores[2].getPanel());
// The 520-pixel minimum width keeps the map area from being squeezed when the window narrows.
agrupadores[2].getPanel().setMinimumSize(new Dimension(520, 0));

//fin componentesEmpaquetar
}

/**
 * 
 * @ Panel Variable
 *            
 */
private void pVariables(){
agrupadores[0].getPanel().setLayout(new GridBagLayout());
// Preferred height 60 sets the filter row's height; the small width leaves horizontal sizing to
// the grid weights and BOTH fill.
agrupadores[0].getPanel().setPreferredSize(new Dimension(10, 60));

gestores[1].setC(restricciones[1]);
gestores[1].setCompM(agrupadores[0].getPanel());

//ciudad

cd =new JLabel();
cd.setText(getEtiqueta("p.Ciudad"));
cd.setFont(font.Texto_General());

gestores[1].setFila(0);
gestores[1].setColumna(0);
gestores[1].setTm_Columnas(1);
gestores[1].setTm_Filas(1);
gestores[1].setEst_W_C(0.0);
gestores[1].setEst_H_F((double)0.0);
gestores[1].setEstComp(GridBagConstraints.BOTH);
gestores[1].setEspaciado_Ext(5, 5, 5, 5);
gestores[1].setDir(GridBagConstraints.CENTER);
gestores[1].agregar(cd);

ccd = new JComboBox<String>();
// Placeholder entry that Fill_CD removes when it loads the city names.
ccd.addItem("");
ccd.setFont(font.Texto_General());
ccd.setCursor(cursor.mano());

gestores[1].setFila(0);
gestores[1].setColumna(1);
gestores[1].setTm_Columnas(1);
gestores[1].setTm_Filas(1);
gestores[1].setEst_W_C(1.0);
gestores[1].setEst_H_F((double)0.0);
gestores[1].setEstComp(GridBagConstraints.BOTH);
gestores[1].setEspaciado_Ext(5, 5, 5, 5);
gestores[1].setDir(GridBagConstraints.WEST);
gestores[1].agregar(ccd);

// matriz

mtz =new JLabel();
mtz.setText(getEtiqueta("p.Matriz"));
mtz.setFont(font.Texto_General());

gestores[1].setFila(0);
gestores[1].setColumna(2);
gestores[1].setTm_Columnas(1);
gestores[1].setTm_Filas(1);
gestores[1].setEst_W_C(0.0);
gestores[1].setEst_H_F((double)0.0);
gestores[1].setEstComp(GridBagConstraints.BOTH);
gestores[1].setEspaciado_Ext(5, 5, 5, 5);
gestores[1].setDir(GridBagConstraints.WEST);

cmtz = new JComboBox<String>();
cmtz.addItem("");
cmtz.setFont(font.Texto_General());
cmtz.setCursor(cursor.mano());

gestores[1].setFila(0);
gestores[1].setColumna(3);
gestores[1].setTm_Columnas(1);
gestores[1].setTm_Filas(1);
gestores[1].setEst_W_C(1.0);
gestores[1].setEst_H_F((double)0.0);
gestores[1].setEstComp(GridBagConstraints.BOTH);
gestores[1].setEspaciado_Ext(5, 5, 5, 5);
gestores[1].setDir(GridBagConstraints.WEST);


año =new JLabel();
año.setText(getEtiqueta("p.Año"));
año.setFont(font.Texto_General());

gestores[1].setFila(0);
gestores[1].setColumna(4);
gestores[1].setTm_Columnas(1);
gestores[1].setTm_Filas(1);
gestores[1].setEst_W_C(0.0);
gestores[1].setEst_H_F((double)0.0);
gestores[1].setEstComp(GridBagConstraints.BOTH);
gestores[1].setEspaciado_Ext(5, 5, 5, 5);
gestores[1].setDir(GridBagConstraints.WEST);

gestores[1].agregar(año);


// año

caño = new JComboBox<String>();
caño.addItem("");
caño.setFont(font.Texto_General());
caño.setCursor(cursor.mano());
// The year listener is attached before Fill_Tiempo adds items, so the first added year fires a
// SELECTED event; the md != null test in itemStateChanged absorbs it because the table does not
// exist yet.
caño.addItemListener(this);

gestores[1].setFila(0);
gestores[1].setColumna(5);
gestores[1].setTm_Columnas(1);
gestores[1].setTm_Filas(1);
gestores[1].setEst_W_C(1.0);
gestores[1].setEst_H_F((double)0.0);
gestores[1].setEstComp(GridBagConstraints.BOTH);
gestores[1].setEspaciado_Ext(5, 5, 5, 5);
gestores[1].setDir(GridBagConstraints.WEST);

gestores[1].agregar(caño);

// variables

variables =new JLabel();
variables.setText(getEtiqueta("p.Variables"));
variables.setFont(font.Texto_General());

gestores[1].setFila(0);
gestores[1].setColumna(6);
gestores[1].setTm_Columnas(1);
gestores[1].setTm_Filas(1);
gestores[1].setEst_W_C(0.0);
gestores[1].setEst_H_F((double)0.0);
gestores[1].setEstComp(GridBagConstraints.BOTH);
gestores[1].setEspaciado_Ext(5, 5, 5, 5);
gestores[1].setDir(GridBagConstraints.WEST);

cvariables = new JComboBox<String>();
cvariables.addItem("");
cvariables.setFont(font.Texto_General());
cvariables.setCursor(cursor.mano());

gestores[1].setFila(0);
gestores[1].setColumna(7);
gestores[1].setTm_Columnas(1);
gestores[1].setTm_Filas(1);
gestores[1].setEst_W_C(1.0);
gestores[1].setEst_H_F((double)0.0);
gestores[1].setEstComp(GridBagConstraints.BOTH);
gestores[1].setEspaciado_Ext(5, 5, 5, 5);
gestores[1].setDir(GridBagConstraints.WEST);

gmapa = new JButton();
gmapa.setText("Mapa");
gmapa.setFont(font.Texto_General());
gmapa.setCursor(cursor.mano());
gmapa.addActionListener(this);

gestores[1].setFila(0);
gestores[1].setColumna(8);
gestores[1].setTm_Columnas(1);
gestores[1].setTm_Filas(1);
gestores[1].setEst_W_C(0.0);
gestores[1].setEst_H_F((double)0.0);
gestores[1].setEstComp(GridBagConstraints.BOTH);
gestores[1].setEspaciado_Ext(5, 5, 5, 5);
gestores[1].setDir(GridBagConstraints.WEST);

valorfondo =new JLabel();
valorfondo.setText(getEtiqueta("p.Fondo"));
valorfondo.setFont(font.Texto_General());

gestores[1].setFila(0);
gestores[1].setColumna(9);
gestores[1].setTm_Columnas(1);
gestores[1].setTm_Filas(1);
gestores[1].setEst_W_C(0.0);
gestores[1].setEst_H_F((double)0.0);
gestores[1].setEstComp(GridBagConstraints.BOTH);
gestores[1].setEspaciado_Ext(5, 5, 5, 5);
gestores[1].setDir(GridBagConstraints.WEST);

cvfd = new JTextField();
cvfd.setText("5");
gestores[1].setFila(0);
gestores[1].setColumna(10);
gestores[1].setTm_Columnas(1);
gestores[1].setTm_Filas(1);
gestores[1].setEst_W_C(1.0);
gestores[1].setEst_H_F((double)0.0);
gestores[1].setEstComp(GridBagConstraints.BOTH);
gestores[1].setEspaciado_Ext(5, 5, 5, 5);
gestores[1].setDir(GridBagConstraints.WEST);

// Filling runs last so every combo box already exists; it must also precede pDatos, because Fill
// reads the selected city and year.
Fill_CD();
Fill_Matriz();
Fill_Tiempo();
Fill_Variab();
}

/**
 * Replaces the placeholder with every city name from the database; String.valueOf turns a null
 * name into the text "null".
 */
private void Fill_CD(){
cs.Consultar_G_E("Select nombre from ciudad");

ccd.removeAllItems();
Object[] datos=cs.getArray();
for(Object valor:datos)
ccd.addItem( String.valueOf(valor));

// Attached only after filling, so loading the names does not trigger Fill while md is still null;
// later selections reload the table.
ccd.addItemListener(this);
}

private void Fill_Matriz(){
cmtz.removeAllItems();
cmtz.addItem("Suelos");
cmtz.addItem("Polvos");
cmtz.addItem("Plantas");
}

private void Fill_Tiempo(){
caño.removeAllItems();
// CASEWHEN picks one of two substrings of HORAYFECHA depending on whether the text contains a
// colon, so both stored layouts give a comparable key; Fill repeats the identical expression, so
// every listed value can match rows there.
cs.Consultar_G_E("Select DISTINCT CASEWHEN(INSTR(HORAYFECHA,':')>0,SUBSTRING(horayfecha,13,15),SUBSTRING(horayfecha,7,10)) from  sitios");
Object[] data = cs.getArray();
for (int i = 0; i < data.length; i++) {
String fecha = String.valueOf(data[i]);
// Skips values that came back null (rendered as "null") or empty, so the combo offers only usable
// keys.
if(!fecha.equalsIgnoreCase("null")&&!fecha.equalsIgnoreCase(""))
caño.addItem(fecha);
}

}

private void Fill_Variab(){
cvariables.removeAllItems();
cvariables.addItem("Metales pesados");
cvariables.addItem("Elementos mayores");
cvariables.addItem("Magnetismo");
cvariables.addItem("Índices de color");
}

/**
 * 
 * Modelo de datos
 * 
 */
private void pDatos(){
agrupadores[1].getPanel().setLayout(new BorderLayout());
md = new Md_No_Edit();
tb = new JTable(md);
tb.setFont(font.Texto_General());
tb.getTableHeader().setFont(font.Texto_General());
tb.getTableHeader().setReorderingAllowed(false);
tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(), 30));
tb.setRowHeight(25);
String[] cols = { "#", getEtiqueta("p.Muestra"), getEtiqueta("p.Sitio"), getEtiqueta("p.Latitud"),
getEtiqueta("p.Longitud"),getEtiqueta("p.Altitud"), getEtiqueta("p.UsodS"), getEtiqueta("p.Vialidad"), getEtiqueta("p.Entidad") };

for (String nombre : cols)
md.addColumn(nombre);
tb.getColumnModel().getColumn(0).setMaxWidth(45);
tb.addMouseListener(new Rows(bases));
scroll= new JScrollPane(tb);
agrupadores[1].getPanel().add(scroll,BorderLayout.CENTER);

Fill();

}

private void Fill(){
cs.CleanModelo(md);

// The selected items are bound in order to the two ? placeholders: city name first, then the value
// compared with the HORAYFECHA expression.
cs.Consultar_G_P("Select sitios.numero,sitios.numero,sitios.latitud,sitios.longitud,sitios.altitud,UsoDs,TipoDv,ciudad.nombre,sitios.HoraYFecha from sitios, ciudad where sitios.id_cd=ciudad.id_cd and ciudad.nombre=? and CASEWHEN(INSTR(HORAYFECHA,':')>0,SUBSTRING(horayfecha,13,15),SUBSTRING(horayfecha,7,10))=? order by sitios.numero", new Object[]{ccd.getSelectedItem(),caño.getSelectedItem()});

// Fields 0 to 8 of each result row go into table columns 0 to 8 in the same order.
Object[][] data= cs.getDatos(8);
Object[] datos= new Object[9];
for(int i=0;i<data.length;i++){
datos[0]=data[i][0];
datos[1]=data[i][1];
datos[2]=data[i][2];
datos[3]=data[i][3];
datos[4]=data[i][4];
datos[5]=data[i][5];
datos[6]=data[i][6];
datos[7]=data[i][7];
datos[8]=data[i][8];
// addRow copies the array's values into a new row, so the single datos buffer can be refilled for
// every result row.
md.addRow(datos);
}

}

/**
 * Exports every table row, not just the selection, as KML placemark data, then calls Load and
 * Brower on Generate_KML.
 */
private void GenerateMapKML(){

Generate_KML kml = new Generate_KML();
kml.init();

// Field-major layout campo[field][row] with fields id, name, address, latitude, longitude and
// type, so a 3-row table gives a 6×3 array.
String[][] campo = new String[6][md.getRowCount()];
for(int i=0;i<md.getRowCount();i++){
// toString on columns 0 to 2 needs non-null cells, while String.valueOf on columns 3 to 5 turns
// null into "null", which fails isNumeric and reaches the UTM branch.
String id = md.getValueAt(i, 0).toString();
String name = md.getValueAt(i, 1).toString();
String adress = md.getValueAt(i, 2).toString();
String log_= String.valueOf(md.getValueAt(i, 4));
String lat_ = String.valueOf(md.getValueAt(i, 3));
String alt_ = String.valueOf(md.getValueAt(i, 5));
String lat="";
String log="";
// A numeric value at index 5 means indexes 3 and 4 already hold latitude and longitude. Otherwise
// index 4 is read as UTM x and index 3 as y, zone 14 N, and a non-numeric value there throws
// NumberFormatException.
if(isNumeric(alt_)){
lat = String.valueOf(md.getValueAt(i, 3));
log = String.valueOf(md.getValueAt(i, 4));
}
else{
LatLonPoint utm = cv.Convertir(Double.parseDouble(log_), Double.parseDouble(lat_), 14, 'N');
lat = String.valueOf(utm.getLatitude());
log = String.valueOf(utm.getLongitude());
}
// Every placemark gets the same type code.
String type = "101";

campo[0][i] = id;
campo[1][i] = name;
campo[2][i] = adress;
campo[3][i] = lat;
campo[4][i] = log;
campo[5][i] = type;

}

kml.Load(campo);
kml.Brower();

}

/**
 * Builds a static map from the selected rows only, labelling each marker with column 1; an empty
 * selection passes zero-length arrays to localizar_Mp.
 */
private void Google_Maps(int zoom,int w, int h){
Maps mapa = new Maps();
mapa.setIdioma(isIdioma());
// The selected view indexes are used directly on md, which holds because no row sorter is
// installed on tb.
String[] numero= new String [tb.getSelectedRows().length];
String[] latitud= new String [tb.getSelectedRows().length];
String[] longitud= new String [tb.getSelectedRows().length];
for(int i=0;i<longitud.length;i++){
String num = String.valueOf(md.getValueAt(tb.getSelectedRows()[i], 1));
String log = String.valueOf(md.getValueAt(tb.getSelectedRows()[i], 4));
String lat = String.valueOf(md.getValueAt(tb.getSelectedRows()[i], 3));
String alt = String.valueOf(md.getValueAt(tb.getSelectedRows()[i], 5));
// Same rule as GenerateMapKML: if column 5 is numeric, such as "2240", columns 3 and 4 pass
// through unchanged; otherwise column 4 is UTM x and column 3 is y in zone 14 N.
if(isNumeric(alt)){
latitud[i] = String.valueOf(md.getValueAt(tb.getSelectedRows()[i], 3));
longitud[i] = String.valueOf(md.getValueAt(tb.getSelectedRows()[i], 4));
}
else{
LatLonPoint utm = cv.Convertir(Double.parseDouble(log), Double.parseDouble(lat), 14, 'N');
latitud[i]= String.valueOf(utm.getLatitude());
longitud[i] = String.valueOf(utm.getLongitude());
}
numero[i]= num;
}
mapa.localizar_Mp(numero,latitud,longitud, zoom, w, h);
// The rendered image replaces the label's icon, and updateUI refreshes the label.
map.setIcon(mapa.getImage());
map.updateUI();
}

/**
 * The map label fills the panel's center and stays empty until Google_Maps sets an icon; 640×640
 * is the panel's preferred size.
 */
private void pMapa(){
agrupadores[2].getPanel().setLayout(new BorderLayout());
agrupadores[2].getPanel().setPreferredSize(new Dimension(640, 640));
map= new JLabel();
map.setHorizontalAlignment(SwingConstants.CENTER);
map.setVerticalAlignment(SwingConstants.CENTER);
map.setBorder( new LineBorder(Color.BLACK) );
agrupadores[2].getPanel().add(map,BorderLayout.CENTER);
}

/**
 * Toolbar buttons 13 and 14 belong to bases; the action commands set here are the values
 * actionPerformed matches.
 */
private void addActionListener(){
JButton[] botones = bases.getH().getBotHerr();
botones[13].addActionListener(this);
botones[13].setActionCommand("Mostrar");

botones[14].addActionListener(this);
botones[14].setActionCommand("Abrir");
}

/**
 * Detaches this panel from toolbar buttons that bases owns; without this call they keep invoking
 * this panel after it is dropped.
 */
public void removeActionListener(){
JButton[] botones = bases.getH().getBotHerr();
botones[13].removeActionListener(this);
botones[14].removeActionListener(this);
}

/**
 * Loads Ifz + "E.properties" when the language flag is true and Ifz + "I.properties" otherwise, so
 * "Ifz_Earth" gives "Ifz_EarthE.properties".
 */
private void LoadText(String Ifz){
if(bases.getIdm().isIdm())
bases.getIdm().getProperties(Ifz+"E.properties");
else
bases.getIdm().getProperties(Ifz+"I.properties");
}

private String getEtiqueta(String etiqueta){
return bases.getIdm().etiqueta(etiqueta);
}

private boolean isIdioma(){
return bases.getIdm().isIdm();
}


/**
 * True when Double.parseDouble accepts the text, which includes "1e3", "NaN" and numbers padded
 * with spaces; "" and "null" give false.
 */
private static boolean isNumeric(String cadena){
try {
Double.parseDouble(cadena);
return true;
} catch (NumberFormatException nfe){
return false;
}
}

@Override
public void actionPerformed(ActionEvent e) {
// "Mostrar" renders the selected rows at zoom 12 into a 500×470 image, "Abrir" exports all rows to
// KML, and any other command does nothing.
if(e.getActionCommand().equals("Mostrar"))
Google_Maps(12, 500, 470);
else if(e.getActionCommand().equals("Abrir"))
GenerateMapKML();
}

@Override
public void itemStateChanged(ItemEvent e) {
// Only SELECTED events reload, because a combo change also fires DESELECTED for the old item,
// which would otherwise reload the table twice.
if(e.getStateChange()==ItemEvent.SELECTED){
// The city combo needs no null check: its listener is attached after filling, and pDatos runs in
// the constructor before any user selection.
if(e.getSource()==ccd)
Fill();
if(e.getSource()==caño&&md!=null)
Fill();
}
}

}
