/*
 * Shows a table of sites and, below each chosen site, an editable table of its ElementosM rows,
 * with one numeric column per element label (Al, Ca, Fe and so on), and writes edited rows back.
 * LLenarTabSit fills the site table. A double-click on a site stores its key in CveSit and loads
 * that site's element rows through LlenarTabElemMay. Clicks on the element table record row
 * indices in FilasMod. When the active tab is "EdElemMay", the shared toolbar button runs Editar,
 * which updates each recorded row and reloads the site's rows using CveSit. Both loaders add rows
 * on a worker thread while a progress bar is shown.
 */
package ZALTAREX;

import DB.Consultas;
import DB.OperacionesSQL;

import FUNCTIONS.AgrP;
import FUNCTIONS.BarProgr;
import FUNCTIONS.DateEditor;
import FUNCTIONS.JTextFieldValidate;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Md_NoEdit;
import FUNCTIONS.Ob_Claves;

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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * One listener instance serves three sources: mouse clicks on both tables and the first toolbar
 * button.
 */
public class Ifz_EdElemMay extends JPanel implements MouseListener, ActionListener{

	private static final long serialVersionUID = 459470272700555371L;
	private Bases Bases;
	private Font Fuente = new Font("Arial", Font.PLAIN, 14);
	private Iconos Iconos = new Iconos();
	private Consultas ConsSQL = new Consultas();
	private OperacionesSQL InstrSQL = new OperacionesSQL();
	private Md_NoEdit ModDatSit;                   //modelo datos de sitios
	private BarProgr BarraP;
	private GridBagConstraints GridCtrl;
	private LayoutManagerGrindBag LManager;
	/**
	 * Index 0 holds the site table and index 1 the element table; Iniciar creates both before
	 * Paneles uses them.
	 */
	private AgrP Panel[] = new AgrP[2];
	private JButton BotHerra;
	private JTable TabSitios, TabElemMay;
	private DefaultTableModel ModDatEMay;
	/**
	 * Row indices are stored as strings, one entry per click, so the same row can appear several
	 * times and is then updated once per entry.
	 */
	private ArrayList<String> FilasMod = new ArrayList<String>();
	/**
	 * Site key from hidden column 14 of the last double-clicked site row; it stays null until the
	 * first double-click, and Editar reuses it to reload.
	 */
	private Object CveSit;

	public Ifz_EdElemMay(Bases B){
		this.Bases = B;
		// The three text groups are loaded before any label lookup, starting with the panel name
		// on the next lines.
		Bases.getIdm().LoadText("Ifz_Muestras");
		Bases.getIdm().LoadText("MelviVex");
		Bases.getIdm().LoadText("Ifz_Control");
		this.setName(getEtiqueta("EdEMay"));
		this.setLayout(new GridBagLayout());
		Iniciar();
	}

	private void Iniciar() {
		LManager = new LayoutManagerGrindBag();
		GridCtrl = new GridBagConstraints();
		LManager.setC(GridCtrl );
		LManager.setCompM(this);
		String NPanel[] = {Bases.getIdm().etiqueta("Titulo"),
				Bases.getIdm().etiqueta("ElMayor")};
		for(int i=0;i<NPanel.length;i++){
			Panel[i] = new AgrP();
			Panel[i].agregar(NPanel[i], Color.BLUE);
		}
		// This button is taken from the shared toolbar, so actionPerformed must check which tab is
		// active before acting.
		BotHerra = Bases.getH().getBotHerr()[0];
		BotHerra.addActionListener(this);
		Paneles();
	}

	private void Paneles() {
		// The two titled panels sit side by side in row 0, columns 0 and 1, each with weight 1 so
		// both share extra space.
		LManager.setFila(0);
		LManager.setColumna(0);
		LManager.setTm_Columnas(1);
		LManager.setTm_Filas(1);
		LManager.setEst_W_C(1);
		LManager.setEst_H_F(1);
		LManager.setEstComp(1);
		LManager.setEspaciado_Ext(0, 5, 0, 5);
		LManager.setDir(10);
		LManager.agregar(Panel[0].getPanel());
		LManager.setFila(0);
		LManager.setColumna(1);
		LManager.setTm_Columnas(1);
		LManager.setTm_Filas(1);
		LManager.setEst_W_C(1);
		LManager.setEst_H_F(1);
		LManager.setEstComp(1);
		LManager.setEspaciado_Ext(0, 5, 0, 5);
		LManager.setDir(10);
		LManager.agregar(Panel[1].getPanel());
		TablaSitios();
		TablaElemMay();
	}

