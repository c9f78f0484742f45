/*
 * Builds a Swing panel that draws one Graph_Xdf chart and surrounds it with controls. Four combos
 * select a place (Pais, Estado, Ciudad, Delegacion), and each is filled from a database query
 * filtered by the combos before it. Another combo picks one of eight plotted parameter pairs, and
 * check boxes with spinners toggle the threshold, mean and regression overlays. Further combos
 * open a data dialog, a style editor or an export, and a check-box table shows or hides single
 * points. Every listener writes the widget state into the shared Graph_bases, Graph_color and
 * Graph_text objects, then calls Repintar, setNivelBajo, Anomalos or Regresion on graph. After
 * Repintar, FillDatos reloads the points table from series 0 of the chart.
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
import GRAPH.Graph_Text;
import GRAPH.Graph_Xdf;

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
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The panel is its own item, action and change listener for every widget, and each handler
 * dispatches by comparing the event source with the widget fields.
 */
public class Ifz_Xdf extends JPanel implements ItemListener, ActionListener, ChangeListener, Xdf{
    
    private static final long serialVersionUID = -5364479502474715112L;
    /**
     * Slot i of c and m is paired with panel p[i]. m[0] instead lays out the side panels on this
     * panel itself.
     */
    private GridBagConstraints c[];
    private LayoutManagerGrindBag m[];
    private AgrP p[];
    private Fuentes font=new Fuentes();
    private Iconos icon=new Iconos();
    private Cursores cursor=new Cursores();
    private Consultas cs=new Consultas();
    private Grap_Bases Graph_bases=new Grap_Bases();
    private Graph_Color Graph_color=new Graph_Color();
    private Graph_Text Graph_text=new Graph_Text();
    /**
     * Created only in pGrafica. The handlers, FillDatos and pPlotDatos dereference it, so they
     * must not run before pGrafica.
     */
    private Graph_Xdf graph;
    private JComboBox<String> pram;
    /**
     * In order: Pais, Estado, Ciudad and Delegacion. Each combo's query takes the selections of
     * the combos before it as parameters.
     */
    private JComboBox<String> datos[];
    private JComboBox<Object> export; 
    private JComboBox<Object> opciones;
    private DefaultTableModel md;
    private JTable tb;
    private JCheckBox conc;
    private JCheckBox mean;
    private JCheckBox reg;
    /**
     * Integer spinner from 1 to 100, default 4. Its value reaches Graph_bases as setValue_media.
     */
    private JSpinner mean_value;
    /**
     * Decimal spinner from 0.1 to 100.0 in steps of 0.1, default 2.0. Its value reaches
     * Graph_bases as setBajo.
     */
    private JSpinner umbral;
    /**
     * Supplies the language object (getIdm), which gives every label text and the isIdm flag, and
     * the parent window (getPlat) used for the dialogs.
     */
    private Bases bases;
    
    public Ifz_Xdf(Bases base){
        super();
        bases=base;
        // Must run before any etiqueta call, because it loads the properties file from which the
        // labels, including this panel's name, are read.
        LoadText("Ifz_Xdf");
        setName(bases.getIdm().etiqueta("Titulo"));
        setLayout(new GridBagLayout());
        Functions();
    }
    
    /**
     * The order matters. pDatos, pUmbral, pRevision and pRegresion create the widgets that
     * pGrafica reads. pGrafica creates graph, which pPlotDatos needs for FillDatos. pParametros,
     * pExportar and pOpciones only add controls, so they could come anywhere after the panels
     * exist.
     */
    private void Functions(){
        Constantes();
        LoadPaneles();
        BuiltPaneles();
        pDatos();
        pUmbral();
        pRevision(); 
        pRegresion();
        pGrafica();  
        pParametros();
        pExportar();
        pOpciones();
        pPlotDatos();
    }
    
    private void Constantes(){
        // Nine slots, one per panel created in LoadPaneles.
        c=new GridBagConstraints[ 9];
        m=new LayoutManagerGrindBag[9];
        for(int i=0; i<c.length; i++){
            c[i]=new GridBagConstraints();
            m[i]=new LayoutManagerGrindBag();
        }
    }
    
    private void LoadPaneles(){
        // Array position becomes the panel index: p[0] chart, p[1] data, p[2] parameters, p[3]
        // threshold, p[4] revision, p[5] regression, p[6] options, p[7] export, p[8] points.
        String opc[]={bases.getIdm().etiqueta("Grafica"),bases.getIdm().etiqueta("Datos"),bases.getIdm().etiqueta("Parametros"),
                      bases.getIdm().etiqueta("Umbral"),bases.getIdm().etiqueta("Revision"),bases.getIdm().etiqueta("Regresion"),
                      bases.getIdm().etiqueta("Opciones"),bases.getIdm().etiqueta("Exportar"),bases.getIdm().etiqueta("Puntos")};
        p=new AgrP[opc.length];
        for(int i=0; i<p.length; i++){
            p[i]=new AgrP();
            p[i].agregar(opc[i],Color.BLUE,font.Texto_General());
        }
    }
    
