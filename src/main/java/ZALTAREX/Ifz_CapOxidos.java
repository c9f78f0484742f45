/*
 * Builds a capture panel whose table of oxide measurements is filled by drops handled by
 * Arrastre_Datos or by Portapapeles.Leer, and saves each row to the Oxidos table. The constructor
 * loads the text bundles, then Iniciar, Panel, Tabla and ColsTabla build the layout, the model and
 * the drop target in that order. EvBHerra hooks the panel to three toolbar buttons taken from
 * Bases, which other panels also listen to. actionPerformed sends those buttons to save, delete or
 * paste only while the COxidos tab is active. Saving runs on a background thread behind a progress
 * bar and, on full success, clears the model and may switch to the Bloques tab.
 */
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

public class Ifz_CapOxidos extends JPanel implements ActionListener {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Shared application context, used here for labels (getIdm), the toolbar (getH), the main
	 * window (getPlat) and the tab set (getPest).
	 */
	private Bases Bases;    
	private Font Fuente = new Font("Arial",Font.PLAIN,14);
	private Iconos Iconos = new Iconos();	
	private Cursores cursor = new Cursores();
	private Consultas ConsSql = new Consultas();
	private OperacionesSQL OperSql = new OperacionesSQL();	
	private GridBagConstraints GridCtrl;
	private LayoutManagerGrindBag LManager;	
	private AgrP Panel;
	private JTable TabOxidos;
	private DefaultTableModel ModDat;	
	/**
	 * Filled in EvBHerra with the shared toolbar buttons: index 0 saves, 1 deletes and 2 pastes.
	 */
	private JButton[] BotHerra = new JButton[3];
	private BarProgr BarraP;

    public Ifz_CapOxidos(Bases B){
      Bases = B;
      // The bundles are loaded before anything else because setName and the combo items below read
      // their labels through getIdm.
      Bases.getIdm().LoadText("Ifz_Muestras");
      Bases.getIdm().LoadText("Ifz_Control");
      setName(getEtiqueta("CapOxi"));
      setLayout(new GridBagLayout());      				      
      Iniciar();
    }
    
    private void Iniciar(){
      LManager = new LayoutManagerGrindBag();
      GridCtrl = new GridBagConstraints();
      LManager.setC(GridCtrl);  
      LManager.setCompM(this);	        
      Panel();    	
    }

    private void Panel() {      
      Panel = new AgrP();
      Panel.agregar("Óxidos",Color.BLUE);
      LManager.setFila(1); 
      LManager.setColumna(0);           
      LManager.setTm_Columnas(7);
      LManager.setTm_Filas(1);
      LManager.setEst_W_C(1);
      LManager.setEst_H_F(1);            
      LManager.setEstComp(1);                              
      LManager.setEspaciado_Ext(0,10,0,10);                  
      LManager.setDir(10);            
      LManager.agregar(Panel.getPanel());                   
      Tabla();
      EvBHerra();
    }
    
    private void Tabla() {      
      Panel.getPanel().setLayout(new BorderLayout());      
      // One slot per model column, with slots 0 and 1 left null, handed to JTb_Tooltips; the
      // chemical labels match the headers ColsTabla adds.
      String EtiqTB[] = new String[16];            
      EtiqTB[2] = "<html>Na<sub>2</sub></html>"; 
      EtiqTB[3] = "MgO";
      EtiqTB[4] = "<html>Al<sub>2</sub>O<sub>3</sub></html>";
      EtiqTB[5] = "<html>SiO<sub>2</sub>";
      EtiqTB[6] = "<html>P<sub>2</sub>O<sub>5</sub></html>";
      EtiqTB[7] = "<html>K<sub>2</sub>O</html>";
      EtiqTB[8] = "CaO";
      EtiqTB[9] = "<html>TiO<sub>2</sub></html>";
      EtiqTB[10] = "MnO";
      EtiqTB[11] = "<html>Fe<sub>2</sub>O<sub>3</sub></html>";
      EtiqTB[12] = "Fecha";
      EtiqTB[13] = "Temporalidad";
      EtiqTB[14] = "Número del sitio";
      EtiqTB[15] = "Nombre del sitio";      
      TabOxidos = new JTb_Tooltips(EtiqTB);                
      JScrollPane Scroll = new JScrollPane(TabOxidos);
      Panel.getPanel().add(Scroll);
      // Must run before the editor is set below, since it installs the model and adds the 16
      // columns that getColumn(13) needs.
      ColsTabla();
      TabOxidos.setFont(Fuente);
      TabOxidos.getTableHeader().setFont(Fuente);
      TabOxidos.getTableHeader().setReorderingAllowed(false);
      TabOxidos.getTableHeader().setPreferredSize(new Dimension(TabOxidos.getTableHeader().getWidth(),30));
      TabOxidos.setRowHeight(25);      
      // Color_tbs_nulos draws every cell whose column class is Object.
      TabOxidos.setDefaultRenderer(Object.class, new Color_tbs_nulos());
      
      final JComboBox<String> tmp = new JComboBox<String>();
	  tmp.setFont(Fuente);
	  tmp.setCursor(cursor.mano());
	  
	  tmp.addItem(getEtiqueta("Temp.diario"));
      tmp.addItem(getEtiqueta("Temp.semanal"));
      tmp.addItem(getEtiqueta("Temp.quincenal"));
      tmp.addItem(getEtiqueta("Temp.mensual"));
      tmp.addItem(getEtiqueta("Temp.anual"));
      // Column 13 (temporality) is the only column the model lets the user edit, so this combo of
      // five temporality labels is the only editor in use.
      TabOxidos.getColumnModel().getColumn(13).setCellEditor(new DefaultCellEditor(tmp));      
    }
    
