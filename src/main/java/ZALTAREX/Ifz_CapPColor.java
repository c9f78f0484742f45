/*
 * Builds a color capture panel whose 17-column table is filled by drops via Arrastre_Datos or by
 * Portapapeles.Leer, and writes each row to two tables, pColor and iColor. Construction runs
 * Iniciar, Panel, Tabla and ColsTabla in order, then EvBHerra attaches the panel to three toolbar
 * buttons shared through Bases. actionPerformed acts on those buttons only while the CapPColor tab
 * is active. Saving looks up each row's key in EPT, inserts both records on a background thread
 * behind a progress bar and, on full success, clears the model and may switch to the Bloques tab.
 */
package ZALTAREX;

import DB.Consultas;
import DB.OperacionesSQL;

import FUNCTIONS.AgrP;
import FUNCTIONS.Arrastre_Datos;
import FUNCTIONS.BarProgr;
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

public class Ifz_CapPColor extends JPanel implements ActionListener{

	private static final long serialVersionUID = 1993883548207129336L;
	private Bases Bases;    
    private Font Fuente = new Font("Arial",Font.PLAIN,14);
    private Iconos Iconos = new Iconos();	
	private Consultas ConsSql = new Consultas();
	private OperacionesSQL OperSql = new OperacionesSQL();	
	private GridBagConstraints GridCtrl;
    private LayoutManagerGrindBag LManager;
    private AgrP Panel;
    private JTable TabPColor;
    /**
     * No cell editor is installed on this table; Md_NoEdit is the model rows are dropped, pasted
     * and removed through.
     */
    private Md_NoEdit ModDat;
    private JButton[] BotHerra = new JButton[3];
    private BarProgr BarraP;