	private void TablaSitios() {
		Panel[0].getPanel().setLayout(new BorderLayout());
		ModDatSit = new Md_NoEdit();
		TabSitios = new JTable(ModDatSit);
		// encabezado columnas
		String Columnas[]={"#",
				Bases.getIdm().etiqueta("Num"), 
				Bases.getIdm().etiqueta("Nom"),
				Bases.getIdm().etiqueta("TipoDV"),
				Bases.getIdm().etiqueta("USuelo"),
				Bases.getIdm().etiqueta("EDTiempo"),
				Bases.getIdm().etiqueta("Lat"),
				Bases.getIdm().etiqueta("Long"),
				Bases.getIdm().etiqueta("Alt"),
				Bases.getIdm().etiqueta("HoYFe"),
				Bases.getIdm().etiqueta("Geo"), 
				Bases.getIdm().etiqueta("Ciudad"),
				Bases.getIdm().etiqueta("Estado"),
				Bases.getIdm().etiqueta("Pais"),
				"CveSitio"};
		for(int i=0; i<Columnas.length; i++){
			ModDatSit.addColumn(Columnas[i]);
		}
		TabSitios.setFont(Fuente);
		TabSitios.getTableHeader().setFont(Fuente);
		TabSitios.getTableHeader().setReorderingAllowed(false);
		TabSitios.getTableHeader().setPreferredSize(new Dimension(TabSitios.getTableHeader().getWidth(),30));
		TabSitios.setRowHeight(25);
		TabSitios.getColumnModel().getColumn(0).setMaxWidth(30);
		TabSitios.getColumnModel().getColumn(4).setMinWidth(100);
		TabSitios.getColumnModel().getColumn(9).setMinWidth(100);
		// columna oculta con la clave del sitio
		TabSitios.getColumnModel().getColumn(14).setMaxWidth(0);
		TabSitios.getColumnModel().getColumn(14).setMinWidth(0);
		TabSitios.getColumnModel().getColumn(14).setPreferredWidth(0);
		TabSitios.getColumnModel().getColumn(14).setResizable(false);
		JScrollPane ScrTab = new JScrollPane(TabSitios);
		JPanel PanScrTab = new JPanel();
		PanScrTab.setLayout(new BorderLayout());
		// A fixed preferred width inside a second scroll pane lets the wide table scroll sideways
		// when the view is narrower than 1000 pixels.
		PanScrTab.setPreferredSize(new Dimension(1000, 0));
		PanScrTab.add(ScrTab, BorderLayout.CENTER);
		JScrollPane ScrPan = new JScrollPane(PanScrTab);
		Panel[0].getPanel().add(ScrPan);
		TabSitios.addMouseListener(this);
	}