    private void ColsTabla(){
      // isCellEditable is true only for column 13; every other cell, including dropped or pasted
      // values, stays read-only in the grid.
      ModDat = new DefaultTableModel(){
		private static final long serialVersionUID = 7287879678059189637L;
			@Override
			public boolean isCellEditable(int row, int column) {
			if (column == 13){
		        return true;
		      }else{
		        return false;
		    }
		  }
		};
     
      TabOxidos.setModel(ModDat);            
      // Header order fixes the indices Guardar reads: 0 row number, 1 sample key, 2 to 11 the ten
      // oxides, 12 date, 13 temporality, 14 site number, 15 site name.
      String EtiqTB[] = {"#",Bases.getIdm().etiqueta("ClaveMP"),"<html>Na<sub>2</sub></html>","MgO","<html>Al<sub>2</sub>O<sub>3</sub></html>",
    		  "<html>SiO<sub>2</sub>","<html>P<sub>2</sub>O<sub>5</sub></html>","<html>K<sub>2</sub>O</html>",
    		  "CaO","<html>TiO<sub>2</sub></html>","MnO","<html>Fe<sub>2</sub>O<sub>3</sub></html>",
    		  Bases.getIdm().etiqueta("HorFech"),Bases.getIdm().etiqueta("TmpMP"),Bases.getIdm().etiqueta("SitioNum"),Bases.getIdm().etiqueta("SitioNom")};      
      for(int i = 0;i < EtiqTB.length;i++){
        ModDat.addColumn(EtiqTB[i]);
      }
      // The drop target is set on the panel but bound to the table, and Arrastre_Datos writes
      // dropped data into ModDat.
      Panel.getPanel().setDropTarget(new DropTarget(TabOxidos,new Arrastre_Datos(Bases,ModDat,15))); //Asignar un drop a la tabla
    }        
    
    /**
     * Other panels register on these same button objects, so each click reaches every registered
     * listener and actionPerformed filters by active tab.
     */
    private void EvBHerra(){
      for(int i = 0;i < BotHerra.length;i++){
        BotHerra[i] = Bases.getH().getBotHerr()[i];
        BotHerra[i].addActionListener(this);
      }            
    }
    
    /**
     * Detaches this panel from the toolbar buttons, re-reading them from Bases so the same objects
     * are used.
     */
    public void removeActionListener(){
      for(int i = 0;i < BotHerra.length;i++){
        BotHerra[i] = Bases.getH().getBotHerr()[i];
       	BotHerra[i].removeActionListener(this);
      }            
    }
    
    /**
     * Only the empty string is replaced: "" becomes "999.99", while "12.5" is returned unchanged.
     */
    private String Validar(String Valor){
    	if(Valor.equals("")){
    		//Valor vacío se guarda como 999.99
    		Valor = "999.99";
    	}
    	return Valor;
    }
    
    private String getEtiqueta(String Llave){
        return Bases.getIdm().etiqueta(Llave);
    }
    
