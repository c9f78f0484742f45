/*
 * Builds a Swing panel where site records are gathered in a table, filled through a drop target
 * and a clipboard action, and then saved to the database. The constructor wires the panel to three
 * toolbar buttons held by the shared Bases context. The setup chain Iniciar, Coordenadas, Panel,
 * Tabla and ColsTabla then lays out a coordinate-system selector above a titled table panel.
 * Saving runs on a separate thread behind a progress bar. It inserts only rows whose number and
 * name pair is not yet stored, then clears the table.
 */
package MELVIVEX;

import DB.Consultas;

import FUNCTIONS.AgrP;
import FUNCTIONS.Arrastre_Datos;
import FUNCTIONS.BarProgr;
import FUNCTIONS.Color_tbs_nulos;
import FUNCTIONS.Cursores;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Md_NoEdit;
import FUNCTIONS.Ob_Claves;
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

@SuppressWarnings("hiding")
public class Sub_Pan_NSitios extends JPanel implements ActionListener {

	private static final long serialVersionUID = -6418974098003329660L;

	/**
	 * Shared context supplying labels through getIdm, the main window, the tab set and the
	 * toolbar; it is passed in, not created here.
	 */
	private Bases Bases;
	private Iconos Iconos = new Iconos();
	private Font Fuente = new Font("Arial", Font.PLAIN, 14);
	private Consultas ConsSql = new Consultas();
	private Cursores Cursores = new Cursores();

	/**
	 * Created anew on each save; the worker thread disposes its window on both success and
	 * failure.
	 */
	private BarProgr BarraP;

	private GridBagConstraints GridCtrl;
	private LayoutManagerGrindBag LManager;
	private AgrP Panel;

	private JTable TabDatSit;
	/**
	 * Replaced by every ColsTabla call, so rows held in the previous model are dropped.
	 */
	private Md_NoEdit ModDat;

	/**
	 * References to the first three toolbar buttons of Bases rather than buttons of this panel, so
	 * other listeners may share them.
	 */
	private JButton[] BotHerra = new JButton[3];
	private JLabel LabRad;
	/**
	 * Index 0 is the geographic choice, selected at start, and index 1 is UTM; ColsTabla and the
	 * radio handler read these to pick the column set.
	 */
	private JRadioButton[] RadCoor = new JRadioButton[2];
	private ButtonGroup GrupRad;

	public Sub_Pan_NSitios(Bases Bases){
		this.Bases= Bases;

		setName(Bases.getIdm().etiqueta("NomPestCS"));

		setLayout(new GridBagLayout());
		
		// Registers on the shared toolbar buttons; removeActionListener must be called when this
		// panel is discarded, otherwise the buttons keep a reference to it and keep calling
		// actionPerformed.
		addActionListener();

		// The order matters: the radio buttons and the titled panel must exist before ColsTabla
		// reads RadCoor[0] and installs the drop target on the panel.
		Iniciar();
	}

	private void Iniciar() {

		LManager = new LayoutManagerGrindBag();
		GridCtrl = new GridBagConstraints();
		LManager.setC(GridCtrl);
		LManager.setCompM(this);

		Coordenadas();

	}

