/*
 * Swing panel for reviewing and editing oxide analyses for each sampling site. The left table
 * lists sites read from the database by LLenarTabSit. Double-clicking a site loads that site's
 * oxide rows into the editable right table and keeps the site key in CveSit. Clicks on oxide rows
 * are gathered in FilasMod, and when the shared toolbar button fires while the "EOxidos" tab is
 * active, Editar writes each gathered row back to the Oxidos table and reloads it. Both loaders
 * fill their models on a background thread while a progress bar is shown.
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
 * Listens to its own two tables for clicks and to the toolbar button for the save action.
 */
public class Ifz_EdOxidos extends JPanel implements MouseListener, ActionListener
{
	private static final long serialVersionUID = -548307576548817973L;
	private Bases 							Bases;
	/**
	 * Two titled sub-panels created in Iniciar: index 0 holds the site table and index 1 the oxide
	 * table.
	 */
	private AgrP[]							Panel		= new AgrP[2];	
	private GridBagConstraints				GridCtrl;			 	
	private LayoutManagerGrindBag			LManager;			
	private Font 							Fuente 		= new Font("Arial", Font.PLAIN, 14);		
	private Iconos							Iconos 		= new Iconos();
	private Consultas 						ConsSQL		= new Consultas();
	private OperacionesSQL 					InstrSQL 	= new OperacionesSQL();
	private Md_NoEdit						ModDatSit;
	private BarProgr						BarraP;
	private JTable							TabSitios, TabOxidos;
	private DefaultTableModel				ModDatOxidos;
	private JButton							BotHerra;
	/**
	 * Row indices of the oxide table, kept as strings and added on each click. The list is cleared
	 * when another site is opened and is read by Editar. A row clicked twice appears twice and is
	 * updated twice.
	 */
	private ArrayList<String>				FilasMod	= new ArrayList<String>();
	/**
	 * Key of the site whose oxides are shown, taken from hidden column 14 of the site table.
	 * Editar passes it to LlenarTabOxidos to reload after a save.
	 */
	private Object							CveSit;
	
	public Ifz_EdOxidos(Bases Bases1)
    {
    	Bases = Bases1;
    	// These text sets must be loaded before any etiqueta lookup, including the panel name set
    	// just below.
    	Bases1.getIdm().LoadText("Ifz_Muestras");
    	Bases1.getIdm().LoadText("MelviVex");
    	Bases1.getIdm().LoadText("Ifz_Control");
    	setName(getEtiqueta("EdOxi"));
    	setLayout(new GridBagLayout());    
    	Iniciar();
    }

    private void Iniciar()
    {
    	LManager	= new LayoutManagerGrindBag();
		GridCtrl	= new GridBagConstraints();
		LManager.setC(GridCtrl);
		LManager.setCompM(this);
		
		// Titles for the two sub-panels, in the same order as the Panel array.
		String[]	NPanel		= {Bases.getIdm().etiqueta("Titulo"), Bases.getIdm().etiqueta("MOxidos")};		
		for(int i = 0; i <NPanel.length; i++)
		{
			Panel[i] = new AgrP();
			Panel[i].agregar(NPanel[i], Color.BLUE);
		}
		
		// HERRAMIENTAS
		BotHerra	= Bases.getH().getBotHerr()[0];
		// The button comes from a toolbar held by Bases, so other panels may also listen to it.
		// actionPerformed therefore filters by the active tab.
		BotHerra.addActionListener(this);		
		Paneles();
    }
    
