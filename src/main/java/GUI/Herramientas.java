/*
 * Builds a non-floatable toolbar, 30 pixels high, with 24 icon buttons whose captions come from
 * the Idm_Control once the constructor has loaded one of two property files. Caption i is paired
 * with icon Iconos.IconHerra[i], so the names and the icons must stay in the same order. Every
 * button starts hidden, and other code reaches the array through getBotHerr.
 */
package GUI;

import FUNCTIONS.Cursores;

import ICON.Iconos;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class Herramientas extends JToolBar implements ActionListener{
	private static final long serialVersionUID = 4143411537975070581L;
	private Bases Bases;
	private Cursores Cursor=new Cursores();
	private Iconos Iconos=new Iconos();
	private JButton[] BotHerr;
	private Font Fuente=new Font("Arial",Font.PLAIN,14);
	
	public Herramientas(Bases bases){
		Bases=bases;
		// The property file must be loaded before Functions, because BotonesHerra reads every
		// caption through etiqueta.
		if(Bases.getIdm().isIdm())bases.getIdm().getProperties("HerramientasE.properties");
		else bases.getIdm().getProperties("HerramientasI.properties");
		Functions();
	}
	
	private void Functions(){
		setPreferredSize(new Dimension(getWidth(),30));
		setFloatable(false);
		BotonesHerra();
	}
	
	private void BotonesHerra(){
		// The order here fixes each button's index in BotHerr and its icon in IconHerra, so
		// inserting a name shifts every later index. The Color caption is a literal and is not
		// looked up.
		String[] NombHerr={Bases.getIdm().etiqueta("Guardar"),
													Bases.getIdm().etiqueta("Eliminar"),
													Bases.getIdm().etiqueta("Pegar"),
													Bases.getIdm().etiqueta("NuevoS"),
													Bases.getIdm().etiqueta("NuevosS"),
													Bases.getIdm().etiqueta("EditarS"),
													Bases.getIdm().etiqueta("EliminarS"),
													Bases.getIdm().etiqueta("NuevaM"),
													Bases.getIdm().etiqueta("EditarM"),
													Bases.getIdm().etiqueta("EliminarM"),
													Bases.getIdm().etiqueta("NuevaCD"),
													Bases.getIdm().etiqueta("EditarCD"),
													Bases.getIdm().etiqueta("EliminarCD"),
													Bases.getIdm().etiqueta("Mostrar"),
													Bases.getIdm().etiqueta("Exportar"),
													Bases.getIdm().etiqueta("Horizontes"),
													Bases.getIdm().etiqueta("NHorizonte"),
													Bases.getIdm().etiqueta("EdHorizonte"),
													Bases.getIdm().etiqueta("EHorizonte"),
													"  Color  ",
													Bases.getIdm().etiqueta("RVMuestras"),
													Bases.getIdm().etiqueta("Convert"),
													Bases.getIdm().etiqueta("IndicesEPT"),
													Bases.getIdm().etiqueta("PropiedadesM"),
													};
		BotHerr=new JButton[NombHerr.length];
		for(int i=0;i<BotHerr.length;i++){
			BotHerr[i]=new JButton();
			BotHerr[i].setText(NombHerr[i]);
			BotHerr[i].setFont(Fuente);
			BotHerr[i].setBorder(null);
			BotHerr[i].setOpaque(true);
			BotHerr[i].setContentAreaFilled(false);
			BotHerr[i].setIcon(Iconos.redimension(Iconos.IconHerra[i],24,24));
			// The rollover icon is 2 pixels smaller than the normal 24-pixel icon, so the icon
			// shrinks slightly on hover.
			BotHerr[i].setRolloverIcon(Iconos.redimension(Iconos.IconHerra[i],22,22));
			BotHerr[i].setCursor(Cursor.mano());
			BotHerr[i].addActionListener(this);
			BotHerr[i].setFocusable(false);
			BotHerr[i].setVisible(false);
			add(BotHerr[i]);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent ev){}
	
	/**
	 * Returns the array itself in caption order, so callers act directly on the buttons in this
	 * toolbar.
	 */
	public JButton[] getBotHerr(){
		return BotHerr;
	}
}
