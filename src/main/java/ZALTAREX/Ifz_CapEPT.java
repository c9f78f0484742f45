package ZALTAREX;

import DB.Consultas;
import DB.OperacionesSQL;

import FUNCTIONS.AgrP;
import FUNCTIONS.Arrastre_Datos;
import FUNCTIONS.BarProgr;
import FUNCTIONS.Color_tbs_nulos;
import FUNCTIONS.Cursores;
import FUNCTIONS.JTb_Tooltips;
import FUNCTIONS.LayoutManagerGrindBag;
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

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Captura de las concentraciones de elementos potencialmente tóxicos (EPT)
 *
 */
public class Ifz_CapEPT extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;

	//Conexión entre clases y paquetes
	private Bases Bases;

	private Font Fuente = new Font("Arial", Font.PLAIN, 14);

	private Iconos Iconos = new Iconos();
	private Cursores cursor = new Cursores();
	private Consultas ConsSql = new Consultas();
	private OperacionesSQL OperSql = new OperacionesSQL();

	private GridBagConstraints GridCtrl;
	private LayoutManagerGrindBag LManager;

	private AgrP Panel;
	
	private JTable TabEPT;
	
	private DefaultTableModel ModDat;

	/**
	 * These slots hold toolbar buttons 0 to 2, which are save, delete and paste in
	 * actionPerformed.
	 */
	private JButton[] BotHerra = new JButton[3];

	private BarProgr BarraP;

	public Ifz_CapEPT(Bases Bases)
	{
		this.Bases = Bases;

		// Both label sets are loaded before getEtiqueta is first called.
		this.Bases.getIdm().LoadText("Ifz_Muestras");
		this.Bases.getIdm().LoadText("Ifz_Control");
		setName(getEtiqueta("CapMet")); setLayout(new GridBagLayout()); Iniciar();
	}	

	private void Iniciar()
	{
		LManager = new LayoutManagerGrindBag(); GridCtrl = new GridBagConstraints(); LManager.setC(GridCtrl); LManager.setCompM(this); Panel();
	}

	private void Panel()
	{
		Panel = new AgrP(); Panel.agregar("Elementos potencialmente t\u00f3xicos", Color.BLUE); LManager.setFila(1); LManager.setColumna(0); LManager.setTm_Columnas(7); LManager.setTm_Filas(1); LManager.setEst_W_C(1.0); LManager.setEst_H_F(1.0);
		LManager.setEstComp(GridBagConstraints.BOTH); LManager.setEspaciado_Ext(0, 10, 0, 10); LManager.setDir(GridBagConstraints.CENTER); LManager.agregar(Panel.getPanel());
		
		Tabla(); EvBHerra();
	}

	private void Tabla()
	{
		Panel.getPanel().setLayout(new BorderLayout());		
		// Header tooltips, one per column of the 24-column grid built in ColsTabla (0 and 1 have none).
		String[] Columnas = {null, null, "Plata", "Ars\u00e9nico", "Bario", "Berilio", "Cadmio", "Cobalto", "Cromo", "Cobre", "Molibdeno",
			"N\u00edquel", "Plomo", "Selenio", "Talio", "Vanadio", "Zinc", "Litio", "Boro", "Mercurio", "Fecha", "Temporalidad",
			"N\u00famero del sitio", "Nombre del sitio"};

		TabEPT = new JTb_Tooltips(Columnas); JScrollPane Scroll = new JScrollPane(TabEPT); Panel.getPanel().add(Scroll); ColsTabla();
		TabEPT.setFont(Fuente); TabEPT.getTableHeader().setFont(Fuente); TabEPT.getTableHeader().setReorderingAllowed(false); TabEPT.getTableHeader().setPreferredSize(new Dimension(TabEPT.getTableHeader().getWidth(), 30));
		TabEPT.setRowHeight(25); TabEPT.setDefaultRenderer(Object.class, new Color_tbs_nulos()); JComboBox<String> tmp = new JComboBox<String>(); tmp.setFont(Fuente); tmp.setCursor(cursor.mano()); tmp.addItem(getEtiqueta("Temp.diario"));
		// Column 21 (temporality) is the only editable column in the model, and it is edited through this list.
		tmp.addItem(getEtiqueta("Temp.semanal")); tmp.addItem(getEtiqueta("Temp.quincenal")); tmp.addItem(getEtiqueta("Temp.mensual")); tmp.addItem(getEtiqueta("Temp.anual")); TabEPT.getColumnModel().getColumn(21).setCellEditor(new DefaultCellEditor(tmp));
	}

	/**
	 * Encabezados
	 */
	private void ColsTabla()
	{
		// This model replaces the one built from the names in Tabla. Every later column index
		// refers to these 24 columns.
		ModDat = new DefaultTableModel()
			{
				private static final long serialVersionUID = 7287879678059189637L;

				//Aceptar edición de celda únicamente en la columna 21
				@Override
				public boolean isCellEditable(int row, int column)
				{
					if(column == 21)
					{
						return true;
					}else
					{
						return false;
					}
				}
			};
		TabEPT.setModel(ModDat);

		// The order of these 24 headers is the column contract for Guardar. Index 1 is the key,
		// 2–19 are the 18 elements, then 20 is date, 21 temporality, 22 site number and 23 site
		// name. Reordering them changes which value goes to which SQL column.
		String[] Columnas = {"#", Bases.getIdm().etiqueta("ClaveMP"),
		"Ag (mg/kg)", "As (mg/kg)", "Ba (mg/kg)", "Be (mg/kg)", "Cd (mg/kg)", "Co (mg/kg)", "Cr (mg/kg)", "Cu (mg/kg)",
		"Mo (mg/kg)", "Ni (mg/kg)", "Pb (mg/kg)", "Se (mg/kg)", "Tl (mg/kg)", "V (mg/kg)", "Zn (mg/kg)", "Li (mg/kg)", "B (mg/kg)", "Hg (mg/kg)",
		Bases.getIdm().etiqueta("HorFech"), Bases.getIdm().etiqueta("TmpMP"), Bases.getIdm().etiqueta("SitioNum"), Bases.getIdm().etiqueta("SitioNom")};

		for(int i = 0; i < Columnas.length; i++)
		{
			ModDat.addColumn(Columnas[i]);
		}

		//Permitir arrastrar registros al modelo
		Panel.getPanel().setDropTarget(new DropTarget(TabEPT, new Arrastre_Datos(Bases, ModDat, 23)));
	}

	/**
	 * Eventos para los botones de herramienta
	 */
	private void EvBHerra()
	{
		for(int i = 0; i < BotHerra.length; i++)
		{
			BotHerra[i] = Bases.getH().getBotHerr()[i];
			BotHerra[i].addActionListener(this);
		}
	}

	/**
	 * Eliminar los eventos de los botones de herramienta
	 */
	public void removeActionListener()
	{
		for(int i = 0; i < BotHerra.length; i++)
		{
			// The buttons are read again from the toolbar, so the listener is removed from the
			// buttons it currently holds.
			BotHerra[i] = Bases.getH().getBotHerr()[i];
			BotHerra[i].removeActionListener(this);
		}
	}

	/**
	 * Valor por defecto cuando no se capturó
	 *
	 * @param Valor Valor a validar
	 * @return Valor validado
	 */
	private String Validar(String Valor)
	{
		// An empty cell is saved as "999.99" instead of an empty string. A null cell never gets
		// here, because its toString call throws first and the catch in Guardar ends the loop.
		if(Valor.equals("")) {Valor = "999.99";}

		return Valor;
	}

	/**
	 * Etiquetas
	 *
	 * @param Etiqueta Identificador de la etiqueta
	 * @return Etiqueta solicitada
	 */
	private String getEtiqueta(String Etiqueta) {return Bases.getIdm().etiqueta(Etiqueta);}

	/**
	 * Guarda los valores registrados de forma manual o por arrastre en la tabla EPT de la base de datos
	 */
	private void Guardar()
	{
		if(TabEPT.getRowCount() > 0)
		{
			BarraP = new BarProgr(Bases.getPlat()); BarraP.barra(TabEPT.getRowCount()); Ob_Claves Claves = new Ob_Claves();

			Runnable Run = new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// This adds up the return values of each insert. All rows count as
							// saved only when the total reaches the row count.
							int Insertar = 0;

							for(int fila = 0; fila < TabEPT.getRowCount(); fila++)
							{
								// Each row sends 22 values: the key, columns 2–19 through Validar, the date
								// from column 20, then the temporality and site keys. This must stay aligned with
								// the 22 names in the column list.
								Insertar = Insertar + OperSql.Insertar("EPT",
													"Cve, Ag, A_s, Ba, Be, Cd, Co, Cr, Cu, Mo, Ni, Pb, Se, Tl, V, Zn, Li, B, Hg, HoraYFecha, Id_Tmp, Id_st",
													new Object[]{TabEPT.getValueAt(fila, 1),
													Validar(TabEPT.getValueAt(fila, 2).toString()),
													Validar(TabEPT.getValueAt(fila, 3).toString()),
													Validar(TabEPT.getValueAt(fila, 4).toString()),
													Validar(TabEPT.getValueAt(fila, 5).toString()),
													Validar(TabEPT.getValueAt(fila, 6).toString()),
													Validar(TabEPT.getValueAt(fila, 7).toString()),
													Validar(TabEPT.getValueAt(fila, 8).toString()),
													Validar(TabEPT.getValueAt(fila, 9).toString()),
													Validar(TabEPT.getValueAt(fila, 10).toString()),
													Validar(TabEPT.getValueAt(fila, 11).toString()),
													Validar(TabEPT.getValueAt(fila, 12).toString()),
													Validar(TabEPT.getValueAt(fila, 13).toString()),
													Validar(TabEPT.getValueAt(fila, 14).toString()),
													Validar(TabEPT.getValueAt(fila, 15).toString()),
													Validar(TabEPT.getValueAt(fila, 16).toString()),
													Validar(TabEPT.getValueAt(fila, 17).toString()),
													Validar(TabEPT.getValueAt(fila, 18).toString()),
													Validar(TabEPT.getValueAt(fila, 19).toString()),
													TabEPT.getValueAt(fila, 20),

													Claves.CveTempo(TabEPT.getValueAt(fila, 21).toString()),
													Claves.CveSitio(TabEPT.getValueAt(fila, 22).toString(), TabEPT.getValueAt(fila, 23).toString(), "", "", "")});

								// The bar was sized to the row count at its creation, and the last
								// value set is the count minus one.
								BarraP.getBp().setValue(fila);

								//Pausa breve entre registros para la barra de progreso
								Thread.sleep(10);
							}

							BarraP.getPbp().dispose();

							if(Insertar >= TabEPT.getRowCount())
							{
								JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("Msj1"),
											Bases.getIdm().etiqueta("MsjInfo"), JOptionPane.INFORMATION_MESSAGE,
											Iconos.redimension(Iconos.Guardar, 30, 30));

								//Vaciar la tabla luego de guardar todos los registros de forma satisfactoria
								ConsSql.CleanModelo(ModDat);												

								//Volver a Bloques y actualizar las muestras agregadas
								if(Bases.getPest().validar("Bloques"))
								{
									Bases.getPest().setSelectedIndex(Bases.getPest().getIndex("Bloques"));

									Bases.getM().getIfzCtrl().getIfzBloques().LlenarTabla(1);
								}
							}else
							{
								JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("Msj2"),
											Bases.getIdm().etiqueta("MsjInfo"), JOptionPane.INFORMATION_MESSAGE,
											Iconos.redimension(Iconos.Guardar, 30, 30));
							}
						}catch(Exception e){e.printStackTrace(); BarraP.getPbp().dispose();
							JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("Msj2"),
										Bases.getIdm().etiqueta("MsjInfo"), JOptionPane.INFORMATION_MESSAGE,
										Iconos.redimension(Iconos.Guardar, 30, 30));}
					}
				};

			// The worker is started before the bar is shown, so the rows are saved while the bar
			// is on screen.
			new Thread(Run).start(); BarraP.Show();
		}
	}

	/**
	 * Eliminar registro (s) del modelo
	 */
	private void Eliminar()
	{
		// getSelectedRow returns -1 when no row is selected.
		if(TabEPT.getSelectedRow() > -1)
		{
			int Respuesta = JOptionPane.showConfirmDialog(Bases.getPlat(), Bases.getIdm().etiqueta("PregElim"),
						Bases.getIdm().etiqueta("Confirm"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
						Iconos.redimension(Iconos.Pregunta, 30, 30));

			if(Respuesta == JOptionPane.OK_OPTION)
			{
				// getSelectedRows returns indices in ascending order, and each removal shifts the
				// later rows up by one. Subtracting i corrects for this: a selection of 2, 3 and 5
				// removes rows 2, 2 and 3.
				int[] Filas = TabEPT.getSelectedRows();

				//i compensa el desplazamiento de índices por las filas ya eliminadas
				for(int i = 0; i < Filas.length; i++)
				{
					ModDat.removeRow(Filas[i] - i);
				}
			}
		}else
		{
			JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MjsSelect2"), Bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		//Botón guardar
		if(e.getSource() == BotHerra[0] && Bases.getPest().getActiva().equals("CapMetales")) {Guardar();}

		//Botón eliminar
		if(e.getSource() == BotHerra[1] && Bases.getPest().getActiva().equals("CapMetales")) {Eliminar();}
		
		//Botón Pegar
		if(e.getSource() == BotHerra[2] && Bases.getPest().getActiva().equals("CapMetales"))
		{
			Portapapeles PortPap = new Portapapeles(Bases, ModDat); PortPap.Leer();
		}
	}	
}
