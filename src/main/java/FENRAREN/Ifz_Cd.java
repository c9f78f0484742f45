package FENRAREN;

import DB.Consultas;

import FUNCTIONS.AgrP;
import FUNCTIONS.Cursores;
import FUNCTIONS.Export;
import FUNCTIONS.Fuentes;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Md_No_Edit;
import FUNCTIONS.Rows;

import GUI.Bases;

import ICON.Iconos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Panel listing cities with their state and country, with a search bar and handlers for the
 * toolbar add, edit and delete buttons taken from bases.
 */
public class Ifz_Cd extends JPanel implements ActionListener{

	private static final long serialVersionUID = 5914087954167269043L;
//--------------------------------------------------------------------------
	//Agregando las constantes del GridBagConstraints
	private GridBagConstraints[] c;   //Agregando las caracteristicas a los constrainer

	//Agregando las constantes del LayoutManagerGrindBag
	private LayoutManagerGrindBag[] m;  //Elementos del LayoutManager

	//Agregando las constantes del Paneles
		private AgrP[] p;

	private JLabel lb_buscar;
	private JLabel lb_campo;

	private JRadioButton[] radio;

	private JTextField buscador;

	private JComboBox<String> selector;

	private JButton bbuscar;

	private ButtonGroup gp;

	private DefaultTableModel md;
	private JTable tb;
	private JScrollPane scroll;
//Agregando las variables para el manejo de los botones de las barras
	//Botones de la barra
		private JButton guardar;
		private JButton editar;
		private JButton eliminar;
//Agregando la referencia a las clases externas para el manejo de las Fuentes tipograficas, iconos y cursores
		private Fuentes font = new Fuentes();
		private Iconos icon = new Iconos();
		private Cursores cursor = new Cursores ();
		private Consultas cs = new Consultas();
		
//Agregando la referencia de el elemento
		private Bases bases;
//Constructor Principal
	public Ifz_Cd(Bases bases){
		this.bases = bases;
		// The labels file must be loaded before any getEtiqueta call, including the panel name set
		// on the next line.
		LoadText("Ifz_Ciudades");
		this.setName(getEtiqueta("Titulo"));
		this.setLayout(new GridBagLayout());
		Functions();
	}

//Agregando las constantes para los elementos de la Ventana
		private void Functions(){
			// Order matters: the arrays come before the panels, and the panels before their
			// layout. The search controls are built before the table because pTabla wires the
			// search to buscador, radio, selector and bbuscar.
			Constantes();
			LoadPaneles();
			BuilPaneles();
			pControles();
			pTabla();
			addActionListener();
		}

//Agregando las constantes de los elementos
		private void Constantes(){
			// Each layout manager is paired with the constraints object at the same index.
			c = new GridBagConstraints[8];
			m = new LayoutManagerGrindBag[8];
			for(int i=0; i<c.length; i++){
				c[i] = new GridBagConstraints();
				m[i] = new LayoutManagerGrindBag();
			}
		}

	//Cargando los paneles
	private void LoadPaneles(){
		// One titled panel per label: index 0 holds the search controls and index 1 holds the
		// table.
		String[] opc = {getEtiqueta("P.Busqueda"), getEtiqueta("P.Ciudades")};
		p = new AgrP[opc.length];
		for(int i=0; i<p.length; i++){
			p[i] = new AgrP();
			p[i].agregar(opc[i], Color.BLUE, font.Texto_General());
		}
	}
	//Construyendo los paneles
	private void BuilPaneles(){
		//Panel para las opciones
			m[0].setC(c[0]);
			m[0].setCompM(this);
			m[0].setFila(0);
			m[0].setColumna(0);
			m[0].setTm_Columnas(7);
			m[0].setTm_Filas(2);
			m[0].setEst_W_C(1);
			m[0].setEst_H_F(0);
			m[0].setEstComp(GridBagConstraints.BOTH);
			m[0].setEspaciado_Ext(0, 10, 0, 10);
			m[0].setDir(GridBagConstraints.CENTER);
			m[0].agregar(p[0].getPanel());
		//Panel para la tabla
			m[0].setFila(3);
			m[0].setColumna(0);
			m[0].setTm_Columnas(7);
			m[0].setTm_Filas(4);
			m[0].setEst_W_C(1);
			m[0].setEst_H_F(1);
			m[0].setEstComp(GridBagConstraints.BOTH);
			m[0].setEspaciado_Ext(0, 10, 10, 10);
			m[0].setDir(GridBagConstraints.CENTER);
			m[0].agregar(p[1].getPanel());
		
	}

