/*
 * A Swing panel for editing the magnetic-property records of sites, laid out as a site table on
 * the left and an editable property table on the right. LLenarTabSit fills the site table.
 * Double-clicking a site loads its property rows and stores its key in CveSit. Clicking property
 * rows adds their indices to FilasMod. The first toolbar button then runs Editar, which writes
 * each recorded row back to PropiedadesM by its hidden Id_Pm key and reloads that site's rows.
 * Both loaders query first and then add rows from a background thread while a progress bar is
 * shown.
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
 * The panel is its own listener: mouse clicks come from both tables, and action events come from
 * the shared toolbar button.
 */
public class Ifz_EdPropMag extends JPanel implements MouseListener, ActionListener {

	private static final long serialVersionUID = 9004027983365231374L;
	private Bases Bases;
	/**
	 * Index 0 holds the site table and index 1 the property table, in the order of the titles
	 * built in Iniciar.
	 */
	private AgrP[] Panel = new AgrP[2];
	private Font Fuente = new Font("Arial", Font.PLAIN, 14);
	private Iconos Iconos = new Iconos();
	private Md_NoEdit ModDatSit;
	private Consultas ConsSQL = new Consultas();
	private OperacionesSQL InstrSQL = new OperacionesSQL();
	private BarProgr BarraP;
	private GridBagConstraints GridCtrl;
	private LayoutManagerGrindBag LManager;
	private JButton BotHerra;
	private JTable TabSitios, TabPropMag;
	private DefaultTableModel ModDatPMag;
	/**
	 * Row indices of the property table, stored as strings, with one entry appended per click.
	 * Duplicates are kept, so a row clicked twice is updated twice. The list is cleared only when
	 * a site is double-clicked, not after Editar.
	 */
	private ArrayList<String> FilasMod = new ArrayList<>();
	/**
	 * Key of the last double-clicked site, read from hidden column 14. It stays null until a site
	 * is chosen, and Editar passes it to LlenarTabPMag to reload.
	 */
	private Object CveSit;

	/**
	 * The text groups are loaded before any label is read, because setName and every column header
	 * call etiqueta on them.
	 */
	public Ifz_EdPropMag(Bases bases) {
		Bases = bases;
		Bases.getIdm().LoadText("Ifz_Muestras");
		Bases.getIdm().LoadText("MelviVex");
		Bases.getIdm().LoadText("Ifz_Control");

		setName(getEtiqueta("EdPMag"));
		setLayout(new GridBagLayout()); // Layout principal

		Iniciar();
	}

	private void Iniciar() {
		LManager = new LayoutManagerGrindBag();
		GridCtrl = new GridBagConstraints();
		LManager.setC(GridCtrl);
		LManager.setCompM(this);

		String[] NPanel = {Bases.getIdm().etiqueta("Titulo"), Bases.getIdm().etiqueta("PropMag")};
		for (int i = 0; i < NPanel.length; i++) {
			Panel[i] = new AgrP();
			Panel[i].agregar(NPanel[i], Color.BLUE);
		}

		// Botones Editar de la Barra de Herramientas
		BotHerra = Bases.getH().getBotHerr()[0];
		// The same toolbar button may also serve other tabs, so actionPerformed checks which tab
		// is active before editing.
		BotHerra.addActionListener(this);

		Paneles();
	}

	private void Paneles() {
		// Panel Sitios
		LManager.setFila(0);
		LManager.setColumna(0);
		LManager.setTm_Columnas(1);
		LManager.setTm_Filas(1);
		LManager.setEst_W_C(1);
		LManager.setEst_H_F(1);
		LManager.setEstComp(GridBagConstraints.BOTH);
		LManager.setEspaciado_Ext(0, 5, 0, 5);
		LManager.setDir(GridBagConstraints.CENTER);
		LManager.agregar(Panel[0].getPanel());

		// Panel Propiedades Magneticas
		LManager.setFila(0);
		LManager.setColumna(1);
		LManager.setTm_Columnas(1);
		LManager.setTm_Filas(1);
		LManager.setEst_W_C(1);
		LManager.setEst_H_F(1);
		LManager.setEstComp(GridBagConstraints.BOTH);
		LManager.setEspaciado_Ext(0, 5, 0, 5);
		LManager.setDir(GridBagConstraints.CENTER);
		LManager.agregar(Panel[1].getPanel());

		// Tabla Sitios
		TablaSitios();
		// Tabla Propiedades Magneticas
		TablaPropMag();
	}