    private void Paneles()
	{
    	// Both panels sit in row 0 with weights of 1.0, so they split the width evenly and fill
    	// the space in both directions.
    	LManager.setFila(0);
		LManager.setColumna(0);
		LManager.setTm_Columnas(1);
		LManager.setTm_Filas(1);
		LManager.setEst_W_C(1.0);
		LManager.setEst_H_F(1.0);
		LManager.setEstComp(GridBagConstraints.BOTH);
		LManager.setEspaciado_Ext(0, 5, 0, 5);
		LManager.setDir(GridBagConstraints.CENTER);
		LManager.agregar(Panel[0].getPanel());
		
		LManager.setFila(0);
		LManager.setColumna(1);
		LManager.setTm_Columnas(1);
		LManager.setTm_Filas(1);
		LManager.setEst_W_C(1.0);
		LManager.setEst_H_F(1.0);
		LManager.setEstComp(GridBagConstraints.BOTH);
		LManager.setEspaciado_Ext(0, 5, 0, 5);
		LManager.setDir(GridBagConstraints.CENTER);
		LManager.agregar(Panel[1].getPanel());
		
		TablaSitios();
		TablaMetales();
	}
    
    private void TablaSitios()
	{
		Panel[0].getPanel().setLayout(new BorderLayout());
		ModDatSit = new Md_NoEdit();
		TabSitios = new JTable(ModDatSit);		
		String[] Columnas = {"#", Bases.getIdm().etiqueta("Num"), Bases.getIdm().etiqueta("Nom"), Bases.getIdm().etiqueta("TipoDV"), 
        		Bases.getIdm().etiqueta("USuelo"), Bases.getIdm().etiqueta("EDTiempo"), Bases.getIdm().etiqueta("Lat"), Bases.getIdm().etiqueta("Long"),
        		Bases.getIdm().etiqueta("Alt"), Bases.getIdm().etiqueta("HoYFe"), Bases.getIdm().etiqueta("Geo"), Bases.getIdm().etiqueta("Ciudad"), 
        		Bases.getIdm().etiqueta("Estado"), Bases.getIdm().etiqueta("Pais"), "CveSitio"}; 		
		// Fifteen headers, with "#" in column 0 and the site key last in column 14.
		for(int i = 0; i < Columnas.length; i++)		
			ModDatSit.addColumn(Columnas[i]);
		
		TabSitios.setFont(Fuente);
		TabSitios.getTableHeader().setFont(Fuente);
		TabSitios.getTableHeader().setReorderingAllowed(false);
		TabSitios.getTableHeader().setPreferredSize(new Dimension(TabSitios.getTableHeader().getWidth(), 30));
		TabSitios.setRowHeight(25);
		TabSitios.getColumnModel().getColumn(0).setMaxWidth(30);
		TabSitios.getColumnModel().getColumn(4).setMinWidth(100);
		TabSitios.getColumnModel().getColumn(9).setMinWidth(100);
		// CVESITIO
		TabSitios.getColumnModel().getColumn(14).setMaxWidth(0);
		// Zero minimum, maximum and preferred widths hide the key column while it stays in the
		// model, so getValueAt(row, 14) still returns it.
		TabSitios.getColumnModel().getColumn(14).setMinWidth(0);
		TabSitios.getColumnModel().getColumn(14).setPreferredWidth(0);
		TabSitios.getColumnModel().getColumn(14).setResizable(false);
		
		JScrollPane ScrTab = new JScrollPane(TabSitios);
		JPanel PanScrTab = new JPanel(); 
		PanScrTab.setLayout(new BorderLayout());
		// The fixed 1000-pixel preferred width lets the outer scroll pane scroll sideways instead
		// of squeezing the columns.
		PanScrTab.setPreferredSize(new Dimension(1000, 0));
		PanScrTab.add(ScrTab, BorderLayout.CENTER);
		JScrollPane ScrPan = new JScrollPane(PanScrTab);
		Panel[0].getPanel().add(ScrPan);
		
		TabSitios.addMouseListener(this);
	}
    