    private void Guardar(){        	          
    if(TabOxidos.getRowCount() > 0){
      BarraP = new BarProgr(Bases.getPlat());
      BarraP.barra(TabOxidos.getRowCount());
      // Converts the temporality label into its key and the site number and name into a site key.
      final Ob_Claves Claves = new Ob_Claves();
      Runnable Run = new Runnable(){               
      public void run(){
	   try { 
		int Insertar = 0;
		// The table is read from the background thread, one insert per row.
		for(int fila = 0;fila < TabOxidos.getRowCount();fila++){	             
		  // Each insert's return value is added to Insertar; empty oxide cells are stored as
		  // 999.99, while the key and date are passed as the raw cell objects.
		  Insertar += OperSql.Insertar("Oxidos", "Cve, Na2O, MgO, Al2O3, SiO2, P2O5, K2O, CaO, TiO2, MnO, Fe2O3, HoraYFecha, Id_Tmp, Id_st", 
		  new Object[] {TabOxidos.getValueAt(fila,1),
		  Validar(TabOxidos.getValueAt(fila,2).toString()),
		  Validar(TabOxidos.getValueAt(fila,3).toString()),
		  Validar(TabOxidos.getValueAt(fila,4).toString()),
		  Validar(TabOxidos.getValueAt(fila,5).toString()),
		  Validar(TabOxidos.getValueAt(fila,6).toString()),
		  Validar(TabOxidos.getValueAt(fila,7).toString()),
		  Validar(TabOxidos.getValueAt(fila,8).toString()),
		  Validar(TabOxidos.getValueAt(fila,9).toString()),
		  Validar(TabOxidos.getValueAt(fila,10).toString()),
		  Validar(TabOxidos.getValueAt(fila,11).toString()),
		  TabOxidos.getValueAt(fila,12),
		  Claves.CveTempo(TabOxidos.getValueAt(fila,13).toString()),
		  Claves.CveSitio(TabOxidos.getValueAt(fila,14).toString(),TabOxidos.getValueAt(fila,15).toString(),"","","")});                               
		  // The bar receives the zero-based row index, and the sleep adds 10 ms per row.
		  BarraP.getBp().setValue(fila);		
		  Thread.sleep(10);		
	   }
	   BarraP.getPbp().dispose(); 		    
		// E.g. 4 rows whose inserts each return 1 sum to 4, so Msj1 is shown and the table is
		// cleared; if one returns 0 the sum is 3, Msj2 is shown and the rows stay.
		if(Insertar >= TabOxidos.getRowCount()){
			JOptionPane.showMessageDialog(Bases.getPlat(),Bases.getIdm().etiqueta("Msj1"),Bases.getIdm().etiqueta("MsjInfo"), 
	       	JOptionPane.INFORMATION_MESSAGE,Iconos.redimension(Iconos.Guardar, 30, 30));  	       	   
	    	ConsSql.CleanModelo(ModDat);
	    	// The switch to Bloques and its refill happen only when that tab exists.
	    	if(Bases.getPest().validar("Bloques")){
    	       	Bases.getPest().setSelectedIndex(Bases.getPest().getIndex("Bloques"));      		    	    
    	       	Bases.getM().getIfzCtrl().getIfzBloques().LlenarTabla(4);      		    	    
	        }
	   }else{
	       JOptionPane.showMessageDialog(Bases.getPlat(),Bases.getIdm().etiqueta("Msj2"),Bases.getIdm().etiqueta("MsjInfo"), 
		   JOptionPane.INFORMATION_MESSAGE,Iconos.redimension(Iconos.Guardar, 30, 30));  
	   } 
          } catch(Exception e){
        	  // Any exception ends the loop at that row; rows inserted before it stay stored, the
        	  // table keeps every row and Msj2 is shown.
        	  e.printStackTrace();
        	  BarraP.getPbp().dispose();
        	  JOptionPane.showMessageDialog(Bases.getPlat(),Bases.getIdm().etiqueta("Msj2"),Bases.getIdm().etiqueta("MsjInfo"),
        	  JOptionPane.INFORMATION_MESSAGE,Iconos.redimension(Iconos.Guardar, 30, 30));
	      }
	     }	                     
	    };	 
	    // The worker is started first so the progress bar is already advancing when it is shown.
	    new Thread(Run).start();	
   BarraP.Show();
    } 
  }
    
    private void Eliminar(){
    	// getSelectedRow returns -1 when nothing is selected, which leads to the error message.
    	if(TabOxidos.getSelectedRow() > -1){
    	      int Respuesta = JOptionPane.showConfirmDialog(Bases.getPlat(), Bases.getIdm().etiqueta("PregElim"),
    	                          Bases.getIdm().etiqueta("Confirm"),JOptionPane.OK_CANCEL_OPTION, 
    	                          JOptionPane.QUESTION_MESSAGE, Iconos.redimension(Iconos.Pregunta, 30, 30)); 
    	      if(Respuesta == JOptionPane.OK_OPTION){
    	        int[] Filas;
    	        Filas = TabOxidos.getSelectedRows();
    	        // getSelectedRows is ascending and each removal shifts later rows up by one; e.g.
    	        // selected rows 2 and 5 remove index 2, then 5 - 1 = 4.
    	        for (int i = 0;i < Filas.length;i++){
    	          ModDat.removeRow(Filas[i] - i);		          
    	        }					         
    	      }   
    	    }else {
    	          JOptionPane.showMessageDialog(Bases.getPlat(),Bases.getIdm().etiqueta("MjsSelect2"),Bases.getIdm().etiqueta("MsjErr"),JOptionPane.ERROR_MESSAGE);				  				  
    	      }
    }
    
    /**
     * Each button acts only when COxidos is the active tab, because other panels hear the same
     * clicks.
     */
    public void actionPerformed(ActionEvent E){
      if(E.getSource() == BotHerra[0] && Bases.getPest().getActiva().equals("COxidos")){	  
    	Guardar();	  		      
      }
      if(E.getSource() == BotHerra[1] && Bases.getPest().getActiva().equals("COxidos")){
    	Eliminar();			      
      }
      if(E.getSource() == BotHerra[2] && Bases.getPest().getActiva().equals("COxidos")){        
        Portapapeles PortPap = new Portapapeles(Bases,ModDat);     
        PortPap.Leer();
      }  
    }    
}