	private void TablaSitios() {
		Panel[0].getPanel().setLayout(new BorderLayout());
		ModDatSit = new Md_NoEdit();
		TabSitios = new JTable(ModDatSit);

		String[] Columnas = {"#", Bases.getIdm().etiqueta("Num"), Bases.getIdm().etiqueta("Nom"),
				Bases.getIdm().etiqueta("TipoDV"), Bases.getIdm().etiqueta("USuelo"),
				Bases.getIdm().etiqueta("EDTiempo"), Bases.getIdm().etiqueta("Lat"),
				Bases.getIdm().etiqueta("Long"), Bases.getIdm().etiqueta("Alt"), Bases.getIdm().etiqueta("HoYFe"),
				Bases.getIdm().etiqueta("Geo"), Bases.getIdm().etiqueta("Ciudad"),
				Bases.getIdm().etiqueta("Estado"), Bases.getIdm().etiqueta("Pais"), "CveSitio"};

		// Número de columnas de la tabla (modelo)
		for (String Columna : Columnas) {
			ModDatSit.addColumn(Columna);
		}

		// Propiedades Tabla
		TabSitios.setFont(Fuente);
		TabSitios.getTableHeader().setFont(Fuente);
		TabSitios.getTableHeader().setReorderingAllowed(false);
		TabSitios.getTableHeader().setPreferredSize(new Dimension(TabSitios.getTableHeader().getWidth(), 30));
		TabSitios.setRowHeight(25);

		// Establecer Tamaño de las columnas de la tabla (Vista)
		TabSitios.getColumnModel().getColumn(0).setMaxWidth(30);
		TabSitios.getColumnModel().getColumn(4).setMinWidth(100);
		TabSitios.getColumnModel().getColumn(9).setMinWidth(100);

		// Ocultando última columna de la tabla 
		TabSitios.getColumnModel().getColumn(14).setMaxWidth(0);
		TabSitios.getColumnModel().getColumn(14).setMinWidth(0);
		TabSitios.getColumnModel().getColumn(14).setPreferredWidth(0);
		TabSitios.getColumnModel().getColumn(14).setResizable(false);

		// Agregando tabla dentro del ScrollPanel
		JScrollPane ScrTab = new JScrollPane(TabSitios);
		JPanel PanScrTab = new JPanel();
		PanScrTab.setLayout(new BorderLayout());
		// A fixed preferred width of 1000 inside an outer scroll pane keeps the columns wide and
		// makes the outer pane scroll horizontally.
		PanScrTab.setPreferredSize(new Dimension(1000, 0));
		PanScrTab.add(ScrTab, BorderLayout.CENTER);
		JScrollPane ScrPan = new JScrollPane(PanScrTab);
		Panel[0].getPanel().add(ScrPan);

		// Agregar MouseListener a la TablaSitios
		TabSitios.addMouseListener(this);
	}