    public Ifz_CapPColor(Bases B){
      Bases = B;
      Bases.getIdm().LoadText("Ifz_Muestras");
      Bases.getIdm().LoadText("Ifz_Control");
      // Unlike the oxide panel, the name is a fixed string, not a label from getIdm.
      setName("Captura color");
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
      Panel.agregar("Parámetros de color",Color.BLUE);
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
    
    private void Tabla(){    	
      Panel.getPanel().setLayout(new BorderLayout());      
      TabPColor = new JTable();                
      JScrollPane Scroll = new JScrollPane(TabPColor);
      Panel.getPanel().add(Scroll);
      ColsTabla();
      TabPColor.setFont(Fuente);
      TabPColor.getTableHeader().setFont(Fuente);
      TabPColor.getTableHeader().setReorderingAllowed(false);
      TabPColor.getTableHeader().setPreferredSize(new Dimension(TabPColor.getTableHeader().getWidth(),30));
      TabPColor.setRowHeight(25);      
    }
    
    private void ColsTabla(){
      ModDat = new Md_NoEdit();
      TabPColor.setModel(ModDat);            
      // Guardar reads by these indices: 1 the key, 2 to 13 the pColor values, 14 to 16 the iColor
      // values; headers M, L, S and IS go to columns M_M, L_M, S_M and I_S.
      String EtiqTB[] = {"#","Clave","R","G","B","X","Y","Z","M","L","S","CIE_L","CIE_A","CIE_B","IH","IR","IS"};      
      for(int i = 0;i < EtiqTB.length;i++){
        ModDat.addColumn(EtiqTB[i]);
      }
      // Arrastre_Datos writes dropped data into ModDat.
      Panel.getPanel().setDropTarget(new DropTarget(TabPColor,new Arrastre_Datos(Bases,ModDat,16))); //Asignar un Drop a la tabla de capt. prop. color
    }        
    
    /**
     * These buttons are shared with other panels, so actionPerformed checks the active tab.
     */
    private void EvBHerra(){
      for(int i = 0;i < BotHerra.length;i++){
        BotHerra[i] = Bases.getH().getBotHerr()[i];
        BotHerra[i].addActionListener(this);
      }      
    }
    
    /**
     * Detaches this panel from the same shared toolbar buttons, re-read from Bases.
     */
    public void removeActionListener(){
      for(int i = 0;i < BotHerra.length;i++){
        BotHerra[i] = Bases.getH().getBotHerr()[i];
        BotHerra[i].removeActionListener(this);
      }      
    }
    
    private void Guardar(){    	
     if(TabPColor.getRowCount() > 0){         
      BarraP = new BarProgr(Bases.getPlat());
      BarraP.barra(TabPColor.getRowCount());          
      // The table is read from this worker thread while the progress bar is shown.
      new Thread(()->{                  
    	try {     	
    	  int Insertar = 0;
          for(int fila = 0;fila < TabPColor.getRowCount();fila++){               
              // Each row has its own try, so a failing row is printed and the loop goes on to the
              // next one.
              try {
                // The EPT id is found by matching Cve to the text of column 1, and is shared by
                // both inserts.
                int id_ept = ConsSql.getID("Id_ept","EPT","Cve",String.valueOf(TabPColor.getValueAt(fila,1)));
                int InsP = OperSql.Insertar("pColor","id_ept, R, G, B, X, Y, Z, M_M, L_M, S_M, CIE_L, CIE_A, CIE_B", 
                new Object[] {id_ept,
	            Validar(String.valueOf(TabPColor.getValueAt(fila,2))),
	            Validar(String.valueOf(TabPColor.getValueAt(fila,3))),
	            Validar(String.valueOf(TabPColor.getValueAt(fila,4))),
	            Validar(String.valueOf(TabPColor.getValueAt(fila,5))),
	            Validar(String.valueOf(TabPColor.getValueAt(fila,6))),
	            Validar(String.valueOf(TabPColor.getValueAt(fila,7))),
	            Validar(String.valueOf(TabPColor.getValueAt(fila,8))),
	            Validar(String.valueOf(TabPColor.getValueAt(fila,9))),
	            Validar(String.valueOf(TabPColor.getValueAt(fila,10))),
	            Validar(String.valueOf(TabPColor.getValueAt(fila,11))),
	            Validar(String.valueOf(TabPColor.getValueAt(fila,12))),
	            Validar(String.valueOf(TabPColor.getValueAt(fila,13)))});	                    
                // The pColor result is added to Insertar only when the iColor insert also
                // succeeds, so both inserts decide the message shown.
                if(OperSql.Insertar("iColor","id_ept, IH, IR, I_S", new Object[] {id_ept,
	            Validar(String.valueOf(TabPColor.getValueAt(fila,14))),
	            Validar(String.valueOf(TabPColor.getValueAt(fila,15))),
	            Validar(String.valueOf(TabPColor.getValueAt(fila,16)))}) > 0){
                  Insertar += InsP;
                }
                // Reached only when both inserts ran without an exception.
                BarraP.getBp().setValue(fila);		
	           }catch(Exception e){
	              BarraP.getPbp().dispose();
	              e.printStackTrace();
	          }
            }					
            // Closes the bar after the loop, whether or not a row failed.
            BarraP.getPbp().dispose();
	        // E.g. 3 rows whose pColor inserts return 1 each and whose iColor inserts succeed give 3
	        // and count as success. A row that fails in either insert leaves the sum short and Msj2 is shown.
	        if(Insertar >= TabPColor.getRowCount()){
		     JOptionPane.showMessageDialog(Bases.getPlat(),Bases.getIdm().etiqueta("Msj1"),Bases.getIdm().etiqueta("MsjInfo"), 
		     JOptionPane.INFORMATION_MESSAGE,Iconos.redimension(Iconos.Guardar, 30, 30));  	       	   
		     // Clears every row only on full success, so after Msj2 the user can retry the same
		     // rows.
		     ConsSql.CleanModelo(ModDat);
    	     // Only when a Bloques tab exists is it selected and refilled.
    	     if(Bases.getPest().validar("Bloques")){
        	    Bases.getPest().setSelectedIndex(Bases.getPest().getIndex("Bloques"));      		    	    
                Bases.getM().getIfzCtrl().getIfzBloques().LlenarTabla(2);      		    	    
             }
	        } else{
              JOptionPane.showMessageDialog(Bases.getPlat(),Bases.getIdm().etiqueta("Msj2"),Bases.getIdm().etiqueta("MsjInfo"), 
		      JOptionPane.INFORMATION_MESSAGE,Iconos.redimension(Iconos.Guardar, 30, 30));  
            } 
          } catch(Exception e){
	           e.printStackTrace();
		  }
	     }).start();	        
        // Shown after the worker starts, so progress updates begin at once.
        BarraP.Show();
    }
   }
    
    /**
     * String.valueOf turns a null cell into "null", so null, "" and "null" all become "999.99";
     * "0.4" passes unchanged.
     */
    private String Validar(String Valor){
    	//Valor nulo o vacío se guarda como 999.99
    	if(Valor != null){
	      if(Valor.equals("") || Valor.equals("null")){
    	    Valor = "999.99";
	      }
        }else {
        	Valor = "999.99";
        }
     return Valor;
    }
    
    /**
     * Removes the selected rows after an OK/Cancel confirmation, or shows MjsSelect2 when no row
     * is selected.
     */
    private void Eliminar(){
      if(TabPColor.getSelectedRow() > -1){
        int Respuesta = JOptionPane.showConfirmDialog(Bases.getPlat(), Bases.getIdm().etiqueta("PregElim"),
                            Bases.getIdm().etiqueta("Confirm"),JOptionPane.OK_CANCEL_OPTION, 
                            JOptionPane.QUESTION_MESSAGE, Iconos.redimension(Iconos.Pregunta, 30, 30)); 
        if(Respuesta == JOptionPane.OK_OPTION){
          int[] Filas;
	      Filas = TabPColor.getSelectedRows();
          // Selections come in ascending order and each removal shifts later rows up; e.g. rows 1
          // and 3 remove index 1, then 3 - 1 = 2.
          for (int i = 0;i < Filas.length;i++){
            ModDat.removeRow(Filas[i] - i);		          
          }					         
        }   
      }else {
          JOptionPane.showMessageDialog(Bases.getPlat(),Bases.getIdm().etiqueta("MjsSelect2"),Bases.getIdm().etiqueta("MsjErr"),JOptionPane.ERROR_MESSAGE);				  				  
      }
    }    
    
    /**
     * Only the CapPColor tab reacts, since other panels receive the same button clicks.
     */
    public void actionPerformed(ActionEvent E){
      if(E.getSource() == BotHerra[0] && Bases.getPest().getActiva().equals("CapPColor")){
        Guardar();		        		      
      }
      if(E.getSource() == BotHerra[1] && Bases.getPest().getActiva().equals("CapPColor")){
	    Eliminar();          
      }
      if(E.getSource() == BotHerra[2] && Bases.getPest().getActiva().equals("CapPColor")){
        Portapapeles PortPap = new Portapapeles(Bases,ModDat);     
        PortPap.Leer();
      }       	  
    }
}