    private void TablaMetales()
	{
		Panel[1].getPanel().setLayout(new BorderLayout());	
		// Every column except the hidden key column 14 can be edited.
		ModDatOxidos	= new DefaultTableModel(){
			private static final long serialVersionUID = 1L;
			@Override
			public boolean isCellEditable( int row, int column ){
				return column != 14;
			}
		};
		TabOxidos		= new JTable(ModDatOxidos);
		String[] Columnas	= {"#", Bases.getIdm().etiqueta("ClaveMP"), "<html>Na<sub>2</sub></html>", "MgO", "<html>Al<sub>2</sub>O<sub>3</sub></html>",
							   "<html>SiO<sub>2</sub>", "<html>P<sub>2</sub>O<sub>5</sub></html>",
							   "<html>K<sub>2</sub>O</html>", "CaO", "<html>TiO<sub>2</sub></html>", "MnO",
							   "<html>Fe<sub>2</sub>O<sub>3</sub></html>", Bases.getIdm().etiqueta("HorFech"), Bases.getIdm().etiqueta("TmpMP"),															
							   "CveOxido"};
		
		for(int i = 0; i < Columnas.length; i++)		
			ModDatOxidos.addColumn(Columnas[i]);
		TabOxidos.setFont(Fuente);
		TabOxidos.getTableHeader().setFont(Fuente);
		TabOxidos.getTableHeader().setReorderingAllowed(false);
		TabOxidos.getTableHeader().setPreferredSize(new Dimension(TabOxidos.getTableHeader().getWidth(), 30));
		TabOxidos.setRowHeight(25);
		TabOxidos.getColumnModel().getColumn(0).setMaxWidth(30);
		// CVEOXIDO
		int[] IndColCve	= {14};		
		for(int i = 0; i < IndColCve.length; i++)
		{
			TabOxidos.getColumnModel().getColumn(IndColCve[i]).setMaxWidth(0);
			TabOxidos.getColumnModel().getColumn(IndColCve[i]).setMinWidth(0);
			TabOxidos.getColumnModel().getColumn(IndColCve[i]).setPreferredWidth(0);
			TabOxidos.getColumnModel().getColumn(IndColCve[i]).setResizable(false);
		}
		int columns	= TabOxidos.getColumnCount();
		// Column 0 is skipped, so "#" keeps the default editor. Every other column first gets a
		// validator matching digits with at most one dot, such as "12.5", ".5" or an empty string.
		// Columns 12 and 13 then replace it with a date editor and a temporality combo, so column
		// 1 and hidden column 14 also carry the numeric validator.
		for(int i= 1; i < columns; i++)
		{
			// EDITABLES
			TabOxidos.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JTextFieldValidate("[0-9]*[.]?[0-9]*")));			
			if (i == 12)	// Fecha
				TabOxidos.getColumnModel().getColumn(i).setCellEditor(new DateEditor());
			else if (i == 13)	// Temporalidad		
			{
				JComboBox<String> tmp = new JComboBox<String>();
		        tmp.addItem(getEtiqueta("Temp.diario"));
		        tmp.addItem(getEtiqueta("Temp.semanal"));
		        tmp.addItem(getEtiqueta("Temp.quincenal"));
		        tmp.addItem(getEtiqueta("Temp.mensual"));
		        tmp.addItem(getEtiqueta("Temp.anual"));
		        TabOxidos.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(tmp));
			}
		}
		
		JScrollPane ScrTab	= new JScrollPane(TabOxidos);		
		JPanel PanScrTab	= new JPanel(); 
		PanScrTab.setLayout(new BorderLayout());		
		// The width is 2000 pixels here because the oxide table has more columns to show.
		PanScrTab.setPreferredSize(new Dimension(2000, 0));
		PanScrTab.add(ScrTab, BorderLayout.CENTER);		
		JScrollPane ScrPan	= new JScrollPane(PanScrTab);
		Panel[1].getPanel().add(ScrPan, BorderLayout.CENTER);
		
		TabOxidos.addMouseListener(this);
	}
    
    public void LLenarTabSit()
	{
		// Old rows are removed before the query, so repeated calls do not append to earlier
		// results.
		ConsSQL.CleanModelo(ModDatSit);
		// Joins each site to its country, state and city names and to the Oxidos records that
		// reference it. The site key Id_St is selected last, so it lands in hidden column 14.
		final Object Datos[][] = InstrSQL.Consulta("Sitios, Pais, Estado, Ciudad, Oxidos", 
									"Sitios.Numero, Sitios.Nombre, Sitios.TipoDV, Sitios.UsoDS, Sitios.EstadoDTiempo, "+
											"Sitios.Latitud, Sitios.Longitud, Sitios.Altitud, Sitios.HoraYFecha,"+
											"Sitios.Geologia, Ciudad.Nombre, Estado.Nombre, Pais.Nombre, Sitios.Id_St",  
									"Sitios.ID_Pais = Pais.ID_Pais AND Sitios.ID_Edo = Estado.ID_Edo AND "+
											"Sitios.ID_Cd = Ciudad.ID_Cd AND Oxidos.Id_St = Sitios.Id_St",
									"Sitios.Id_St", 14);
		BarraP	= new BarProgr(Bases.getPlat());	
		// The bar is sized to the result count, and the worker moves it to index i after each
		// added row.
		BarraP.barra(Datos.length);
		Runnable Run = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{					
					for(int i = 0; i < Datos.length; i++)
					{
						// Indexes 0 to 14 are copied, so each result row must hold at least 15
						// entries to fill the 15 columns.
						ModDatSit.addRow(new Object[] {Datos[i][0], Datos[i][1], Datos[i][2], Datos[i][3],	Datos[i][4], Datos[i][5], Datos[i][6],
														Datos[i][7], Datos[i][8], Datos[i][9], Datos[i][10], Datos[i][11], Datos[i][12], Datos[i][13],
														Datos[i][14]});
						BarraP.getBp().setValue(i);
						// A 5 ms pause per row paces the loop so the bar visibly advances. For
						// example, 200 sites take about one second.
						Thread.sleep(5);
					}
					BarraP.getPbp().dispose();
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}			
		};
		// The worker starts before Show is called, so rows may already arrive while the bar is
		// being displayed.
		new Thread(Run).start();
		BarraP.Show();
	}
    
    private void LlenarTabOxidos(final Object CveSit)
	{
		ConsSQL.CleanModelo(ModDatOxidos);
		final Object Datos[][] = InstrSQL.Consulta("Oxidos, Temporalidad", "Cve, Na2O, MgO, Al2O3, SiO2, P2O5, K2O, CaO, TiO2, "+
						"MnO, Fe2O3, HorayFecha, Temporalidad, Id_o" , "Oxidos.Id_Tmp = Temporalidad.Id_Tmp AND Oxidos.Id_St = "+CveSit,  "Id_o", 14);
		BarraP	= new BarProgr(Bases.getPlat());
		BarraP.barra(Datos.length);
		Runnable Run	= new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// One 15-slot buffer is refilled for each result row, matching the 15 model
					// columns including hidden Id_o.
					Object Reg[]	= new Object[15];
					
					for(int fila	= 0; fila < Datos.length; fila++)
					{
						for(int columna	= 0; columna < Reg.length; columna++)
							Reg[columna]	= Datos[fila][columna];
						ModDatOxidos.addRow(Reg);
						BarraP.getBp().setValue(fila);
						// The 20 ms pause per row makes a site with 50 analyses take about one
						// second to fill.
						Thread.sleep(20);
					}
					BarraP.getPbp().dispose();
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}			
		};
		new Thread(Run).start();
		BarraP.Show();
	}
    
    private void Editar()
	{
		// A cell that is still being edited holds its value in the editor. Stopping the edit first
		// commits the typed text to the model so the update below reads it.
		if(TabOxidos.isEditing()){TabOxidos.getCellEditor().stopCellEditing();}
		if(FilasMod.size() > 0)
		{
			Ob_Claves Claves = new Ob_Claves();
			int EditMP = 0;
			int fila;
			for(int	i = 0; i< FilasMod.size(); i++)
			{
				// Indices were stored as strings on click and are parsed back to row numbers here.
				fila = Integer.parseInt(FilasMod.get(i));				
				// Each row updates its Oxidos record matched by the hidden Id_o in column 14.
				// Oxide cells in columns 2 to 11 pass through Validar. The date in column 12 is
				// passed as the stored object. The temporality name in column 13 is turned back
				// into its key by Ob_Claves.CveTempo. The values returned by Actualizar are added
				// up in EditMP.
				EditMP += InstrSQL.Actualizar("Oxidos", 
						new String[] {"Cve", "Na2O", "MgO", "Al2O3", "SiO2", "P2O5", "K2O", "CaO", "TiO2", "MnO", "Fe2O3", "HorayFecha", "Id_Tmp"}, 
						new Object[] {TabOxidos.getValueAt(fila, 1).toString(),
									  Validar(TabOxidos.getValueAt(fila, 2).toString()), Validar(TabOxidos.getValueAt(fila, 3).toString()), Validar(TabOxidos.getValueAt(fila, 4).toString()),
									  Validar(TabOxidos.getValueAt(fila, 5).toString()), Validar(TabOxidos.getValueAt(fila, 6).toString()), Validar(TabOxidos.getValueAt(fila, 7).toString()),
									  Validar(TabOxidos.getValueAt(fila, 8).toString()), Validar(TabOxidos.getValueAt(fila, 9).toString()), Validar(TabOxidos.getValueAt(fila, 10).toString()),
									  Validar(TabOxidos.getValueAt(fila, 11).toString()),TabOxidos.getValueAt(fila, 12), 
									  Claves.CveTempo(TabOxidos.getValueAt(fila, 13).toString())},
							"Id_o="+TabOxidos.getValueAt(fila, 14));
			}
			// Success is reported, and the oxide table reloaded for CveSit, only when that sum
			// reaches 10. Otherwise the failure message is shown.
			if(EditMP >= 10)
			{
				LlenarTabOxidos(CveSit);
				JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjActS"), Bases.getIdm().etiqueta("MsjInfo"), 1, 
					Iconos.redimension(Iconos.Guardar, 30, 30));
			}
			else
				JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjActN"), Bases.getIdm().etiqueta("MsjErr"), 0);
		}
		else
			JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjNoSEd"), Bases.getIdm().etiqueta("MsjErr"), 0);
	}
    
    // VALOR POR DEFECTO CUANDO LA CELDA ESTA VACIA
    private String Validar(String valor)
	{
		// For example, an emptied MgO cell is sent as 999.99 instead of an empty string.
		if(valor.equals(""))			
			valor = "999.99";		
		return valor;
	}
    
    private String getEtiqueta(String etiqueta)
	{
		return Bases.getIdm().etiqueta(etiqueta);
	}
    
    @Override
    public void actionPerformed(ActionEvent evt)
	{
		// Checking the active tab stops the button from saving here while another tab is in front.
		if (evt.getSource() == BotHerra && Bases.getPest().getActiva().equals("EOxidos"))
				Editar();
	}
    
    @Override
	public void mouseClicked(MouseEvent e)
	{
		// A double-click opens the site's oxides. FilasMod is cleared first so that indices
		// recorded for the previous site are not applied to the new rows.
		if(e.getSource() == TabSitios && e.getClickCount() == 2)
		{
			int Fila = TabSitios.getSelectedRow();
			FilasMod.clear();
			LlenarTabOxidos(TabSitios.getValueAt(Fila, 14));
			CveSit = TabSitios.getValueAt(Fila, 14);
		}
		// Any single click on an oxide row marks it for saving, whether or not it is then edited.
		// A click below the last row gives -1 and is ignored.
		if(e.getSource() == TabOxidos)
		{
			int fila = TabOxidos.rowAtPoint(e.getPoint());			
			if(fila > -1)
				FilasMod.add(String.valueOf(fila));		
		}
	}
    
    /**
     * The remaining MouseListener callbacks are required by the interface and do nothing.
     */
    @Override
	public void mouseEntered(MouseEvent e){}

	@Override
	public void mouseExited(MouseEvent e){}

	@Override
	public void mousePressed(MouseEvent e){}

	@Override
	public void mouseReleased(MouseEvent e){}
}
