/*
 * Swing panel that edits color measurements for EPT records in an 18-column table and saves them
 * to the pColor and iColor tables. On construction it loads language labels, places one titled
 * panel and fills the table from a join of EPT, pColor and iColor. It then adds a row of 999.99
 * markers for each row of the passed EPT table whose id_ept the join did not return. The hidden
 * column 17 carries id_ept, which links each table row to its database records. While the pColor
 * tab is active, three shared toolbar buttons trigger saving, clearing of selected rows with their
 * database records, and pasting.
 */
package ZALTAREX;

import DB.Consultas;
import DB.OperacionesSQL;

import FUNCTIONS.AgrP;
import FUNCTIONS.BarProgr;
import FUNCTIONS.Color_tbs_nulos;
import FUNCTIONS.Fuentes;
import FUNCTIONS.JTextFieldValidate;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Portapapeles;

import GUI.Bases;

import ICON.Iconos;

import PRINEDOR.Horizontes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

public class TalteVo extends JPanel implements ActionListener, Horizontes{
	private static final long serialVersionUID = -1040176424140771166L;
	private Bases Bases;
	/**
	 * Iniciar creates all three constraint and layout-manager slots, but Paneles only lays out
	 * through slot 0.
	 */
	private GridBagConstraints[] GridCtrl= new GridBagConstraints[3];
	private LayoutManagerGrindBag[] LManager = new LayoutManagerGrindBag[3];
	/**
	 * TabDatProp is the table this panel edits; EPT is a table supplied by the caller and is only
	 * read, for its "Clave" and "Llave" columns.
	 */
	private JTable TabDatProp, EPT;
	private DefaultTableModel ModDat;
	private String IndMtra;
	private AgrP[] Panel= new AgrP[1];
	private OperacionesSQL InstrSQL = new OperacionesSQL();
	/**
	 * ConsSQL is used only to clear the model in LLenarTabla; cs runs every other query, insert,
	 * update and delete.
	 */
	private Consultas ConsSQL = new Consultas();
	private Iconos icon = new Iconos();
	private Fuentes font = new Fuentes();
	private Consultas cs = new Consultas();
	
