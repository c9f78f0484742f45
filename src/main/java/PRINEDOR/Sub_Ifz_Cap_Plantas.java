/*
 * Builds a panel with a staging table of plant samples. The user fills it by drag and drop or by
 * clipboard paste, then saves its rows to the Plantas table. The constructor lays out a titled
 * panel, builds a fifteen-column table and hooks this object to the first three toolbar buttons
 * from Bases. Those buttons save, delete or paste, but only while the active tab is "VMuestras".
 * Saving runs on a background thread that inserts only rows not already stored for the same site
 * and key, reports the result and refreshes the Matrices tab when it is open.
 */
package PRINEDOR;

import DB.Consultas;
import DB.OperacionesSQL;

import FUNCTIONS.AgrP;
import FUNCTIONS.Arrastre_Datos;
import FUNCTIONS.BarProgr;
import FUNCTIONS.Color_tbs_nulos;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Md_NoEdit;
import FUNCTIONS.Portapapeles;

import GUI.Bases;

import ICON.Iconos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Sub_Ifz_Cap_Plantas se encarga se generar el subpanel que integra la tabla temporal donde se muestran los datos  
 * que despues seran importados por el usuario hacia la tabla principal del modulo matrices.
 * 
 * */

public class Sub_Ifz_Cap_Plantas extends JPanel implements ActionListener {

	private static final long serialVersionUID = -6418974098003329660L;
	private Bases Bases;
	private Iconos Iconos = new Iconos();
	private Font Fuente = new Font("Arial", Font.PLAIN, 14);
	private Consultas ConsSql=new Consultas();
	private OperacionesSQL OperSql=new OperacionesSQL();
	private BarProgr BarraP;
	
	// Propiedades del subpanel.
	private GridBagConstraints GridCtrl; // Con esta clase se puede modificar o
											// llamar el comportamiento por
											// columnas y filas de los
											// componentes.
	private LayoutManagerGrindBag LManager; // Con esta clase se hace el
											// llamado del comportamiento del
											// layout
	// Apartado de gestion tabla principal
	private AgrP Panel;
	private JTable TabDatSit;
	private Md_NoEdit  ModDat;

	private JButton[] BotHerra = new JButton[3];

	public Sub_Ifz_Cap_Plantas(final Bases bases) {
		this.Bases = bases;
		// The texts are loaded first because the panel name and every column title below are read
		// through etiqueta.
		this.Bases.getIdm().LoadText("Ifz_Control");
		this.setName(this.Bases.getIdm().etiqueta("RVMuestras"));
		this.setLayout(new GridBagLayout());
		Iniciar();
	}

	private void Iniciar() {
		LManager = new LayoutManagerGrindBag();
		GridCtrl = new GridBagConstraints();
		// LManager needs its constraints and target container before Panel adds anything through
		// it.
		LManager.setC(GridCtrl);
		LManager.setCompM(this);
		Panel();
	}

	private void Panel() {
		Panel = new AgrP();
		Panel.agregar(Bases.getIdm().etiqueta("Titulo"), Color.BLUE);
		// Places the titled panel at row 1, column 0, spanning seven columns, stretched both ways,
		// with 10-pixel insets on left and right.
		LManager.setFila(1);
		LManager.setColumna(0);
		LManager.setTm_Columnas(7);
		LManager.setTm_Filas(1);
		LManager.setEst_W_C(1);
		LManager.setEst_H_F(1);
		LManager.setEstComp(GridBagConstraints.BOTH);
		LManager.setEspaciado_Ext(0, 10, 0, 10);
		LManager.setDir(GridBagConstraints.CENTER);
		LManager.agregar(Panel.getPanel());
		Tabla();
		EvBHerra();
	}

	// Expresion del objeto tabla.
	private void Tabla() {
		Panel.getPanel().setLayout(new BorderLayout());
		TabDatSit = new JTable();
		JScrollPane Scroll = new JScrollPane(TabDatSit);
		Panel.getPanel().add(Scroll);
		ColsTabla();
		TabDatSit.setFont(Fuente);
		TabDatSit.getTableHeader().setFont(Fuente);
		TabDatSit.getTableHeader().setReorderingAllowed(false);
		// Keeps the header's current width and fixes only its height at 30 pixels.
		TabDatSit.getTableHeader().setPreferredSize(new Dimension(TabDatSit.getTableHeader().getWidth(), 30));
		TabDatSit.setRowHeight(25);
		TabDatSit.setDefaultRenderer(Object.class, new Color_tbs_nulos());
	}