	private void Coordenadas() {

		LabRad = new JLabel(Bases.getIdm().etiqueta("Coord"));
		LabRad.setFont(Fuente);

		// Row 0 holds the label and the two options in columns 0 to 2; every placement sets each
		// constraint again because the same GridCtrl object is reused.
		LManager.setFila(0);
		LManager.setColumna(0);
		LManager.setTm_Columnas(1);
		LManager.setTm_Filas(1);
		LManager.setEst_W_C(0.0);
		LManager.setEst_H_F(0.0);
		LManager.setEstComp(1);
		LManager.setEspaciado_Ext(10, 10, 10, 10);
		LManager.setDir(GridBagConstraints.WEST);
		LManager.agregar(LabRad);

		RadCoor[0] = new JRadioButton(Bases.getIdm().etiqueta("Geogr"));
		RadCoor[0].setFont(Fuente);
		RadCoor[0].setCursor(Cursores.mano());
		RadCoor[0].setSelected(true);
		RadCoor[0].addActionListener(this);

		LManager.setFila(0);
		LManager.setColumna(1);
		LManager.setTm_Columnas(1);
		LManager.setTm_Filas(1);
		LManager.setEst_W_C(0.0);
		LManager.setEst_H_F(0.0);
		LManager.setEstComp(1);
		LManager.setEspaciado_Ext(10, 10, 10, 10);
		LManager.setDir(GridBagConstraints.EAST);
		LManager.agregar(RadCoor[0]);

		RadCoor[1] = new JRadioButton("UTM");
		RadCoor[1].setFont(Fuente);
		RadCoor[1].setCursor(Cursores.mano());
		RadCoor[1].addActionListener(this);

		LManager.setFila(0);
		LManager.setColumna(2);
		LManager.setTm_Columnas(1);
		LManager.setTm_Filas(1);
		LManager.setEst_W_C(0.0);
		LManager.setEst_H_F(0.0);
		LManager.setEstComp(1);
		LManager.setEspaciado_Ext(10, 10, 10, 10);
		LManager.setDir(GridBagConstraints.WEST);
		LManager.agregar(RadCoor[1]);

		// Grouping makes the two options exclusive, so exactly one stays selected.
		GrupRad = new ButtonGroup();
		GrupRad.add(RadCoor[0]);
		GrupRad.add(RadCoor[1]);

		Panel();
	}

	private void Panel() {

		Panel = new AgrP();
		Panel.agregar(Bases.getIdm().etiqueta("Titulo"), Color.BLUE);

		LManager.setFila(1);
		LManager.setColumna(0);
		// Spans seven columns with full weight, so the table panel takes all spare space below the
		// selector row.
		LManager.setTm_Columnas(7);
		LManager.setTm_Filas(1);
		LManager.setEst_W_C(1.0);
		LManager.setEst_H_F(1.0);
		LManager.setEstComp(1);
		LManager.setEspaciado_Ext(0, 10, 0, 10);
		LManager.setDir(GridBagConstraints.CENTER);
		LManager.agregar(Panel.getPanel());

		Tabla();

	}

	private void Tabla() {

		Panel.getPanel().setLayout(new BorderLayout());

		TabDatSit = new JTable();
		JScrollPane Scroll = new JScrollPane(TabDatSit);

		Panel.getPanel().add(Scroll);

		ColsTabla();

		TabDatSit.setFont(Fuente);
		TabDatSit.getTableHeader().setFont(Fuente);
		TabDatSit.getTableHeader().setReorderingAllowed(false);
		// Keeps the header's current width and forces a 30 pixel height.
		TabDatSit.getTableHeader().setPreferredSize(new Dimension(TabDatSit.getTableHeader().getWidth(), 30));
		TabDatSit.setRowHeight(25);
		TabDatSit.setDefaultRenderer(Object.class, new Color_tbs_nulos());

	}

	/**
	 * Rebuilds the table model with the columns for the selected coordinate system.
	 */
	private void ColsTabla() {

		ModDat = new Md_NoEdit();

		TabDatSit.setModel(ModDat);

		if(RadCoor[0].isSelected()){

			// Both systems have fifteen columns, indices 0 to 14; Guardar reads columns 1 to 14 by
			// position, so the two lists must stay aligned.
			String[] Columnas={"#",Bases.getIdm().etiqueta("Num"),Bases.getIdm().etiqueta("Nom"),Bases.getIdm().etiqueta("TipoDV"),
					Bases.getIdm().etiqueta("USuelo"),Bases.getIdm().etiqueta("EDTiempo"),Bases.getIdm().etiqueta("Lat"),
					Bases.getIdm().etiqueta("Long"),Bases.getIdm().etiqueta("Alt"),Bases.getIdm().etiqueta("HoYFe"),Bases.getIdm().etiqueta("Geo"),
					Bases.getIdm().etiqueta("Deleg"),Bases.getIdm().etiqueta("Ciudad"),Bases.getIdm().etiqueta("Estado"),Bases.getIdm().etiqueta("Pais")};

			for (int i=0; i<Columnas.length; i++)
				ModDat.addColumn(Columnas[i]);

		} else {

			// Positions 6 to 8 hold Y, X and zone instead of latitude, longitude and altitude; the
			// literal Y at index 6 is what actionPerformed uses to tell which set is loaded.
			String[] Columnas={"#",Bases.getIdm().etiqueta("Num"),Bases.getIdm().etiqueta("Nom"),Bases.getIdm().etiqueta("TipoDV"),
					Bases.getIdm().etiqueta("USuelo"),Bases.getIdm().etiqueta("EDTiempo"),"Y","X",Bases.getIdm().etiqueta("Zona"),
					Bases.getIdm().etiqueta("HoYFe"),Bases.getIdm().etiqueta("Geo"),"Delegación",
					Bases.getIdm().etiqueta("Ciudad"),Bases.getIdm().etiqueta("Estado"),Bases.getIdm().etiqueta("Pais")};

			for (int i=0; i<Columnas.length; i++)
				ModDat.addColumn(Columnas[i]);

		}

		// Widths are set after the columns exist; indices 4 and 9 exist in both sets, so these
		// lookups succeed either way.
		TabDatSit.getColumnModel().getColumn(0).setMaxWidth(30);
		TabDatSit.getColumnModel().getColumn(4).setMinWidth(100);
		TabDatSit.getColumnModel().getColumn(9).setMinWidth(100);

		// A new DropTarget is built on every rebuild so that it is handed the current ModDat
		// rather than a discarded one.
		Panel.getPanel().setDropTarget(new DropTarget(TabDatSit, new Arrastre_Datos(Bases,ModDat,14)));

	}