	private void TablaElemMay() {
		Panel[1].getPanel().setLayout(new BorderLayout());
		// Column 1 (element key) and column 16 (hidden row id) are read-only; every other column,
		// including "#", reports as editable.
		ModDatEMay = new DefaultTableModel(){
			private static final long serialVersionUID = 3119927781261026708L;
			@Override
			public boolean isCellEditable( int row, int column ){
				if(column == 1 || column == 16){ return false; }else{return true;} 
			}
		};
		TabElemMay = new JTable(ModDatEMay);
		// encabezado columnas
		String Columnas[]={"#", 
				Bases.getIdm().etiqueta("ClaveEM"), 
				Bases.getIdm().etiqueta("Al"),
				Bases.getIdm().etiqueta("Ca"),
				Bases.getIdm().etiqueta("Fe"),
				Bases.getIdm().etiqueta("Mg"),
				Bases.getIdm().etiqueta("Mn"),
				Bases.getIdm().etiqueta("Ti"),
				Bases.getIdm().etiqueta("P"),
				Bases.getIdm().etiqueta("Na"),
				Bases.getIdm().etiqueta("K"),
				Bases.getIdm().etiqueta("Rb"), 
				Bases.getIdm().etiqueta("Si"),
				Bases.getIdm().etiqueta("Y"),
				Bases.getIdm().etiqueta("HorFech"),
				Bases.getIdm().etiqueta("TmpEM"),
				"CveEM"};
		for(int i=0; i<Columnas.length; i++){
			ModDatEMay.addColumn(Columnas[i]);
		}
		TabElemMay.setFont(Fuente);
		TabElemMay.getTableHeader().setFont(Fuente);
		TabElemMay.getTableHeader().setReorderingAllowed(false);
		TabElemMay.getTableHeader().setPreferredSize(new Dimension(TabElemMay.getTableHeader().getWidth(),30));
		TabElemMay.setRowHeight(25);
		TabElemMay.getColumnModel().getColumn(0).setMaxWidth(30);
		// Column 16 holds Id_Elm, which Editar uses in the update condition, so it is hidden
		// rather than removed.
		TabElemMay.getColumnModel().getColumn(16).setMaxWidth(0);
		TabElemMay.getColumnModel().getColumn(16).setMinWidth(0);
		TabElemMay.getColumnModel().getColumn(16).setPreferredWidth(0);
		TabElemMay.getColumnModel().getColumn(16).setResizable(false);
		// Editores de celda
		int columns = TabElemMay.getColumnCount();
		// Covers columns 1 to 15, skipping "#" and the hidden id. Each column first gets the
		// numeric editor, whose pattern accepts text like "12.5", ".5" or an empty cell. Columns
		// 14 and 15 then have that editor replaced.
		for(int i=1;i<columns-1;i++){
			TabElemMay.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JTextFieldValidate("[0-9]*[.]?[0-9]*")));
			if(i == 14){
				TabElemMay.getColumnModel().getColumn(i).setCellEditor(new DateEditor());
			}else if(i == 15){
				// The choices are localized labels; Editar turns the chosen text back into a key
				// with CveTempo.
				JComboBox<String> tmp = new JComboBox<String>();
				tmp.addItem(getEtiqueta("Temp.diario"));
				tmp.addItem(getEtiqueta("Temp.semanal"));
				tmp.addItem(getEtiqueta("Temp.quincenal"));
				tmp.addItem(getEtiqueta("Temp.mensual"));
				tmp.addItem(getEtiqueta("Temp.anual"));
				TabElemMay.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(tmp));
			}
		}
		JScrollPane ScrTab = new JScrollPane(TabElemMay);
		JPanel PanScrTab = new JPanel();
		PanScrTab.setLayout(new BorderLayout());
		PanScrTab.setPreferredSize(new Dimension(1500, 0));
		PanScrTab.add(ScrTab,BorderLayout.CENTER);
		JScrollPane ScrPan = new JScrollPane(PanScrTab);
		Panel[1].getPanel().add(ScrPan,BorderLayout.CENTER);
		TabElemMay.addMouseListener(this);
	}

	public void LLenarTabSit(){
		// The old rows are cleared first, so each call replaces the table contents instead of
		// appending to them.
		ConsSQL.CleanModelo(ModDatSit);
		final Object Datos[][] = InstrSQL.Consulta("Sitios, Pais, Estado, Ciudad, ElementosM",
				"Sitios.Numero, Sitios.Nombre, Sitios.TipoDV, Sitios.UsoDS, Sitios.EstadoDTiempo, Sitios.Latitud, Sitios.Longitud, Sitios.Altitud, Sitios.HoraYFecha, Sitios.Geologia, Ciudad.Nombre, Estado.Nombre, Pais.Nombre, Sitios.Id_St",
				"Sitios.ID_Pais = Pais.ID_Pais AND Sitios.ID_Edo = Estado.ID_Edo AND Sitios.ID_Cd = Ciudad.ID_Cd AND ElementosM.Id_St = Sitios.Id_St",
				"Sitios.Id_St",14);
		BarraP = new BarProgr(Bases.getPlat());
		BarraP.barra(Datos.length);
		// Rows are added on a separate thread with a 5 ms pause each, and the progress bar tracks
		// the current row index; the bar is disposed after the last row.
		Runnable Run = new Runnable() {                 //hilo de ejecución
			@Override
			public void run() {
				try{
					//Llenar Datos
					for(int i = 0; i < Datos.length; i++){
						// Fifteen values fill the fifteen model columns; the last one lands in
						// hidden column 14 and is later read as the site key.
						ModDatSit.addRow(new Object[]{Datos[i][0],Datos[i][1],Datos[i][2],
								Datos[i][3],Datos[i][4],Datos[i][5],Datos[i][6],Datos[i][7],
								Datos[i][8],Datos[i][9],Datos[i][10],Datos[i][11],Datos[i][12],
								Datos[i][13],Datos[i][14]});
						BarraP.getBp().setValue(i);
						Thread.sleep(5);
					}
					BarraP.getPbp().dispose();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		new Thread(Run).start();
		// Show is called after the worker thread starts, so the thread may already be adding rows
		// when the bar appears.
		BarraP.Show();
	}

	private void LlenarTabElemMay(Object CveSit) {
		// The previous site's rows are cleared before the new site's rows are fetched.
		ConsSQL.CleanModelo(ModDatEMay);
		// The query runs on the calling thread; only adding the rows to the table is moved to the
		// worker thread.
		final Object Datos[][] = InstrSQL.Consulta("ElementosM, Temporalidad",
				"Cve, Al, Ca, Fe, Mg, Mn, Ti, P, Na, K, Rb, Si, Y, HorayFecha, Temporalidad, Id_Elm",
				"ElementosM.Id_Tmp = Temporalidad.Id_Tmp AND ElementosM.Id_St =" + CveSit,
				"Id_Elm",16);
		BarraP = new BarProgr(Bases.getPlat());
		BarraP.barra(Datos.length);
		Runnable Run = new Runnable() {                 //hilo de ejecución
			@Override
			public void run() {
				try{
				    //Llenar Datos
					Object Reg[] = new Object[17];
					for(int fila = 0; fila < Datos.length; fila++){
						for(int columna=0;columna<Reg.length; columna++){
							Reg[columna] = Datos[fila][columna];
						}
						ModDatEMay.addRow(Reg);
						BarraP.getBp().setValue(fila);
						Thread.sleep(20);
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


	private void Editar() {
		// Ending an active edit first puts the value still held in the editor into the model, so
		// it is included in the update.
		if(TabElemMay.isEditing()){TabElemMay.getCellEditor().stopCellEditing();}
		if(FilasMod.size()>0){
			Ob_Claves Claves = new Ob_Claves();
			int EditEM = 0; //registros que edito
			for(int i = 0; i<FilasMod.size(); i++){
				int fila = Integer.parseInt(FilasMod.get(i));
				// Each Actualizar result is added to EditEM. Empty numeric cells are sent through
				// Validar. The date cell is passed unchanged, and the period label is converted to
				// its key. The update condition uses the hidden Id_Elm of the same row.
				EditEM += InstrSQL.Actualizar("ElementosM", new String[]{"Cve", "AL", "CA", "FE", "Mg", "MN", 
						"TI", "P", "NA", "K", "RB", "SI" ,"Y", "HorayFecha", "Id_Tmp"}, 
						new Object[]{TabElemMay.getValueAt(fila, 1), Validar(TabElemMay.getValueAt(fila, 2).toString()),
						Validar(TabElemMay.getValueAt(fila, 3).toString()), Validar(TabElemMay.getValueAt(fila, 4).toString()),
						Validar(TabElemMay.getValueAt(fila, 5).toString()), Validar(TabElemMay.getValueAt(fila, 6).toString()),
						Validar(TabElemMay.getValueAt(fila, 7).toString()), Validar(TabElemMay.getValueAt(fila, 8).toString()),
						Validar(TabElemMay.getValueAt(fila, 9).toString()), Validar(TabElemMay.getValueAt(fila, 10).toString()),
						Validar(TabElemMay.getValueAt(fila, 11).toString()), Validar(TabElemMay.getValueAt(fila, 12).toString()),
						Validar(TabElemMay.getValueAt(fila, 13).toString()), TabElemMay.getValueAt(fila, 14),
						Claves.CveTempo(TabElemMay.getValueAt(fila, 15).toString())}, "Id_Elm="+TabElemMay.getValueAt(fila, 16));
			}
			// Only when the summed results reach at least 8 does the panel reload the current
			// site's rows and show the saved message; any smaller total shows the failure message.
			// FilasMod is not cleared on this path.
			if(EditEM>=8){
				LlenarTabElemMay(CveSit);
				JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjActS"),
						Bases.getIdm().etiqueta("MsjInfo"), JOptionPane.INFORMATION_MESSAGE, Iconos.redimension(Iconos.Guardar, 30, 30));
			}else{
				JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjActN"),
						Bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
			}
		}else{
			// This message appears when no element row has been clicked since the last site was
			// loaded.
			JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjNoSEd"),
					Bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * An empty string becomes "999.99"; any other text, for example "3.2", is returned unchanged.
	 */
	private String Validar(String valor){
		if(valor.equals("")){
			valor = "999.99";
		}
		return valor;
	}
		
	private String getEtiqueta(String etiqueta){
		return Bases.getIdm().etiqueta(etiqueta);
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		// The toolbar button is shared, so the edit runs only while the active tab is named
		// "EdElemMay".
		if(evt.getSource() == BotHerra && Bases.getPest().getActiva().equals("EdElemMay")){
			Editar();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A double-click drops earlier selections and recorded rows, then loads the element rows
		// for the site key in hidden column 14 and keeps that key for later reloads.
		if(e.getSource() == TabSitios && e.getClickCount() ==2){
			int Fila = TabSitios.getSelectedRow();
			TabElemMay.clearSelection();
			FilasMod.clear();
			LlenarTabElemMay(TabSitios.getValueAt(Fila, 14));
			CveSit = TabSitios.getValueAt(Fila, 14);
		}
		if(e.getSource() == TabElemMay){
			// Every click on a row is recorded, including clicks on read-only cells and clicks
			// that change nothing. A row is therefore marked for update by being clicked, not by
			// being changed.
			int fila = TabElemMay.rowAtPoint(e.getPoint());
			if(fila > -1){
				FilasMod.add(String.valueOf(fila));
			}	
		}
	}
	
	/**
	 * The remaining mouse events are not used by this panel.
	 */
	@Override public void mousePressed(MouseEvent e) {}
	@Override public void mouseReleased(MouseEvent e) {}
	@Override public void mouseEntered(MouseEvent e) {}
	@Override public void mouseExited(MouseEvent e) {}

}