	public TalteVo(Bases Bases, JTable EPT) 
	{
		// Both label files must be loaded before getEtiqueta is first called by setName and
		// Iniciar.
		this.Bases=Bases; this.EPT=EPT;
		LoadText("Ifz_Muestras"); LoadText("MelviVex"); 
		setName(getEtiqueta("pColor"));
		setLayout(new GridBagLayout());
		Iniciar();
	}
	private void Iniciar() 
	{
		for(int i=0; i<GridCtrl.length; i++)	{ GridCtrl[i]= new GridBagConstraints(); LManager[i]= new LayoutManagerGrindBag();}
		String[] NPanel= {getEtiqueta("Color.Panel.Datos")};
		for(int i=0; i<NPanel.length; i++)	{ Panel[i]= new AgrP(); Panel[i].agregar(NPanel[i], Color.BLUE);}
		Paneles();
		TabProp();
		addActionListener();
	}
	private void Paneles() {
		// Slot 0 puts the data panel at grid row 0, spanning 8 columns and 2 rows, with full
		// weight so it grows in both directions.
		LManager[0].setC(GridCtrl[0]); LManager[0].setCompM(this);
		LManager[0].setFila(0); LManager[0].setColumna(0); 
		LManager[0].setTm_Columnas(8); LManager[0].setTm_Filas(2);
		LManager[0].setEst_W_C(1); LManager[0].setEst_H_F(1);
		LManager[0].setEstComp(GridBagConstraints.BOTH);
		LManager[0].setEspaciado_Ext(0, 10, 0, 10); LManager[0].setDir(GridBagConstraints.CENTER);
		
		// This is the only component added to the panel; the later setters for rows 3 and 6 only
		// change slot 0's settings.
		LManager[0].agregar(Panel[0].getPanel());
		
		LManager[0].setFila(3); LManager[0].setColumna(0); 
		LManager[0].setTm_Columnas(8); LManager[0].setTm_Filas(2);
		LManager[0].setEst_W_C(1); LManager[0].setEst_H_F(0);
		LManager[0].setEstComp(GridBagConstraints.BOTH);
		LManager[0].setEspaciado_Ext(0, 10, 10, 10); LManager[0].setDir(GridBagConstraints.CENTER);	
		
		
		LManager[0].setFila(6); LManager[0].setColumna(0); 
		LManager[0].setTm_Columnas(8); LManager[0].setTm_Filas(1);
		LManager[0].setEst_W_C(1); LManager[0].setEst_H_F(1);
		LManager[0].setEstComp(GridBagConstraints.BOTH);
		LManager[0].setEspaciado_Ext(0, 10, 10, 10); LManager[0].setDir(GridBagConstraints.CENTER);	
		
		
	}
	private void TabProp() 
	{
		// BorderLayout with a single added component makes the scroll pane fill the titled panel.
		Panel[0].getPanel().setLayout(new BorderLayout());
		TabDatProp= new JTable();
		JScrollPane Scroll= new JScrollPane(TabDatProp);
		Panel[0].getPanel().add(Scroll);
		// Modelo 
		ModDat= new DefaultTableModel()
		{
			private static final long serialVersionUID = -9123042370125527312L;

			@Override
			public boolean isCellEditable(int row, int column)
			{
				// Columns 0 (row number), 1 (key) and the hidden id column 17 are read-only.
				if(column==0 || column==1 || column==17) return false; else return true;
			}
		};
		TabDatProp.setModel(ModDat);
		// The 18 headers line up with the query in Consultar: 0 is the row number, 1 the key, 2–13
		// are pColor values, 14–16 are iColor values stored as IH, IR and I_S, and 17 is id_ept.
		String[] Columnas= {"#",getEtiqueta("Color.Tabla.Clave"), "Color R", "Color G", "Color B", "Color X", "Color Y", "Color Z", "M_M",
				"L_M", "S_M", "CIE_L", "CIE_A", "CIE_B", "IH", "IR", "IS", "id_ept"
				};
		for(int i=0; i<Columnas.length; i++)
			ModDat.addColumn(Columnas[i]);
		
		TabDatProp.setFont(font.Texto_General());
		TabDatProp.getTableHeader().setFont(font.Texto_General());
		TabDatProp.getTableHeader().setReorderingAllowed(false);
		TabDatProp.getTableHeader().setPreferredSize(new Dimension(TabDatProp.getTableHeader().getWidth(), 30));
		TabDatProp.setRowHeight(25);
		
		int columns= TabDatProp.getColumnCount();
		
		// Each else belongs to the nearest open if. Tracing it: columns 2–4 get a digits-only
		// editor, 5–7 a decimal editor, 8–10 an alphanumeric editor that allows inner whitespace,
		// and 11–16 a decimal editor. Columns 0, 1 and 17 reach continue and keep the default
		// editor, although the model makes them read-only anyway.
		for(int i=0; i<columns; i++) 
		{
			if(i!=2 && i!=3 && i!=4 )
				if(i!=5 && i!=6 && i!=7)
					if(i!=8 && i!=9 && i!=10 )
						if(i!=11 && i!=12 && i!=13)
							if(i==14 || i==15 || i==16 ) 
								TabDatProp.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JTextFieldValidate("[0-9]*[.]?[0-9]*")));
            			else continue;
						else TabDatProp.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JTextFieldValidate("[0-9]*[.]?[0-9]*")));
					else TabDatProp.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JTextFieldValidate("[a-zA-Z0-9]*[\\s]*[a-zA-Z0-9]*")));
				else TabDatProp.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JTextFieldValidate("[0-9]*[.]?[0-9]*")));
            else TabDatProp.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JTextFieldValidate("[0-9]*")));
		}
		
		TabDatProp.setCellSelectionEnabled(true);
		// The Delete binding applies only while the table has focus and fires on key press, not on
		// release.
		KeyStroke delete= KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false);
		TabDatProp.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				int column= TabDatProp.getSelectedColumn();
				// Delete writes the "999.99" empty marker instead of removing the value. Columns 0
				// and 1 and the hidden id column 17 are skipped.
				if(column>1 && column<17) TabDatProp.setValueAt("999.99", TabDatProp.getSelectedRow(), TabDatProp.getSelectedColumn());
				
				
			};
			
		}, "Delete", delete, JComponent.WHEN_FOCUSED);
		TabDatProp.setDefaultRenderer(Object.class, new Color_tbs_nulos());
		// Setting max, min and preferred width to 0 hides id_ept while keeping it in the model,
		// where the save and delete code reads it.
		TabDatProp.getColumnModel().getColumn(17).setMaxWidth(0);
		TabDatProp.getColumnModel().getColumn(17).setMinWidth(0);
		TabDatProp.getColumnModel().getColumn(17).setPreferredWidth(0);
		TabDatProp.getColumnModel().getColumn(17).setResizable(false);
		
		// Consultar clears the model and refills it as a side effect. The loop below then adds one
		// placeholder row for each EPT row that the join did not return.
		Object[][] datos= Consultar(); // rellenar con 999.99 las filas sin datos consultados
			 for(int i=0; i<EPT.getRowCount(); i++)
	         {
				 int cve=0, id=0;
				 // Columns are found by header name on every row; if "Clave" or "Llave" is
				 // missing, index 0 is used. If a name appears twice, the last match wins.
				 for(int j=0; j<EPT.getColumnCount(); j++)
				 {
					 if(EPT.getColumnName(j).equals("Clave"))  cve=j;
					 if(EPT.getColumnName(j).equals("Llave"))  id=j;
				 }
				 String Cve= EPT.getValueAt(i, cve).toString();
				 String id_ept= EPT.getValueAt(i, id).toString();
				 boolean existe= false;
				 // fila[16] is id_ept in the 17-value query rows. The comparison is on string
				 // form, so an id of 5 matches "5".
				 for(Object[] fila : datos) if(String.valueOf(fila[16]).equals(id_ept)) existe= true;
				 // Numbering continues from the rows already loaded; for example, with 3 joined
				 // rows, the first placeholder is numbered 4.
				 if(!existe) ModDat.addRow(new Object[] {ModDat.getRowCount()+1, Cve, "999.99",
						                               "999.99", 
						                               "999.99",
						                               "999.99",
						                               "999.99",
						                               "999.99", 
						                               "999.99",
						                               "999.99",
						                               "999.99",
						                               "999.99", 
						                               "999.99",
						                               "999.99",
						                               "999.99",
						                               "999.99",
						                               "999.99", id_ept});
		}
		
	}
	
