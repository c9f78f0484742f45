package OBTETRO;

import DB.Consultas;

import EXPORT.Export_img;
import EXPORT.Export_pdf;
import EXPORT.Export_svg;

import FUNCTIONS.AgrDialog;
import FUNCTIONS.AgrP;
import FUNCTIONS.BarProgr;
import FUNCTIONS.ComboxWithImages;
import FUNCTIONS.Cursores;
import FUNCTIONS.Export;
import FUNCTIONS.Fuentes;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Md_No_Edit;
import FUNCTIONS.Portapapeles;
import FUNCTIONS.RendererComboxWithImages;
import FUNCTIONS.Rows;

import GRAPH.Grap_Bases;
import GRAPH.Graph_Color;
import GRAPH.Graph_H_MRI;
import GRAPH.Graph_Text;

import GUI.Bases;

import ICON.Iconos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Paint;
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
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Panel for H versus MRI curves: picks a place and magnetic property key, plots its curves, and
 * lets the user paste, save or delete curve rows through the shared toolbar. It listens to its own
 * lists and to the toolbar buttons.
 */
public class Ifz_H_MRI extends JPanel implements ItemListener, ActionListener  {
    private static final long serialVersionUID = -5364479502474715112L;
    //Definimos los objetos globales
    //Constantes
    private GridBagConstraints c[];
    private LayoutManagerGrindBag m[];
    private AgrP p[];
    private Fuentes font=new Fuentes();
    private Iconos icon=new Iconos();
    private Cursores cursor=new Cursores();
    private Consultas cs= new Consultas();
    //Graficas
    private Grap_Bases Graph_bases=new Grap_Bases();
    private Graph_Color Graph_color=new Graph_Color();
    private Graph_Text Graph_text=new Graph_Text();
    private Graph_H_MRI graph;
    //Componentes
    private JComboBox<String> pram;
    private JComboBox<String> datos[];
    private JComboBox<Object> export,opciones;
    private JButton BotHerra[]=new JButton[3];
    private DefaultTableModel md_datos;
    private JComboBox<String> ID;
    private JComboBox<String> serie;
    private JComboBox<String> operacion;
    private BarProgr bp;
    private JLabel lb2,lb3;
    //Informacion General
    private Bases bases;

    //Constructor clase
    public Ifz_H_MRI(Bases base){
        bases=base;//Pasamos el componente que usaremos
        // Must run before any etiqueta call, since it loads the labels file.
        LoadText("Ifz_H_MRI");//Obtendremos las etiquetas que utilizaremos
        setName(bases.getIdm().etiqueta("Titulo"));
        setLayout(new GridBagLayout());
        Functions();//Mostramos las caracteristicas del componente
    }

    //Mostrar elementos
    private void Functions(){
        // Order matters: c and m must exist before the panels are laid out, and pDatos and
        // pParametros must run before pGrafica, which reads their selected items.
        Constantes();//Cargamos las variables que utilizaremos
        LoadPaneles();//Cargamos los paneles
        BuiltPaneles();//Construimos la distribucion de los paneles
        pDatos();//Definimos el panel de Datos
        pParametros();//Definimos el panel de Parametros
        pGrafica();//Definimos el panel de la grafica
        pExportar();//Definimos el panel para exportar la grafica a diferentes formatos
        pOpciones();//Definimos el panel para mostras informacion diversa de la grafica
        addActionListener();//Agregamos el evento necesario contra todos los componentes de la barra de herramientas
    }

    //Constantes
    private void Constantes(){
        // One constraint and manager per panel, indexed like p: 0 lays out this panel, 1 to 4 the
        // side panels.
        c=new GridBagConstraints[5];//Definimos el numero de grillas
        m=new LayoutManagerGrindBag[5];//Definimos las dimenciones de ajuste
        for(int i=0;i<c.length;i++){
            c[i]=new GridBagConstraints();
            m[i]=new LayoutManagerGrindBag();
        }
    }

    //Paneles
    private void LoadPaneles(){
        // The order here fixes the panel indices used everywhere: 0 graph, 1 data, 2 parameters, 3
        // options, 4 export.
        String opc[]={bases.getIdm().etiqueta("Grafica"),bases.getIdm().etiqueta("Datos"),bases.getIdm().etiqueta("Parametros"),bases.getIdm().etiqueta("Opciones"),//Linea 1
                bases.getIdm().etiqueta("Exportar")};//Linea2
        p=new AgrP[opc.length];
        for(int i=0;i<p.length;i++){
            p[i]=new AgrP();
            p[i].agregar(opc[i],Color.BLUE,font.Texto_General());
        }
    }

    //Paneles construidos
    private void BuiltPaneles(){
        //Configuracion General de la primera grilla
        m[0].setC(c[0]);
        // The graph panel spans ten rows with weight 7 so it takes the spare space; the side
        // panels sit in column 1, rows 0 to 3, with weight 0.
        m[0].setCompM(this);
        m[0].setFila(0);//Ubicación en posicionX
        m[0].setColumna(0);//Ubicación en posicionY
        m[0].setTm_Filas(10);//Tamaño de filas a ocupar;
        m[0].setTm_Columnas(1);//Tamaño de columnas a ocupar
        m[0].setEst_W_C(7);//Tamaño de la columna para posicionar los componentes
        m[0].setEst_H_F(1);//Tamaño de la fila para posicionar los componentes
        m[0].setEstComp(GridBagConstraints.BOTH);
        m[0].setEspaciado_Ext(10,5,10,5);//Relleno Superior con Grilla, Relleno Inferior con Grilla
        m[0].setDir(GridBagConstraints.CENTER);
        m[0].agregar(p[0].getPanel());//Añadimos el componente al Layout
        //Panel- Datos
        m[0].setFila(0);//Ubicación en filaX
        m[0].setColumna(1);//Ubicación en ColumnaY
        m[0].setTm_Filas(1);//Tamaño de filas a ocupar;
        m[0].setTm_Columnas(1);//Tamaño de columnas a ocupar
        m[0].setEst_W_C(0);//Tamaño de la columna para posicionar los componentes
        m[0].setEst_H_F(0);//Tamaño de la fila para posicionar los componentes
        m[0].setEstComp(GridBagConstraints.BOTH);
        m[0].setEspaciado_Ext(0,5,0,5);//Relleno Superior con Grilla, Relleno Inferior con Grilla
        m[0].setDir(GridBagConstraints.CENTER);
        m[0].agregar(p[1].getPanel());//Añadimos el componente al Layout
        //Panel- Parametros
        m[0].setFila(1);//Ubicación en filaX
        m[0].setColumna(1);//Ubicación en ColumnaY
        m[0].setTm_Filas(1);//Tamaño de filas a ocupar;
        m[0].setTm_Columnas(1);//Tamaño de columnas a ocupar
        m[0].setEst_W_C(0);//Tamaño de la columna para posicionar los componentes
        m[0].setEst_H_F(0);//Tamaño de la fila para posicionar los componentes
        m[0].setEstComp(GridBagConstraints.BOTH);
        m[0].setEspaciado_Ext(0,5,0,5);//Relleno Superior con Grilla, Relleno Inferior con Grilla
        m[0].setDir(GridBagConstraints.CENTER);
        m[0].agregar(p[2].getPanel());//Añadimos el componente al Layout
        //Panel- Opciones
        m[0].setFila(2);//Ubicación en filaX
        m[0].setColumna(1);//Ubicación en ColumnaY
        m[0].setTm_Filas(1);//Tamaño de filas a ocupar;
        m[0].setTm_Columnas(1);//Tamaño de columnas a ocupar
        m[0].setEst_W_C(0);//Tamaño de la columna para posicionar los componentes
        m[0].setEst_H_F(0);//Tamaño de la fila para posicionar los componentes
        m[0].setEstComp(GridBagConstraints.BOTH);
        m[0].setEspaciado_Ext(0,5,0,5);//Relleno Superior con Grilla, Relleno Inferior con Grilla
        m[0].setDir(GridBagConstraints.CENTER);
        m[0].agregar(p[3].getPanel());//Añadimos el componente al Layout
        //Panel- Exportar datos
        m[0].setFila(3);//Ubicación en filaX
        m[0].setColumna(1);//Ubicación en ColumnaY
        m[0].setTm_Filas(1);//Tamaño de filas a ocupar;
        m[0].setTm_Columnas(1);//Tamaño de columnas a ocupar
        m[0].setEst_W_C(0);//Tamaño de la columna para posicionar los componentes
        m[0].setEst_H_F(0);//Tamaño de la fila para posicionar los componentes
        m[0].setEstComp(GridBagConstraints.BOTH);
        m[0].setEspaciado_Ext(0,5,0,5);//Relleno Superior con Grilla, Relleno Inferior con Grilla
        m[0].setDir(GridBagConstraints.CENTER);
        m[0].agregar(p[4].getPanel());//Añadimos el componente al Layout
    }