    /**
     * The same m[0] object places every panel, so each setting is repeated before each agregar
     * call. The chart panel p[0] sits in column 0, spans 10 rows and gets setEst_W_C 7. The other
     * panels are stacked one per row in column 1 with setEst_W_C 0.
     */
    private void BuiltPaneles(){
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
            m[0].setFila(3);
            m[0].setColumna(1);
            m[0].setTm_Filas(1);
            m[0].setTm_Columnas(1);
            m[0].setEst_W_C(0);
            m[0].setEst_H_F(0);
            m[0].setEstComp(1);
            m[0].setEspaciado_Ext(0,5,0,5);
            m[0].setDir(10);
            m[0].agregar(p[4].getPanel());
            m[0].setFila(4);
            m[0].setColumna(1);
            m[0].setTm_Filas(1);
            m[0].setTm_Columnas(1);
            m[0].setEst_W_C(0);
            m[0].setEst_H_F(0);
            m[0].setEstComp(1);
            m[0].setEspaciado_Ext(0,5,0,5);
            m[0].setDir(10);
            m[0].agregar(p[5].getPanel());
            m[0].setFila(5);
            m[0].setColumna(1);
            m[0].setTm_Columnas(1);
            m[0].setTm_Filas(1);
            m[0].setEst_W_C(0);
            m[0].setEst_H_F(0);
            m[0].setEstComp(1);
            m[0].setEspaciado_Ext(0,5,0,5);
            m[0].setDir(10);
            // Export (p[7]) goes in row 5 and Options (p[6]) in row 6, so the export control
            // appears above the options control.
            m[0].agregar(p[7].getPanel());
            m[0].setFila(6);
            m[0].setColumna(1);
            m[0].setTm_Columnas(1);
            m[0].setTm_Filas(1);
            m[0].setEst_W_C(0);
            m[0].setEst_H_F(0);
            m[0].setEstComp(1);
            m[0].setEspaciado_Ext(0,5,0,5);
            m[0].setDir(10);
            m[0].agregar(p[6].getPanel());
            m[0].setFila(7);
            m[0].setColumna(1);
            m[0].setTm_Columnas(1);
            m[0].setTm_Filas(1);
            m[0].setEst_W_C(0);
            m[0].setEst_H_F(0);
            m[0].setEstComp(1);
            m[0].setEspaciado_Ext(0,5,0,5);
            m[0].setDir(10);
            m[0].agregar(p[8].getPanel());
    }
    
