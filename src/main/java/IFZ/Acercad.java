/*
 * Builds a modal about dialog owned by the main window from Bases. It loads the Acercad texts into
 * the shared Idm_Control, then paints logos behind a read-only HTML pane whose links open in the
 * system browser. Entrar_URL is the single route to the browser, used both by hyperlink clicks and
 * by the button action handler. A successful browse closes the dialog, and a failure shows a
 * localized error box. Components must run before setVisible, because showing a modal dialog
 * blocks the constructor until it closes.
 */
package IFZ;

import FUNCTIONS.CerrarJDialog;
import FUNCTIONS.Fuentes;

import GUI.Bases;

import ICON.Iconos;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class Acercad extends JDialog implements ActionListener{
	private static final long serialVersionUID = 3163639919490683949L;
	private JButton face,skiu;
	private Iconos icon = new Iconos();
	private Fuentes font = new Fuentes();
	private Bases bases;
	public Acercad(Bases bases){
		super(bases.getPlat());
		this.bases=bases;
		// Loading must come before any etiqueta call. Keys Titulo, Titulo.acercad, Conn and
		// Conn.error are read from this file, and any that are absent come back as null text.
		bases.getIdm().LoadText("Acercad");
		this.setTitle(bases.getIdm().etiqueta("Titulo"));
		this.setIconImage(this.icon.Logo.getImage());
		this.setSize(450,400);   
	    this.setLocation(600,80);                                               
		this.setLocationRelativeTo(null);  
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.setModal(true);
		// APPLICATION_MODAL blocks input to every other window of the application while this
		// dialog is shown.
		this.setModalityType( Dialog.ModalityType.APPLICATION_MODAL );
		this.Components();
		CerrarJDialog.Cerrar(this);
		this.setVisible(true);
	}
	private void Components(){
		JPanel inf = new JPanel();
		inf.setLayout(null);
		this.add(inf);	
			JLabel et = new JLabel();
			et.setText(bases.getIdm().etiqueta("Titulo.acercad"));
			et.setBounds(10, 10, 440, 30);
			et.setFont(this.font.Texto_General());
			inf.add(et);	
			JEditorPane inform = new JEditorPane(){
				private static final long serialVersionUID = 1066835839011778266L;
				// The icons are scaled once, when the pane is created, rather than on every
				// repaint.
				ImageIcon jo2 = new ImageIcon(icon.redimension(icon.Logo, 220, 180).getImage());
				ImageIcon jo3 = new ImageIcon(icon.redimension(icon.secretaria, 500, 80).getImage());
				ImageIcon jo4 = new ImageIcon(icon.redimension(icon.geofisica, 60, 40).getImage());
				ImageIcon jo5 = new ImageIcon(icon.redimension(icon.luga, 60, 40).getImage());
				ImageIcon jo6 = new ImageIcon(icon.redimension(icon.ciga, 60, 40).getImage());
				ImageIcon jo7 = new ImageIcon(icon.redimension(icon.skiu, 40, 50).getImage());
			{ setOpaque(false); }
			public void paintComponent(Graphics g)
			{
			    // The drawing order is the layering: a white fill, then images at fixed pixel
			    // positions, then super.paintComponent draws the HTML text on top of them.
			    g.setColor(Color.white);
			    g.fillRect(0, 0, getWidth(), getHeight());
			    g.drawImage(jo3.getImage(),0,18,this);	
			    g.drawImage(jo4.getImage(),10,270,this);	
			    g.drawImage(jo5.getImage(),120,270,this);
			    g.drawImage(jo6.getImage(),230,270,this);
			    g.drawImage(jo7.getImage(),350,260,this);
			    g.drawImage(jo2.getImage(),110,80,this);
			    super.paintComponent(g);   
			}
		};
		inform.setContentType("text/html");
		inform.setEditable(false);
		inform.setFont(this.font.Texto_General());
		// The run of line breaks is spacing that moves the two link lines down the pane, below the
		// images painted at fixed positions.
		inform.setText("<html> Northwind Lab<br><br><br><br>"
				+ "<br><br><br><br><br><br><br><br><br><br><br><br><br>"
				+ " "
				+"<a href='http://www.northwind.example/' style=text-decoration:none;color:#000000; >"
				+ "http://www.northwind.example/</a><br>"
				+" <a href='https://www.facebook.com/northwindlab/' "
				+ "style=text-decoration:none;color:#000000;>"
				+ "https://www.facebook.com/northwindlab/</a><br><br></html>");	
		inform.addHyperlinkListener( new HyperlinkListener(){
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only clicks (ACTIVATED) open a page, and hover events are ignored. An href that
				// cannot form a URL gives null and is skipped.
				if(e.getEventType()==HyperlinkEvent.EventType.ACTIVATED){
					if(e.getURL()!=null){
						Entrar_URL(e.getURL().toString());       
					}
				}
			}		
		});
		// Caret at position 0 keeps the scroll pane at the top of the text.
		inform.setCaretPosition(0);
		JScrollPane scroll = new JScrollPane(inform);
		scroll.setBounds(10,50,430,320);
		inf.add(scroll);
		
		this.face = new JButton();
		this.face.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.face.setText("Facebook");
		this.face.setBounds(10,340,120,25); 
		this.face.addActionListener(this);	
		
		this.skiu = new JButton();
		this.skiu.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.skiu.setText("Northwind");
		this.skiu.setBounds(335,340,100,25);
		this.skiu.addActionListener(this);	
	}
	private void Entrar_URL( String url ){
	    try{
		    // If the desktop or its BROWSE action is unsupported, nothing happens and the dialog
		    // stays open. A malformed URI or a failed browse falls into the catch instead.
		    if (Desktop.isDesktopSupported()) {
			    Desktop desktop = Desktop.getDesktop();			 
			    if (desktop.isSupported(Desktop.Action.BROWSE)) {
			    	URI uri = new URI(url);
			    	desktop.browse(uri);	
					this.dispose();
			    }
			}
		}catch(Exception e ){e.printStackTrace();
		    	JOptionPane.showMessageDialog( bases.getPlat(),bases.getIdm().etiqueta("Conn"),
		    	bases.getIdm().etiqueta("Conn.error"),0);
		}
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// Each button sends a fixed address to Entrar_URL, and any other source is ignored.
		if(e.getSource()==this.face){
			this.Entrar_URL("http://www.facebook.com/northwindlab");
	    }
		if(e.getSource()==this.skiu){
			this.Entrar_URL("http://www.northwind.example");
	    }
		
	}
}
