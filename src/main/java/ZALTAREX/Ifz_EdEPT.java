/*
 * Loads the sites that have EPT records into the left table. A double-click fills the right table
 * with that site's records on a worker thread, behind a modal progress bar. Clicks on right-hand
 * rows are collected in FilasMod. The tool button then writes each collected row back by its
 * hidden Id_ept and reloads the site on success. Row indexes in FilasMod only fit the current
 * contents of TabEPT, so loading a new site clears them.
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
 * Panel with two side-by-side tables. Double-clicking a site on the left loads its EPT (heavy
 * metal) records on the right. Clicked EPT rows are saved back to EPT when the shared tool button
 * is pressed while the "EdMetales" tab is active.
 */
public class Ifz_EdEPT extends JPanel implements MouseListener, ActionListener{

	private static final long serialVersionUID = -3047760392364216215L;
	private Bases Bases;
	private Font Fuente = new Font("Arial", Font.PLAIN, 14);
	private Iconos Iconos = new Iconos();
	private Consultas ConsSQL = new Consultas();
	private OperacionesSQL InstrSQL = new OperacionesSQL();
	private Md_NoEdit ModDatSit;                   //modelo datos de sitios
	/**
	 * Replaced by a new bar on every table load, since a disposed dialog is not shown again.
	 */
	private BarProgr BarraP;
	private GridBagConstraints GridCtrl;
	private LayoutManagerGrindBag LManager;
	/**
	 * Panel 0 holds the site table and panel 1 the EPT table, placed side by side by Paneles.
	 */
	private AgrP Panel[] = new AgrP[2];
	private JButton BotHerra;
	private JTable TabSitios, TabEPT;
	private DefaultTableModel ModDatMet;
	/**
	 * TabEPT row indexes, as strings, one entry per click on the table, so the same row can appear
	 * more than once. A row is recorded whether or not it was edited, and Editar saves every
	 * entry.
	 */
	private ArrayList<String> FilasMod = new ArrayList<String>();
	/**
	 * Id_St of the site whose records fill TabEPT; Editar reloads this site after a successful
	 * save.
	 */
	private Object CveSit;

	public Ifz_EdEPT(Bases B){
		this.Bases = B;
		Bases.getIdm().LoadText("Ifz_Muestras");
		Bases.getIdm().LoadText("MelviVex");
		Bases.getIdm().LoadText("Ifz_Control");
		this.setName(getEtiqueta("EdMet"));
		this.setLayout(new GridBagLayout());
		Iniciar();
	}

	private void Iniciar() {
		LManager = new LayoutManagerGrindBag();
		GridCtrl = new GridBagConstraints();
		LManager.setC(GridCtrl );
		LManager.setCompM(this);
		String NPanel[] = {Bases.getIdm().etiqueta("Titulo"),
				Bases.getIdm().etiqueta("MEPT")};
		for(int i=0;i<NPanel.length;i++){
			Panel[i] = new AgrP();
			Panel[i].agregar(NPanel[i], Color.BLUE);
		}
		// The button comes from the shared tool bar, so other panels may hear it too;
		// actionPerformed filters by the active tab.
		BotHerra = Bases.getH().getBotHerr()[0];
		BotHerra.addActionListener(this);
		Paneles();
	}

	private void Paneles() {
		// The same constraints are set again before the second panel so both panels get equal
		// weight, only the column differs.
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
		// Both tables are built after their panels are placed, since each one fills its panel's
		// layout.
		TablaSitios();
		TablaMetales();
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
		// A fixed preferred width inside an outer scroll pane lets the 15 columns keep that width
		// and scroll sideways instead of shrinking to the view.
		PanScrTab.setPreferredSize(new Dimension(1000, 0));
		PanScrTab.add(ScrTab, BorderLayout.CENTER);
		JScrollPane ScrPan = new JScrollPane(PanScrTab);
		Panel[0].getPanel().add(ScrPan);
		TabSitios.addMouseListener(this);
	}