	//Agregando los controles de la ventana al panel
	private void pControles(){
		//Panel para las Opciones
		p[0].getPanel().setLayout(new GridBagLayout());
		// Width 10 is only a hint, because the BOTH fill with horizontal weight 1 stretches the
		// panel; the height stays at 70.
		p[0].getPanel().setPreferredSize(new Dimension(10, 70));
		m[1].setC(c[1]);
			m[1].setCompM(p[0].getPanel());
			//Label de Búsqueda
				lb_buscar = new JLabel();
				lb_buscar.setText(getEtiqueta("Busqueda.Lb"));
				lb_buscar.setFont(font.Texto_General());
			m[1].setFila(0);
			m[1].setColumna(0);
			m[1].setTm_Columnas(1);
			m[1].setTm_Filas(1);
			m[1].setEst_W_C(0);
			m[1].setEst_H_F(0);
			m[1].setEstComp(GridBagConstraints.NONE);
			m[1].setEspaciado_Ext(5, 5, 5, 5);
			m[1].setDir(GridBagConstraints.WEST);
			m[1].agregar(lb_buscar);
			//Radios para opcion de Busqueda
				radio = new JRadioButton[2];
				radio[0] = new JRadioButton();
				radio[0].setText(getEtiqueta("Busqueda.Unico"));
				radio[0].setCursor(cursor.mano());
				radio[0].setFont(font.Texto_General());
			m[1].setFila(0);
			m[1].setColumna(1);
			m[1].setTm_Columnas(1);
			m[1].setTm_Filas(1);
			m[1].setEst_W_C(0);
			m[1].setEst_H_F(0);
			m[1].setEstComp(GridBagConstraints.NONE);
			m[1].setEspaciado_Ext(5, 5, 5, 5);
			m[1].setDir(GridBagConstraints.EAST);
			m[1].agregar(radio[0]);
			//Segundo radio
				radio[1] = new JRadioButton();
				radio[1].setText(getEtiqueta("Busqueda.Seleccion"));
				radio[1].setCursor(cursor.mano());
				radio[1].setFont(font.Texto_General());
			m[1].setFila(0);
			m[1].setColumna(2);
			m[1].setTm_Columnas(1);
			m[1].setTm_Filas(1);
			m[1].setEst_W_C(0);
			m[1].setEst_H_F(0);
			m[1].setEstComp(GridBagConstraints.NONE);
			m[1].setEspaciado_Ext(5, 5, 5, 5);
			m[1].setDir(GridBagConstraints.WEST);
			m[1].agregar(radio[1]);
			//Creando el ButtonGroup para evitar que se sobrepongan los Radios
				gp = new ButtonGroup();
			//Agregando el radio al grupo
				gp.add(radio[0]);
				gp.add(radio[1]);
			//TextField para búsqueda
			buscador = new JTextField();
			buscador.setPreferredSize(new Dimension(200, 20));
			buscador.setFont(font.Texto_General());
		m[1].setFila(0);
		m[1].setColumna(3);
		m[1].setTm_Columnas(1);
		m[1].setTm_Filas(1);
		// Horizontal weight 1 makes the search field the only control here that grows with the
		// panel width.
		m[1].setEst_W_C(1);
		m[1].setEst_H_F(0);
		m[1].setEstComp(GridBagConstraints.BOTH);
		m[1].setEspaciado_Ext(5, 5, 5, 5);
		m[1].setDir(GridBagConstraints.EAST);
		m[1].agregar(buscador);
		//Label para combo
			lb_campo = new JLabel();
			lb_campo.setText(getEtiqueta("Busqueda.Campo"));
			lb_campo.setFont(font.Texto_General());
		m[1].setFila(0);
			m[1].setColumna(4);
			m[1].setTm_Columnas(1);
			m[1].setTm_Filas(1);
			m[1].setEst_W_C(0);
			m[1].setEst_H_F(0);
			m[1].setEstComp(GridBagConstraints.NONE);
			m[1].setEspaciado_Ext(5, 5, 5, 5);
			m[1].setDir(GridBagConstraints.CENTER);
			m[1].agregar(lb_campo);
		//Combo para búsqueda
			selector = new JComboBox<String>();
			selector.setCursor(cursor.mano());
			selector.addItem(getEtiqueta("Combo.CD"));
			selector.addItem(getEtiqueta("Combo.Ps"));
			selector.addItem(getEtiqueta("Combo.Ed"));
			selector.setFont(font.Texto_General());
		m[1].setFila(0);
		m[1].setColumna(5);
		m[1].setTm_Columnas(1);
		m[1].setTm_Filas(1);
		m[1].setEst_W_C(0);
		m[1].setEst_H_F(0);
		m[1].setEstComp(GridBagConstraints.NONE);
		m[1].setEspaciado_Ext(5, 5, 5, 5);
		m[1].setDir(GridBagConstraints.WEST);
		m[1].agregar(selector);
		//Botón para lanzar Búsqueda
			bbuscar = new JButton();
			bbuscar.setOpaque(false);
			bbuscar.setContentAreaFilled(false);
			bbuscar.setCursor(cursor.mano());
			bbuscar.setIcon(icon.redimension(icon.Buscar, 30, 30));
			bbuscar.setPreferredSize(new Dimension(40,30));
			bbuscar.setFont(font.Texto_General());
		m[1].setFila(0);
		m[1].setColumna(6);
		m[1].setTm_Columnas(1);
		m[1].setTm_Filas(1);
		m[1].setEst_W_C(0);
		m[1].setEst_H_F(0);
		m[1].setEstComp(GridBagConstraints.NONE);
		m[1].setEspaciado_Ext(5, 5, 5, 5);
		m[1].setDir(GridBagConstraints.EAST);
		m[1].agregar(bbuscar);
	}

