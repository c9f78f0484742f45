/*
 * Shows a modal dialog that lists the delegations of the city currently chosen in a Sub_Ifz_Alta,
 * with a field to add one and a delete button on each row. Fill finds the city's id from the
 * alta's country, state and city names, then loads its delegations. Insert and Delete both refresh
 * this table and call FillDeleg on the alta. Delete refuses a delegation that any sitio still
 * refers to.
 */
package FENRAREN;

import DB.Consultas;

import FUNCTIONS.AgrP;
import FUNCTIONS.CerrarJDialog;
import FUNCTIONS.Cursores;
import FUNCTIONS.Editor_Eliminar;
import FUNCTIONS.Render_Eliminar;

import GUI.Bases;

import ICON.Iconos;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class Sub_Ifz_Insert_Deleg extends JDialog implements ActionListener {

	private static final long serialVersionUID = 612818169521131462L;
	private AgrP p;
	private DefaultTableModel md;
	private JTable tb;
	private JScrollPane scroll;
	/**
	 * Reusable row buffer: addRow builds a new row from the array, so overwriting it for each row
	 * is fine. data[2] stays null, and the renderer draws the Eliminar column.
	 */
	private Object[] data;
	private JTextField nuevo;
	private JButton guardar,eliminar;
	private Editor_Eliminar Editor_Eliminar;
	private Font Fuente=new Font("Arial",Font.PLAIN,14);
	private Cursores cursor=new Cursores();
	private Consultas cs=new Consultas();
	private Iconos icon=new Iconos();
	private Bases bases;
	private Sub_Ifz_Alta alta;
	
	public Sub_Ifz_Insert_Deleg(Bases bases,Sub_Ifz_Alta alta) {
		super(bases.getPlat());
		this.bases=bases;
		this.alta=alta;
		setTitle("Alta delegación");
		setModal(true);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setLayout(null);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setSize(new Dimension(350,250));
		setLocationRelativeTo(this);
		Functions();
		CerrarJDialog.Cerrar(this);
		// Whenever this window is deactivated, the alta's delegation box goes back to index 0.
		addWindowListener(new WindowAdapter() {
			@Override public void windowDeactivated(WindowEvent e) {
				alta.getDeleg().setSelectedIndex(0);
			}
		});
		setVisible(true);
	}
	
	private void Functions(){
		pDelegaciones();
		Tb();
	}
	
	private void pDelegaciones(){
		p=new AgrP();
		p.agregar("",Color.BLUE);
		p.getPanel().setLayout(null);
		p.getPanel().setBounds(5,5,325,200);
		add(p.getPanel());
	}
	
	private void Tb(){
		md=new DefaultTableModel(){
			private static final long serialVersionUID = -4960132337811659617L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Only column 2 is editable, so its delete editor can take clicks while the number
				// and name cells stay read-only.
				int col[] = {2};
				for(int z:col){
					if(column==z){
						return true;
					}
				}
				return false;
			}
		};
		tb=new JTable(md);
		tb.setFont(Fuente);
		tb.getTableHeader().setFont(Fuente);
		tb.getTableHeader().setReorderingAllowed(false);
		tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(),30));
		tb.setRowHeight(25);
		String[] cols={"#","Delegación","Eliminar"};
		for(String column:cols)md.addColumn(column);
		data=new Object[cols.length];
		Fill();
		tb.getColumnModel().getColumn(0).setMaxWidth(45);
		tb.getColumnModel().getColumn(2).setMaxWidth(60);
		tb.getColumnModel().getColumn(2).setCellRenderer(new Render_Eliminar(bases.getIdm().etiqueta("Eliminara"),icon.redimension(icon.Eliminar, 20, 20)));
		eliminar=new JButton();
		eliminar.addActionListener(this);
		// eliminar is not added to any panel. It is handed to Editor_Eliminar, and its action
		// events reach actionPerformed as delete requests.
		Editor_Eliminar=new Editor_Eliminar(eliminar);
		tb.getColumnModel().getColumn(2).setCellEditor(Editor_Eliminar);
		scroll=new JScrollPane(tb);
		scroll.setBounds(5,5,315,150);
		p.getPanel().add(scroll);
		JLabel lb=new JLabel();
		lb.setText("Delegación: ");
		lb.setToolTipText("Nueva delegación");
		lb.setFont(Fuente);
		lb.setBounds(5,170,100,25);
		p.getPanel().add(lb);
		nuevo=new JTextField();
		nuevo.setBounds(95,170,115,25);
		nuevo.setFont(Fuente);
		p.getPanel().add(nuevo);
		guardar=new JButton();
		guardar.setText("Guardar");
		guardar.setCursor(cursor.mano());
		guardar.setBounds(210,170,110,25);
		guardar.setIcon(icon.redimension(icon.Guardar, 20, 20));
		guardar.addActionListener(this);
		p.getPanel().add(guardar);
	}
	
	private void Fill(){
		cs.CleanModelo(md);
		// Each query takes the id found by the previous one: pais -> estado -> ciudad -> delegaciones
		cs.Consultar_G_P("Select id_pais from pais where nombre=?",new Object[]{alta.getPais().getSelectedItem()});
		cs.Consultar_G_P("Select id_edo from estado where id_pais=? and nombre=?",new Object[]{cs.getValue(),alta.getEdo().getSelectedItem()});
		cs.Consultar_G_P("Select id_cd from ciudad where id_edo=? and nombre=?",new Object[]{cs.getValue(),alta.getCiudad().getText()});
		cs.Consultar_G_P("Select nombre from delegacion where id_cd=?",new Object[]{cs.getValue()});
		Object[] delegaciones=cs.getArray();
		// Column 0 numbers rows from 1, so three names get 1, 2 and 3.
		for(int i=0;i<delegaciones.length;i++){
			data[0]=i+1;
			data[1]=delegaciones[i];
			md.addRow(data);
		}
	}
	
	private void Insert(){
		if(!nuevo.getText().isEmpty()){
			// The duplicate check matches the name across every city, so a name already used by
			// another city is refused as well.
			cs.Consultar_G_P("Select nombre from delegacion where nombre=?",new Object[]{nuevo.getText()});
			if(cs.getArray().length<=0){
				// Here the city id is found by city name alone, not by Fill's country and state
				// chain. getValue of this query then supplies id_cd for the insert.
				cs.Consultar_G_P("Select id_cd from ciudad where nombre=?",new Object[]{alta.getCiudad().getText()});
				cs.Consultar_G_P_Update("Insert into delegacion(nombre,id_cd) values(?,?)",new Object[]{nuevo.getText(),cs.getValue()});
				JOptionPane.showMessageDialog(bases.getPlat(),"Delegación guardada exitosamente","Información",JOptionPane.INFORMATION_MESSAGE);
				Fill();
				// After the insert the table and the alta's box are refilled, the new name is
				// selected in the alta, the field is cleared and the dialog closes.
				alta.FillDeleg();
				alta.getDeleg().setSelectedItem(nuevo.getText());
				nuevo.setText("");
				dispose();
			}else{
				JOptionPane.showMessageDialog(bases.getPlat(),"La delegación a ingresar ya esta registrado","Error",JOptionPane.ERROR_MESSAGE);
			}
		}else{
			JOptionPane.showMessageDialog(bases.getPlat(),"El campo delegación esta vacío","Error",JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void Delete(){
		// Delegation names are unique (Insert refuses a repeated one), so the name gives its id_d.
		int id=cs.getID("id_d","delegacion","nombre",String.valueOf(tb.getValueAt(Editor_Eliminar.getFila(),1)));
		cs.Consultar_G_P("Select count(id_st) from sitios where id_d=?",new Object[]{id});
		// getValue returns the count as text, and it is parsed to decide below.
		int count=Integer.parseInt(cs.getValue());
		// The row is removed only when no sitio refers to that delegacion. Otherwise the message
		// states the count and uses the singular or plural form.
		if(count<=0){
			cs.Delete("delegacion","id_d",String.valueOf(id));
			Fill();
			alta.FillDeleg();
			JOptionPane.showMessageDialog(bases.getPlat(),"Delegación eliminada exitosamente","Información",JOptionPane.INFORMATION_MESSAGE);
		}else{
			JOptionPane.showMessageDialog(bases.getPlat(),"Existe ("+count+") "+(count > 1 ?"sitios asociados":"sitio asociado")+" a esta delegación","Error",JOptionPane.ERROR_MESSAGE,icon.redimension(icon.Alerta, 30, 30));
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// guardar adds the typed name. eliminar is the table's cell button, and Delete uses the
		// row that Editor_Eliminar reports through getFila.
		if(e.getSource()==guardar){
			Insert();
		}else if(e.getSource()==eliminar){
			Delete();
		}
	}

}