	private void TablaMetales() {
		Panel[1].getPanel().setLayout(new BorderLayout());
		ModDatMet = new DefaultTableModel(){
			private static final long serialVersionUID = 6204936418785813452L;
			@Override
			public boolean isCellEditable( int row, int column ){
				// Cve (1) and the hidden Id_ept (22) are read-only, and Editar uses Id_ept as the
				// key of each update.
				if(column == 1 || column == 22){ return false; }else{return true;} 
			}
		};
		TabEPT = new JTable(ModDatMet);
		// encabezado columnas (mg/kg)
		String Columnas[]={"#", 
				Bases.getIdm().etiqueta("ClaveMP"), 
				"Ag (mg/kg)", "As (mg/kg)", "Ba (mg/kg)", "Be (mg/kg)", "Cd (mg/kg)", "Co (mg/kg)",
				"Cr (mg/kg)", "Cu (mg/kg)", "Mo (mg/kg)", "Ni (mg/kg)", "Pb (mg/kg)", "Se (mg/kg)",
				"Tl (mg/kg)", "V (mg/kg)", "Zn (mg/kg)", "Li (mg/kg)", "B (mg/kg)", "Hg (mg/kg)",
				Bases.getIdm().etiqueta("HorFech"),
				Bases.getIdm().etiqueta("TmpMP"),
				"CveEPT"};
		for(int i=0; i<Columnas.length; i++){
			ModDatMet.addColumn(Columnas[i]);
		}
		TabEPT.setFont(Fuente);
		TabEPT.getTableHeader().setFont(Fuente);
		TabEPT.getTableHeader().setReorderingAllowed(false);
		TabEPT.getTableHeader().setPreferredSize(new Dimension(TabEPT.getTableHeader().getWidth(),30));
		TabEPT.setRowHeight(25);
		TabEPT.getColumnModel().getColumn(0).setMaxWidth(30);
		// columna oculta con la clave del registro (Id_ept)
		TabEPT.getColumnModel().getColumn(22).setMaxWidth(0);
		TabEPT.getColumnModel().getColumn(22).setMinWidth(0);
		TabEPT.getColumnModel().getColumn(22).setPreferredWidth(0);
		TabEPT.getColumnModel().getColumn(22).setResizable(false);
		// Editores de celda: metales 2-19, fecha 20, temporalidad 21
		int columns = TabEPT.getColumnCount();
		// With 23 columns, i runs from 2 to 21, so the hidden key column 22 gets no editor.
		for(int i=2;i<columns-1;i++){
			if(i == 20){
				TabEPT.getColumnModel().getColumn(i).setCellEditor(new DateEditor());
			}else if(i == 21){
				// The combo shows labels in the current language, and Editar turns the chosen
				// label back into a key with CveTempo.
				JComboBox<String> tmp = new JComboBox<String>();
				tmp.addItem(getEtiqueta("Temp.diario"));
				tmp.addItem(getEtiqueta("Temp.semanal"));
				tmp.addItem(getEtiqueta("Temp.quincenal"));
				tmp.addItem(getEtiqueta("Temp.mensual"));
				tmp.addItem(getEtiqueta("Temp.anual"));
				TabEPT.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(tmp));
			}else{
				// The pattern matches digits with at most one dot, such as "12.5" or ".5", and
				// also the empty string, which Validar later saves as 999.99.
				TabEPT.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JTextFieldValidate("[0-9]*[.]?[0-9]*")));
			}
		}
		JScrollPane ScrTab = new JScrollPane(TabEPT);
		JPanel PanScrTab = new JPanel();
		PanScrTab.setLayout(new BorderLayout());
		PanScrTab.setPreferredSize(new Dimension(2500, 0));
		PanScrTab.add(ScrTab,BorderLayout.CENTER);
		JScrollPane ScrPan = new JScrollPane(PanScrTab);
		Panel[1].getPanel().add(ScrPan,BorderLayout.CENTER);
		TabEPT.addMouseListener(this);
	}

	public void LLenarTabSit(){
		ConsSQL.CleanModelo(ModDatSit);
		// Each row of Datos must have at least 15 entries, copied in order into the 15 columns;
		// entry 14 is the site key read back by the double-click.
		final Object Datos[][] = InstrSQL.Consulta("Sitios, Pais, Estado, Ciudad, EPT",
				"Sitios.Numero, Sitios.Nombre, Sitios.TipoDV, Sitios.UsoDS, Sitios.EstadoDTiempo, Sitios.Latitud, Sitios.Longitud, Sitios.Altitud, Sitios.HoraYFecha, Sitios.Geologia, Ciudad.Nombre, Estado.Nombre, Pais.Nombre, Sitios.Id_St",
				"Sitios.ID_Pais = Pais.ID_Pais AND Sitios.ID_Edo = Estado.ID_Edo AND Sitios.ID_Cd = Ciudad.ID_Cd AND EPT.Id_St = Sitios.Id_St",
				"Sitios.Id_St",14);
		BarraP = new BarProgr(Bases.getPlat());
		// The bar runs from 0 to the row count. With no rows the worker disposes the dialog at
		// once, and Show then opens nothing or closes at once.
		BarraP.barra(Datos.length);
		Runnable Run = new Runnable() {                 //hilo de ejecución
			@Override
			public void run() {
				try{
					//Llenar Datos
					for(int i = 0; i < Datos.length; i++){
						ModDatSit.addRow(new Object[]{Datos[i][0],Datos[i][1],Datos[i][2],
								Datos[i][3],Datos[i][4],Datos[i][5],Datos[i][6],Datos[i][7],
								Datos[i][8],Datos[i][9],Datos[i][10],Datos[i][11],Datos[i][12],
								Datos[i][13],Datos[i][14]});
						// The bar forwards this call to the EDT, so it is safe to call from the
						// worker.
						BarraP.getBp().setValue(i);
						Thread.sleep(5);
					}
					// Only a loop that ends normally closes the dialog; if a row throws, the
					// dialog stays until the user closes it.
					BarraP.getPbp().dispose();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		// The worker starts before Show so it can close the dialog. Called on the EDT, Show blocks
		// until then.
		new Thread(Run).start();
		BarraP.Show();
	}

	private void LlenarTabEPT(Object CveSit) {
		ConsSQL.CleanModelo(ModDatMet);
		// Rows come in Id_ept order, and Temporalidad is joined so column 21 shows its name rather
		// than Id_Tmp.
		ConsSQL.Consultar_G_P("SELECT Cve, Ag, A_s, Ba, Be, Cd, Co, Cr, Cu, Mo, Ni, Pb, Se, Tl, V, Zn, Li, B, Hg, HoraYFecha, Temporalidad, Id_ept"
				+ " FROM EPT, Temporalidad WHERE EPT.Id_Tmp = Temporalidad.Id_Tmp AND EPT.Id_St = ? ORDER BY Id_ept", new Object[]{CveSit});
		final Object Datos[][] = ConsSQL.getDatos(22);
		BarraP = new BarProgr(Bases.getPlat());
		BarraP.barra(Datos.length);
		Runnable Run = new Runnable() {                 //hilo de ejecución
			@Override
			public void run() {
				try{
				    //Llenar Datos
					Object Reg[] = new Object[23];
					// Each row of Datos must have at least 23 entries, one per table column, with
					// the record key last.
					for(int fila = 0; fila < Datos.length; fila++){
						for(int columna=0;columna<Reg.length; columna++){
							Reg[columna] = Datos[fila][columna];
						}
						ModDatMet.addRow(Reg);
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
		// Commits the value still open in an editor; without this the last typed cell would be
		// read back unchanged.
		if(TabEPT.isEditing()){TabEPT.getCellEditor().stopCellEditing();}
		if(FilasMod.size()>0){
			Ob_Claves Claves = new Ob_Claves();
			int EditMP = 0; //columnas actualizadas
			for(int i = 0; i<FilasMod.size(); i++){
				// Rows hold the table values, so a duplicate index simply saves the same row again
				// and also counts twice in the success check.
				int fila = Integer.parseInt(FilasMod.get(i));
				EditMP += InstrSQL.Actualizar("EPT", new String[]{"Cve", "Ag", "A_s", "Ba", "Be", "Cd", "Co",
						"Cr", "Cu", "Mo", "Ni", "Pb", "Se", "Tl", "V", "Zn", "Li", "B", "Hg", "HoraYFecha", "Id_Tmp"},
						new Object[]{TabEPT.getValueAt(fila, 1), Validar(TabEPT.getValueAt(fila, 2).toString()),
						Validar(TabEPT.getValueAt(fila, 3).toString()), Validar(TabEPT.getValueAt(fila, 4).toString()),
						Validar(TabEPT.getValueAt(fila, 5).toString()), Validar(TabEPT.getValueAt(fila, 6).toString()),
						Validar(TabEPT.getValueAt(fila, 7).toString()), Validar(TabEPT.getValueAt(fila, 8).toString()),
						Validar(TabEPT.getValueAt(fila, 9).toString()), Validar(TabEPT.getValueAt(fila, 10).toString()),
						Validar(TabEPT.getValueAt(fila, 11).toString()), Validar(TabEPT.getValueAt(fila, 12).toString()),
						Validar(TabEPT.getValueAt(fila, 13).toString()), Validar(TabEPT.getValueAt(fila, 14).toString()),
						Validar(TabEPT.getValueAt(fila, 15).toString()), Validar(TabEPT.getValueAt(fila, 16).toString()),
						Validar(TabEPT.getValueAt(fila, 17).toString()), Validar(TabEPT.getValueAt(fila, 18).toString()),
						Validar(TabEPT.getValueAt(fila, 19).toString()), TabEPT.getValueAt(fila, 20),
						Claves.CveTempo(TabEPT.getValueAt(fila, 21).toString())}, "Id_ept="+TabEPT.getValueAt(fila, 22));
			}
			// Each row runs 21 one-column updates, so success means all of them for every
			// clicked row.
			if(EditMP>=21*FilasMod.size()){
				// Reloading clears the model and refills it from the database, so the table shows
				// what was saved.
				LlenarTabEPT(CveSit);
				JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjActS"),
						Bases.getIdm().etiqueta("MsjInfo"), JOptionPane.INFORMATION_MESSAGE, Iconos.redimension(Iconos.Guardar, 30, 30));
			}else{
				JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjActN"),
						Bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
			}
		}else{
			JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjNoSEd"),
					Bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * An empty cell is stored as 999.99, the value Graph_Muescas skips as missing; "" becomes
	 * "999.99" and "12.5" stays "12.5".
	 */
	private String Validar(String valor){
		if(valor.equals("")){
			valor = "999.99";
		}
		return valor;
	}
		
	/**
	 * Label text for the language loaded in the constructor.
	 */
	private String getEtiqueta(String etiqueta){
		return Bases.getIdm().etiqueta(etiqueta);
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		// Pressing the shared button on another tab does nothing here.
		if(evt.getSource() == BotHerra && Bases.getPest().getActiva().equals("EdMetales")){
			Editar();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if(e.getSource() == TabSitios && e.getClickCount() ==2){
			// The first click of the double-click has already selected this row, so the selected
			// row is the one clicked.
			int Fila = TabSitios.getSelectedRow();
			TabEPT.clearSelection();
			// Old row indexes would point at rows of the previous site, so they are dropped before
			// the reload.
			FilasMod.clear();
			LlenarTabEPT(TabSitios.getValueAt(Fila, 14));
			// Set after the load, which blocks on the modal bar, so CveSit names the site now
			// shown.
			CveSit = TabSitios.getValueAt(Fila, 14);
		}
		if(e.getSource() == TabEPT){
			// rowAtPoint gives -1 below the last row, and such clicks are not recorded.
			int fila = TabEPT.rowAtPoint(e.getPoint());
			if(fila > -1){
				FilasMod.add(String.valueOf(fila));
			}	
		}
	}
	
	/**
	 * Left empty: only clicks are used, but MouseListener requires these methods.
	 */
	@Override public void mousePressed(MouseEvent e) {}
	@Override public void mouseReleased(MouseEvent e) {}
	@Override public void mouseEntered(MouseEvent e) {}
	@Override public void mouseExited(MouseEvent e) {}

}