    //Panel de la grafica
    private void pGrafica(){
        p[0].getPanel().setLayout(new BorderLayout());
        Graph_bases.setBase(p[0].getPanel());//Definimos la base donde irá la grafica
        Graph_bases.setPrm(0);
        // Each of these lists must hold a selected item, or toString throws.
        Graph_bases.setPais(datos[0].getSelectedItem().toString());
        Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
        Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));

        Graph_bases.setOper(operacion.getSelectedIndex());
        Graph_bases.setSerie(serie.getSelectedItem().toString());
        Graph_bases.setID((String)ID.getSelectedItem());

        //Colores
        Graph_color.setTitulo(Color.BLACK);
        Graph_color.setX(Color.BLACK);
        Graph_color.setY(Color.BLACK);
        Graph_color.setFondo(Color.LIGHT_GRAY);
        Graph_color.setRegilla(Color.WHITE);
        Graph_color.setSerie(new Color(255,51,51));
        //Textos
        Graph_text.setTitulo(bases.getIdm().etiqueta("GraphTitle"));
        Graph_text.setY(bases.getIdm().etiqueta("GraphX"));
        Graph_text.setX(bases.getIdm().etiqueta("GraphY"));
        //Mostramos la grafica
        graph=new Graph_H_MRI(Graph_bases,Graph_color,Graph_text);
        graph.Repintar();FillDatos();
    }

    //Panel Datos
    private void pDatos(){
        p[1].getPanel().setPreferredSize(new Dimension(200,110));
        p[1].getPanel().setLayout(new GridBagLayout());
        m[1].setC(c[1]);
        m[1].setCompM(p[1].getPanel());
        //Componentes
        //Etiquetas
        String campos[]={bases.getIdm().etiqueta("Pais"),bases.getIdm().etiqueta("Estado"),bases.getIdm().etiqueta("Ciudad"),bases.getIdm().etiqueta("Delegacion")};//Nombres
        JLabel lbs[]=new JLabel[4];//Definimos el numero de etiquetas
        for(int i=0;i<lbs.length;i++){//Construimos las etiquetas
            lbs[i]=new JLabel();
            lbs[i].setText(campos[i]);
            lbs[i].setFont(font.Texto_General());
        }
        for(int i=0;i<lbs.length-1;i++){//Añadimos las etiquetas
            m[1].setFila(i);//Ubicación en filaX
            m[1].setColumna(0);//Ubicación en ColumnaY
            m[1].setTm_Filas(1);//Tamaño de filas a ocupar;
            m[1].setTm_Columnas(1);//Tamaño de columnas a ocupar
            m[1].setEst_W_C(0);//Tamaño de la columna para posicionar los componentes
            m[1].setEst_H_F(0);//Tamaño de la fila para posicionar los componentes
            m[1].setEstComp(GridBagConstraints.BOTH);
            m[1].setEspaciado_Ext(0,5,0,5);//Relleno Superior con Grilla, Relleno Inferior con Grilla
            m[1].setDir(GridBagConstraints.WEST);
            m[1].agregar(lbs[i]);//Añadimos el componente al Layout    
        }
        datos=new JComboBox[4];//Definimos el numero de listas
        for(int i=0;i<datos.length;i++){//Construimos las listas
            datos[i]=new JComboBox<String>();
            datos[i].setFont(font.Texto_General());
            datos[i].setCursor(cursor.mano());
        }
        for(int i=0;i<datos.length-1;i++){//Añadimos las listas
            m[1].setFila(i);//Ubicación en filaX
            m[1].setColumna(1);//Ubicación en ColumnaY
            m[1].setTm_Filas(1);//Tamaño de filas a ocupar;
            m[1].setTm_Columnas(1);//Tamaño de columnas a ocupar
            m[1].setEst_W_C(1);//Tamaño de la columna para posicionar los componentes
            m[1].setEst_H_F(0);//Tamaño de la fila para posicionar los componentes
            m[1].setEstComp(GridBagConstraints.BOTH);
            m[1].setEspaciado_Ext(0,5,0,5);//Relleno Superior con Grilla, Relleno Inferior con Grilla
            m[1].setDir(GridBagConstraints.CENTER);
            m[1].agregar(datos[i]);//Añadimos el componente al Layout
        }
        getPais();//Consultamos los datos
        getEstado();//Consultamos los datos
        getCiudad();//Consultamos los datos
        // Listeners are attached only after the first fill, so the selections made while loading
        // the lists do not reach itemStateChanged, whose branches call graph, which stays null
        // until pGrafica runs.
        for(int i=0;i<datos.length;i++){//Añadimos los acciones a los componentes
            datos[i].addItemListener(this);
        }
    }

    //Parametros
    private void pParametros(){
        p[2].getPanel().setPreferredSize(new Dimension(200,300));
        p[2].getPanel().setLayout(new GridBagLayout());
        m[2].setC(c[2]);
        m[2].setCompM(p[2].getPanel());
        //Componentes
        //Determinamos que tipo de operacion se va a realizar
        operacion=new JComboBox<String>();//Lista de operaciones
        operacion.addItem(bases.getIdm().etiqueta("Consultar"));
        operacion.addItem(bases.getIdm().etiqueta("Insertar"));
        operacion.setFont(font.Texto_General());
        operacion.setCursor(cursor.mano());
        // Added after both items, so the automatic selection of the first item does not reach
        // itemStateChanged while ID, serie and graph do not exist yet.
        operacion.addItemListener(this);
        m[2].setFila(0);//Ubicación en filaX
        m[2].setColumna(0);//Ubicación en ColumnaY
        m[2].setTm_Filas(1);//Tamaño de filas a ocupar;
        m[2].setTm_Columnas(2);//Tamaño de columnas a ocupar
        m[2].setEst_W_C(1);//Tamaño de la columna para posicionar los componentes
        m[2].setEst_H_F(0);//Tamaño de la fila para posicionar los componentes
        m[2].setEstComp(GridBagConstraints.BOTH);
        m[2].setEspaciado_Ext(5,5,5,5);//Relleno Superior con Grilla, Relleno Inferior con Grilla
        m[2].setDir(GridBagConstraints.CENTER);
        m[2].agregar(operacion);//Añadimos el componente al Layout
        //Tabla-Datos H, MRI
        md_datos=new DefaultTableModel(){
            private static final long serialVersionUID = -332636487951208661L;
            @Override
            public boolean isCellEditable(int row, int column) {
                // Columns are 0 "#", 1 "H" and 2 "MRI"; index 3 is the only one reported editable.
                if(column==3) return true;
                return false;
            }
        };
        JTable tb=new JTable(md_datos);
        tb.setFont(font.Texto_General());
        tb.getTableHeader().setFont(font.Texto_General());
        tb.getTableHeader().setReorderingAllowed(false);
        tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(),25));
        tb.setRowHeight(25);
        // Column order is relied on: FillDatos writes number, H, MRI and Guardar reads H from 1
        // and MRI from 2.
        String cols[]={"#","H","MRI"};
        for(String c:cols){
            md_datos.addColumn(c);
        }
        tb.getColumnModel().getColumn(0).setMaxWidth(45);
        JScrollPane scroll=new JScrollPane(tb);
        m[2].setFila(1);//Ubicación en filaX
        m[2].setColumna(0);//Ubicación en ColumnaY
        m[2].setTm_Filas(1);//Tamaño de filas a ocupar;
        m[2].setTm_Columnas(2);//Tamaño de columnas a ocupar
        m[2].setEst_W_C(1);//Tamaño de la columna para posicionar los componentes
        m[2].setEst_H_F(1);//Tamaño de la fila para posicionar los componentes
        m[2].setEstComp(GridBagConstraints.BOTH);
        m[2].setEspaciado_Ext(5,5,5,5);//Relleno Superior con Grilla, Relleno Inferior con Grilla
        m[2].setDir(GridBagConstraints.CENTER);
        m[2].agregar(scroll);//Añadimos el componente al Layout
        //Etiquetas
        lb2=new JLabel();
        lb2.setText("ID:");
        lb2.setToolTipText(bases.getIdm().etiqueta("ID.tooltips"));
        lb2.setFont(font.Texto_General());
        // Row 2 is left empty; GridBagLayout gives it no height.
        m[2].setFila(3);//Ubicación en filaX
        m[2].setColumna(0);//Ubicación en ColumnaY
        m[2].setTm_Filas(1);//Tamaño de filas a ocupar;
        m[2].setTm_Columnas(1);//Tamaño de columnas a ocupar
        m[2].setEst_W_C(0);//Tamaño de la columna para posicionar los componentes
        m[2].setEst_H_F(0);//Tamaño de la fila para posicionar los componentes
        m[2].setEstComp(GridBagConstraints.BOTH);
        m[2].setEspaciado_Ext(5,5,5,5);//Relleno Superior con Grilla, Relleno Inferior con Grilla
        m[2].setDir(GridBagConstraints.CENTER);
        m[2].agregar(lb2);//Añadimos el componente al Layout
        //Combobox
        ID=new JComboBox<String>();//Lista de claves de las propiedades magneticas
        ID.setFont(font.Texto_General());
        ID.setCursor(cursor.mano());
        ID.setToolTipText(bases.getIdm().etiqueta("ID.tooltips"));
        getIDSitios();
        // getIDSitios runs before this listener is added, so filling ID during construction does
        // not repaint a graph that is not built yet; later refills select the first key and fire
        // the ID branch.
        ID.addItemListener(this);
        m[2].setFila(3);//Ubicación en filaX
        m[2].setColumna(1);//Ubicación en ColumnaY
        m[2].setTm_Filas(1);//Tamaño de filas a ocupar;
        m[2].setTm_Columnas(2);//Tamaño de columnas a ocupar
        m[2].setEst_W_C(1);//Tamaño de la columna para posicionar los componentes
        m[2].setEst_H_F(0);//Tamaño de la fila para posicionar los componentes
        m[2].setEstComp(GridBagConstraints.BOTH);
        m[2].setEspaciado_Ext(5,5,5,5);//Relleno Superior con Grilla, Relleno Inferior con Grilla
        m[2].setDir(GridBagConstraints.CENTER);
        m[2].agregar(ID);//Añadimos el componente al Layout
        //Etiquetas de insercion
        lb3=new JLabel();
        lb3.setText(bases.getIdm().etiqueta("Serie")+":");
        lb3.setFont(font.Texto_General());
        // Hidden until operacion switches to Insertar (index 1).
        lb3.setVisible(false);
        m[2].setFila(4);//Ubicación en filaX
        m[2].setColumna(0);//Ubicación en ColumnaY
        m[2].setTm_Filas(1);//Tamaño de filas a ocupar;
        m[2].setTm_Columnas(1);//Tamaño de columnas a ocupar
        m[2].setEst_W_C(0);//Tamaño de la columna para posicionar los componentes
        m[2].setEst_H_F(0);//Tamaño de la fila para posicionar los componentes
        m[2].setEstComp(GridBagConstraints.BOTH);
        m[2].setEspaciado_Ext(5,5,5,5);//Relleno Superior con Grilla, Relleno Inferior con Grilla
        m[2].setDir(GridBagConstraints.CENTER);
        m[2].agregar(lb3);//Añadimos el componente al Layout
        serie=new JComboBox<String>();//Lista de series para la insercion
        serie.setFont(font.Texto_General());
        serie.setCursor(cursor.mano());
        serie.setToolTipText(bases.getIdm().etiqueta("Serie.nombre"));
        // These letters are the Serie values stored with inserted curves.
        serie.addItem("A");
        serie.addItem("B");
        serie.addItem("C");
        serie.addItem("D");
        serie.addItem("E");
        serie.addItem("F");
        // Attached after the six items, so the automatic selection of "A" fires nothing.
        serie.addItemListener(this);
        serie.setVisible(false);
        m[2].setFila(4);//Ubicación en filaX
        m[2].setColumna(1);//Ubicación en ColumnaY
        m[2].setTm_Filas(1);//Tamaño de filas a ocupar;
        m[2].setTm_Columnas(2);//Tamaño de columnas a ocupar
        m[2].setEst_W_C(1);//Tamaño de la columna para posicionar los componentes
        m[2].setEst_H_F(0);//Tamaño de la fila para posicionar los componentes
        m[2].setEstComp(GridBagConstraints.BOTH);
        m[2].setEspaciado_Ext(5,5,5,5);//Relleno Superior con Grilla, Relleno Inferior con Grilla
        m[2].setDir(GridBagConstraints.CENTER);
        m[2].agregar(serie);//Añadimos el componente al Layout
    }

    //Opciones Graficas
    private void pOpciones(){
        p[3].getPanel().setPreferredSize(new Dimension(200,60));
        p[3].getPanel().setLayout(new GridBagLayout());
        m[3].setC(c[3]);
        m[3].setCompM(p[3].getPanel());
        //Componentes
        //Permite elegir la opcion que se mostrara de la grafica
        ImageIcon[] icons={null,icon.redimension(icon.IconHerra[20], 25, 25),
                icon.redimension(icon.edit_graph, 25, 25)};
        // Index 0 is the prompt entry and has no icon; icons and ops pair by position, and
        // positions 1 and 2 are the cases handled in itemStateChanged.
        ImageIcon images[]=icons;
        opciones=new ComboxWithImages(images.length);
        String ops[]={bases.getIdm().etiqueta("Opciones.select"),bases.getIdm().etiqueta("Opciones.datos"),
                bases.getIdm().etiqueta("Opciones.editar")};
        opciones.setRenderer(new RendererComboxWithImages(images,ops));
        opciones.setFont(font.Texto_General());
        opciones.setCursor(cursor.mano());
        opciones.addItemListener(this);
        //adicionamos el objeto al layout
        m[3].setFila(0);
        m[3].setColumna(0);
        m[3].setTm_Columnas(1);
        m[3].setTm_Filas(1);
        m[3].setEst_W_C(1);
        m[3].setEst_H_F(0);
        m[3].setEstComp(GridBagConstraints.BOTH);
        m[3].setEspaciado_Ext(5,5,5,5);//Relleno superior e inferior
        m[3].setDir(GridBagConstraints.CENTER);
        m[3].agregar(opciones);
    }

    //Panel para exportar el grafico a diferentes formatos
    private void pExportar(){
        p[4].getPanel().setPreferredSize(new Dimension(200,60));
        p[4].getPanel().setLayout(new GridBagLayout());
        m[4].setC(c[4]);
        m[4].setCompM(p[4].getPanel());
        //Componentes
        //Permite elegir el formato de la imagen que se desea exportar
        ImageIcon[] icons={null,icon.redimension(icon.pdf, 25, 25),
                icon.redimension(icon.svg,25,25),icon.redimension(icon.jpg,25,25)};
        // Index 0 is the prompt; 1 PDF, 2 SVG and 3 JPG must match the export switch in
        // itemStateChanged.
        ImageIcon images[]=icons;
        export=new ComboxWithImages(images.length);
        String ops[]={bases.getIdm().etiqueta("Exportar.select"),bases.getIdm().etiqueta("Exportar.pdf"),
                bases.getIdm().etiqueta("Exportar.svg"),bases.getIdm().etiqueta("Exportar.jpg")};
        export.setRenderer(new RendererComboxWithImages(images,ops));
        export.setFont(font.Texto_General());
        export.setCursor(cursor.mano());
        export.addItemListener(this);
        //adicionamos el objeto al layout
        m[4].setFila(0);
        m[4].setColumna(0);
        m[4].setTm_Columnas(1);
        m[4].setTm_Filas(1);
        m[4].setEst_W_C(1);
        m[4].setEst_H_F(0);
        m[4].setEstComp(GridBagConstraints.BOTH);
        m[4].setEspaciado_Ext(5,5,5,5);//Relleno superior e inferior
        m[4].setDir(GridBagConstraints.CENTER);
        m[4].agregar(export);
    }

    private void getPais(){
        cs.Consultar_G_E("Select nombre from pais");
        Object paises[]=cs.getArray();
        datos[0].removeAllItems();//Eliminamos todos los elementos del Combobox
        // DefaultComboBoxModel selects the first name, which getEstado then uses; an empty result
        // leaves no selection, so later toString calls on it throw NullPointerException. Every
        // returned value must be a String, or toArray into String[] throws ArrayStoreException.
        datos[0].setModel(new DefaultComboBoxModel<String>(new ArrayList<Object>(Arrays.asList(paises)).toArray(new String[paises.length])));
        
    }

    //Consultamos los estados
    private void getEstado(){
        // Uses the country selected by getPais; null is passed when the country list is empty.
        cs.Consultar_G_P("Select estado.nombre from estado, pais where estado.id_pais=pais.id_pais and pais.nombre=?",new Object[]{datos[0].getSelectedItem()});
        Object estados[]=cs.getArray();
        datos[1].removeAllItems();//Eliminamos todos los elementos del Combobox
        datos[1].setModel(new DefaultComboBoxModel<String>(new ArrayList<Object>(Arrays.asList(estados)).toArray(new String[estados.length])));
        
    }

    //Consultamos las ciudades
    private void getCiudad(){
        cs.Consultar_G_P("Select ciudad.nombre from ciudad, pais, estado where estado.id_pais=pais.id_pais and ciudad.id_edo=estado.id_edo and pais.nombre=? and estado.nombre=?",
                new Object[]{datos[0].getSelectedItem(),datos[1].getSelectedItem()});
        Object ciudades[]=cs.getArray();
        datos[2].removeAllItems();//Eliminamos todos los elementos del Combobox
        datos[2].setModel(new DefaultComboBoxModel<String>(new ArrayList<Object>(Arrays.asList(ciudades)).toArray(new String[ciudades.length])));
    }

    //Ejecutamos las consultas
    private void getDelagacion(){
        // Needs a selected city; delegations are filtered by city name only.
        cs.Consultar_G_P("Select delegacion.nombre from ciudad, delegacion, estado, pais where ciudad.id_cd=delegacion.id_cd and ciudad.id_edo=estado.id_edo and estado.id_pais=pais.id_pais and pais.nombre=? and estado.nombre=? and ciudad.nombre=?", new Object[]{datos[0].getSelectedItem(), datos[1].getSelectedItem(), datos[2].getSelectedItem()});
        Object delegaciones[]=cs.getArray();
        datos[3].removeAllItems();//Eliminamos todos los elementos del Combobox
        for(Object o:delegaciones){
            datos[3].addItem(o.toString());
        }
        if(delegaciones.length==0)
        datos[3].addItem("");
        datos[3].addItem("Todos");
    }

    //Ejecutamos las consultas de los ID
    private void getIDSitios(){
        // Clears the table first, so any pasted data is dropped whenever the place or operation
        // changes.
        cs.CleanModelo(md_datos);
        ID.removeAllItems();
        // Index 1 (Insertar) lists every magnetic property key of sites in the chosen place,
        // ordered by site; otherwise only keys with rows in Curvas_H_MRI, distinct and ordered by
        // key. Needs a selected country, state and city.
        if(operacion.getSelectedIndex()==1){
            cs.Consultar_G_P("Select PropiedadesM.Cve from PropiedadesM, Sitios, Pais, Estado, Ciudad where PropiedadesM.id_st=Sitios.id_st and Sitios.id_pais=Pais.id_pais and Sitios.id_edo=Estado.id_edo and Sitios.id_cd=Ciudad.id_cd and Pais.Nombre=? and Estado.Nombre=? and Ciudad.Nombre=? order by Sitios.id_st ",new String[]{datos[0].getSelectedItem().toString(),Objects.toString(datos[1].getSelectedItem(), ""),Objects.toString(datos[2].getSelectedItem(), "")});
            Object data[]=cs.getArray();
            for (int i=0;i<data.length;i++) {
                        // Null keys are skipped; the first key added selects itself and, once the
                        // listener is attached, triggers the ID branch, which repaints the graph.
                        if (data[i]!=null) {
                                ID.addItem(data[i].toString());
                        }
            }
        }else{
            ID.removeAllItems();
            cs.Consultar_G_P("Select distinct(PropiedadesM.Cve) from Curvas_H_MRI, PropiedadesM, Sitios, Pais, Estado, Ciudad where Curvas_H_MRI.id_pm=PropiedadesM.id_pm and PropiedadesM.id_st=Sitios.id_st and Sitios.id_pais=Pais.id_pais and Sitios.id_edo=Estado.id_edo and Sitios.id_cd=Ciudad.id_cd and Pais.Nombre=? and Estado.Nombre=? and Ciudad.Nombre=? order by PropiedadesM.Cve",new String[]{datos[0].getSelectedItem().toString(),Objects.toString(datos[1].getSelectedItem(), ""),Objects.toString(datos[2].getSelectedItem(), "")});
            Object data[]=cs.getArray();
            for (int i=0;i<data.length;i++) {
                        if (data[i]!=null) {
                                ID.addItem(data[i].toString());
                        }
            }
        }
	}

    //Evento para los componentes de la barra de Herramientas
    private void addActionListener(){
        // Takes the first three toolbar buttons from bases: 0 saves, 1 deletes, 2 pastes, as
        // handled in actionPerformed. The toolbar must offer at least three.
        for(int i=0;i<BotHerra.length;i++){
            BotHerra[i]=bases.getH().getBotHerr()[i];
            BotHerra[i].addActionListener(this);
        }
    }

    //Removemos component de la Barra de Herramientas
    public void removeActionListener(){
        for(int i=0;i<BotHerra.length;i++){
            BotHerra[i]=bases.getH().getBotHerr()[i];
            BotHerra[i].removeActionListener(this);
        }
    }

    //LLenamos los campos con los datos obtenidos
    private void FillDatos(){
        // Rebuilds md_datos from the plotted dataset, numbering rows across all series: series of
        // 3 and 2 points give rows 1 to 5. The dataset must be an XYSeriesCollection or the cast
        // throws.
        cs.CleanModelo(md_datos);
        //Extraemos los datos de la grafica
        XYPlot plot=(XYPlot) graph.getChart().getXYPlot();
        XYSeriesCollection dataset = (XYSeriesCollection)plot.getDataset();
        int series = dataset.getSeriesCount();//Numero de series
        int p=0;
        for(int i=0;i<series;i++){
            int items=dataset.getItemCount(i);//Datos por serie
            for(int j=0;j<items;j++){
                md_datos.addRow(new Object[]{(p+1),dataset.getXValue(i, j),dataset.getYValue(i, j)});
                p++;
            }
        }
    }

    //LLenamos los datos con los datos de la grafica
    private void FillDatos(DefaultTableModel md){
        // Same as FillDatos() but into the given model, used by the read-only data dialog.
        cs.CleanModelo(md);
        //Extraemos los datos de la grafica
        XYPlot plot=(XYPlot) graph.getChart().getXYPlot();
        XYSeriesCollection dataset = (XYSeriesCollection)plot.getDataset();
        int series = dataset.getSeriesCount();//Numero de series
        int p=0;
        for(int i=0;i<series;i++){
            int items=dataset.getItemCount(i);//Datos por serie
            for(int j=0;j<items;j++){
                md.addRow(new Object[]{(p+1),dataset.getXValue(i, j),dataset.getYValue(i, j)});
                p++;
            }
        }
    }

    //Datos almacenados de la grafica
    private void ShowDatos(){
        AgrDialog dialog=new AgrDialog();
        dialog.Crear(bases.getPlat(), bases.getIdm().etiqueta("Show.datos"), 300, 400);
        //Panel
        AgrP p=new AgrP();
        p.agregar(null, Color.BLUE, font.Texto_General());
        p.getPanel().setLayout(new BorderLayout());
        p.getPanel().setBounds(5, 5, 285, 360);
        dialog.getDgm().add(p.getPanel());
        //Tabla que mostrara los elementos
        DefaultTableModel md=new Md_No_Edit();
        JTable tb=new JTable(md);
        tb.setName("Datos magnéticos");
        tb.setFont(font.Texto_General());
        tb.getTableHeader().setFont(font.Texto_General());
        tb.getTableHeader().setReorderingAllowed(false);
        tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(),30));
        tb.setRowHeight(25);
        String cols[]={"#","H","MRI"};
        for(String c:cols){
            md.addColumn(c);
        }
        tb.getColumnModel().getColumn(0).setMaxWidth(45);
        // Columns are added before FillDatos because DefaultTableModel trims each added row to the
        // current column count; with no columns the rows would be empty.
        FillDatos(md);
        tb.addMouseListener(new Rows(bases));
        tb.addMouseListener(new Export(tb,bases));
        JScrollPane scroll=new JScrollPane(tb);
        p.getPanel().add(scroll, BorderLayout.CENTER);//Añadimos el scroll al panel
        dialog.Show();
    }

    //Editar los datos de la grafica
    private void EditGraph(){
        AgrDialog dialog=new AgrDialog();
        dialog.Crear(bases.getPlat(), bases.getIdm().etiqueta("Edit.title"), 400, 250);
        //Panel
        AgrP p=new AgrP();
        p.agregar(null, Color.BLUE, font.Texto_General());
        p.getPanel().setLayout(null);
        p.getPanel().setBounds(5, 5, 380, 210);
        dialog.getDgm().add(p.getPanel());
        //Componentes
        //Etiquetas
        String cols[]={bases.getIdm().etiqueta("Edit.table.0"),bases.getIdm().etiqueta("Edit.table.1"),
                       bases.getIdm().etiqueta("Edit.table.2"),bases.getIdm().etiqueta("Edit.table.3"),
                       bases.getIdm().etiqueta("Edit.table.4"),bases.getIdm().etiqueta("Edit.table.5")};
        JLabel lbs[]=new JLabel[6];//Definimos el numero de etiquetas
        for(int i=0;i<lbs.length;i++){//Construimos las etiquetas
            lbs[i]=new JLabel();
            lbs[i].setFont(font.Texto_General());
            lbs[i].setText(cols[i]+":");
        }
        //Textos
        JTextField txt[]=new JTextField[3];//Definimos el numero de campos de texto
        for(int i=0;i<txt.length;i++){//Construimos los campos de texto
            txt[i]=new JTextField();
            txt[i].setFont(font.Texto_General());
        }
        //Botones
        JButton color[]=new JButton[6];//Definimos el numero de botones
        for(int i=0;i<color.length;i++){//Construimos los botones
            color[i]=new JButton();
            color[i].setCursor(cursor.mano());
            color[i].addActionListener(selector(color[i]));;
        }
        //Añadimos los objetos al Panel principal
        //Titulo
        lbs[0].setBounds(5, 5, 60, 25);
        p.getPanel().add(lbs[0]);
        txt[0].setBounds(50, 5, 300, 25);
        txt[0].setText(Graph_text.getTitulo());
        // Shows the start of a long title.
        txt[0].setCaretPosition(0);
        p.getPanel().add(txt[0]);
        color[0].setBounds(352, 5, 25, 25);
        color[0].setName("Titulo");
        color[0].setBackground(Graph_color.getTitulo());
        p.getPanel().add(color[0]);
        //Y
        lbs[1].setBounds(5, 30, 60, 25);
        p.getPanel().add(lbs[1]);
        txt[1].setBounds(50, 30, 300, 25);
        txt[1].setText(Graph_text.getY());
        p.getPanel().add(txt[1]);
        color[1].setBounds(352, 30, 25, 25);
        color[1].setName("Y");
        color[1].setBackground(Graph_color.getY());
        p.getPanel().add(color[1]);
        //X
        lbs[2].setBounds(5, 55, 80, 25);
        p.getPanel().add(lbs[2]);
        txt[2].setBounds(50, 55, 300, 25);
        txt[2].setText(Graph_text.getX());
        p.getPanel().add(txt[2]);
        color[2].setBounds(352, 55, 25, 25);
        color[2].setName("X");
        color[2].setBackground(Graph_color.getX());
        p.getPanel().add(color[2]);
        //Fondo
        lbs[3].setBounds(5, 85, 80, 25);
        p.getPanel().add(lbs[3]);
        color[3].setBounds(95, 85,  25,  25);
        color[3].setName("Fondo");
        color[3].setBackground(Graph_color.getFondo());
        p.getPanel().add(color[3]);
        //Regilla
        lbs[4].setBounds(5, 115, 80, 25);
        p.getPanel().add(lbs[4]);
        color[4].setBounds(95, 115, 25, 25);
        color[4].setName("Regilla");
        color[4].setBackground(Graph_color.getRegilla());
        p.getPanel().add(color[4]);
        //Series (no se añaden al panel)
        lbs[5].setBounds(5, 145, 80, 25);
        color[5].setBounds(95, 145, 25, 25);
        color[5].setName("Serie");
        color[5].setBackground(Graph_color.getSerie());
        //Clave, Color
        AgrP p1=new AgrP();
        p1.agregar("Series", Color.BLUE, font.Texto_General());
        p1.getPanel().setLayout(null);
        p1.getPanel().setBounds(150, 90, 200, 80);
        p.getPanel().add(p1.getPanel());
        //Panel donde se añadira el scroll
        AgrP ps=new AgrP();
        ps.agregar(null, Color.BLUE, font.Texto_General());
        ps.getPanel().setLayout(null);
        ps.getPanel().setBounds(0, 0, 180, 40);
        //Extraemos los datos de la grafica
        XYPlot plot=(XYPlot) graph.getChart().getXYPlot();
        XYSeriesCollection dataset = (XYSeriesCollection)plot.getDataset();
        int rows = dataset.getSeriesCount();//Numero de series
        JLabel series[]=new JLabel[rows];
        JButton evt[]=new JButton[rows];
        for(int i=0;i<rows;i++){
            //Obtenemos los valores necesarios
            String key=dataset.getSeries(i).getKey().toString();//Clave
            XYItemRenderer renderer = plot.getRenderer();
            // The cast below needs this paint to be a Color.
            Paint paint = renderer.getItemPaint(i,i);//Color
            // ps grows 25 px per series: three series give 75 px, taller than the 55 px scroll
            // view, so a scrollbar appears.
            int alto=25*(i+1);//Obtenemos la altura del panel ps
            series[i]=new JLabel();
            series[i].setText(key);
            series[i].setFont(font.Texto_General());
            series[i].setBounds(5, i*25, 100, 25);
            evt[i]=new JButton();
            evt[i].setCursor(cursor.mano());
            evt[i].setBounds(115, i*25, 25, 25);
            evt[i].setActionCommand(key);
            evt[i].setBackground((Color)paint);
            // These buttons only change their own background; Aplicar reads it back per series.
            evt[i].addActionListener(Color());
            ps.getPanel().add(evt[i]);
            ps.getPanel().add(series[i]);
            ps.getPanel().setPreferredSize(new Dimension(120, alto));
        }
        //Añadimos el scroll
        JScrollPane scroll=new JScrollPane(ps.getPanel());
        scroll.setBounds(5, 20, 190, 55);
        p1.getPanel().add(scroll);
        //Boton para aplicar los cambios a la grafica
        JButton aplicar=new JButton();
        aplicar.setFont(font.Texto_General());
        aplicar.setText(bases.getIdm().etiqueta("Edit.aplicar"));
        aplicar.setCursor(cursor.mano());
        aplicar.setBounds(150, 175, 80, 25);
        aplicar.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				JFreeChart chart= graph.getChart();
				XYPlot plot=chart.getXYPlot();
				//Prioridades
				//Obtenemos los colores del fondo del grafico,regilla,y serie
				plot.setBackgroundPaint(Graph_color.getFondo());
				plot.setDomainGridlinePaint(Graph_color.getRegilla());
				plot.setRangeGridlinePaint(Graph_color.getRegilla());
				// The loop below paints series 0 again from evt[0], so the Serie colour kept in
				// Graph_color only shows if the dataset has no series.
				plot.getRenderer().setSeriesPaint(0, Graph_color.getSerie());
				//Tomamos los valores de las series
				int rows = plot.getDataset().getSeriesCount();
				// evt was sized from the dataset when the dialog opened; this count must not have
				// grown since, or evt[i] is out of range.
				for(int i=0;i<rows;i++){
					plot.getRenderer().setSeriesPaint(i,evt[i].getBackground());
				}
				//Texto
				Graph_text.setTitulo(txt[0].getText());
				chart.setTitle(Graph_text.getTitulo());
				chart.getTitle().setPaint(Graph_color.getTitulo());
				// Field 2 holds the X text and field 1 the Y text, so the domain axis takes txt[2]
				// and the range axis txt[1].
				plot.getDomainAxis().setLabel(txt[2].getText());
				plot.getRangeAxis().setLabel(txt[1].getText());
				Graph_text.setX(txt[2].getText());
				Graph_text.setY(txt[1].getText());
				//Eje X, Eje Y
				plot.getDomainAxis().setTickLabelPaint(Graph_color.getX());
				plot.getDomainAxis().setLabelPaint(Graph_color.getX());
				plot.getRangeAxis().setTickLabelPaint(Graph_color.getY());
				plot.getRangeAxis().setLabelPaint(Graph_color.getY());
				graph.getCharPanel().updateUI();
				dialog.getDgm().setVisible(false);
			}
		});
        //Añadimos los elementos al panel principal
        p.getPanel().add(aplicar);
        dialog.Show();
    }

    //Evento que abre el selector de color del boton pulsado
    private ActionListener Color(){
        ActionListener evt=new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				JButton button=(JButton)e.getSource();
				Selector(button);
			}
		};
		return evt;
    }
    
    //Permite cambiar el color de la serie
    private void Selector(JButton b){
    	// Starts from white; cancelling keeps the button's colour.
    	Color c= JColorChooser.showDialog(this, "Color", Color.white);
		b.setBackground((c!=null)?c:b.getBackground());
    }

    //Evento que cambia el color del elemento de la grafica segun el nombre del boton
    private ActionListener selector(JButton jb){
        ActionListener e =new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Cancelling returns null and leaves everything unchanged. The chosen colour
                    // goes into Graph_color right away, but the chart only shows it once Aplicar
                    // is pressed.
                    Color color = JColorChooser.showDialog(bases.getPlat(), "Color", jb.getBackground());
                    if(color!=null){
                        jb.setBackground(color);
                        String campo=jb.getName();
                        // The button name picks the target; each of the six buttons is named
                        // before it can be clicked, since a null name would throw here.
                        if(campo.equals("Fondo"))
                            Graph_color.setFondo(jb.getBackground());
                        else if(campo.equals("Regilla"))
                            Graph_color.setRegilla(jb.getBackground());
                        else if(campo.equals("Serie"))
                            Graph_color.setSerie(jb.getBackground());
                        else if(campo.equals("X"))
                            Graph_color.setX(jb.getBackground());
                        else if(campo.equals("Y"))
                            Graph_color.setY(jb.getBackground());
                        else if(campo.equals("Titulo"))
                            Graph_color.setTitulo(jb.getBackground());
                    }

                }
            };
        return e;
    }

    //Definir resolucion
    private int[] getResolution(){
        // Each entry is width X height with an uppercase X, split below: "1280X720" gives {1280,
        // 720}.
        String res[]={"1024X768","1280X720","1600X900","1920X1080"};//Resoluciones
        String resolution=(String)JOptionPane.showInputDialog(bases.getPlat(), bases.getIdm().etiqueta("Resolution.select"),bases.getIdm().etiqueta("Resolution.text"),
                JOptionPane.QUESTION_MESSAGE,null,res,res[0]);
        //Si el usuario no eligio alguna resolución
        int X=0;int Y=0;
        if(resolution!=null){
            String mtz[]=resolution.split("X");
            X=Integer.parseInt(mtz[0]);
            Y=Integer.parseInt(mtz[1]);
        }
        return new int[]{X,Y};
    }

    //Leemos los archivos de propiedades
    private void LoadText(String Ifz){
    	// The file name is the prefix plus "E" or "I": LoadText("Ifz_H_MRI") reads
    	// Ifz_H_MRIE.properties when isIdm() is true, otherwise Ifz_H_MRII.properties.
    	if(bases.getIdm().isIdm()) bases.getIdm().getProperties(Ifz+"E.properties");
    	else bases.getIdm().getProperties(Ifz+"I.properties");
    }
	
	//Guardamos los datos de la grafica
	private void Guardar(){
		bp=new BarProgr(bases.getPlat());//Iniciamos la barra de progreso
		// Progress runs from 0 to the row count; setValue(i) ends at rows-1.
		bp.barra(md_datos.getRowCount());
		Runnable mi=new Runnable() {
			@Override
			public void run() {
				// Only Insertar stores anything; each table row becomes one Curvas_H_MRI record
				// with the chosen series letter and the id_pm looked up from the selected key. H
				// and MRI come from columns 1 and 2 as String.valueOf text.
				if(operacion.getSelectedIndex()==1){//Insertar
					String id=String.valueOf(ID.getSelectedItem());//Obtenemos la clave de la propiedad magnetica
					String cve_pm=String.valueOf(cs.getID("id_pm", "PropiedadesM", "Cve", id));//Obtenemos el id_pm de la propiedad magnetica
					String Vserie=String.valueOf(serie.getSelectedItem());//Obtenemos la clave de la serie
					for(int i=0;i<md_datos.getRowCount();i++){//Obtenemos el numero de registros
						String H=String.valueOf(md_datos.getValueAt(i, 1));//H
						String MRI=String.valueOf(md_datos.getValueAt(i, 2));//MRI
						cs.Insert("Curvas_H_MRI", new String[]{"Serie","H","MRI","id_pm"}, new String[]{Vserie,H,MRI,cve_pm});//Insertamos los registros
						bp.getBp().setValue(i);
					}
					bp.getPbp().dispose();
					JOptionPane.showMessageDialog(bases.getPlat(),"Datos almacenados correctamente","Información",JOptionPane.INFORMATION_MESSAGE,
							icon.redimension(icon.bien, 30, 30));
				}
			}
		};
		//Iniciamos el proceso
		new Thread(mi).start();
		// The thread is started before this call, so the work does not wait on the progress
		// window; the thread disposes the window when done.
		bp.Show();
	}
	
	//Eliminamos todas las series de la grafica de nuestra base de datos
	private void Eliminar(){
		bp=new BarProgr(bases.getPlat());//Iniciamos la barra de progreso
		// The series list is loaded here only to size the progress bar; the thread loads it again.
		graph.getSeries();
		bp.barra(graph.getSerie().length);
		Runnable mi=new Runnable() {
			@Override
			public void run() {
				graph.getSeries();//Obtenemos las series que se encuentran en la BD
				String series[]=graph.getSerie();
				for(int i=0;i<series.length;i++){//Obtenemos las series
					graph.Consultar(series[i]);//Obtenemos los valores que contiene cada serie
					double data[][]=graph.getH_MRI();
					for(int j=0;j<data.length;j++){//Obtenemos el numero de elementos de esa serie
						// Column 2 of each H_MRI row holds the record id; the double is truncated
						// to int before building the key.
						String id=String.valueOf((int)data[j][2]);//Obtenemos el codigo identificador
						cs.Delete("Curvas_H_MRI", "id_H_MRI", id);//Eliminamos el registro
						// The bar advances by series index, not by deleted row.
						bp.getBp().setValue(i);
					}	
				}
				// Refreshes ID so keys whose curves were all removed leave the list in Consultar
				// mode.
				getIDSitios();
				bp.getPbp().dispose();
				JOptionPane.showMessageDialog(bases.getPlat(),"Datos eliminados correctamente","Información",JOptionPane.INFORMATION_MESSAGE,
						icon.redimension(icon.bien, 30, 30));
			}
		};
		//Ejecutamos el proceso
		new Thread(mi).start();
		bp.Show();
	}
        
    @Override
    public void itemStateChanged(ItemEvent e) {
        // DESELECTED events are ignored so each change is handled once.
        if(e.getStateChange()==ItemEvent.SELECTED){
            if(e.getSource()==pram){
                Graph_bases.setPrm(pram.getSelectedIndex());
                graph.Repintar();
                FillDatos();
            }
            if(e.getSource()==datos[0]){
                // Order matters: states depend on the selected country, cities on the selected
                // state, and the ID query on all three.
                getEstado();
                getCiudad();
                getIDSitios();
                Graph_bases.setPais(datos[0].getSelectedItem().toString());
                Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
                Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
                graph.Repintar();FillDatos();
            }
            if(e.getSource()==datos[1]){
                getCiudad();
                // getDelagacion also runs the datos[3] branch through its addItem calls, before
                // the code below.
                getDelagacion();
                getIDSitios();
                Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
                Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
                graph.Repintar();FillDatos();
            }
            if(e.getSource()==datos[2]){
                getDelagacion();
                getIDSitios();
                Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
                graph.Repintar();FillDatos();
            }
            if(e.getSource()==datos[3]){
                getIDSitios();
                Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());
                graph.Repintar();FillDatos();
            }
            //Opciones
            if(e.getSource()==opciones){
                switch (opciones.getSelectedIndex()) {
                case 1:
                	graph.Repintar();
                    // Going back to index 0 lets the same option be chosen again, since
                    // reselecting the current item fires no SELECTED event; the event raised by
                    // the reset falls into default.
                    ShowDatos();opciones.setSelectedIndex(0);
                    break;
                case 2:
                    graph.Repintar();
                    EditGraph();opciones.setSelectedIndex(0);;
                    break;
                default:
                    break;
                }
            }
            
            //Exportar
            if(e.getSource()==export&&export.getSelectedIndex()>0){
                int mtz[]=getResolution();
                // Zero means the resolution dialog was cancelled; the list is reset without
                // exporting.
                if(mtz[0]!=0&&mtz[1]!=0){
                    switch (export.getSelectedIndex()) {
                        case 1://PDF
                            new Export_pdf(graph.getChart(), "Graph",mtz[0],mtz[1],bases);
                            export.setSelectedIndex(0);
                            break;
                        case 2:
                            new Export_svg("Graph", bases).ruta(graph.getChart(),mtz[0],mtz[1]);
                            export.setSelectedIndex(0);
                            break;
                        case 3:
                            new Export_img("Graph", bases).ruta(graph.getChart(),mtz[0],mtz[1]);
                            export.setSelectedIndex(0);
                            break;
                        default:
                            break;
                    }
                }else{
                    export.setSelectedIndex(0);
                }
            }
            //Identificadores
            if(e.getSource()==ID){
                Graph_bases.setID(ID.getSelectedItem().toString());
                graph.Repintar();FillDatos();
            }
            //Series
            if(e.getSource()==serie){
                Graph_bases.setSerie(serie.getSelectedItem().toString());
                graph.Repintar();
            }
            //Operacion a realizar
            if(e.getSource()==operacion){
            	// getIDSitios reads the new operacion index to choose its query: index 1 lists
            	// every key of the place, index 0 only keys that already have curve rows.
            	getIDSitios();
            	cs.CleanModelo(md_datos);
            	switch (operacion.getSelectedIndex()) {
				case 0:
					lb3.setVisible(false);
					serie.setVisible(false);
					// setOper follows getIDSitios so the graph repaints in the new mode; FillDatos
					// then refills the table that getIDSitios cleared.
					Graph_bases.setOper(operacion.getSelectedIndex());
					graph.Repintar();FillDatos();
					break;
				case 1:
					lb3.setVisible(true);
					serie.setVisible(true);
					Graph_bases.setOper(operacion.getSelectedIndex());
					graph.Repintar();FillDatos();
					break;
				default:
					break;
				}
            }	
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if(e.getSource()==BotHerra[0]){
        	// The toolbar buttons are shared with other tabs, so each action first checks that
        	// this tab, "HvsMRI", is active. Saving only applies in Insertar mode.
        	if(bases.getPest().getActiva().equals("HvsMRI")&&operacion.getSelectedIndex()==1)//Insertar
            Guardar();
        }else 
        if(e.getSource()==BotHerra[1]){
            if(bases.getPest().getActiva().equals("HvsMRI")){
            	// Deletion only runs in Consultar mode; in both modes the table is cleared and the
            	// graph repainted.
            	if(operacion.getSelectedIndex()==0)
            	Eliminar();
            	cs.CleanModelo(md_datos);
                graph.Repintar();
            }
        }else 
        if(e.getSource()==BotHerra[2]){
        	if(bases.getPest().getActiva().equals("HvsMRI")&&operacion.getSelectedIndex()==1){
        		// Fills md_datos through Portapapeles, then hands that model and the chosen series
        		// letter to the graph.
        		Portapapeles PortPap=new Portapapeles(bases,md_datos);
        		PortPap.Leer();
        		Graph_bases.setSerie(serie.getSelectedItem().toString());
                Graph_bases.setMd(md_datos);
                graph.Repintar();
        	}
        }
    }
}
