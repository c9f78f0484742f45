/*
 * Shows a table of sites loaded from a five-table SQL join, with a search strip above it.
 * Construction loads the localized labels and builds the two titled panels, the search controls
 * and the table with its sorter. It then attaches the text listener and subscribes this panel to
 * four buttons taken from the shared toolbar. Both LlenarTabla methods clear the model, run the
 * query and add rows on a background thread while a progress bar is shown. Toolbar clicks open
 * Sub_Ifz_NESitio, switch to another tab or delete the selected sites. The owner calls
 * removeActionListener to stop this panel from receiving those toolbar events.
 */
package MELVIVEX;

import DB.Consultas;
import DB.OperacionesSQL;

import FUNCTIONS.AgrP;
import FUNCTIONS.BarProgr;
import FUNCTIONS.Cursores;
import FUNCTIONS.Export;
import FUNCTIONS.Filt_SelTabla;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Md_NoEdit;
import FUNCTIONS.Rows;

import GUI.Bases;

import ICON.Iconos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.PatternSyntaxException;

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
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class MelviVex extends JPanel implements ActionListener{
	private static final long serialVersionUID = 7745984352548087624L;
	/**
	 * Shared context used for labels (getIdm), the parent window for dialogs (getPlat), the
	 * toolbar (getH) and the main controller (getM).
	 */
	private Bases bases;
	private Cursores Cursores = new Cursores();
	private Iconos Iconos = new Iconos();
	private Consultas ConsSQL = new Consultas();
	private OperacionesSQL InstrSQL = new OperacionesSQL();	
	private Font Fuente = new Font("Arial",Font.PLAIN,14);
	/**
	 * Index 0 of these arrays lays out this panel; index 1 lays out the search strip inside
	 * Panel[0].
	 */
	private GridBagConstraints GridCtrl[] = new GridBagConstraints[2];
	private LayoutManagerGrindBag LManager[] = new LayoutManagerGrindBag[2];
	private AgrP Panel[] = new AgrP[2];
	/**
	 * Table model with 16 columns; it is created in Tabla and emptied and refilled by each
	 * LlenarTabla call.
	 */
	private Md_NoEdit ModDat;
	private JTable TabDatSit;
	private TableRowSorter<TableModel> FiltFilas;
	/**
	 * Replaced by a new progress bar on every LlenarTabla call.
	 */
	private BarProgr BarraP;
	private ButtonGroup GrupBusq;
	private JLabel LabIfz[] = new JLabel[2];
	/**
	 * Index 0 (selected by default) filters rows with a regex; index 1 hands the search to
	 * Filt_SelTabla.
	 */
	private JRadioButton RadBusq[] = new JRadioButton[2];
	private JTextField TextBusq;
	private JComboBox<String> CombCamp;
	private JButton BotBusq = new JButton();
	/**
	 * Holds toolbar buttons 3 to 6 of bases.getH().getBotHerr(); actionPerformed tells them apart
	 * by index.
	 */
	private JButton BotHerra[] = new JButton[4];
	private JScrollPane Scroll;

	public MelviVex(Bases basesRecibidas){
		bases = basesRecibidas;
		// The properties file is chosen by the isIdm flag and must be loaded before any etiqueta
		// call, including the setName on the next line.
		if (basesRecibidas.getIdm().isIdm())basesRecibidas.getIdm().getProperties("MelviVexE.properties"); else basesRecibidas.getIdm().getProperties("MelviVexI.properties");
		setName(basesRecibidas.getIdm().etiqueta("Titulo"));
		setLayout(new GridBagLayout());		
		Iniciar();
	}
	private void Iniciar(){
		// Both constraint/manager pairs are created first, because Paneles and Controles read
		// them.
		for (int i=0;i<GridCtrl.length;i++){
				GridCtrl[i] = new GridBagConstraints();
				LManager[i] = new LayoutManagerGrindBag();
		}		
		String NPanel[] = {bases.getIdm().etiqueta("Busq"),bases.getIdm().etiqueta("Titulo")};
		for (int i=0;i<NPanel.length;i++){
			Panel[i] = new AgrP();
			Panel[i].agregar(NPanel[i], Color.BLUE);
		}	
		// Paneles, then Controles, then Tabla create TextBusq, the radio buttons and FiltFilas, so
		// Busqueda must run after them or its listener would hit null fields.
		Paneles();
		Busqueda();
		addActionListener();	
	}
	private void Paneles(){		
		// LManager[0] places the search panel in rows 0–1 across 7 columns with vertical weight 0,
		// so it keeps its height when the window grows.
		LManager[0].setC(GridCtrl[0]);	
		LManager[0].setCompM(this);
		LManager[0].setFila(0);
		LManager[0].setColumna(0);
		LManager[0].setTm_Columnas(7);
		LManager[0].setTm_Filas(2);
		LManager[0].setEst_W_C(1.0);	
		LManager[0].setEst_H_F(0.0);
		LManager[0].setEstComp(1);//Ocupando Espacio Restante
		LManager[0].setEspaciado_Ext(0, 10, 0, 10);	
		LManager[0].setDir(GridBagConstraints.CENTER);
		LManager[0].agregar(Panel[0].getPanel());		
		//Tabla Datos 
		LManager[0].setFila(3);
		LManager[0].setColumna(0);
		LManager[0].setTm_Columnas(7);
		LManager[0].setTm_Filas(4);	
		LManager[0].setEst_W_C(1.0);
		// Vertical weight 1.0 gives the table panel all of the extra height.
		LManager[0].setEst_H_F(1.0);
		LManager[0].setEstComp(1);//Ocupando Espacio Restante
		LManager[0].setEspaciado_Ext(0, 10, 10, 10);	
		LManager[0].setDir(GridBagConstraints.CENTER);
		LManager[0].agregar(Panel[1].getPanel());
		Controles();
	}
	private void Controles(){
		// The search strip gets its own GridBagLayout, and its preferred height of 80 sets how
		// tall the strip is.
		Panel[0].getPanel().setLayout(new GridBagLayout());
		Panel[0].getPanel().setPreferredSize(new Dimension(10,80));
		LManager[1].setC(GridCtrl[1]);	
		LManager[1].setCompM(Panel[0].getPanel());
		//Etiqueta Buscar
		LabIfz[0] = new JLabel(bases.getIdm().etiqueta("BuscarP"));
		LabIfz[0].setFont(Fuente);
		LManager[1].setFila(0);
		LManager[1].setColumna(0);
		LManager[1].setTm_Columnas(1);
		LManager[1].setTm_Filas(1);
		LManager[1].setEst_W_C(0.0);	
		LManager[1].setEst_H_F(0.0);
		LManager[1].setEstComp(1);
		LManager[1].setEspaciado_Ext(10, 10, 10, 10);	
		LManager[1].setDir(GridBagConstraints.WEST);
		LManager[1].agregar(LabIfz[0]);
		//RadioButton Unico
		RadBusq[0] = new JRadioButton(bases.getIdm().etiqueta("Unico"));
		RadBusq[0].setFont(Fuente);
		RadBusq[0].setCursor(Cursores.mano());
		RadBusq[0].setSelected(true);
		LManager[1].setFila(0);
		LManager[1].setColumna(1);
		LManager[1].setTm_Columnas(1);
		LManager[1].setTm_Filas(1);
		LManager[1].setEst_W_C(0.0);	
		LManager[1].setEst_H_F(0.0);
		LManager[1].setEstComp(1);
		LManager[1].setEspaciado_Ext(10, 10, 10, 10);	
		LManager[1].setDir(GridBagConstraints.EAST);
		LManager[1].agregar(RadBusq[0]);			
		//RadioButton Selección
		RadBusq[1] = new JRadioButton(bases.getIdm().etiqueta("Seleccion"));
		RadBusq[1].setFont(Fuente);
		RadBusq[1].setCursor(Cursores.mano());
		LManager[1].setFila(0);
		LManager[1].setColumna(2);
		LManager[1].setTm_Columnas(1);
		LManager[1].setTm_Filas(1);
		LManager[1].setEst_W_C(0.0);	
		LManager[1].setEst_H_F(0.0);
		LManager[1].setEstComp(1);
		LManager[1].setEspaciado_Ext(10, 10, 10, 10);	
		LManager[1].setDir(GridBagConstraints.WEST);
		LManager[1].agregar(RadBusq[1]);
		// Grupo RadBotones
		GrupBusq = new ButtonGroup();
		GrupBusq.add(RadBusq[0]);
		GrupBusq.add(RadBusq[1]);		
		//TextBusq
		TextBusq = new JTextField();
		TextBusq.setFont(Fuente);
		TextBusq.setPreferredSize(new Dimension(230,25));
		LManager[1].setFila(0);
		LManager[1].setColumna(3);
		LManager[1].setTm_Columnas(1);
		LManager[1].setTm_Filas(1);
		// Only the text field has horizontal weight 1.0, so it absorbs the extra width of the
		// strip.
		LManager[1].setEst_W_C(1.0);	
		LManager[1].setEst_H_F(0.0);
		LManager[1].setEstComp(1);
		LManager[1].setEspaciado_Ext(10, 0, 10, 0);	
		LManager[1].setDir(GridBagConstraints.EAST);
		LManager[1].agregar(TextBusq);		
		//Etiqueta Buscar en campo
		LabIfz[1] = new JLabel(bases.getIdm().etiqueta("Campo"));
		LabIfz[1].setFont(Fuente);
		LManager[1].setFila(0);
		LManager[1].setColumna(4);
		LManager[1].setTm_Columnas(1);
		LManager[1].setTm_Filas(1);
		LManager[1].setEst_W_C(0.0);	
		LManager[1].setEst_H_F(0.0);
		LManager[1].setEstComp(1);
		LManager[1].setEspaciado_Ext(10, 10, 10, 10);	
		LManager[1].setDir(GridBagConstraints.CENTER);
		LManager[1].agregar(LabIfz[1]);
		// Combo Campo
		CombCamp = new JComboBox<String>();
		CombCamp.setFont(Fuente);
		// The 16 entries become the 16 table columns in Tabla: "#", 14 site fields, and "Cve",
		// which holds the Sitios.Id_St key read by Eliminar.
		String Campos[] = {"#",bases.getIdm().etiqueta("Num"),bases.getIdm().etiqueta("Nom"),
				bases.getIdm().etiqueta("TipoDV"),bases.getIdm().etiqueta("USuelo"),bases.getIdm().etiqueta("EDTiempo"),
				bases.getIdm().etiqueta("Lat"),bases.getIdm().etiqueta("Long"),bases.getIdm().etiqueta("Alt"),
				bases.getIdm().etiqueta("HoYFe"),bases.getIdm().etiqueta("Geo"),"Delegación",bases.getIdm().etiqueta("Ciudad"),
				bases.getIdm().etiqueta("Estado"),bases.getIdm().etiqueta("Pais"),"Cve"};
		// The loop stops at length-1, so "Cve" is never offered as a search field. Combo index i
		// equals model column i, which lets the index be passed straight to regexFilter.
		for (int i=0;i<Campos.length-1;i++) CombCamp.addItem(Campos[i]);
		// The default search field is index 1, the site number column.
		CombCamp.setSelectedIndex(1);
		LManager[1].setFila(0);
		LManager[1].setColumna(5);
		LManager[1].setTm_Columnas(1);
		LManager[1].setTm_Filas(1);
		LManager[1].setEst_W_C(0.0);	
		LManager[1].setEst_H_F(0.0);
		LManager[1].setEstComp(1);
		LManager[1].setEspaciado_Ext(10, 10, 10, 10);	
		LManager[1].setDir(GridBagConstraints.WEST);
		LManager[1].agregar(CombCamp);			
		//Boton Busqueda
		BotBusq.setIcon(Iconos.redimension(Iconos.BusqSitio, 40, 30));
		BotBusq.setPreferredSize(new Dimension(40,30));
		BotBusq.setCursor(Cursores.mano());
		BotBusq.addActionListener(this);
		LManager[1].setFila(0);
		LManager[1].setColumna(6);
		LManager[1].setTm_Columnas(1);
		LManager[1].setTm_Filas(1);
		LManager[1].setEst_W_C(0.0);	
		LManager[1].setEst_H_F(0.0);
		LManager[1].setEstComp(0);
		LManager[1].setEspaciado_Ext(10, 10, 10, 10);	
		LManager[1].setDir(GridBagConstraints.EAST);
		LManager[1].agregar(BotBusq);	
		Tabla(Campos);
	}	
	private void Tabla(String Columnas[]){
		Panel[1].getPanel().setLayout(new BorderLayout());		
		TabDatSit = new JTable();
		TabDatSit.setName(bases.getIdm().etiqueta("Titulo"));
		Scroll = new JScrollPane(TabDatSit);
		Panel[1].getPanel().add(Scroll);
		// An anonymous subclass of Md_NoEdit whose only change is the column class.
		ModDat = new Md_NoEdit(){
			private static final long serialVersionUID = 1907428867934693401L;

			public Class<?> getColumnClass(int columna) {
				 // Declaring Integer lets the sorter compare numbers, so 10 sorts after 9 instead
				 // of between 1 and 2.
				 if (columna == 0 || columna == 1)return Integer.class;
				 return Object.class;   
			}
		};
		TabDatSit.setModel(ModDat);
		// Columns must exist before the column model is addressed below; getColumn(15) would fail
		// on a model with fewer columns.
		for (int i=0;i<Columnas.length;i++) ModDat.addColumn(Columnas[i]);
		TabDatSit.setFont(Fuente);
		TabDatSit.getTableHeader().setFont(Fuente);
		TabDatSit.getTableHeader().setReorderingAllowed(false);
		TabDatSit.getTableHeader().setPreferredSize(new Dimension(TabDatSit.getTableHeader().getWidth(), 30));
		TabDatSit.setRowHeight(25);
		TabDatSit.getColumnModel().getColumn(0).setMaxWidth(45);
		// Zero widths hide the key column while keeping it in both the model and the view, so
		// getValueAt(row, 15) in Eliminar still reads Id_St. Header reordering is disabled, so
		// view index 15 stays that column.
		TabDatSit.getColumnModel().getColumn(15).setMaxWidth(0);
		TabDatSit.getColumnModel().getColumn(15).setMinWidth(0);
		TabDatSit.getColumnModel().getColumn(15).setPreferredWidth(0);
		TabDatSit.getColumnModel().getColumn(15).setResizable(false);
		int ind[] = {4,9};
		// The columns at indexes 4 and 9 get a minimum width of 120.
		for (int i=0;i<ind.length;i++)	TabDatSit.getColumnModel().getColumn(ind[i]).setMinWidth(120);
		TabDatSit.addMouseListener(new Rows(bases));
		TabDatSit.addMouseListener(new Export(TabDatSit, bases));
		// The sorter wraps the model, and every regex search replaces its row filter.
		FiltFilas = new TableRowSorter<TableModel>(ModDat);
		TabDatSit.setRowSorter(FiltFilas);		
	}
	public void LlenarTabla(){
		// Emptying the model first keeps repeated calls from duplicating rows.
		ConsSQL.CleanModelo(ModDat);
		// Each row of Datos is read at indexes 0 to 15, and each index maps to the table column of
		// the same number; index 8 feeds the third coordinate column.
		final Object[][] Datos = InstrSQL.Consulta("Sitios, Pais, Estado, Ciudad, Delegacion", 
				"Sitios.Numero, Sitios.Nombre, Sitios.TipoDV, Sitios.UsoDS, Sitios.EstadoDTiempo, Sitios.Latitud, Sitios.Longitud, Sitios.Altitud, Sitios.HoraYFecha, Sitios.Geologia, Delegacion.Nombre, Ciudad.Nombre, Estado.Nombre, Pais.Nombre, Sitios.Id_St", 
				"Sitios.ID_Pais = Pais.ID_Pais AND Sitios.ID_Edo = Estado.ID_Edo AND Sitios.ID_Cd = Ciudad.ID_Cd and Sitios.id_d=Delegacion.id_d", "Sitios.Id_St", 15);
		BarraP = new BarProgr(bases.getPlat());
		// The maximum is Datos.length-1, which is the last value the loop sets.
		BarraP.barra(Datos.length-1);
		// Rows are added on a separate thread. BarraP.Show is called after the thread starts, so
		// the bar is displayed while rows arrive.
		Runnable Run = new Runnable(){
			public void run(){
				try{
					for(int i=0; i<Datos.length; i++){
						// Headers are chosen once, from the first row only. If Datos[0][8] parses
						// as a double (for example "12.5"), columns 6–8 get the Lat/Long/Alt
						// labels; a value like "Norte" gives UTM_X/UTM_Y/Zona.
						if(i==0){
							String altitud = String.valueOf(Datos[0][8]);
							if (isNumeric(altitud)==true){
								TabDatSit.getColumnModel().getColumn(6).setHeaderValue(bases.getIdm().etiqueta("Lat"));
								TabDatSit.getColumnModel().getColumn(7).setHeaderValue(bases.getIdm().etiqueta("Long"));
								TabDatSit.getColumnModel().getColumn(8).setHeaderValue(bases.getIdm().etiqueta("Alt"));
								TabDatSit.getTableHeader().updateUI();
							}else{
								TabDatSit.getColumnModel().getColumn(6).setHeaderValue("UTM_X");
								TabDatSit.getColumnModel().getColumn(7).setHeaderValue("UTM_Y");
								TabDatSit.getColumnModel().getColumn(8).setHeaderValue("Zona");
								TabDatSit.getTableHeader().updateUI();
							}
						}
						// Columns 0 and 1 become Integer by parsing their text. A non-integer
						// value throws NumberFormatException, which the catch below handles, and
						// the remaining rows are not added.
						ModDat.addRow(new Object[]{new Integer(String.valueOf(Datos[i][0])),new Integer(String.valueOf(Datos[i][1])),
								Datos[i][2],Datos[i][3],Datos[i][4],Datos[i][5],Datos[i][6],Datos[i][7],Datos[i][8],
								Datos[i][9], Datos[i][10],Datos[i][11],Datos[i][12],Datos[i][13],Datos[i][14], Datos[i][15]});					
						BarraP.getBp().setValue(i);
					}
					BarraP.getPbp().dispose();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		new Thread(Run).start();
		BarraP.Show();
	}
	/**
	 * Same loading as LlenarTabla() but limited to sites whose Ciudad.nombre equals ciudad.
	 */
	public void LlenarTabla(final String ciudad){
		ConsSQL.CleanModelo(ModDat);
		// Comillas duplicadas para que el nombre no altere la consulta
		final Object[][] Datos = InstrSQL.Consulta("Sitios, Pais, Estado, Ciudad, Delegacion", 
				"Sitios.Numero, Sitios.Nombre, Sitios.TipoDV, Sitios.UsoDS, Sitios.EstadoDTiempo, Sitios.Latitud, Sitios.Longitud, Sitios.Altitud, Sitios.HoraYFecha, Sitios.Geologia, Delegacion.Nombre, Ciudad.Nombre, Estado.Nombre, Pais.Nombre, Sitios.Id_St", 
				"Sitios.ID_Pais = Pais.ID_Pais AND Sitios.ID_Edo = Estado.ID_Edo AND Sitios.ID_Cd = Ciudad.ID_Cd and Sitios.id_d=Delegacion.id_d and Ciudad.nombre='" +String.valueOf(ciudad).replace("'", "''")+"'", "Sitios.Id_St", 15);
		BarraP = new BarProgr(bases.getPlat());
		// Here the maximum is Datos.length, while the loop's last setValue is Datos.length-1.
		BarraP.barra(Datos.length);
		Runnable Run = new Runnable(){
			public void run(){
				try{
					for(int i=0; i<Datos.length; i++){
						if(i==0){
							String altitud = String.valueOf(Datos[0][8]);
							if (isNumeric(altitud)==true){
								TabDatSit.getColumnModel().getColumn(6).setHeaderValue(bases.getIdm().etiqueta("Lat"));
								TabDatSit.getColumnModel().getColumn(7).setHeaderValue(bases.getIdm().etiqueta("Long"));
								TabDatSit.getColumnModel().getColumn(8).setHeaderValue(bases.getIdm().etiqueta("Alt"));
								TabDatSit.getTableHeader().updateUI();
							}else{
								TabDatSit.getColumnModel().getColumn(6).setHeaderValue("UTM_X");
								TabDatSit.getColumnModel().getColumn(7).setHeaderValue("UTM_Y");
								TabDatSit.getColumnModel().getColumn(8).setHeaderValue("Zona");
								TabDatSit.getTableHeader().updateUI();
							}
						}
						ModDat.addRow(new Object[]{new Integer(String.valueOf(Datos[i][0])),new Integer(String.valueOf(Datos[i][1])),
								Datos[i][2],Datos[i][3],Datos[i][4],Datos[i][5],Datos[i][6],Datos[i][7],Datos[i][8],
								Datos[i][9], Datos[i][10],Datos[i][11],Datos[i][12],Datos[i][13],Datos[i][14], Datos[i][15]});					
						BarraP.getBp().setValue(i);
					}
					BarraP.getPbp().dispose();
				}catch(Exception e){
					// On failure the progress window is disposed before the stack trace is
					// printed.
					BarraP.getPbp().dispose();
					e.printStackTrace();
				}
			}
		};
		new Thread(Run).start();
		BarraP.Show();
	}
	private void Busqueda(){
		// All three document events run the same search. Empty text gives a regex that matches
		// every row. An incomplete pattern typed mid-way, such as "(", throws
		// PatternSyntaxException; it is ignored and the previous filter stays.
		TextBusq.getDocument().addDocumentListener(
				new DocumentListener(){
					@Override
					public void removeUpdate(DocumentEvent e) {
						if (RadBusq[1].isSelected()) new Filt_SelTabla().busca_teclado_selecion(TabDatSit,TextBusq,CombCamp);
						else try{ FiltFilas.setRowFilter(RowFilter.regexFilter(TextBusq.getText(),CombCamp.getSelectedIndex())); }catch(PatternSyntaxException pse){}
					}
					@Override
					public void insertUpdate(DocumentEvent e) {
						if (RadBusq[1].isSelected()) new Filt_SelTabla().busca_teclado_selecion(TabDatSit,TextBusq,CombCamp);
						else try{ FiltFilas.setRowFilter(RowFilter.regexFilter(TextBusq.getText(),CombCamp.getSelectedIndex())); }catch(PatternSyntaxException pse){}
					}
					@Override
					public void changedUpdate(DocumentEvent e) {
						if (RadBusq[1].isSelected()) new Filt_SelTabla().busca_teclado_selecion(TabDatSit,TextBusq,CombCamp);
						else try{ FiltFilas.setRowFilter(RowFilter.regexFilter(TextBusq.getText(),CombCamp.getSelectedIndex())); }catch(PatternSyntaxException pse){}
					}
				}
			);
	}
	/**
	 * The offset i+3 takes toolbar buttons 3 to 6. Each call adds another listener, so calling it
	 * twice would deliver every click twice.
	 */
	private void addActionListener(){
		for (int i=0;i<BotHerra.length;i++){
			BotHerra[i] = bases.getH().getBotHerr()[i+3];
			BotHerra[i].addActionListener(this);
		}
	}
	/**
	 * Reads the same four toolbar buttons as addActionListener and detaches this panel from them.
	 */
	public void removeActionListener(){
		for (int i=0;i<BotHerra.length;i++){
			BotHerra[i] = bases.getH().getBotHerr()[i+3];
			BotHerra[i].removeActionListener(this);
		}
	}
	private void Eliminar(){//Yes=0, No=1, Cancel=2
		// getSelectedRow returns -1 when nothing is selected, which leads to the error message in
		// the else branch.
		if(TabDatSit.getSelectedRow()>-1){
			int Respuesta = JOptionPane.showConfirmDialog(bases.getPlat(), bases.getIdm().etiqueta("PregElim"), 
					bases.getIdm().etiqueta("Confirm"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, 
					Iconos.redimension(Iconos.Pregunta, 30, 30));
			if(Respuesta==JOptionPane.YES_OPTION){
				int Elim=0;
				// The selected indexes are view rows, and JTable.getValueAt also takes view rows,
				// so sorting or filtering still maps each one to the right site.
				int[] filas = TabDatSit.getSelectedRows();
				for (int i=0;i<filas.length;i++){
					// A result above 0 counts as deleted. Otherwise a message names the site by
					// its column 2 value, and the loop goes on.
					if (InstrSQL.Eliminar("Sitios", "Id_St="+TabDatSit.getValueAt(filas[i], 15))>0) Elim++;
					else{
						JOptionPane.showMessageDialog(bases.getPlat(), bases.getIdm().etiqueta("Msj3")+" "+
								TabDatSit.getValueAt(filas[i],2)+bases.getIdm().etiqueta("Msj4"), bases.getIdm().etiqueta("MsjInfo"), 
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
				// Example: with 3 rows selected and 2 deleted, Elim is 2, which is below 3, so
				// MsjNoElim is shown.
				if (Elim>=filas.length) JOptionPane.showMessageDialog(bases.getPlat(), bases.getIdm().etiqueta("MsjElim"), bases.getIdm().etiqueta("MsjInfo"),
						JOptionPane.INFORMATION_MESSAGE);
				else JOptionPane.showMessageDialog(bases.getPlat(), bases.getIdm().etiqueta("MsjNoElim"), 
						bases.getIdm().etiqueta("MsjInfo"),JOptionPane.INFORMATION_MESSAGE);
				// Reloads every site without the city condition, replacing any city-filtered view.
				LlenarTabla();
			}
		}else JOptionPane.showMessageDialog(bases.getPlat(), bases.getIdm().etiqueta("MjsSelect2"), 
				bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
	}
	/**
	 * Double.parseDouble accepts forms such as "1e3" and trims surrounding whitespace. The
	 * argument here comes from String.valueOf and is never null; a null cell arrives as "null" and
	 * returns false.
	 */
	private static boolean isNumeric(String cadena){
		try{
			Double.parseDouble(cadena);
			return true;
		}catch (NumberFormatException nfe){
			return false;
		}
	}
	public JTable getTabDatSit() {
		return TabDatSit;
	}
	public void actionPerformed(final ActionEvent e) {
		// The search button runs the same mode choice as typing, using the current text and field.
		if(e.getSource()==BotBusq){
			if (RadBusq[1].isSelected()) new Filt_SelTabla().busca_teclado_selecion(TabDatSit,TextBusq,CombCamp);
			else FiltFilas.setRowFilter(RowFilter.regexFilter(TextBusq.getText(),CombCamp.getSelectedIndex()));
		}
		// BotHerra[0] opens Sub_Ifz_NESitio with flag false and needs no selection; BotHerra[2]
		// opens it with flag true only when a row is selected.
		if (e.getSource()==BotHerra[0]) new Sub_Ifz_NESitio(this,bases,false,TabDatSit);
		if(e.getSource()==BotHerra[1]) bases.getM().getIfzCtrl().PestCapVarSitios();
		if(e.getSource()==BotHerra[2]){
			if(TabDatSit.getSelectedRow()>-1) new Sub_Ifz_NESitio(this,bases,true,TabDatSit);
			else JOptionPane.showMessageDialog(bases.getPlat(), bases.getIdm().etiqueta("MjsSelect"), 
					bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
		}
		// BotHerra[3] runs Eliminar, which checks the selection itself.
		if(e.getSource()==BotHerra[3]) Eliminar();
	}
}