	private void TablaPropMag() {
		Panel[1].getPanel().setLayout(new BorderLayout());
		// Column 1 (the record's Cve) and column 28 (the Id_Pm key) are read-only. Editar still
		// sends column 1 back unchanged and uses column 28 as the update key.
		ModDatPMag = new DefaultTableModel() {
			private static final long serialVersionUID = -4465436069597482733L;
			@Override
			public boolean isCellEditable(int row, int column) {
				if (column == 1 || column == 28)
					return false;
				else
					return true;
			}
		};
		TabPropMag = new JTable(ModDatPMag);

		String[] Columnas = {"#", Bases.getIdm().etiqueta("ClavePM"),
				"Kf1", "Kf2", "Kf3", "Klf", "Khf",
				"Xf1", "Xf2", "Xf3", "Xlf", "Xhf",
				"<html>Xdf<sub>1,2</sub>%</html>", "<html>Xdf<sub>1,3</sub>%</html>",
				"<html>Xdf<sub>2,3</sub>%</html>", "<html>Xdf<sub>lf,hf</sub>%</html>",
				"Karm", "Xarm", "MRN", "MRI1000", "MRI-100", "MRI-200", "MRI-300",
				"<html>S<sub>-100</sub></html>", "<html>S<sub>-200</sub></html>", "<html>S<sub>-300</sub></html>",
				Bases.getIdm().etiqueta("HorFech"), Bases.getIdm().etiqueta("TmpPM"), "CvePM"};

		// Número de columnas de la tabla (modelo)
		for (String Columna : Columnas) {
			ModDatPMag.addColumn(Columna);
		}

		// Propiedades Tabla
		TabPropMag.setFont(Fuente);
		TabPropMag.getTableHeader().setFont(Fuente);
		TabPropMag.getTableHeader().setReorderingAllowed(false);
		TabPropMag.getTableHeader().setPreferredSize(new Dimension(TabPropMag.getTableHeader().getWidth(), 30));
		TabPropMag.setRowHeight(25);

		// Establecer Tamaño de las columnas de la Tabla (Vista)
		TabPropMag.getColumnModel().getColumn(0).setMaxWidth(30); // Columna ID
		// Ocultar columna 28 (CvePM, clave del registro)
		TabPropMag.getColumnModel().getColumn(28).setMaxWidth(0);
		TabPropMag.getColumnModel().getColumn(28).setMinWidth(0);
		TabPropMag.getColumnModel().getColumn(28).setPreferredWidth(0);
		TabPropMag.getColumnModel().getColumn(28).setResizable(false);

		// Herramienta para permitir modificar una celda y posteriormente
		// limpiarla del proceso de modificación.
		TabPropMag.putClientProperty("terminateEditOnFocusLost", true);

		int columns = TabPropMag.getColumnCount();
		// Validar el formato de entrada (No cadenas) desde la columna 1; fecha y temporalidad con su propio editor
		for (int i = 1; i < columns; i++) {
			// Every column from 1 first gets a numeric text editor whose pattern accepts digits
			// with at most one dot, for example "12.5", ".5" or an empty string. Columns 26 and 27
			// replace it just below.
			TabPropMag.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JTextFieldValidate("[0-9]*[.]?[0-9]*")));