@SuppressWarnings("static-access")
public void LLenarTabla()
   {
	  ConsSQL.CleanModelo(ModDat);
	  Object[][] Datos= InstrSQL.Consulta("Horizontes", "NombreH, Prof, Mo, Ag_Tp, Ag_Tm, Ag_Gd, Da,"
	  		+ " Color", "Id_Sue="+IndMtra, "Id_H", 8);
		   
	  BarProgr BarraP= new BarProgr(Bases.getPlat());
	  BarraP.barra(Datos.length);
		   
	  // The rows are added on a new thread started just before BarraP.Show(). Each row sets the
	  // bar to i, the thread then pauses 5 ms, and the bar's window is disposed after the last
	  // row.
	  Runnable Run= new Runnable(){
	   public void run()
	    {
	     try
	     {
	      for(int i=0; i<Datos.length; i++ )
	      {
	    	// DefaultTableModel pads a row shorter than the column count with null, so columns
	    	// 9–17 stay empty here.
	    	ModDat.addRow(new Object[] {Datos[i][0], Datos[i][1], Datos[i][2], Datos[i][3], Datos[i][4], Datos[i][5], Datos[i][6], Datos[i][7], Datos[i][8]});  
	    	/** Barra de progreso **/
		    	BarraP.getBp().setValue(i);
		    	Thread.currentThread().sleep(5);
		    	
	      }	      
	      BarraP.getPbp().dispose();
	     }catch(Exception e) { e.printStackTrace();}
	    }
	   };new Thread(Run).start(); BarraP.Show();
   }

	private void addActionListener()
	{
		// The toolbar buttons belong to Bases and are shared, so removeActionListener must be
		// called to detach this panel from them.
		JButton[] botones= Bases.getH().getBotHerr();
		botones[0].addActionListener(this); botones[0].setActionCommand("Guardar");
		botones[1].addActionListener(this); botones[1].setActionCommand("Eliminar");
		botones[2].addActionListener(this); botones[2].setActionCommand("Pegar");
	}
	public void removeActionListener() 
	{
		JButton[] botones= Bases.getH().getBotHerr();
		botones[0].removeActionListener(this);
		botones[1].removeActionListener(this);
		botones[2].removeActionListener(this);
	}
	
	/**
	 * Clears the model, loads every joined row and returns the raw 17-column result, which TabProp
	 * uses to find EPT rows that have no data.
	 */
	private Object[][] Consultar() 
	{
		cs.CleanModelo(ModDat);
		// The inner join returns only the id_ept values that have a record in both pColor and
		// iColor. The query is not limited to the rows of the passed EPT table.
		cs.Consultar_G_E("Select EPT.cve,pColor.R,pColor.G,pColor.B,pColor.X,pColor.Y,pColor.Z,pColor.M_M,"
				+ "pColor.L_M,pColor.S_M,pColor.CIE_L,pColor.CIE_A,pColor.CIE_B,iColor.IH,iColor.IR,iColor.I_S," 
				+ " EPT.id_ept from EPT, pColor, iColor where EPT.id_ept=pColor.id_ept and EPT.id_ept=iColor.id_ept ");
		Object[][] data= cs.getValues(17);
		for(int j=0; j<data.length; j++)
		{
		    // Each query column k goes to model column k+1, after the 1-based row number in column
		    // 0.
		    ModDat.addRow(new Object[] {j+1,
		    		                    data[j][0], 
		    		                    data[j][1],
		    		                    data[j][2], 
		    		                    data[j][3],
		    		                    data[j][4], 
		    		                    data[j][5], 
		    		                    data[j][6],
		    		                    data[j][7], 
		    		                    data[j][8], 
		    		                    data[j][9],
		    		                    data[j][10],
		    		                    data[j][11],
		    		                    data[j][12],
		    		                    data[j][13],
		    		                    data[j][14],
		    		                    data[j][15],
		    		                    data[j][16]});
		    }
	return data;
	}
	
	/**
	 * Inserts columns 2–13 and the id from column 17. Each value goes through Validar, so empty
	 * cells are stored as 999.99.
	 */
	private void Insert_pColor(int i){
		
		cs.Insert("pColor", new String[]{"R", "G", "B", "X", "Y", "Z", "M_M", "L_M", "S_M", "CIE_L", "CIE_A", "CIE_B","id_ept"}, 
				new String[]{Validar(TabDatProp.getValueAt(i, 2).toString()), 
					         Validar(TabDatProp.getValueAt(i, 3).toString()), 
					         Validar(TabDatProp.getValueAt(i, 4).toString()),
					         Validar(TabDatProp.getValueAt(i, 5).toString()),
					         Validar(TabDatProp.getValueAt(i, 6).toString()),
					         Validar(TabDatProp.getValueAt(i, 7).toString()), 
					         Validar(TabDatProp.getValueAt(i, 8).toString()), 
					         Validar(TabDatProp.getValueAt(i, 9).toString()), 
					         Validar(TabDatProp.getValueAt(i, 10).toString()), 
					         Validar(TabDatProp.getValueAt(i, 11).toString()), 
					         Validar(TabDatProp.getValueAt(i, 12).toString()), 
					         Validar(TabDatProp.getValueAt(i, 13).toString()), 
					         Validar(TabDatProp.getValueAt(i, 17).toString())});
		
	}
	
	/**
	 * The IS column is written to the I_S field, matching the name used in Consultar's select.
	 */
	private void Insert_iColor(int i){
		
		cs.Insert("iColor", new String[]{"IH", "IR", "I_S", "id_ept"}, 
				          new String[]{Validar(TabDatProp.getValueAt(i, 14).toString()), 
					                   Validar(TabDatProp.getValueAt(i, 15).toString()), 
					                   Validar(TabDatProp.getValueAt(i, 16).toString()), 
					                   Validar(TabDatProp.getValueAt(i, 17).toString())});
		
	}
	
	/**
	 * Updates the pColor record matching column 17. Unlike the twelve measured values, the id is
	 * passed as the raw cell object rather than through Validar.
	 */
	private void Update_pColor(int i)
	{
		
		cs.Consultar_G_P_Update("update pColor set R=?,G=?,B=?,X=?,Y=?,Z=?,M_M=?,L_M=?,S_M=?,CIE_L=?,CIE_A=?,CIE_B=? where id_ept=?", 
				new Object[]{Validar(TabDatProp.getValueAt(i, 2).toString()), 
					         Validar(TabDatProp.getValueAt(i, 3).toString()),
					         Validar(TabDatProp.getValueAt(i, 4).toString()),
					         Validar(TabDatProp.getValueAt(i, 5).toString()), 
					         Validar(TabDatProp.getValueAt(i, 6).toString()),
					         Validar(TabDatProp.getValueAt(i, 7).toString()), 
					         Validar(TabDatProp.getValueAt(i, 8).toString()), 
					         Validar(TabDatProp.getValueAt(i, 9).toString()), 
					         Validar(TabDatProp.getValueAt(i, 10).toString()), 
					         Validar(TabDatProp.getValueAt(i, 11).toString()), 
					         Validar(TabDatProp.getValueAt(i, 12).toString()), 
					         Validar(TabDatProp.getValueAt(i, 13).toString()),
					         TabDatProp.getValueAt(i, 17)});
		
		
	}
	
	private void Update_iColor(int i){
		
		cs.Consultar_G_P_Update("Update iColor set IH=?, IR=?, I_S=? where id_ept=?",
				new Object[]{Validar(TabDatProp.getValueAt(i, 14).toString()), 
				Validar(TabDatProp.getValueAt(i, 15).toString()),
				Validar(TabDatProp.getValueAt(i, 16).toString()),
				TabDatProp.getValueAt(i, 17)});
		
	}
	
	/**
	 * Only the exact empty string is replaced by the 999.99 marker; whitespace or other text is
	 * returned unchanged.
	 */
	private String Validar(String valor)
	{
		if(valor.equals("")) return "999.99";
		else return valor;
	}
	
	/**
	 * Saves every table row, not just the edited ones. For each row, pColor and iColor are checked
	 * separately, so one row can be updated in one table and inserted into the other.
	 */
	private void Determina()
	{
		// Stopping the active editor first commits the value being typed into the model, so the
		// loop reads it instead of the old value.
		if(TabDatProp.isEditing()){TabDatProp.getCellEditor().stopCellEditing();}
		if(TabDatProp.getRowCount()>-1)
		{
			try{
				for(int i=0; i<TabDatProp.getRowCount(); i++)
				{
					cs.Consultar_G_P("Select count(id_ept) from pColor where id_ept=?", new Object[]{Validar(TabDatProp.getValueAt(i, 17).toString())}); 
					// A count above 0 means a record exists and is updated; 0 means a new one is
					// inserted.
					int id_ept1= Integer.parseInt(cs.getValue());
			    	System.out.println(id_ept1);
					if(id_ept1>0)Update_pColor(i);
					else Insert_pColor(i);
					
					cs.Consultar_G_P("Select count(id_ept) from iColor where id_ept=?", new Object[]{Validar(TabDatProp.getValueAt(i, 17).toString())});
					int id_ept2= Integer.parseInt(cs.getValue());
					if(id_ept2>0)Update_iColor(i);
					else Insert_iColor(i);
				}
			 // The success message appears only after every row has been processed.
			 JOptionPane.showMessageDialog(Bases.getPlat(), getEtiqueta("Color.A.Datos"), getEtiqueta("Color.A.Title"), JOptionPane.PLAIN_MESSAGE,icon.redimension(icon.bien,30,30));
			}catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(Bases.getPlat(), getEtiqueta("Color.A.Error"), getEtiqueta("Color.A.Title.Error"), JOptionPane.PLAIN_MESSAGE,icon.redimension(icon.Alerta,30,30));
				e.printStackTrace();}
		}
	}
	
	/**
	 * Looks up a label in the properties most recently loaded through LoadText.
	 */
	private String getEtiqueta(String etiqueta) {return Bases.getIdm().etiqueta(etiqueta);}
	
	private void LoadText(String Ifz) {
		// The file suffix depends on Bases' language flag: for example, "MelviVex" loads
		// "MelviVexE.properties" when isIdm() is true and "MelviVexI.properties" otherwise.
		if(Bases.getIdm().isIdm()) Bases.getIdm().getProperties(Ifz+"E.properties");
		else Bases.getIdm().getProperties(Ifz+"I.properties");
	}
	/**
	 * Once confirmed, each selected row's columns 2–16 are reset and its database rows are
	 * deleted once.
	 */
	private void Clean()
	{
		// With no row selected, an error message is shown instead of the confirmation.
		if(TabDatProp.getSelectedRow()>-1)
		{
		   int Respuesta= JOptionPane.showConfirmDialog(Bases.getPlat(), 
		                  Bases.getIdm().etiqueta("PregElim"), 
		                  Bases.getIdm().etiqueta("Confirm"), JOptionPane.YES_NO_OPTION,
			              JOptionPane.QUESTION_MESSAGE, icon.redimension(icon.Pregunta, 30, 30));
			
			if(Respuesta==JOptionPane.YES_OPTION)
			{
				// Columns 0, 1 and 17 are left out, so the row number, key and id_ept stay in
				// place after clearing.
				int[] col={2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,16};
				//el for exterior para recorrer las filas seleccionadas y el interior para las columnas
				for(int i : TabDatProp.getSelectedRows()){
					  for(int j=0; j<col.length; j++) TabDatProp.setValueAt("999.99", i, col[j]);
					  // The value passed is the hidden id_ept from column 17, not the key in
					  // column 1.
					  Drop(String.valueOf(TabDatProp.getValueAt(i, 17)));
				}
			}
		}else JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MjsSelect2"), Bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
	}
	/**
	 * Deletes the pColor and iColor records whose id_ept equals the given value. The table row
	 * itself stays in place, with its markers.
	 */
	private void Drop(String cve)
	{
		cs.Delete("pColor", "id_ept", cve);
		cs.Delete("iColor", "id_ept", cve);
	}
	
	@Override
	public void actionPerformed(final ActionEvent e) 
	{
		// Since the toolbar buttons are shared, commands are handled only while the active tab is
		// "pColor".
		if(Bases.getPest().getActiva().equals("pColor"))
		{
		  if(e.getActionCommand().equals("Guardar")) Determina();
		  if(e.getActionCommand().equals("Eliminar")) Clean();
		  // Paste builds a Portapapeles on the table's model for each command, then calls
		  // Override().
		  if(e.getActionCommand().equals("Pegar")) { Portapapeles PortPap= new Portapapeles(Bases, ModDat); PortPap.Override();}
		}
	}
	
}