	// Propiedades de columnas de la tabla de datos
	private void ColsTabla() {
		ModDat = new Md_NoEdit();
		TabDatSit.setModel(ModDat);
		// The column order fixes the indices Guardar reads: 0 is "#", 1 the plant key, 2 to 11 the
		// plant fields, 12 the temporality text, 13 the site number and 14 the site name.
		String[] Columnas = { "#", getEtiqueta("Plantas.clave"), getEtiqueta("Plantas.ncm"), getEtiqueta("Plantas.nc"),
				getEtiqueta("Plantas.fv"), getEtiqueta("Plantas.alth"), getEtiqueta("Plantas.tph"),
				getEtiqueta("Plantas.edp"), getEtiqueta("Plantas.perids"), getEtiqueta("Plantas.tmc"),
				getEtiqueta("Plantas.dbq"), getEtiqueta("Plantas.obs"), getEtiqueta("Plantas.tmp"), getEtiqueta("SitioNum"),
				getEtiqueta("SitioNom") };
		for (int i = 0; i < Columnas.length; i++) { // Ciclo que asigna el nombre y tipo de dato a las columnas.
			ModDat.addColumn(Columnas[i]);
		}
		TabDatSit.getColumnModel().getColumn(0).setMaxWidth(30);
		// Data dropped on the panel is handed to Arrastre_Datos, which writes into ModDat, the
		// same model the table shows.
		Panel.getPanel().setDropTarget(new DropTarget(TabDatSit, new Arrastre_Datos(Bases, ModDat, 14)));
	}

	/**
	 * The toolbar buttons come from Bases, so this panel listens on them instead of owning its
	 * own.
	 */
	private void EvBHerra() {
		for (int i = 0; i < BotHerra.length; i++) {
			BotHerra[i] = Bases.getH().getBotHerr()[i];
			BotHerra[i].addActionListener(this);
		}
	}

	// Metodo para liberar eventos.
	public void removeActionListener() {
		// Must be called when this panel goes away, or the buttons keep delivering clicks to it.
		for (int i = 0; i < BotHerra.length; i++) {
			BotHerra[i] = Bases.getH().getBotHerr()[i];
			BotHerra[i].removeActionListener(this);
		}
	}