	private void addActionListener() {

		for (int i=0; i<BotHerra.length; i++){
			BotHerra[i] = Bases.getH().getBotHerr()[i];
			BotHerra[i].addActionListener(this);
		}
	}

	public void removeActionListener() {

		for (int i=0; i<BotHerra.length; i++){
			// Reads the buttons from Bases again and removes this listener from each.
			BotHerra[i] = Bases.getH().getBotHerr()[i];
			BotHerra[i].removeActionListener(this);
		}
	}

	/**
	 * Inserts every row whose number and name are not yet stored in the database.
	 */
	private void Guardar() {

		// An empty table does nothing: no progress bar, no thread and no message.
		if(TabDatSit.getRowCount()>0){

			BarraP = new BarProgr(Bases.getPlat());
			// The bar length equals the row count; setValue(i) in the loop reaches count minus one
			// on the last row.
			BarraP.barra(TabDatSit.getRowCount());

			Ob_Claves Claves = new Ob_Claves();

			Runnable Run = new Runnable() {
				@Override
				public void run() {
					try {
						int Insertar = 0;

						for (int i = 0; i<TabDatSit.getRowCount(); i++){

							String numero = TabDatSit.getValueAt(i,1).toString();
							String nombre = TabDatSit.getValueAt(i,2).toString();

							// The duplicate check uses only the number and name pair; an existing
							// pair skips the insert but still advances the bar.
							ConsSql.Consultar_G_P("Select id_st from sitios where numero=? and nombre=?", new String[]{numero,nombre});

							// Example: with three rows where the second already exists, the first
							// and third are inserted, Insertar sums the two values Insert returns,
							// and the message reports that total.
							if(ConsSql.getArray().length==0){

								String delegacion=TabDatSit.getValueAt(i,11).toString();
								String ciudad=TabDatSit.getValueAt(i,12).toString();
								String estado=TabDatSit.getValueAt(i,13).toString();
								String pais=TabDatSit.getValueAt(i,14).toString();

								// Location keys come from Ob_Claves using columns 11 to 14 and
								// fill id_d, Id_Pais, Id_Edo and Id_Cd.
								String cveDg = Claves.CveDg(delegacion, pais, ciudad, estado);
								String cveP = Claves.CvePais(pais);
								String cveE = Claves.CveEdo(pais, estado);
								String cveCd = Claves.CveCd(pais, estado, ciudad);				

								// Table columns 1 to 10 map in order onto the first ten field
								// names, followed by the four derived keys.
								Insertar += ConsSql.Insert("Sitios", new String[]{"Numero","Nombre","TipoDV","UsoDs","EstadoDTiempo","Latitud","Longitud",
										"Altitud","HoraYFecha","Geologia","id_d","Id_Pais","Id_Edo","Id_Cd"}, 
										new String[]{TabDatSit.getValueAt(i,1).toString(),TabDatSit.getValueAt(i,2).toString(),
										TabDatSit.getValueAt(i,3).toString(),TabDatSit.getValueAt(i,4).toString(),
										TabDatSit.getValueAt(i,5).toString(),TabDatSit.getValueAt(i,6).toString(),TabDatSit.getValueAt(i,7).toString(),
										TabDatSit.getValueAt(i,8).toString(),TabDatSit.getValueAt(i,9).toString(),TabDatSit.getValueAt(i,10).toString(),
										cveDg,cveP,cveE,cveCd});
							}

							BarraP.getBp().setValue(i);

						}

						BarraP.getPbp().dispose();

						JOptionPane.showMessageDialog(Bases.getPlat(),Bases.getIdm().etiqueta("Msj5")+" "+Insertar+" "+Bases.getIdm().etiqueta("Msj6"),
								Bases.getIdm().etiqueta("MsjInfo"),JOptionPane.INFORMATION_MESSAGE,Iconos.redimension(Iconos.Guardar, 30, 30));

						// The table is emptied only after a full pass; after an exception the rows
						// stay in the table, while rows inserted before the failure remain stored.
						ConsSql.CleanModelo(ModDat);

						// When a Sitios tab is open, it is brought to the front and refilled so it
						// shows the new rows.
						if(Bases.getPest().validar("Sitios")){
							Bases.getPest().setSelectedIndex(Bases.getPest().getIndex("Sitios"));
							Bases.getM().getIfzCtrl().getIfzSitios().LlenarTabla();
						}

					} catch (Exception e) {
						// Any failure, including a null cell whose toString throws, ends the whole
						// pass at that row.
						e.printStackTrace();
						BarraP.getPbp().dispose();
						JOptionPane.showMessageDialog(Bases.getPlat(),Bases.getIdm().etiqueta("Msj2"),
								Bases.getIdm().etiqueta("MsjInfo"),JOptionPane.INFORMATION_MESSAGE,Iconos.redimension(Iconos.Guardar, 30, 30));
					}
				}
			};
			new Thread(Run).start();
			BarraP.Show();
		}
	}

