/*
 * Builds a Swing panel that charts one of five selectable parameters for a place chosen by
 * country, state, city and delegation, and lets the user hide single points, view the data,
 * restyle the chart and export it. The constructor loads the label file, then Functions builds
 * everything in a fixed order: the location lists are filled from the database before pGrafica
 * creates the Graph_IRM chart from their selections, and the points table comes last because it is
 * filled from the chart's series 0. Graph_bases, Graph_color and Graph_text are settings objects
 * shared with Graph_IRM. Later selections reach itemStateChanged, which updates Graph_bases, calls
 * Repintar and rebuilds the table with FillDatos.
 */
package OBTETRO;

import DB.Consultas;

import EXPORT.Export_img;
import EXPORT.Export_pdf;
import EXPORT.Export_svg;

import FUNCTIONS.AgrDialog;
import FUNCTIONS.AgrP;
import FUNCTIONS.ComboxWithImages;
import FUNCTIONS.Cursores;
import FUNCTIONS.Export;
import FUNCTIONS.Fuentes;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Md_No_Edit;
import FUNCTIONS.RendererComboxWithImages;
import FUNCTIONS.Rows;

import GRAPH.Grap_Bases;
import GRAPH.Graph_Color;
import GRAPH.Graph_IRM;
import GRAPH.Graph_Text;

import GUI.Bases;

import ICON.Iconos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Registers itself as the ItemListener of every combo box and as the ActionListener of the
 * regression check box, so itemStateChanged and actionPerformed dispatch by comparing the event
 * source or the action command.
 */
public class Ifz_MRI extends JPanel implements ItemListener,IRM,ActionListener{
    
    private static final long serialVersionUID = -5364479502474715112L;
    //Instancias
    
    private GridBagConstraints c[];
    private LayoutManagerGrindBag m[];
    /**
     * Titled inner panels created in LoadPaneles, indexed like its label array: 0 graph, 1
     * location, 2 parameter, 3 regression, 4 options, 5 export, 6 points.
     */
    private AgrP p[];
    private Fuentes font=new Fuentes();
    private Iconos icon=new Iconos();
    private Cursores cursor=new Cursores();
    private Consultas cs=new Consultas();
    /**
     * These three settings objects are passed by reference to Graph_IRM in pGrafica; the listeners
     * below change them in place and then call Repintar or restyle the chart directly.
     */
    private Grap_Bases Graph_bases=new Grap_Bases();
    private Graph_Color Graph_color=new Graph_Color();
    private Graph_Text Graph_text=new Graph_Text();
    /**
     * Stays null until pGrafica runs; FillDatos, the points-table listener and the export actions
     * all read its chart.
     */
    private Graph_IRM graph;
    
    //atributos
    
    private JComboBox<String> pram;
    /**
     * Location lists: 0 country, 1 state, 2 city, 3 delegation, each query filtering on the
     * selections above it.
     */
    private JComboBox<String> datos[];
    /**
     * Image combos whose entry 0 is a prompt; itemStateChanged sets them back to 0 after acting,
     * so the same entry can be chosen again.
     */
    private JComboBox<Object> export;
    private JComboBox<Object> opciones;
    /**
     * Model of the side points table, with columns #, X, Y and a show flag; FillDatos rebuilds it
     * from series 0.
     */
    private DefaultTableModel md;
    private JTable tb;
    private Bases bases;
    
    /**
     * The label properties are loaded before setName and Functions, because both fetch their texts
     * through etiqueta.
     */
    public Ifz_MRI(Bases base) {
        bases=base;
        LoadText("Ifz_XdfN");
        setName(bases.getIdm().etiqueta("Titulo"));
        setLayout(new GridBagLayout());
        Functions();
    }
    
     /**
      * Order matters: pDatos must fill the location lists before pGrafica reads their selections,
      * and pPlotDatos must follow pGrafica because FillDatos reads graph's chart.
      */
     private void Functions() {
         Constantes();
         LoadPaneles();
         BuiltPaneles();
         pDatos();
         pGrafica();
         pParametros();
         pRegresion();
         pExportar();
         pOpciones();
         pPlotDatos();
   
    }
     
     /**
      * Creates one fresh GridBagConstraints and one layout helper per slot, both arrays of length
      * 7.
      */
     private void Constantes() {
        c = new GridBagConstraints[7];
        m = new LayoutManagerGrindBag[7];
        for (int i = 0; i < c.length; i++) {
            c[i] = new GridBagConstraints();
            m[i] = new LayoutManagerGrindBag();
        }
     }
     