	@SuppressWarnings("static-access")
	private void Guardar() {
		// An empty table does nothing and shows no progress bar.
		if (TabDatSit.getRowCount() > 0) {
			// The bar is created before the thread starts because both the success path and the
			// catch block dispose it.
			BarraP = new BarProgr(Bases.getPlat());
			BarraP.barra(TabDatSit.getRowCount());
			
			Runnable Run = new Runnable() {
				
				@Override
				public void run() {
					try {
						int Insertar=0;
						for (int i = 0; i < TabDatSit.getRowCount(); i++) {
							// Columnas 13 y 14: numero y nombre del sitio.
							Object[][] Datos=OperSql.Consulta("Plantas,Sitios", "sitios.id_st", "Plantas.id_st=Sitios.id_st and Numero='"+String.valueOf(TabDatSit.getValueAt(i, 13)).replace("\\", "\\\\").replace("'", "''")+"' AND Sitios.Nombre='"+String.valueOf(TabDatSit.getValueAt(i, 14)).replace("'", "''")+"' AND Plantas.Cve='"+String.valueOf(TabDatSit.getValueAt(i, 1)).replace("'", "''")+"'", null, 1);
							// Rows already stored are skipped, so saving the same table twice adds
							// nothing the second time and Insertar only sums the results of real
							// inserts.
							if(Datos.length==0){
								// Finds the site id from number and name. It is then stored with
								// the plant.
								ConsSql.Consultar_G_P("Select id_st from sitios where numero=? and nombre=?", new Object[]{TabDatSit.getValueAt(i, 13),TabDatSit.getValueAt(i, 14)});
								String id_st=ConsSql.getValue();
								// Columns 1 to 11 map in order to the first eleven fields. The
								// temporality text in column 12 is turned into its id_tmp through
								// getID.
								Insertar+=OperSql.Insertar("Plantas","Cve, Nombre, NombreC, FormaDV, AlturaH, TiposH, EstadoP, PerioDS, TamañoC, DañoB, Comentarios, id_tmp, id_st ",
										new Object[]{TabDatSit.getValueAt(i, 1),
												TabDatSit.getValueAt(i, 2),
												TabDatSit.getValueAt(i, 3),
												TabDatSit.getValueAt(i, 4),
												TabDatSit.getValueAt(i, 5),
												TabDatSit.getValueAt(i, 6),
												TabDatSit.getValueAt(i, 7),
												TabDatSit.getValueAt(i, 8),
												TabDatSit.getValueAt(i, 9),
												TabDatSit.getValueAt(i, 10),
												TabDatSit.getValueAt(i, 11),
												ConsSql.getID("id_tmp", "temporalidad", "temporalidad",	
														TabDatSit.getValueAt(i, 12).toString()),
														id_st});
							}
							// Advances the bar by row index; the short sleep lets it repaint
							// visibly.
							BarraP.getBp().setValue(i);
							Thread.sleep(5);
						}
						BarraP.getPbp().dispose();
						JOptionPane.showMessageDialog(Bases.getPlat(),
								Bases.getIdm().etiqueta("Msj5")+" "+Insertar+" "+Bases.getIdm().etiqueta("Msj6"),
								Bases.getIdm().etiqueta("MsjInfo"),
								JOptionPane.INFORMATION_MESSAGE,
								Iconos.redimension(Iconos.Guardar, 30, 30));
						// The table is cleared only after a full pass; on an exception its rows
						// stay so the user can correct them.
						ConsSql.CleanModelo(ModDat);
						if (Bases.getPest().validar("Matrices")) {
							Bases.getPest().setSelectedIndex(Bases.getPest().getIndex("Matrices"));
							// Switches to the Matrices tab, if it exists, and reloads its table so
							// the new rows appear there.
							Bases.getM().getIfzCtrl().getIfzMuestras().LlenarTabla();
						}
					} catch (Exception e) {
						// Any failure, such as a missing site or a null temporality cell, ends the
						// whole save here. Rows inserted before it remain stored.
						BarraP.getPbp().dispose();
						JOptionPane.showMessageDialog(Bases.getPlat(), "Error verifique la existencia de los sitios asociados a las muestras", "Error", JOptionPane.PLAIN_MESSAGE, Iconos.redimension(Iconos.Alerta, 30, 30));
						e.printStackTrace();
					}
				}
			};
			new Thread( Run).start();
			// The thread is started before the bar is shown.
			BarraP.Show();
		}
	}

	// Metodo para eliminar elementos de la tabla de datos.
	private void Eliminar() {
		if (TabDatSit.getSelectedRow() > -1) {
			int Respuesta = JOptionPane.showConfirmDialog(Bases.getPlat(), Bases.getIdm().etiqueta("PregElim"),
					Bases.getIdm().etiqueta("Confirm"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
					Iconos.redimension(Iconos.Pregunta, 30, 30));
			if (Respuesta == JOptionPane.YES_OPTION) {
				int[] filas = TabDatSit.getSelectedRows();
				for (int i = 0; i < filas.length; i++) {
					// getSelectedRows is ascending and each removal shifts later rows up by one,
					// so the index is reduced by i. For example, selected rows 2 and 5 remove row
					// 2, then row 4.
					ModDat.removeRow(filas[i] - i); // Se elimina la fila
				}
			}

		} else {
			JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MjsSelect2"),
					Bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
		}
	}
	private String getEtiqueta(String etiqueta){
		return Bases.getIdm().etiqueta(etiqueta);
	}

	public void actionPerformed(ActionEvent e) {
		// Barra de herramientas.
		// Boton guardar.
		if (e.getSource() == BotHerra[0]) {
			// Each button acts only while "VMuestras" is the active tab, since the same buttons
			// also fire for other tabs.
			if (Bases.getPest().getActiva().equals("VMuestras")) {
				Guardar();
			}
			// Boton Eliminar
		} else if (e.getSource() == BotHerra[1]) {
			if (Bases.getPest().getActiva().equals("VMuestras")) {
				Eliminar();
			}
			// Boton Portapapeles
		} else if (e.getSource() == BotHerra[2]) {
			if (Bases.getPest().getActiva().equals("VMuestras")) {
				// Pasted clipboard content is added to the same model that Guardar later saves.
				Portapapeles PortPap = new Portapapeles(Bases, ModDat);
				PortPap.Leer();
			}
		}
	}
}