	private void Eliminar() {

		// With no selection, an error message is shown instead of the confirm dialog.
		if(TabDatSit.getSelectedRow()>-1){

			int Respuesta = JOptionPane.showConfirmDialog(Bases.getPlat(), Bases.getIdm().etiqueta("PregElim"),
					Bases.getIdm().etiqueta("Confirm"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, Iconos.redimension(Iconos.Pregunta, 30, 30));
			if(Respuesta==JOptionPane.OK_OPTION) {
				// Example: selected rows 2, 5 and 6 are removed at indices 2, 4 and 4, which
				// relies on getSelectedRows returning ascending order.
				int [] filas = TabDatSit.getSelectedRows();
				for(int i=0; i<filas.length; i++){
					// each removal shifts the following rows up by one
					int fila = (filas[i] - i);
					ModDat.removeRow(fila);
				}
			}

		} else {
			JOptionPane.showMessageDialog(Bases.getPlat(),Bases.getIdm().etiqueta("MjsSelect2"),Bases.getIdm().etiqueta("MsjErr"),JOptionPane.ERROR_MESSAGE);
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Button 0 saves, button 1 deletes selected rows and button 2 reads the clipboard into
		// ModDat, each only while CapVarSitios is the active tab.
		if(e.getSource()==BotHerra[0]){
			if(Bases.getPest().getActiva().equals("CapVarSitios"))
				Guardar();
		} else if(e.getSource()==BotHerra[1]){
			if(Bases.getPest().getActiva().equals("CapVarSitios"))
				Eliminar();
		} else if(e.getSource()==BotHerra[2]){
			if(Bases.getPest().getActiva().equals("CapVarSitios")){
				Portapapeles PortPap = new Portapapeles(Bases,ModDat);
				PortPap.Leer();
			}
		}
		else if(e.getSource()==RadCoor[0] || e.getSource()==RadCoor[1]){
			// A click on the system already shown keeps the rows; only a change rebuilds the table.
			if(RadCoor[1].isSelected() != ModDat.getColumnName(6).equals("Y"))
				ColsTabla();
		}
	}
}