    /**
     * Creates one AgrP per label, each titled in blue with the general font; the label order fixes
     * the meaning of every p index.
     */
    private void LoadPaneles() {
        String opc[]={
           bases.getIdm().etiqueta("Grafica"),
           bases.getIdm().etiqueta("Datos"),
           bases.getIdm().etiqueta("Parametros"),
           bases.getIdm().etiqueta("Regresion"),
           bases.getIdm().etiqueta("Opciones"),
           bases.getIdm().etiqueta("Exportar"),
           bases.getIdm().etiqueta("Puntos")
          };
        p = new AgrP[opc.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = new AgrP();
            p[i].agregar(opc[i], Color.BLUE, font.Texto_General());
        }
     }
    
    /**
     * Places the graph panel at fila 0, columna 0 with Tm_Filas 10 and non-zero Est_W_C and
     * Est_H_F, and stacks the six side panels in columna 1 at filas 0 to 5 with both values at 0.
     */
    private void BuiltPaneles() {

        //Grafica
        
        m[0].setC(c[0]);
        m[0].setCompM(this);
        m[0].setFila(0);
        m[0].setColumna(0);
        m[0].setTm_Filas(10);
        m[0].setTm_Columnas(1);
        m[0].setEst_W_C(7);
        m[0].setEst_H_F(1);
        m[0].setEstComp(1);
        m[0].setEspaciado_Ext(10,5,10,5);
        m[0].setDir(10);
        m[0].agregar(p[0].getPanel());
        
        //datos
        
         m[0].setFila(0);
         m[0].setColumna(1);
         m[0].setTm_Filas(1);
         m[0].setTm_Columnas(1);
         m[0].setEst_W_C(0);
         m[0].setEst_H_F(0);
         m[0].setEstComp(1);
         m[0].setEspaciado_Ext(0,5,0,5);
         m[0].setDir(10);
         m[0].agregar(p[1].getPanel());
         
          //Parametros
         
         m[0].setFila(1);
         m[0].setColumna(1);
         m[0].setTm_Filas(1);
         m[0].setTm_Columnas(1);
         m[0].setEst_W_C(0);
         m[0].setEst_H_F(0);
         m[0].setEstComp(1);
         m[0].setEspaciado_Ext(0,5,0,5);
         m[0].setDir(10);
         m[0].agregar(p[2].getPanel());
         
        //Regresion
        
         m[0].setFila(2);
         m[0].setColumna(1);
         m[0].setTm_Filas(1);
         m[0].setTm_Columnas(1);
         m[0].setEst_W_C(0);
         m[0].setEst_H_F(0);
         m[0].setEstComp(1);
         m[0].setEspaciado_Ext(0,5,0,5);
         m[0].setDir(10);
         m[0].agregar(p[3].getPanel());
         
        //Exportar
        
         m[0].setFila(3);
         m[0].setColumna(1);
         m[0].setTm_Columnas(1);
         m[0].setTm_Filas(1);
         m[0].setEst_W_C(0);
         m[0].setEst_H_F(0);
         m[0].setEstComp(1);
         m[0].setEspaciado_Ext(0,5,0,5);
         m[0].setDir(10);
         m[0].agregar(p[5].getPanel());
        
        //Opciones    
         
         
         m[0].setFila(4);
         m[0].setColumna(1);
         m[0].setTm_Columnas(1);
         m[0].setTm_Filas(1);
         m[0].setEst_W_C(0);
         m[0].setEst_H_F(0);
         m[0].setEstComp(1);
         m[0].setEspaciado_Ext(0,5,0,5);
         m[0].setDir(10);
         m[0].agregar(p[4].getPanel()); 
          
         
         // The points table panel p[6] is the last block, at fila 5.
         m[0].setFila(5);
         m[0].setColumna(1);
         m[0].setTm_Columnas(1);
         m[0].setTm_Filas(1);
         m[0].setEst_W_C(0);
         m[0].setEst_H_F(0);
         m[0].setEstComp(1);
         m[0].setEspaciado_Ext(0,5,0,5);
         m[0].setDir(10);
         m[0].agregar(p[6].getPanel()); 
    }
    