	//Agregando la tabla al Panel 2
	private void pTabla(){
		//Añadiendo el Layout al Panel 
		p[1].getPanel().setLayout(new BorderLayout());
//Creando todo lo necesario para la Tabla
		md = new Md_No_Edit();
		tb = new JTable(md);
			tb.setName(getEtiqueta("Titulo"));
			tb.setFont(font.Texto_General());
			tb.getTableHeader().setFont(font.Texto_General());
			tb.getTableHeader().setReorderingAllowed(false);
			tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(), 30));
			tb.setRowHeight(25);
//Arreglo de las columnas fijas para la tabla
			String[] cols = {getEtiqueta("Tb.Num"), getEtiqueta("Tb.Ciudad"), getEtiqueta("Tb.Edo"), getEtiqueta("Tb.Pais"), "Id_cd"};
//Creando las columnas para la tabla
			for(String c: cols)md.addColumn(c);
			// Fill runs only after the columns exist, and the 5 matches this column count. The
			// width settings below also need the columns in place.
			Fill();
			tb.getColumnModel().getColumn(0).setMaxWidth(30);
			tb.getColumnModel().getColumn(2).setPreferredWidth(120);
			tb.getColumnModel().getColumn(3).setPreferredWidth(120);
			// Hides the id column while its values stay readable through getValueAt.
			HideCol(4);
//Colocando el manejador de los click del mouse dentro de la tabla
			tb.addMouseListener(new Sub_Ifz_Event(bases));			
//Manejador de las filas de la tabla
			tb.addMouseListener(new Rows(bases));
//Búsqueda
		Sub_Ifz_Search searc = new Sub_Ifz_Search(tb, buscador, radio, selector);
			buscador.getDocument().addDocumentListener(searc);
			bbuscar.addActionListener(searc);
//Añadiendo la opción de exportar la tabla
			tb.addMouseListener(new Export(tb, bases));
//Añadiendo la tabla a un ScrollPane
		scroll = new JScrollPane(tb);