    /**
     * Copies the current state of every control into Graph_bases, sets the default colors and the
     * title key, then builds the chart into p[0] and draws it once.
     */
    private void pGrafica(){
        p[0].getPanel().setLayout(new BorderLayout());
        Graph_bases.setBase(p[0].getPanel());
        Graph_bases.setPrm(0);
        Graph_bases.setPais(datos[0].getSelectedItem().toString());
        Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
        Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
        Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());
        Graph_bases.setXdf_bajo(conc.isSelected());
        // The spinner value is an Object. Converting it through its String form yields a double
        // here and an int for mean_value below.
        Graph_bases.setBajo(Double.parseDouble(String.valueOf(umbral.getValue())));
        Graph_bases.setMedia(mean.isSelected());
        Graph_bases.setRegresion(reg.isSelected());
        Graph_bases.setValue_media(Integer.parseInt(String.valueOf(mean_value.getValue())));
        Graph_bases.setIdm(bases.getIdm());
        Graph_color.setTitulo(Color.BLACK);
        Graph_color.setX(Color.BLACK);
        Graph_color.setY(Color.BLACK);
        Graph_color.setFondo(Color.LIGHT_GRAY);
        Graph_color.setRegilla(Color.WHITE);
        Graph_color.setSerie(new Color(255,  51,  51));
        Graph_text.setTitulo(bases.getIdm().etiqueta("GraphXdf"));
        // The three settings objects stay in fields. Later handlers change them and then call
        // methods on graph.
        graph=new Graph_Xdf(Graph_bases, Graph_color, Graph_text);
        graph.Repintar();
    }
    
    /**
     * Lays out a label in column 0 and a combo in column 1 for each of the four place levels,
     * fills the combos top-down, and only then attaches the listeners.
     */
    private void pDatos(){
        p[1].getPanel().setPreferredSize(new Dimension(200,130));
        p[1].getPanel().setLayout(new GridBagLayout());
        m[1].setC(c[1]);
        m[1].setCompM(p[1].getPanel());
        String columns[]={bases.getIdm().etiqueta("Pais"),bases.getIdm().etiqueta("Estado"),bases.getIdm().etiqueta("Ciudad"),
                          bases.getIdm().etiqueta("Delegacion")};
        JLabel lbs[]=new JLabel[4];
        for(int i=0; i<lbs.length; i++){
            lbs[i]=new JLabel();
            lbs[i].setText(columns[i]);
            lbs[i].setFont(font.Texto_General());
        }
        for(int i=0; i<lbs.length; i++){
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
        // A generic array cannot be created directly, so a raw JComboBox array is assigned to the
        // typed field.
        datos=new JComboBox[4];
        for(int i=0; i<datos.length; i++){
            datos[i]=new JComboBox<>();
            datos[i].setFont(font.Texto_General());
            datos[i].setCursor(cursor.mano());
        }
        for(int i=0; i<datos.length; i++){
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
        // Each query reads the current selection of the combos above it, so the calls must keep
        // this order.
        getPais();
        getEstado();
        getCiudad();
        getDelagacion();
        // Listeners are attached after the initial fill, so the loads above reach no handler while
        // graph is still null.
        for(int i=0; i<datos.length; i++)
            datos[i].addItemListener(this);
    }
    
    /**
     * The position of each of the eight items is the index passed to Graph_bases.setPrm in
     * itemStateChanged. The " vs " in each text is what ShowDatos splits on to build its column
     * headers.
     */
    private void pParametros(){
        p[2].getPanel().setPreferredSize(new Dimension(200,60));
        p[2].getPanel().setLayout(new GridBagLayout());
        m[2].setC(c[2]);
        m[2].setCompM(p[2].getPanel());
        pram=new JComboBox<>();
        pram.setCursor(cursor.mano());
        pram.setFont(font.Texto_General());
        pram.addItem("<html>Xdf<sub>1,2</sub>% vs Xf1</html>");
        pram.addItem("<html>Xdf<sub>1,3</sub>% vs Xf1</html>");
        pram.addItem("<html>Xdf<sub>2,3</sub>% vs Xf2</html>");
        pram.addItem("<html>Xdf<sub>lf,hf</sub>% vs Xlf</html>");
        pram.addItem("<html>Xdf<sub>1,2</sub>% vs Kf1</html>");
        pram.addItem("<html>Xdf<sub>1,3</sub>% vs Kf1</html>");
        pram.addItem("<html>Xdf<sub>2,3</sub>% vs Kf2</html>");
        pram.addItem("<html>Xdf<sub>lf,hf</sub>% vs Klf</html>");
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
     * The check box switches the threshold option and the spinner sets its level. Both handlers
     * pass the spinner value to Graph_bases.setBajo before calling graph.setNivelBajo.
     */
    private void pUmbral(){
        p[3].getPanel().setPreferredSize(new Dimension(200,45));
        p[3].getPanel().setLayout(new GridBagLayout());
        m[3].setC(c[3]);
        m[3].setCompM(p[3].getPanel());
        conc=new JCheckBox();
        conc.setText(bases.getIdm().etiqueta("Option1.text"));
        conc.setToolTipText(bases.getIdm().etiqueta("Option1.tooltips"));
        conc.setFont(font.Texto_General());
        conc.setCursor(cursor.mano());
        conc.addActionListener(this);
            m[3].setFila(0);
            m[3].setColumna(0);
            m[3].setTm_Columnas(1);
            m[3].setTm_Filas(1);
            m[3].setEst_W_C(1);
            m[3].setEst_H_F(0);
            m[3].setEstComp(1);
            m[3].setEspaciado_Ext(5,5,5,5);
            m[3].setDir(10);
            m[3].agregar(conc);
        umbral=new JSpinner();
        umbral.setModel(new SpinnerNumberModel(2.0, 0.1, 100.0, 0.1));
        umbral.setFont(font.Texto_General());
        umbral.setCursor(cursor.mano());
        // The editor format shows one decimal place, matching the 0.1 step.
        umbral.setEditor(new JSpinner.NumberEditor(umbral, "##.#"));
        ((JSpinner.DefaultEditor) umbral.getEditor()).getTextField().setEditable(false);
        umbral.addChangeListener(this);
            m[3].setFila(0);
            m[3].setColumna(1);
            m[3].setTm_Columnas(1);
            m[3].setTm_Filas(1);
            m[3].setEst_W_C(1);
            m[3].setEst_H_F(0);
            m[3].setEstComp(1);
            m[3].setEspaciado_Ext(5,5,5,5);
            m[3].setDir(17);
            m[3].agregar(umbral);
    }
    
    /**
     * The mean check box plus its integer spinner. A spinner change is applied only while the
     * check box is selected (see stateChanged).
     */
    private void pRevision(){
        p[4].getPanel().setPreferredSize(new Dimension(200,45));
        p[4].getPanel().setLayout(new GridBagLayout());
        m[4].setC(c[4]);
        m[4].setCompM(p[4].getPanel());
        mean=new JCheckBox();
        mean.setText(bases.getIdm().etiqueta("Media")+" +");
        mean.setFont(font.Texto_General());
        mean.setCursor(cursor.mano());
        mean.addActionListener(this);
            m[4].setFila(0);
            m[4].setColumna(0);
            m[4].setTm_Columnas(1);
            m[4].setTm_Filas(1);
            m[4].setEst_W_C(0);
            m[4].setEst_H_F(0);
            m[4].setEstComp(0);
            m[4].setEspaciado_Ext(5,5,5,5);
            m[4].setDir(13);
            m[4].agregar(mean);
        mean_value=new JSpinner();
        mean_value.setModel(new SpinnerNumberModel(4, 1, 100, 1));
        mean_value.setFont(font.Texto_General());
        mean_value.setCursor(cursor.mano());
        ((JSpinner.DefaultEditor) mean_value.getEditor()).getTextField().setEditable(false);
        mean_value.addChangeListener(this);
            m[4].setFila(0);
            m[4].setColumna(1);
            m[4].setTm_Columnas(1);
            m[4].setTm_Filas(1);
            m[4].setEst_W_C(1);
            m[4].setEst_H_F(0);
            m[4].setEstComp(1);
            m[4].setEspaciado_Ext(5,5,5,5);
            m[4].setDir(17);
            m[4].agregar(mean_value);
    }
    
    /**
     * A single check box, whose action sets Graph_bases.setRegresion and calls graph.Regresion.
     */
    private void pRegresion(){
        p[5].getPanel().setPreferredSize(new Dimension(200,45));
        p[5].getPanel().setLayout(new GridBagLayout());
        m[5].setC(c[5]);
        m[5].setCompM(p[5].getPanel());
        reg=new JCheckBox();
        reg.setText(bases.getIdm().etiqueta("Regresion"));
        reg.setFont(font.Texto_General());
        reg.setCursor(cursor.mano());
        reg.addActionListener(this);
            m[5].setFila(0);
            m[5].setColumna(0);
            m[5].setTm_Columnas(1);
            m[5].setTm_Filas(1);
            m[5].setEst_W_C(1);
            m[5].setEst_H_F(0);
            m[5].setEstComp(0);
            m[5].setEspaciado_Ext(5,5,5,5);
            m[5].setDir(17);
            m[5].agregar(reg);
    }
    
    /**
     * The combo's item index selects the action in itemStateChanged: 1 opens the data dialog, 2
     * the style editor, and 0 does nothing.
     */
    private void pOpciones(){
        p[6].getPanel().setPreferredSize(new Dimension(200,60));
        p[6].getPanel().setLayout(new GridBagLayout());
        m[6].setC(c[6]);
        m[6].setCompM(p[6].getPanel());
        // index 0 is the "select" entry and has no icon
        ImageIcon icons[]=new ImageIcon[3];
        icons[1]=icon.redimension(icon.IconHerra[20], 25, 25);
        icons[2]=icon.redimension(icon.edit_graph, 25, 25);
        ImageIcon images[]=icons;
        opciones = new ComboxWithImages(images.length);
        String[] ops = {bases.getIdm().etiqueta("Opciones.select"),bases.getIdm().etiqueta("Opciones.datos"),
                        bases.getIdm().etiqueta("Opciones.editar")};
        opciones.setRenderer(new RendererComboxWithImages(images, ops));
        opciones.setFont(font.Texto_General());
        opciones.setCursor(cursor.mano());
        opciones.addItemListener(this);
            m[6].setFila(0);
            m[6].setColumna(0);
            m[6].setTm_Columnas(1);
            m[6].setTm_Filas(1);
            m[6].setEst_W_C(1);
            m[6].setEst_H_F(0);
            m[6].setEstComp(1);
            m[6].setEspaciado_Ext(5,5,5,5);
            m[6].setDir(10);
            m[6].agregar(opciones);
    }
    
    /**
     * Item indexes 1, 2 and 3 map to the PDF, SVG and image exporters in itemStateChanged. Index 0
     * is the resting state.
     */
    private void pExportar(){
        p[7].getPanel().setPreferredSize(new Dimension(200,60));
        p[7].getPanel().setLayout(new GridBagLayout());
        m[7].setC(c[7]);
        m[7].setCompM(p[7].getPanel());
        // index 0 is the "select" entry and has no icon
        ImageIcon icons[]=new ImageIcon[4];
        icons[1]=icon.redimension(icon.pdf, 25, 25);
        icons[2]=icon.redimension(icon.svg, 25, 25);
        icons[3]=icon.redimension(icon.jpg, 25, 25);
        ImageIcon images[]=icons;
        export = new ComboxWithImages(images.length);
        String[] ops={bases.getIdm().etiqueta("Exportar.select"),bases.getIdm().etiqueta("Exportar.pdf"),
                        bases.getIdm().etiqueta("Exportar.svg"),bases.getIdm().etiqueta("Exportar.jpg")};
        export.setRenderer( new RendererComboxWithImages(images, ops));
        export.setFont(font.Texto_General());
        export.setCursor(cursor.mano());
        export.addItemListener(this);
            m[7].setFila(0);
            m[7].setColumna(0);
            m[7].setTm_Columnas(1);
            m[7].setTm_Filas(1);
            m[7].setEst_W_C(1);
            m[7].setEst_H_F(0);
            m[7].setEstComp(1);
            m[7].setEspaciado_Ext(5,5,5,5);
            m[7].setDir(10);
            m[7].agregar(export);
    }
    
    /**
     * Builds the points table: #, X, Y and a show/hide column. It fills the table from the chart's
     * series 0 and hands the JTable to Graph_bases. Toggling a box then removes the point from, or
     * adds it back to, the live series.
     */
    private void pPlotDatos(){
        p[8].getPanel().setPreferredSize(new Dimension(200,130));
        p[8].getPanel().setLayout(new BorderLayout());
        md = new DefaultTableModel() {
            private static final long serialVersionUID = -332636487951208661L;

            @Override
            public boolean isCellEditable(int row, int column){
                // Only the show/hide column can be edited. Index, X and Y are read-only.
                if(column == 3)
                    return true;
                else
                    return false;
            }
        };
        tb=new JTable(md);
        tb.setFont(font.Texto_General());
        tb.getTableHeader().setFont(font.Texto_General());
        tb.getTableHeader().setReorderingAllowed(false);
        tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(), 30));
        tb.setRowHeight(25);
        String cols[]={"#","X","Y",bases.getIdm().etiqueta("Plot.Mostrar")};
        for(int i=0; i<cols.length; i++)
            md.addColumn(cols[i]);
        tb.getColumnModel().getColumn(0).setMaxWidth(45);
        // DefaultTableModel reports Object for every column, so the Boolean editor and renderer
        // are set explicitly to show column 3 as check boxes.
        tb.getColumnModel().getColumn(3).setCellEditor(tb.getDefaultEditor(Boolean.class));
        tb.getColumnModel().getColumn(3).setCellRenderer(tb.getDefaultRenderer(Boolean.class));
        tb.getColumnModel().getColumn(3).setMinWidth(60);
        FillDatos();
        Graph_bases.setTb(tb);
        // Added after FillDatos. Later refills fire row-insert and delete events whose column is
        // not 3, so only a user edit of a check box passes the test below.
        md.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // A cell edit fires a single-cell event, so the first row is the edited row.
                int row = e.getFirstRow();
                int column = e.getColumn();
                if (column == 3) {
                    TableModel model = (TableModel) e.getSource();
                    String columnName = model.getColumnName(column);
                    Boolean checked = (Boolean) model.getValueAt(row, column);
                    // Works on series 0 of the chart's current dataset, the same series FillDatos
                    // reads.
                    XYPlot plot=graph.getChart().getXYPlot( );
                    XYSeriesCollection dataset =(XYSeriesCollection) plot.getDataset();
                    XYSeries serie=dataset.getSeries(0);
                    // Unchecking removes from series 0 the item holding this row's X and Y (hidden
                    // points shift the item indexes). Checking adds the row's X and Y back as a new
                    // item.
                    if( !checked ){
                        System.out.println(columnName + ": "+ " "+ row + " "+ column+ " " + true);
                        for(int i=0; i<serie.getItemCount(); i++)
                            if(serie.getX(i).equals(tb.getValueAt(row, 1)) && serie.getY(i).equals(tb.getValueAt(row, 2))){
                                serie.remove(i);
                                break;
                            }
                    }else{
                        System.out.println(columnName + ": "+ " "+ row + " "+ column+ " " + false);
                        // Table cells are Objects, so X and Y are parsed back to double through
                        // their String form.
                        double X=Double.parseDouble(String.valueOf(tb.getValueAt(row, 1)));
                        double Y=Double.parseDouble(String.valueOf(tb.getValueAt(row, 2)));
                        System.out.println(X+" "+Y);
                        serie.add(X, Y);
                    }
                    // Triggers a redraw with the modified series.
                    graph.getChart().fireChartChanged();
                }
            }
        });
        JScrollPane scroll=new JScrollPane(tb);
        p[8].getPanel().add(scroll,BorderLayout.CENTER);
    }
    
    /**
     * Loads every name from pais and replaces the model of datos[0]. Each result must be a String,
     * because it is stored into a String array.
     */
    private void getPais(){
        cs.Consultar_G_E("Select nombre from pais");
        Object paises[]=cs.getArray();
        datos[0].removeAllItems();
        datos[0].setModel(new DefaultComboBoxModel<String>((String[])new ArrayList<Object>(Arrays.asList(paises)).toArray(new String[paises.length])));
    }
    
    /**
     * Loads the Estado names for the selected Pais, binding the selection to the single ?
     * placeholder. An empty result leaves datos[1] empty with a null selection.
     */
    private void getEstado(){
        cs.Consultar_G_P("Select estado.nombre from estado, pais where estado.id_pais=pais.id_pais and pais.nombre=?",new Object[]{datos[0].getSelectedItem()});
        Object estados[]=cs.getArray();
        datos[1].removeAllItems();
        datos[1].setModel(new DefaultComboBoxModel<String>((String[])new ArrayList<Object>(Arrays.asList(estados)).toArray(new String[estados.length])));
    }
    
    /**
     * Loads the Ciudad names matching the selected Pais and Estado, with two placeholders bound in
     * the same order as the conditions.
     */
    private void getCiudad(){
        cs.Consultar_G_P("Select ciudad.nombre from ciudad, pais, estado where estado.id_pais=pais.id_pais and ciudad.id_edo=estado.id_edo and pais.nombre=? and estado.nombre=?",new Object[]{datos[0].getSelectedItem(), datos[1].getSelectedItem()});
        Object ciudades[]=cs.getArray();
        datos[2].removeAllItems();
        datos[2].setModel(new DefaultComboBoxModel<String>((String[])new ArrayList<Object>(Arrays.asList(ciudades)).toArray(new String[ciudades.length])));
    }
    
    private void getDelagacion(){
        cs.Consultar_G_P("Select delegacion.nombre from ciudad, delegacion, estado, pais where ciudad.id_cd=delegacion.id_cd and ciudad.id_edo=estado.id_edo and estado.id_pais=pais.id_pais and pais.nombre=? and estado.nombre=? and ciudad.nombre=?",new Object[]{datos[0].getSelectedItem(), datos[1].getSelectedItem(), datos[2].getSelectedItem()});
        Object delegaciones[]=cs.getArray();
        // Once listeners are attached, adding the first item to the emptied combo makes it the
        // selection, which can itself deliver a SELECTED event to itemStateChanged.
        datos[3].removeAllItems();
        for(Object o : delegaciones)
            datos[3].addItem(o.toString());
        if(delegaciones.length==0)
            datos[3].addItem("");
        datos[3].addItem(bases.getIdm().isIdm()?"Todos":"All");
    }
    
    /**
     * Clears the points table and writes one row per item of series 0: a 1-based index, X, Y and
     * true. Example: a series of 3 points gives rows #1 to #3, all checked.
     */
    private void FillDatos() { 
        cs.CleanModelo(md);
        XYPlot plot=graph.getChart().getXYPlot( );
        XYSeriesCollection dataset =(XYSeriesCollection) plot.getDataset();
        for(int i=0 ; i<dataset.getItemCount(0) ; i++){
            md.addRow(new Object[]{i+1,dataset.getXValue(0, i),dataset.getYValue(0, i),true});
        }
    }
    
    /**
     * The parameter shadows the md field. It fills the dialog table built in ShowDatos with the
     * same rows but no show/hide column.
     */
    private void FillDatos(DefaultTableModel md) { 
        cs.CleanModelo(md);
        XYPlot plot=graph.getChart().getXYPlot( );
        XYSeriesCollection dataset =(XYSeriesCollection) plot.getDataset();
        for(int i=0 ; i<dataset.getItemCount(0) ; i++){
            md.addRow(new Object[]{i+1,dataset.getXValue(0, i),dataset.getYValue(0, i)});
        }
    }
    
    /**
     * Opens a dialog with a read-only copy of the current series-0 points. The X and Y headers are
     * named after the selected parameter, and mouse listeners are attached for row handling and
     * exporting.
     */
    private void ShowDatos(){
        AgrDialog dialog=new AgrDialog();
        dialog.Crear(bases.getPlat(), bases.getIdm().etiqueta("Show.datos"), 300, 400);
        AgrP p=new AgrP();
        p.agregar(null, Color.BLUE, font.Texto_General());
        p.getPanel().setLayout(new BorderLayout());
        p.getPanel().setBounds(5,5,285,360);
        dialog.getDgm().add(p.getPanel());
        DefaultTableModel md=new Md_No_Edit();
        JTable tb=new JTable(md);
        tb.setName("Datos magnéticos");
        tb.setFont(font.Texto_General());
        tb.getTableHeader().setFont(font.Texto_General());
        tb.getTableHeader().setReorderingAllowed(false);
        tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(), 30));
        tb.setRowHeight(25);
        // Column headers are cut from the selected pram text with its HTML tags stripped. For
        // "<html>Xdf<sub>1,2</sub>% vs Xf1</html>" the text is "Xdf1,2% vs Xf1", giving Y =
        // "Xdf1,2%" and X = "Xf1"; FillDatos puts X in column 1 and Y in column 2.
        String Value[]=pram.getSelectedItem().toString().replaceAll("\\<.*?>", "").split(" vs ");
        String cols[]={"#",Value[1],Value[0]};
        for(String ts : cols)
            md.addColumn(ts);
        tb.getColumnModel().getColumn(0).setMaxWidth(45);
        FillDatos(md);  
        tb.addMouseListener(new Rows(bases));
        tb.addMouseListener(new Export(tb, bases));
        JScrollPane scroll=new JScrollPane(tb);
        p.getPanel().add(scroll,BorderLayout.CENTER);
        dialog.Show();       
   }
    
    /**
     * Opens an absolutely positioned editor. The title text can be edited, while the Y and X
     * labels are shown read-only. Six buttons show and change the title, axis, background, grid
     * and series colors. A chosen color is stored in Graph_color at once, but reaches the chart
     * only when the apply button is pressed.
     */
    private void EditGraph(){
        AgrDialog dialog=new AgrDialog();
        dialog.Crear(bases.getPlat(), bases.getIdm().etiqueta("Edit.title"), 400, 250);
        AgrP p=new AgrP();
        p.agregar(null, Color.BLUE, font.Texto_General());
        p.getPanel().setLayout(null);
        p.getPanel().setBounds(5,5,380,210);
        dialog.getDgm().add(p.getPanel());
        String cols[]={bases.getIdm().etiqueta("Edit.table.0"),bases.getIdm().etiqueta("Edit.table.1"),bases.getIdm().etiqueta("Edit.table.2"),
            bases.getIdm().etiqueta("Edit.table.3"),bases.getIdm().etiqueta("Edit.table.4"),bases.getIdm().etiqueta("Edit.table.5")};
        JLabel lbs[]=new JLabel[6];
        for(int i=0; i<lbs.length; i++){
            lbs[i]=new JLabel();
            lbs[i].setFont(font.Texto_General());
            lbs[i].setText(cols[i]+":");
        }
        JTextField txt[]=new JTextField[3];
        for(int i=0; i<txt.length; i++){
            txt[i]=new JTextField();
            txt[i].setFont(font.Texto_General());
        }
        JButton color[]=new JButton[6];
        for(int i=0; i<color.length; i++){
            color[i]=new JButton();
            color[i].setCursor(cursor.mano());
            // Each button gets its own listener, which finds its target color through the button's
            // name.
            color[i].addActionListener(selector(color[i]));
        }
        lbs[0].setBounds(5,5,60,25);
        p.getPanel().add(lbs[0]);
        txt[0].setBounds(50,5,300,25);
        txt[0].setText(Graph_text.getTitulo());
        txt[0].setCaretPosition(0);
        p.getPanel().add(txt[0]);
        color[0].setBounds(352,5, 25, 25);
        // Each button name must match one of the strings compared in selector.
        color[0].setName("Titulo");
        color[0].setBackground(Graph_color.getTitulo());
        p.getPanel().add(color[0]);
        lbs[1].setBounds(5,30,60,25);
        p.getPanel().add(lbs[1]);
        txt[1].setBounds(50,30,300,25);
        txt[1].setText(Graph_text.getY());
        txt[1].setEditable(false);
        p.getPanel().add(txt[1]);
        color[1].setBounds(352,30, 25, 25);
        color[1].setName("Y");
        color[1].setBackground(Graph_color.getY());
        p.getPanel().add(color[1]);
        lbs[2].setBounds(5,55,80,25);
        p.getPanel().add(lbs[2]);
        txt[2].setBounds(50,55,300,25);
        txt[2].setText(Graph_text.getX());
        txt[2].setEditable(false);
        p.getPanel().add(txt[2]);
        color[2].setBounds(352,55, 25, 25);
        color[2].setName("X");
        color[2].setBackground(Graph_color.getX());
        p.getPanel().add(color[2]);
        lbs[3].setBounds(5,85,80,25);
        p.getPanel().add(lbs[3]);
        color[3].setBounds(95,85, 25, 25);
        color[3].setName("Fondo");
        color[3].setBackground(Graph_color.getFondo());
        p.getPanel().add(color[3]);
        lbs[4].setBounds(5,115,80,25);
        p.getPanel().add(lbs[4]);
        color[4].setBounds(95,115, 25, 25);
        color[4].setName("Regilla");
        color[4].setBackground(Graph_color.getRegilla());
        p.getPanel().add(color[4]);
        lbs[5].setBounds(5,145,80,25);
        p.getPanel().add(lbs[5]);
        color[5].setBounds(95,145, 25, 25);
        color[5].setName("Serie");
        color[5].setBackground(Graph_color.getSerie());
        p.getPanel().add(color[5]);
        
        JButton aplicar=new JButton();
        aplicar.setFont(font.Texto_General());
        aplicar.setText(bases.getIdm().etiqueta("Edit.aplicar"));
        aplicar.setCursor(cursor.mano());
        aplicar.setBounds(150,175,80,25);
        // Copies Graph_color and the edited title onto the live JFreeChart. Closing the dialog
        // without pressing apply leaves the chosen colors in Graph_color but not on the chart.
        aplicar.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                JFreeChart chart=graph.getChart();
                XYPlot plot=chart.getXYPlot();
                plot.setBackgroundPaint(Graph_color.getFondo());
                plot.setDomainGridlinePaint(Graph_color.getRegilla());
                plot.setRangeGridlinePaint(Graph_color.getRegilla());    
                // Only series 0 is repainted with the series color.
                plot.getRenderer().setSeriesPaint(0, Graph_color.getSerie());
                Graph_text.setTitulo(txt[0].getText());
                chart.setTitle(Graph_text.getTitulo());
                chart.getTitle().setPaint(Graph_color.getTitulo());
                plot.getDomainAxis().setTickLabelPaint(Graph_color.getX());
                plot.getDomainAxis().setLabelPaint(Graph_color.getX());
                plot.getRangeAxis().setTickLabelPaint(Graph_color.getY());
                plot.getRangeAxis().setLabelPaint(Graph_color.getY());     
                // Refreshes the chart panel so the new paints show, then hides the dialog.
                graph.getCharPanel().updateUI();
                dialog.getDgm().setVisible(false);
            }
        });
        p.getPanel().add(aplicar);
        dialog.Show();
    }
    
    /**
     * JColorChooser returns null on cancel, which leaves everything unchanged. Otherwise the
     * button's name picks the Graph_color setter. A name matching none of the six only recolors
     * the button.
     */
    private ActionListener selector(final JButton jb){
        ActionListener e= new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                Color color=JColorChooser.showDialog(bases.getPlat(),"Color",jb.getBackground());
                if(color!=null){
                    jb.setBackground(color);
                    String Campo=jb.getName();
                    if(Campo.equals("Fondo"))
                        Graph_color.setFondo(jb.getBackground());
                    else if(Campo.equals("Regilla"))
                        Graph_color.setRegilla(jb.getBackground());
                    else if(Campo.equals("Serie"))
                        Graph_color.setSerie(jb.getBackground());
                    else if(Campo.equals("X"))
                        Graph_color.setX(jb.getBackground());
                    else if(Campo.equals("Y"))
                        Graph_color.setY(jb.getBackground());
                    else if(Campo.equals("Titulo"))
                        Graph_color.setTitulo(jb.getBackground());
                }
            }
        };
        return e;
    }
    
    /**
     * Lets the user pick one of four sizes and returns {width, height}. Example: "1280X720" splits
     * on X into {1280, 720}. Cancelling returns {0, 0}, which the caller treats as no export.
     */
    private int[]getResolution(){
        String[] res= {"1024X768","1280X720","1600X900","1920X1080"};
        String resolution=(String) JOptionPane.showInputDialog(bases.getPlat(),bases.getIdm().etiqueta("Resolution.select"),
                                                               bases.getIdm().etiqueta("Resolution.text"),3,null, res, res[0]);
        int X=0;
        int Y=0;
        if(resolution!=null){
            String mtz[]=resolution.split("X");
            X=Integer.parseInt(mtz[0]);
            Y=Integer.parseInt(mtz[1]);
        }
        return new int[]{X,Y};
    }
    
    private void LoadText(String Ifz){
        if(bases.getIdm().isIdm())
            bases.getIdm().getProperties(Ifz+"E.properties");
        else
            bases.getIdm().getProperties(Ifz+"I.properties");
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if(e.getStateChange()==ItemEvent.SELECTED){
            if(e.getSource()==pram){
                // The item index is the parameter code, in the order the items were added in
                // pParametros.
                Graph_bases.setPrm(pram.getSelectedIndex());
                graph.Repintar();
                FillDatos();
            }
            // A change of level reloads only the combos below it, in top-down order. It then
            // copies the affected selections to Graph_bases, redraws, and refills the points
            // table, which resets every show/hide box to checked.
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
            if(e.getSource()==datos[1]){
                getCiudad();
                getDelagacion();
                Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
                Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
                Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());
                graph.Repintar();
                FillDatos();
            }
            if(e.getSource()==datos[2]){
                getDelagacion();
                Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
                Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());
                graph.Repintar();
                FillDatos();
            }
            if(e.getSource()==datos[3]){
                Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());
                graph.Repintar();
                FillDatos();
            }
            if(e.getSource()==opciones){
                // Index 0 has no case. Resetting to 0 afterwards lets the same action be chosen
                // again, because reselecting the current item raises no SELECTED event. The
                // SELECTED event that the reset raises falls through harmlessly.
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
            // The index test is needed because the resets to 0 in this branch raise a SELECTED
            // event for export. Without the test, that event would open the resolution prompt
            // again.
            if(e.getSource()==export&&export.getSelectedIndex()>0){
                int mtz[]=getResolution();
                // A zero width or height means the prompt was cancelled, so the combo just returns
                // to 0.
                if(mtz[0]!=0&&mtz[1]!=0){
                    switch(export.getSelectedIndex()){
                        case 1:
                            new Export_pdf(graph.getChart(), "Graph", mtz[0], mtz[1], bases);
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
                }else
                    export.setSelectedIndex(0);
            }
        }           
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if(e.getSource()==conc){
            Graph_bases.setXdf_bajo(conc.isSelected());
            Graph_bases.setBajo(Double.parseDouble(String.valueOf(umbral.getValue())));
            graph.setNivelBajo();
        }
        else if(e.getSource()==mean){
            Graph_bases.setMedia(mean.isSelected());
            Graph_bases.setValue_media(Integer.parseInt(String.valueOf(mean_value.getValue())));
            graph.Anomalos();
        }
        else if(e.getSource()==reg){
            Graph_bases.setRegresion(reg.isSelected());
            graph.Regresion();
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if(e.getSource()==mean_value){
            if(mean.isSelected()){
                Graph_bases.setValue_media(Integer.parseInt(String.valueOf(mean_value.getValue())));
                graph.Anomalos();
            }
        }
        else if(e.getSource()==umbral){
            Graph_bases.setBajo(Double.parseDouble(String.valueOf(umbral.getValue())));
            graph.setNivelBajo();
        }
    }

}