    /**
     * Copies the four location selections into Graph_bases and builds the chart. Country and
     * delegation are converted with toString directly. Delegation is always non-null because
     * getDelagacion always adds the all entry, and the first item added becomes selected. State
     * and city fall back to "" when their lists are empty.
     */
    private void pGrafica() {
        p[0].getPanel().setLayout(new BorderLayout());
        Graph_bases.setBase(p[0].getPanel());
        // Index 0 matches pram's first entry, which pParametros adds later and leaves selected.
        Graph_bases.setPrm(0);
        Graph_bases.setPais(datos[0].getSelectedItem().toString());
        Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
        Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
        Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());
        Graph_bases.setIdm(bases.getIdm());
        Graph_color.setTitulo(Color.BLACK);
        Graph_color.setX(Color.BLACK);
        Graph_color.setY(Color.BLACK);
        Graph_color.setFondo(Color.LIGHT_GRAY);
        Graph_color.setRegilla(Color.WHITE);
        Graph_color.setSerie(new Color(255,51,51));
        Graph_text.setTitulo(bases.getIdm().etiqueta("GraphXdfN"));
        // Graph_IRM receives the three settings objects themselves, so the later changes made here
        // through the fields act on the same instances.
        graph=new Graph_IRM(Graph_bases,Graph_color,Graph_text);
        graph.Repintar();
       
    }
    
    /**
     * Builds a label column and a combo column of four rows each, then fills the combos from the
     * database.
     */
    private void pDatos() {
        p[1].getPanel().setPreferredSize(new Dimension(200,130));
        p[1].getPanel().setLayout(new GridBagLayout());
        m[1].setC(c[1]);
        m[1].setCompM(p[1].getPanel());
        String columns[]={
            bases.getIdm().etiqueta("Pais"),
            bases.getIdm().etiqueta("Estado"),
            bases.getIdm().etiqueta("Ciudad"),
            bases.getIdm().etiqueta("Delegacion")
        };
        JLabel lbs[]=new JLabel[4];
        for(int i=0;i<lbs.length;i++){
            lbs[i]=new JLabel();
            lbs[i].setText(columns[i]);
            lbs[i].setFont(font.Texto_General());
        }
        for(int i=0;i<lbs.length;i++){
            m[1].setFila(i);
            m[1].setColumna(0);
            m[1].setTm_Columnas(1);
            m[1].setTm_Filas(1);
            m[1].setEst_W_C(0);
            m[1].setEst_H_F(0);
            m[1].setEstComp(1);
            m[1].setEspaciado_Ext(0,5,0,5);
            m[1].setDir(17);
            m[1].agregar(lbs[i]);
        }
        // Generic arrays cannot be created, so a raw JComboBox array is stored in the
        // JComboBox<String>[] field.
        datos =new JComboBox[4];
        for(int i=0;i<datos.length;i++){
            datos[i]=new JComboBox();
            datos[i].setFont(font.Texto_General());
            datos[i].setCursor(cursor.mano());
        }
        for(int i=0;i<datos.length;i++){
            m[1].setFila(i);
            m[1].setColumna(1);
            m[1].setTm_Columnas(1);
            m[1].setTm_Filas(1);
            m[1].setEst_W_C(1);
            m[1].setEst_H_F(0);
            m[1].setEstComp(1);
            m[1].setEspaciado_Ext(0,5,0,5);
            m[1].setDir(10);
            m[1].agregar(datos[i]);
        }
        // Loaded top-down so each query sees the selection just set above it. The item listeners
        // are attached only afterwards, so this first fill fires nothing into itemStateChanged
        // while graph is still null.
        getPais();
        getEstado();
        getCiudad();
        getDelagacion();
        for(int i=0;i<datos.length;i++){
            datos[i].addItemListener(this);
        }
    }
    
    
    /**
     * The order of the five addItem calls fixes the parameter index that itemStateChanged passes
     * to setPrm, from 0 to 4.
     */
    private void pParametros() {
        p[2].getPanel().setPreferredSize(new Dimension(200,60));
        p[2].getPanel().setLayout(new GridBagLayout());
        m[2].setC(c[2]);
        m[2].setCompM(p[2].getPanel());
        pram=new JComboBox();
        pram.setCursor(cursor.mano());
        pram.setFont(font.Texto_General());
        pram.addItem(bases.getIdm().etiqueta("Xf1vsMRI1000"));
        pram.addItem(bases.getIdm().etiqueta("Xf2vsMRI1000"));
        pram.addItem(bases.getIdm().etiqueta("Xf3vsMRI1000"));
        pram.addItem(bases.getIdm().etiqueta("XlfvsMRI1000"));
        pram.addItem(bases.getIdm().etiqueta("XhfvsMRI1000"));
        // The listener is added after the items, so the automatic selection of the first item when
        // it is added does not trigger a redraw.
        pram.addItemListener(this);
        m[2].setFila(0);
        m[2].setColumna(0);
        m[2].setTm_Columnas(1);
        m[2].setTm_Filas(1);
        m[2].setEst_W_C(1);
        m[2].setEst_H_F(0);
        m[2].setEstComp(1);
        m[2].setEspaciado_Ext(5,5,5,5);
        m[2].setDir(10);
        m[2].agregar(pram);
    }
    
    /**
     * One check box that switches the regression line on and off through actionPerformed.
     */
    private void pRegresion() {
        p[3].getPanel().setPreferredSize(new Dimension(200,45));
        p[3].getPanel().setLayout(new GridBagLayout());
        m[3].setC(c[3]);
        m[3].setCompM(p[3].getPanel());
        JCheckBox reg=new JCheckBox();
        reg.setText(bases.getIdm().etiqueta("Regresion"));
        // The action command is a fixed string, independent of the translated text, so
        // actionPerformed matches it in either language.
        reg.setActionCommand("Regresión");
        reg.setFont(font.Texto_General());
        reg.setCursor(cursor.mano());
        reg.addActionListener(this);
        m[3].setFila(0);
        m[3].setColumna(0);
        m[3].setTm_Columnas(1);
        m[3].setTm_Filas(1);
        m[3].setEst_W_C(1);
        m[3].setEst_H_F(0);
        m[3].setEstComp(0);
        m[3].setEspaciado_Ext(5,5,5,5);
        m[3].setDir(17);
        m[3].agregar(reg);
    }
    
    /**
     * Options combo: entry 1 opens the data dialog and entry 2 opens the chart editor, matching
     * the cases in itemStateChanged.
     */
    private void pOpciones() {
       p[4].getPanel().setPreferredSize(new Dimension(200,60));
       p[4].getPanel().setLayout(new GridBagLayout());
       m[4].setC(c[4]);
       m[4].setCompM(p[4].getPanel());
       // Slot 0 stays null because the prompt entry has no icon; the icon and text arrays share
       // indexes with the combo entries.
       ImageIcon icons[]=new ImageIcon[3];
       icons[1]=icon.redimension(icon.IconHerra[20],25,25);
       icons[2]=icon.redimension(icon.edit_graph,25,25);
       ImageIcon images[]=icons;
       opciones=new ComboxWithImages(images.length);
       String ops[]=new String[]{
           bases.getIdm().etiqueta("Opciones.select"),
           bases.getIdm().etiqueta("Opciones.datos"),
           bases.getIdm().etiqueta("Opciones.editar")};
       opciones.setRenderer(new RendererComboxWithImages(images,ops));
       opciones.setFont(font.Texto_General());
       opciones.setCursor(cursor.mano());
       opciones.addItemListener(this);
       m[4].setFila(0);
       m[4].setColumna(0);
       m[4].setTm_Columnas(1);
       m[4].setTm_Filas(1);
       m[4].setEst_W_C(1);
       m[4].setEst_H_F(0);
       m[4].setEstComp(1);
       m[4].setEspaciado_Ext(5,5,5,5);
       m[4].setDir(10);
       m[4].agregar(opciones);
    }
    
   
    
    /**
     * Export combo: entries 1 PDF, 2 SVG and 3 JPG match cases 1 to 3 in itemStateChanged.
     */
    private void pExportar() {
       p[5].getPanel().setPreferredSize(new Dimension(200,60));
       p[5].getPanel().setLayout(new GridBagLayout());
       m[5].setC(c[5]);
       m[5].setCompM(p[5].getPanel());
       ImageIcon icons[]=new ImageIcon[4];
       icons[1]=icon.redimension(icon.pdf,25,25);
       icons[2]=icon.redimension(icon.svg,25,25);
       icons[3]=icon.redimension(icon.jpg,25,25);
       ImageIcon images[]=icons;
       export=new ComboxWithImages(images.length);
       String ops[]=new String[]{
           bases.getIdm().etiqueta("Exportar.select"),
           bases.getIdm().etiqueta("Exportar.pdf"),
           bases.getIdm().etiqueta("Exportar.svg"),
           bases.getIdm().etiqueta("Exportar.jpg")
       }; 
       export.setRenderer(new RendererComboxWithImages(images,ops));
       export.setFont(font.Texto_General());
       export.setCursor(cursor.mano());
       export.addItemListener(this);
       m[5].setFila(0);
       m[5].setColumna(0);
       m[5].setTm_Columnas(1);
       m[5].setTm_Filas(1);
       m[5].setEst_W_C(1);
       m[5].setEst_H_F(0);
       m[5].setEstComp(1);
       m[5].setEspaciado_Ext(5,5,5,5);
       m[5].setDir(10);
       m[5].agregar(export);
    }
    
    private void pPlotDatos() {
        p[6].getPanel().setPreferredSize(new Dimension(200,200));
        p[6].getPanel().setLayout(new BorderLayout());
        // Only column 3, the show flag, is editable, so X, Y and the row number cannot be typed
        // over.
        md=new DefaultTableModel(){
            private static final long serialVersionUID = -332636487951208661L;
            
            @Override
            public boolean isCellEditable(int row, int column) {
                    if(column==3){
                        return true;
                    }else{
                        return false;
                    }
            }
        }; 
        tb=new JTable(md);
        tb.setFont(font.Texto_General());
        tb.getTableHeader().setFont(font.Texto_General());
        tb.getTableHeader().setReorderingAllowed(false);
        tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(), 30));
        tb.setRowHeight(25);
        String cols[]={"#","X", "Y",bases.getIdm().etiqueta("Plot.Mostrar")};
        for (String col : cols) {
            md.addColumn(col);
        }
        tb.getColumnModel().getColumn(0).setMaxWidth(45);
        // The Boolean editor and renderer draw column 3 as a check box over the true/false values
        // that FillDatos stores.
        tb.getColumnModel().getColumn(3).setCellEditor(tb.getDefaultEditor(Boolean.class));
        tb.getColumnModel().getColumn(3).setCellRenderer(tb.getDefaultRenderer(Boolean.class));
        tb.getColumnModel().getColumn(3).setMinWidth(60);
        // The rows are filled before the listener is attached, and every row starts shown.
        FillDatos();
        Graph_bases.setTb(tb);
        // Row insertions report the column as TableModelEvent.ALL_COLUMNS, so rebuilding the table
        // does not reach the series code. Only an edit of column 3 does.
        md.addTableModelListener(new TableModelListener(){

            @Override
            public void tableChanged(TableModelEvent e) {
                int row = e.getFirstRow();
                 int column = e.getColumn();
                if(column==3){
                 TableModel model = (TableModel)e.getSource();
                 String columnName = model.getColumnName(column);
                 Boolean checked = ( Boolean )model.getValueAt(row, column);
                 XYPlot plot=graph.getChart().getXYPlot();
                 XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
                 XYSeries serie=dataset.getSeries(0);
                // Unchecking removes the item holding the row's X and Y (hidden points shift the
                // item indexes). Checking adds the row's X and Y back into series 0.
                if(checked==false){
                    System.out.println(columnName + ": "
                                       + " " + row + " " + column
                                       + " " + true);
                    for(int i=0;i<serie.getItemCount();i++){
                        // Both coordinates must equal the row's stored boxed values exactly. The
                        // break removes only one item when several points share the same X and Y.
                        if(serie.getX(i).equals(tb.getValueAt(row, 1)) && serie.getY(i).equals(tb.getValueAt(row, 2))){
                            serie.remove(i);
                            break;
                        }
                    }
                    
                }else{
                    System.out.println(columnName + ": "
                                       + " " + row + " " + column
                                       + " " + false);
                     // The row's values are parsed back to double. serie.add places the point
                     // according to the series' own settings, so it may not return to its old
                     // index.
                     double X=Double.parseDouble(String.valueOf(tb.getValueAt(row, 1)));
                     double Y=Double.parseDouble(String.valueOf(tb.getValueAt(row, 2)));
                     System.out.println(X+" "+Y);
                     serie.add(X,Y);
                }
                  // Notifies the chart's listeners so the plot redraws with the changed series.
                  graph.getChart().fireChartChanged();
                }
            }
        });
        JScrollPane scroll=new JScrollPane(tb);
        p[6].getPanel().add(scroll, BorderLayout.CENTER);
    }
    
    /**
     * Every result must be a String, because the rows are copied into a String[] and any other
     * type would throw ArrayStoreException. The new model selects the first country, or nothing if
     * the result is empty.
     */
    private void getPais() {
        cs.Consultar_G_E("Select nombre from pais");
        Object paises[]= cs.getArray();
        datos[0].removeAllItems();
        datos[0].setModel(new DefaultComboBoxModel(new ArrayList(Arrays.asList(paises)).toArray(new String[paises.length])));
    }
    
     /**
      * Lists the states of the selected country. The new model selects the first state, or none,
      * and this null case is handled by the Objects.toString calls.
      */
     private void getEstado() {
        cs.Consultar_G_P("Select estado.nombre from estado, pais where estado.id_pais=pais.id_pais and pais.nombre=?", new Object[]{datos[0].getSelectedItem()});
        Object estados[] = cs.getArray();
        datos[1].removeAllItems();
        datos[1].setModel(new DefaultComboBoxModel(new ArrayList(Arrays.asList(estados)).toArray(new String[estados.length])));
    }
    
    /**
     * Lists the cities matching both the selected country and state, with the same first-item
     * selection rule.
     */
    private void getCiudad() {
        cs.Consultar_G_P("Select ciudad.nombre from ciudad, pais, estado where estado.id_pais=pais.id_pais and ciudad.id_edo=estado.id_edo and pais.nombre=? and estado.nombre=?", new Object[]{datos[0].getSelectedItem(), datos[1].getSelectedItem()});
        Object[] ciudades = cs.getArray();
        datos[2].removeAllItems();
        datos[2].setModel(new DefaultComboBoxModel(new ArrayList(Arrays.asList(ciudades)).toArray(new String[ciudades.length])));
    }
    
    private void getDelagacion() {
        // On an empty city list getSelectedItem() returns null, and the query then finds no delegation.
        cs.Consultar_G_P("Select delegacion.nombre from ciudad, delegacion, estado, pais where ciudad.id_cd=delegacion.id_cd and ciudad.id_edo=estado.id_edo and estado.id_pais=pais.id_pais and pais.nombre=? and estado.nombre=? and ciudad.nombre=?",new Object[]{datos[0].getSelectedItem(), datos[1].getSelectedItem(), datos[2].getSelectedItem()});
        Object[] delegaciones = cs.getArray();
        datos[3].removeAllItems();
        for (Object o : delegaciones) {
            datos[3].addItem(o.toString());
        }
        if(delegaciones.length==0){
            datos[3].addItem("");
        }
        datos[3].addItem(bases.getIdm().isIdm()?"Todos":"All");
        
    }
    
    /**
     * Clears the table and adds one row per item of series 0: a 1-based number, X, Y and true.
     * Points hidden earlier were removed from the series, so they vanish from the table. For
     * example, 5 points with 1 hidden give rows numbered 1 to 4.
     */
    private void FillDatos() {
        cs.CleanModelo(md);
        XYPlot plot = graph.getChart().getXYPlot();
        XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
        for(int i=0;i<dataset.getItemCount(0);i++){
        md.addRow(new Object[]{
                i+1,
                dataset.getXValue(0, i),
                dataset.getYValue(0, i),
                true
                });
        }
    }
    
    /**
     * Variant for the data dialog. The parameter shadows the md field, and the rows carry only the
     * number, X and Y, with no show flag.
     */
    private void FillDatos(DefaultTableModel md) {
        cs.CleanModelo(md);
        XYPlot plot = graph.getChart().getXYPlot();
        XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
        for(int i=0;i<dataset.getItemCount(0);i++){
        md.addRow(new Object[]{
                i+1,
                dataset.getXValue(0, i),
                dataset.getYValue(0, i)
                });
        }
    }
    
    /**
     * Builds a fresh 300 by 400 dialog on each call, holding a non-editable table filled from the
     * current series 0, so hidden points are not listed.
     */
    private void ShowDatos() {
        AgrDialog dialog=new AgrDialog();
        dialog.Crear(bases.getPlat(),bases.getIdm().etiqueta("Show.datos"), 300, 400);
        AgrP p=new AgrP();
        p.agregar(null, Color.BLUE, font.Texto_General());
        p.getPanel().setLayout(new BorderLayout());
        p.getPanel().setBounds(5, 5,285,360);
        dialog.getDgm().add(p.getPanel());
        DefaultTableModel md=new Md_No_Edit();
        JTable tb=new JTable(md);
        tb.setName("Datos magnéticos");
        tb.setFont(font.Texto_General());
        tb.getTableHeader().setFont(font.Texto_General());
        tb.getTableHeader().setReorderingAllowed(false);
        tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(), 30));
        tb.setRowHeight(25);
        // Anything between < and > is stripped from the parameter label; the match is non-greedy,
        // so each tag is removed separately. "Xf1 vs MRI1000" gives the Y header "Xf1" and the X
        // header "MRI1000"; FillDatos puts X in column 1 and Y in column 2.
        String Value[]=pram.getSelectedItem().toString().replaceAll("\\<.*?>","").split(" vs ");
        // The parameter label must contain " vs " after the tags are stripped; otherwise Value[1]
        // does not exist and an ArrayIndexOutOfBoundsException is thrown.
        String cols[]={"#",Value[1],Value[0]};
        for (String col : cols) {
            md.addColumn(col);
        }
        tb.getColumnModel().getColumn(0).setMaxWidth(45);
        FillDatos(md);
        tb.addMouseListener(new Rows(bases));
        tb.addMouseListener(new Export(tb,bases));
        JScrollPane scroll=new JScrollPane(tb);
        p.getPanel().add(scroll, BorderLayout.CENTER);
        dialog.Show();       
    }     
    
    
    /**
     * Chart editor dialog with a null layout and fixed bounds: three text rows for title, Y and X,
     * each with a colour button, plus colour buttons for background, grid and series. Every field
     * starts from the current Graph_text and Graph_color values.
     */
    private void EditGraph() {
        AgrDialog dialog=new AgrDialog();
        dialog.Crear(bases.getPlat(),bases.getIdm().etiqueta("Edit.title"),400,250);
        AgrP p=new AgrP();
        p.agregar(null, Color.BLUE, font.Texto_General());
        p.getPanel().setLayout(null);
        p.getPanel().setBounds(5, 5,380,210);
        dialog.getDgm().add(p.getPanel());
        String cols[]={
            bases.getIdm().etiqueta("Edit.table.0"),
            bases.getIdm().etiqueta("Edit.table.1"),
            bases.getIdm().etiqueta("Edit.table.2"),
            bases.getIdm().etiqueta("Edit.table.3"),
            bases.getIdm().etiqueta("Edit.table.4"),
            bases.getIdm().etiqueta("Edit.table.5")
        };
        JLabel lbs[]=new JLabel[6];
        for(int i=0;i<lbs.length;i++){
            lbs[i]=new JLabel();
            lbs[i].setFont(font.Texto_General());
            lbs[i].setText(cols[i]+":");
        }
        JTextField txt[]=new JTextField[3];
        for(int i=0;i<txt.length;i++){
            txt[i]=new JTextField();
            txt[i].setFont(font.Texto_General());
        }
        JButton color[]=new JButton[6];
        for(int i=0;i<color.length;i++){
            color[i]=new JButton();
            color[i].setCursor(cursor.mano());
            // Each button gets its own listener bound to it, which opens a colour chooser starting
            // from the button's background.
            color[i].addActionListener(selector(color[i]));
        }
        lbs[0].setBounds(5, 5, 60, 25);
        p.getPanel().add(lbs[0]);
        txt[0].setBounds(50, 5, 300,25);
        txt[0].setText(Graph_text.getTitulo());
        txt[0].setCaretPosition(0);
        p.getPanel().add(txt[0]);
        color[0].setBounds(352, 5, 25,25);
        // The button names are the keys that selector switches on; a name not listed there updates
        // the button but no Graph_color field.
        color[0].setName("Titulo");
        color[0].setBackground(Graph_color.getTitulo());
        p.getPanel().add(color[0]);
        lbs[1].setBounds(5, 30, 60, 25);
        p.getPanel().add(lbs[1]);
        txt[1].setBounds(50, 30, 300,25);
        txt[1].setText(Graph_text.getY());
        // The Y and X texts are shown read-only, and only the title text is written back by
        // Aplicar.
        txt[1].setEditable(false);
        p.getPanel().add(txt[1]);
        color[1].setBounds(352, 30, 25,25);
        color[1].setName("Y");
        color[1].setBackground(Graph_color.getY());
        p.getPanel().add(color[1]);
        lbs[2].setBounds(5, 55, 80, 25);
        p.getPanel().add(lbs[2]);
        txt[2].setBounds(50, 55, 300,25);
        txt[2].setText(Graph_text.getX());
        txt[2].setEditable(false);
        p.getPanel().add(txt[2]);
        color[2].setBounds(352, 55, 25,25);
        color[2].setName("X");
        color[2].setBackground(Graph_color.getX());
        p.getPanel().add(color[2]);
        lbs[3].setBounds(5, 85, 80, 25);
        p.getPanel().add(lbs[3]);
        color[3].setBounds(95, 85, 25,25);
        color[3].setName("Fondo");
        color[3].setBackground(Graph_color.getFondo());
        p.getPanel().add(color[3]);
        lbs[4].setBounds(5, 115, 80, 25);
        p.getPanel().add(lbs[4]);
        color[4].setBounds(95, 115, 25,25);
        color[4].setName("Regilla");
        color[4].setBackground(Graph_color.getRegilla());
        p.getPanel().add(color[4]);
        lbs[5].setBounds(5, 145, 80, 25);
        p.getPanel().add(lbs[5]);
        color[5].setBounds(95, 145, 25,25);
        color[5].setName("Serie");
        color[5].setBackground(Graph_color.getSerie());
        p.getPanel().add(color[5]);
        JButton aplicar=new JButton();
        aplicar.setFont(font.Texto_General());
        aplicar.setText(bases.getIdm().etiqueta("Edit.aplicar"));
        aplicar.setCursor(cursor.mano());
        aplicar.setBounds(150,175,80,25);
        // Colour picks are stored in Graph_color as soon as they are chosen, but the chart is
        // restyled only here. Aplicar copies the background, both grid lines, series 0, the title
        // text and colour, and both axis colours, then hides the dialog.
        aplicar.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
            JFreeChart chart=graph.getChart();
            XYPlot plot=chart.getXYPlot();
            plot.setBackgroundPaint(Graph_color.getFondo());
            plot.setDomainGridlinePaint(Graph_color.getRegilla());
            plot.setRangeGridlinePaint(Graph_color.getRegilla());
            plot.getRenderer().setSeriesPaint(0,Graph_color.getSerie());
            Graph_text.setTitulo(txt[0].getText());
            chart.setTitle(Graph_text.getTitulo());
            chart.getTitle().setPaint(Graph_color.getTitulo());
            plot.getDomainAxis().setTickLabelPaint(Graph_color.getX());
            plot.getDomainAxis().setLabelPaint(Graph_color.getX());
            plot.getRangeAxis().setTickLabelPaint(Graph_color.getY());
            plot.getRangeAxis().setLabelPaint(Graph_color.getY());
            // Refreshes the chart panel's look so the new paints show at once.
            graph.getCharPanel().updateUI();
            dialog.getDgm().setVisible(false);
            }
        });
        p.getPanel().add(aplicar);
        dialog.Show();
    }
    
    /**
     * Returns a listener that stores a picked colour both on the button and in the Graph_color
     * field named by the button. Cancelling the chooser returns null and changes nothing.
     */
    private ActionListener selector(JButton jb) {
        ActionListener e=new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                Color color=JColorChooser.showDialog(bases.getPlat(), "Color", jb.getBackground());
                if(color!=null){
                jb.setBackground(color);
                String campo=jb.getName();
                if(campo.equals("Fondo")){
                    Graph_color.setFondo(jb.getBackground());
                }else if(campo.equals("Regilla")){
                    Graph_color.setRegilla(jb.getBackground());
                }else if(campo.equals("Serie")){
                    Graph_color.setSerie(jb.getBackground());
                }else if(campo.equals("X")){
                    Graph_color.setX(jb.getBackground());
                }else if(campo.equals("Y")){
                    Graph_color.setY(jb.getBackground());
                }else if(campo.equals("Titulo")){
                    Graph_color.setTitulo(jb.getBackground());
                }
                }
            }  
         };
        return e;
    }
    
    /**
     * Offers four presets and splits the chosen one on "X": "1280X720" gives {1280, 720}.
     * Cancelling leaves {0, 0}, which itemStateChanged treats as abort.
     */
    private int[] getResolution() {
        String res[]=new String[]{"1024X768","1280X720","1600X900","1920X1080"};
        String resolution=(String)JOptionPane.showInputDialog(bases.getPlat(), bases.getIdm().etiqueta("Resolution.select"), bases.getIdm().etiqueta("Resolution.text"), 3, null, res, res[0]);
        int X=0, Y=0;
        if(resolution!=null){
          String mtz[] = resolution.split("X");
          X=Integer.parseInt(mtz[0]);
          Y=Integer.parseInt(mtz[1]);
        }
        return new int[]{X,Y};
    }
    
    
    private void LoadText(String Ifz) {
        if(bases.getIdm().isIdm()){
            bases.getIdm().getProperties(Ifz+"E.properties");
        }else{
            bases.getIdm().getProperties(Ifz+"I.properties");
        }
    }
    
    @Override
    public void itemStateChanged(ItemEvent e) {
        // Only SELECTED events are handled. Every selection change also sends a DESELECTED event
        // for the old item, and reacting to both would redraw twice.
        if(e.getStateChange()==1){
            if(e.getSource()==pram){
              Graph_bases.setPrm(pram.getSelectedIndex());
              graph.Repintar();
              FillDatos();
            }
            // A new country reloads states first, then cities and delegations, because each query
            // filters on the selection above it.
            if(e.getSource()==datos[0]){
              getEstado();
              getCiudad();
              getDelagacion();
              Graph_bases.setPais(datos[0].getSelectedItem().toString());
              Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
              Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
              Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());
              graph.Repintar();
              FillDatos();
            }
            // A state change keeps the country and reloads only the city and delegation lists
            // below it.
            if(e.getSource()==datos[1]){
              getCiudad();
              getDelagacion();
              Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
              Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
              graph.Repintar();
              FillDatos();
            }
            // A city change reloads only the delegations.
            if(e.getSource()==datos[2]){
              getDelagacion();
              Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
              graph.Repintar();
              FillDatos();
            }
            if(e.getSource()==datos[3]){
              Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());
              graph.Repintar();
              FillDatos();
            }
            
            // Setting the index back to 0 sends another SELECTED event, which reaches this switch
            // with index 0, matches no case and does nothing.
            if(e.getSource()==opciones){
               switch(opciones.getSelectedIndex()){
                   case 1:
                       graph.Repintar();
                       FillDatos();
                       ShowDatos();
                       opciones.setSelectedIndex(0);
                       break;
                   case 2:
                       graph.Repintar();
                       FillDatos();
                       EditGraph();
                       opciones.setSelectedIndex(0);
                       break;
               }
            }
            // The check for an index above 0 ignores the event caused by the reset to 0. A
            // cancelled resolution also resets the combo without exporting.
            if(e.getSource()==export){
               if(export.getSelectedIndex()>0){
                   int mtz[]=getResolution();
                  if(mtz[0]!=0 && mtz[1]!=0){
                   switch(export.getSelectedIndex()){
                       case 1:
                           new Export_pdf(graph.getChart(), "Graph", mtz[0], mtz[1],bases);
                           export.setSelectedIndex(0);
                           break;
                       case 2:
                           new Export_svg("Graph", bases).ruta(graph.getChart(), mtz[0], mtz[1]);
                           export.setSelectedIndex(0);
                           break;
                       case 3:
                           new Export_img("Graph", bases).ruta(graph.getChart(), mtz[0], mtz[1]);
                           export.setSelectedIndex(0);
                           break;    
                  }
                }else{
                     export.setSelectedIndex(0);
                  }
               }
            }    
        }
    }

    /**
     * Copies the check box state into Graph_bases and lets Graph_IRM add or remove the regression.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if(e.getActionCommand().equals("Regresión")){
            JCheckBox reg=(JCheckBox)e.getSource();
            Graph_bases.setRegresion(reg.isSelected());
            graph.Regresion();
        } 
    }
}