//Finalmente agregando la tabla a el Panel 2
		p[1].getPanel().add(scroll, BorderLayout.CENTER);
	}

	//Llenado de la tabla de Ciudades
		public void Fill(){
			// The query returns city, state, country and id in the same order as the headers after
			// the number column. The inner join leaves out cities with no matching state or
			// country row.
			cs.Consultar_G_E("Select ciudad.nombre, estado.nombre, pais.nombre, ciudad.id_cd from ciudad,pais,estado where ciudad.id_edo=estado.id_edo and pais.id_pais=estado.id_pais");
			cs.FillTbComp(md, 5);
		}

	//Metodo para ocultar la columna
		private void HideCol(int col){
			// Minimum and maximum of 0 keep the column invisible and stop the user from dragging
			// it open.
			tb.getColumnModel().getColumn(col).setMaxWidth(0);
			tb.getColumnModel().getColumn(col).setMinWidth(0);
			tb.getTableHeader().getColumnModel().getColumn(col).setMaxWidth(0);
			tb.getTableHeader().getColumnModel().getColumn(col).setMinWidth(0);
		}

	//Agregando el escuhador para los botones de la ventana
	private void addActionListener(){
		//Botón para añadir dentro de la barra de iconos
			guardar = bases.getH().getBotHerr()[10];
			guardar.addActionListener(this);
		//Botón para editar dentro de la barra de iconos
			editar = bases.getH().getBotHerr()[11];
			editar.addActionListener(this);
		//Botón para eliminar dentro de la barra de iconos
			eliminar = bases.getH().getBotHerr()[12];
			eliminar.addActionListener(this);
	}
	
	//Metodo para remover el listener a los botones de la barra de herramientas
		public void removeActionListener(){
			guardar.removeActionListener(this);
			editar.removeActionListener(this);
			eliminar.removeActionListener(this);
		}

	//Carga de idiomas
	private void LoadText(String Ifz){
		if(bases.getIdm().isIdm())bases.getIdm().getProperties(Ifz+"E.properties");
		else bases.getIdm().getProperties(Ifz+"I.properties");
	}

	private String getEtiqueta(String etiqueta){
		return bases.getIdm().etiqueta(etiqueta);
	}

//Metodo para eliminar
	private void Delete(){
//Obteniendo la fila seleccionada
		int row = tb.getSelectedRow();
		// getSelectedRow gives -1 when nothing is selected, which leads to the error message
		// below.
		if(row>-1){
			int r = JOptionPane.showConfirmDialog(bases.getPlat(),
					getEtiqueta("Delete.Q")+tb.getValueAt(tb.getSelectedRow(),1)+"?", 
					getEtiqueta("Delete.Q.Title"), 
					JOptionPane.YES_NO_OPTION, 
					JOptionPane.QUESTION_MESSAGE, icon.redimension(icon.Pregunta, 30, 30));
			// OK_OPTION has the same value as YES_OPTION, so this branch runs when Yes is chosen.
			if(r==JOptionPane.OK_OPTION)
			{
				// The id comes from the hidden column of the same row named in the question.
				String id_cd = tb.getValueAt(row, 4).toString();
				System.out.println(id_cd);
				cs.Consultar_G_P_Update("Delete from ciudad where id_cd=?", new Object[]{id_cd});
			//Recargando la tabla tras el borrado
				Fill();
				JOptionPane.showMessageDialog(bases.getPlat(),
						getEtiqueta("Delete"),
						getEtiqueta("Delete.I"),
						JOptionPane.INFORMATION_MESSAGE, icon.redimension(icon.Informacion, 30, 30));
			}
		}else 
		{
			JOptionPane.showMessageDialog(bases.getPlat(),
					getEtiqueta("Delete.V"),
					getEtiqueta("Delete.E"),
					JOptionPane.ERROR_MESSAGE, icon.redimension(icon.Cancelar, 30, 30));
		}
}
//Manejo de eventos
	@Override
	public void actionPerformed(ActionEvent e){
		if(e.getSource() == this.guardar){
			new Sub_Ifz_Alta(bases,this);
		}else if(e.getSource() == this.editar){
			// Editing needs a selected row and passes the table to Sub_Ifz_Alta; adding uses the
			// two-argument form.
			if(tb.getSelectedRow()>-1){
				new Sub_Ifz_Alta(bases,this,tb);
			}else JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Select.V"), getEtiqueta("Delete.E"), JOptionPane.ERROR_MESSAGE);
		}else if(e.getSource() == this.eliminar){
			Delete();
		}
	}
}