			if (i == 26) {
				TabPropMag.getColumnModel().getColumn(i).setCellEditor(new DateEditor());
			}
			else if (i == 27) {
				// Agregando control con las opciones a definir en la temporalidad
				JComboBox<String> tmp = new JComboBox<>();
				tmp.addItem(getEtiqueta("Temp.diario"));
				tmp.addItem(getEtiqueta("Temp.semanal"));
				tmp.addItem(getEtiqueta("Temp.quincenal"));
				tmp.addItem(getEtiqueta("Temp.mensual"));
				tmp.addItem(getEtiqueta("Temp.anual"));
				TabPropMag.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(tmp));
			}
		}

		// Agregando Tabla e su ScrollPane en el Panel
		JScrollPane ScrTab = new JScrollPane(TabPropMag);
		JPanel PanScrTab = new JPanel();
		PanScrTab.setLayout(new BorderLayout());
		PanScrTab.setPreferredSize(new Dimension(1500, 0));
		PanScrTab.add(ScrTab, BorderLayout.CENTER);
		JScrollPane ScrPan = new JScrollPane(PanScrTab);
		Panel[1].getPanel().add(ScrPan, BorderLayout.CENTER);

		// Agregar MouseListener a la TablaPropMag
		TabPropMag.addMouseListener(this);
	}

	/**
	 * The query runs on the calling thread. Only the row adding runs in the new thread, with a 5
	 * ms pause per row so the progress bar can advance. The inner join with PropiedadesM means
	 * only sites with at least one property row appear.
	 */
	public void LLenarTabSit() {
		ConsSQL.CleanModelo(ModDatSit);
		Object[][] Datos = InstrSQL.Consulta("Sitios, Pais, Estado, Ciudad, PropiedadesM",
				"Sitios.Numero, Sitios.Nombre, Sitios.TipoDV, Sitios.UsoDS, Sitios.EstadoDTiempo, "
						+ "Sitios.Latitud, Sitios.Longitud, Sitios.Altitud, Sitios.HoraYFecha, Sitios.Geologia, "
						+ "Ciudad.Nombre, Estado.Nombre, Pais.Nombre, Sitios.Id_St",
				"Sitios.ID_Pais = Pais.ID_Pais AND Sitios.ID_Edo = Estado.ID_Edo AND Sitios.ID_Cd = Ciudad.ID_Cd "
						+ "AND PropiedadesM.Id_St = Sitios.Id_St",
				"Sitios.Id_St", 14);

		//Barra de Progreso
		BarraP = new BarProgr(Bases.getPlat());
		// The bar's maximum is the row count, while setValue goes from 0 to length-1; the dialog
		// is disposed after the last row rather than at the top value.
		BarraP.barra(Datos.length);
		Runnable Run = new Runnable() {
			public void run() {
				try {
					for (int i = 0; i < Datos.length; i++) {
						// Each result row has 15 entries copied in order, so column 14 receives
						// the last selected field, Sitios.Id_St, which is the key later read on
						// double-click.
						ModDatSit.addRow(new Object[]{Datos[i][0], Datos[i][1], Datos[i][2], Datos[i][3], Datos[i][4],
								Datos[i][5], Datos[i][6], Datos[i][7], Datos[i][8], Datos[i][9], Datos[i][10],
								Datos[i][11], Datos[i][12], Datos[i][13], Datos[i][14]});
						BarraP.getBp().setValue(i);
						Thread.sleep(5);
					}
					BarraP.getPbp().dispose();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(Run).start();
		BarraP.Show();
	}

	/**
	 * CveSit is appended directly into the WHERE text, so the value read from the site table's key
	 * column becomes part of the condition.
	 */
	private void LlenarTabPMag(final Object CveSit) {
		ConsSQL.CleanModelo(ModDatPMag);

		Object[][] Datos = InstrSQL.Consulta("PropiedadesM, Temporalidad", "Cve, Kf1, Kf2, Kf3,Klf, "
				+ "Khf, Xf1, Xf2, Xf3, Xlf, Xhf,Xdf12, Xdf13, Xdf23, Xdflfhf,K_arm,"
				+ "X_arm,MRN,IRM1000,IRM_100,IRM_200,IRM_300,S_100,S_200,S_300,HorayFecha, "
				+ "Temporalidad, Id_Pm", "PropiedadesM.Id_Tmp = Temporalidad.Id_Tmp AND PropiedadesM.Id_St =" + CveSit,
				"Id_Pm", 28);

		//Barra de Progreso
		BarraP = new BarProgr(Bases.getPlat());
		BarraP.barra(Datos.length);
		Runnable Run = new Runnable() {
			public void run() {
				try {
					// One 29-slot array is reused for every row; this works because
					// DefaultTableModel.addRow(Object[]) converts the array into a new Vector. The
					// 28 selected fields fill columns 1 to 28, so Temporalidad lands in column 27
					// and Id_Pm in column 28.
					Object[] Reg = new Object[29];
					for (int fila = 0; fila < Datos.length; fila++) {
						for (int columna = 0; columna < Reg.length; columna++) {
							Reg[columna] = Datos[fila][columna];
						}
						ModDatPMag.addRow(Reg);
						BarraP.getBp().setValue(fila);
						Thread.sleep(20);
					}
					BarraP.getPbp().dispose();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(Run).start();
		BarraP.Show();
	}

	/**
	 * Commits any open cell edit first, so the value still in the editor reaches the model before
	 * getValueAt reads it. Without this, the last change typed would be lost.
	 */
	private void Editar() {
		// Tomar Valor de la celda a modificar y limpiarla del modo edición
		if (TabPropMag.isEditing()) TabPropMag.getCellEditor().stopCellEditing();

		// Validar que haya al menos un Registro
		if (FilasMod.size() > 0) {
			TabPropMag.clearSelection();

			Ob_Claves Claves = new Ob_Claves();
			int EditPM = 0;

			for (int i = 0; i < FilasMod.size(); i++) {
				int fila = Integer.parseInt(FilasMod.get(i));
				// Columns 2 to 25 pass through Validar, column 26 (date) is sent as it is, and
				// column 27's text is mapped to its Id_Tmp key. The number returned by each update
				// is added to EditPM.
				EditPM += InstrSQL.Actualizar("PropiedadesM",
						new String[] {"Cve", "Kf1", "Kf2", "Kf3", "Klf", "Khf", "Xf1", "Xf2", "Xf3", "Xlf", "Xhf",
								"Xdf12", "Xdf13", "Xdf23", "Xdflfhf", "K_arm", "X_arm", "MRN", "IRM1000", "IRM_100",
								"IRM_200", "IRM_300", "S_100", "S_200", "S_300", "HorayFecha", "Id_Tmp"},
						new Object[] {TabPropMag.getValueAt(fila, 1), Validar(TabPropMag.getValueAt(fila, 2)),
								Validar(TabPropMag.getValueAt(fila, 3)), Validar(TabPropMag.getValueAt(fila, 4)),
								Validar(TabPropMag.getValueAt(fila, 5)), Validar(TabPropMag.getValueAt(fila, 6)),
								Validar(TabPropMag.getValueAt(fila, 7)), Validar(TabPropMag.getValueAt(fila, 8)),
								Validar(TabPropMag.getValueAt(fila, 9)), Validar(TabPropMag.getValueAt(fila, 10)),
								Validar(TabPropMag.getValueAt(fila, 11)), Validar(TabPropMag.getValueAt(fila, 12)),
								Validar(TabPropMag.getValueAt(fila, 13)), Validar(TabPropMag.getValueAt(fila, 14)),
								Validar(TabPropMag.getValueAt(fila, 15)), Validar(TabPropMag.getValueAt(fila, 16)),
								Validar(TabPropMag.getValueAt(fila, 17)), Validar(TabPropMag.getValueAt(fila, 18)),
								Validar(TabPropMag.getValueAt(fila, 19)), Validar(TabPropMag.getValueAt(fila, 20)),
								Validar(TabPropMag.getValueAt(fila, 21)), Validar(TabPropMag.getValueAt(fila, 22)),
								Validar(TabPropMag.getValueAt(fila, 23)), Validar(TabPropMag.getValueAt(fila, 24)),
								Validar(TabPropMag.getValueAt(fila, 25)), TabPropMag.getValueAt(fila, 26),
								Claves.CveTempo(TabPropMag.getValueAt(fila, 27).toString())},
						"Id_Pm=" + TabPropMag.getValueAt(fila, 28));
			}

			// Success is decided only from the summed update results: 8 or more reloads the site's
			// rows and shows the saved message; anything lower shows the error message.
			if (EditPM >= 8) {
				LlenarTabPMag(CveSit);
				JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjActS"),
						Bases.getIdm().etiqueta("MsjInfo"), JOptionPane.INFORMATION_MESSAGE, Iconos.redimension(Iconos.Guardar, 30, 30));
			} else {
				JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjActN"),
						Bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
			}
		} else {
			// Mostrar mensaje, indicando que se debe seleccionar un registro a editar
			JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjNoSEd"),
					Bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Only an exact empty string is replaced, for example "" becomes "999.99" while "3.2" is
	 * returned as it is. null and other objects pass through unchanged.
	 */
	private Object Validar (Object valor) {
		if ("".equals(valor)) {
			valor = "999.99";
		} 
		return valor;
	}

	private String getEtiqueta(String etiqueta) {
		return Bases.getIdm().etiqueta(etiqueta);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Runs Editar only when the source is this panel's toolbar button and the active tab is
		// named "EdPropMag".
		if (evt.getSource() == BotHerra && Bases.getPest().getActiva().equals("EdPropMag")) Editar();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A double-click clears FilasMod, because the recorded indices refer to rows of the
		// previous site's table, which is about to be replaced. The site key from hidden column 14
		// is then passed to the loader and also kept in CveSit for reloading after Editar.
		if (e.getSource() == TabSitios && e.getClickCount() == 2) {
			int Fila = TabSitios.getSelectedRow();
			FilasMod.clear();
			LlenarTabPMag(TabSitios.getValueAt(Fila, 14));
			CveSit = TabSitios.getValueAt(Fila, 14);
		}
		if (e.getSource() == TabPropMag) {
			// Any single click on the property table records the row under the pointer. A click
			// below the last row gives -1 and is ignored.
			int fila = TabPropMag.rowAtPoint(e.getPoint());
			if (fila > -1) {
				FilasMod.add(String.valueOf(fila));
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}
}
