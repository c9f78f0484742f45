/*
 * A one-line text field that checks its whole text against a regular expression after every key
 * release. Text that fails is erased and the field gets a red border. Text that passes restores
 * the border the field had when it was built.
 */
package FUNCTIONS;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class JTextFieldValidate extends JTextField{

	private static final long serialVersionUID = -7911400763939897229L;
	private Pattern  pattern; 
	private Border wrongBorder = BorderFactory.createLineBorder(Color.RED); 
    /**
     * This initializer runs after the JTextField constructor, so it holds the look-and-feel border
     * that valid text returns to.
     */
    private Border defaultBorder = getBorder();
    
	public JTextFieldValidate( String regEx ){	    
	    super();
	    this.setColumns(15);
	    pattern	= Pattern.compile( regEx ); 
		addKeyListener( 
			new KeyAdapter(){ 		    	            	
				public void keyReleased( KeyEvent e ){	   
				    validateText();  	             	    	
				} 		
			}
		);	
	}
	private void validateText(){

	    Matcher	matcher	= pattern.matcher( this.getText() ); 
	    // matches() needs the entire text to fit the pattern, so the pattern must also accept
	    // every partial value typed on the way to a full one.
	    if( !matcher.matches() ){ 
	    	this.setBorder( wrongBorder );
	    	this.setText("");
	    }
	    else    
	        this.setBorder( defaultBorder ); 
	}
	
}
