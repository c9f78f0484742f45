/*
 * Shows a table where dust sample rows are collected by drag and drop or from the clipboard, then
 * saves them to the Polvos table in the database. The constructor loads the label texts and then
 * builds the layout, the table and the toolbar hooks in that order. The panel listens to three
 * toolbar buttons it borrows from Bases, and reacts only while the "VMuestras" tab is active:
 * save, delete selected rows, or paste. Saving runs on a worker thread, skips rows already stored
 * for the same site and key, and inserts the rest. After a save it reports the count, empties the
 * table and refreshes the "Matrices" tab.
 */
package PRINEDOR;

import DB.Consultas;
import DB.OperacionesSQL;

import FUNCTIONS.AgrP;
import FUNCTIONS.Arrastre_Datos;
import FUNCTIONS.BarProgr;
import FUNCTIONS.Color_tbs_nulos;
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

public class Sub_Ifz_Cap_Polvo extends JPanel implements ActionListener {
  private static final long serialVersionUID = -6418974098003329660L;
  private Bases Bases;
  private Iconos Iconos = new Iconos();
  private Font Fuente = new Font( "Arial", Font.PLAIN, 14 );
  private Consultas ConsSql = new Consultas();
  private OperacionesSQL OperSql = new OperacionesSQL();
  private BarProgr BarraP;
  private GridBagConstraints GridCtrl;
  private LayoutManagerGrindBag LManager;
  private AgrP Panel;
  private JTable TabDatSit;
  private Md_NoEdit ModDat;
  /**
   * Filled by EvBHerra from Bases.getH(), which other panels can also hook, so each handler checks
   * the active tab first.
   */
  private JButton BotHerra[] = new JButton[3];

  public Sub_Ifz_Cap_Polvo( Bases _base ) {
    Bases = _base;
    // Both text groups are loaded here, before the name and the column headers are fetched through
    // etiqueta.
    _base.getIdm().LoadText( "Ifz_Control" );
    _base.getIdm().LoadText( "Ifz_EPT_Converts" );
    setName( _base.getIdm().etiqueta( "RVMuestras" ) );
    setLayout( new GridBagLayout() );
    Iniciar();
  }

  private void Iniciar() {
    LManager = new LayoutManagerGrindBag();
    GridCtrl = new GridBagConstraints();
    LManager.setC( GridCtrl );
    LManager.setCompM( this );
    Panel();
  }

  /**
   * Adds the titled panel to this GridBag panel through LManager, spanning 7 columns and 1 row. It
   * must run before Tabla, which fills that panel.
   */
  private void Panel() {
    Panel = new AgrP();
    Panel.agregar( Bases.getIdm().etiqueta( "Titulo" ), Color.BLUE );
    LManager.setFila( 1 );
    LManager.setColumna( 0 );
    LManager.setTm_Columnas( 7 );
    LManager.setTm_Filas( 1 );
    LManager.setEst_W_C( 1.0 );
    LManager.setEst_H_F( 1.0 );
    LManager.setEstComp( 1 );
    LManager.setEspaciado_Ext( 0, 10, 0, 10 );
    LManager.setDir( 10 );
    LManager.agregar( Panel.getPanel() );
    Tabla();
    EvBHerra();
  }

  private void Tabla() {
    // BorderLayout lets the scroll pane take the whole titled panel.
    Panel.getPanel().setLayout( new BorderLayout() );
    TabDatSit = new JTable();
    JScrollPane Scroll = new JScrollPane( TabDatSit );
    Panel.getPanel().add( Scroll );
    ColsTabla();
    TabDatSit.setFont( Fuente );
    TabDatSit.getTableHeader().setFont( Fuente );
    // Guardar reads cells by fixed view column index, so letting users drag columns would shift
    // which value lands in which field.
    TabDatSit.getTableHeader().setReorderingAllowed( false );
    TabDatSit.getTableHeader().setPreferredSize( new Dimension( TabDatSit.getTableHeader().getWidth(), 30 ) );
    TabDatSit.setRowHeight( 25 );
    TabDatSit.setDefaultRenderer( Object.class, new Color_tbs_nulos() );
  }

  private void ColsTabla() {
    ModDat = new Md_NoEdit();
    TabDatSit.setModel( ModDat );
    // Column map used by Guardar: 1 key, 2 to 6 stored fields, 7 temporality text, 8 site number,
    // 9 site name.
    String Columnas[] = { "#", getEtiqueta( "Polvo.clave" ), getEtiqueta( "Polvo.sup" ), getEtiqueta( "Polvo.ab" ), getEtiqueta( "Polvo.tb" ), getEtiqueta( "Tabla.Peso" ), getEtiqueta( "Polvo.obs" ), getEtiqueta( "Polvo.temp" ), getEtiqueta( "SitioNum" ), getEtiqueta( "SitioNom" ) };
    for ( int i = 0; i < Columnas.length; i++ ) {
      ModDat.addColumn( Columnas[ i ] );
    }
    TabDatSit.getColumnModel().getColumn( 0 ).setMaxWidth( 30 );
    // Dropped data goes into ModDat. The 9 passed here equals the index of the last column, the
    // site name.
    Panel.getPanel().setDropTarget( new DropTarget( TabDatSit, new Arrastre_Datos( Bases, ModDat, 9 ) ) );
  }

  private void EvBHerra() {
    for ( int i = 0; i < BotHerra.length; i++ ) {
      BotHerra[ i ] = Bases.getH().getBotHerr()[ i ];
      BotHerra[ i ].addActionListener( this );
    }
  }

  /**
   * Re-reads the buttons from Bases so the listener is removed from the ones currently held there.
   * Call this when the panel is discarded, or it keeps reacting to the buttons.
   */
  public void removeActionListener() {
    for ( int i = 0; i < BotHerra.length; i++ ) {
      BotHerra[ i ] = Bases.getH().getBotHerr()[ i ];
      BotHerra[ i ].removeActionListener( this );
    }
  }

  /**
   * Does nothing on an empty table. The progress bar's range is the row count, and the loop moves
   * it to each row index in turn.
   */
  private void Guardar() {
    if ( TabDatSit.getRowCount() > 0 ) {
      BarraP = new BarProgr( Bases.getPlat() );
      BarraP.barra( TabDatSit.getRowCount() );

      Runnable Run = new Runnable() {
        public void run() {
          try {
            int Insertar = 0;
            String id_st = "";
            Object Datos[][];
            for ( int i = 0; i < TabDatSit.getRowCount(); i++ ) {
              // Quotes in the site number and name are doubled so they stay inside the SQL literals
              Datos = OperSql.Consulta( "Polvos,Sitios", "sitios.id_st", "Polvos.id_st=Sitios.id_st and Numero='" + String.valueOf( TabDatSit.getValueAt( i, 8 ) ).replace( "'", "''" ) + "' AND Nombre='" + String.valueOf( TabDatSit.getValueAt( i, 9 ) ).replace( "'", "''" ) + "' AND Polvos.Cve='" + String.valueOf( TabDatSit.getValueAt( i, 1 ) ).replace( "'", "''" ) + "'", null, 1 );
              // An empty result means no dust sample with this key exists yet for this site number
              // and name. Otherwise the row is skipped and not counted, so saving the same rows
              // twice inserts nothing the second time.
              if ( Datos.length == 0 ) {
                // Site id comes from site number and name, columns 8 and 9. The temporality id is
                // looked up from the column 7 text.
                ConsSql.Consultar_G_P( "Select id_st from sitios where numero=? and nombre=?", new Object[] { TabDatSit.getValueAt( i, 8 ), TabDatSit.getValueAt( i, 9 ) } );
                id_st = ConsSql.getValue();
                // Insertar totals what each insert returns. For example, with 5 rows of which 2
                // already exist, it adds the results of 3 inserts.
                Insertar += OperSql.Insertar( "Polvos", "Cve, TipoDS, AreaDB, TipoDB, Peso, Comentarios,id_tmp,id_st ", new Object[] { TabDatSit.getValueAt( i, 1 ), TabDatSit.getValueAt( i, 2 ), TabDatSit.getValueAt( i, 3 ), TabDatSit.getValueAt( i, 4 ), TabDatSit.getValueAt( i, 5 ), TabDatSit.getValueAt( i, 6 ), ConsSql.getID( "id_tmp", "temporalidad", "temporalidad", TabDatSit.getValueAt( i, 7 ).toString() ), id_st } );
              }
              BarraP.getBp().setValue( i );
              Thread.sleep( 1 );
            }
            BarraP.getPbp().dispose();
            // Message type 1 is JOptionPane.INFORMATION_MESSAGE.
            JOptionPane.showMessageDialog( Bases.getPlat(), Bases.getIdm().etiqueta( "Msj5" ) + " " + Insertar + " " + Bases.getIdm().etiqueta( "Msj6" ), Bases.getIdm().etiqueta( "MsjInfo" ), 1, Iconos.redimension( Iconos.Guardar, 30, 30 ) );
            // The table is emptied only after a save without exceptions. The "Matrices" tab is
            // selected and refilled only if validar accepts it.
            ConsSql.CleanModelo( ModDat );
            if ( Bases.getPest().validar( "Matrices" ) ) {
              Bases.getPest().setSelectedIndex( Bases.getPest().getIndex( "Matrices" ) );
              ( Bases.getM().getIfzCtrl().getIfzMuestras() ).LlenarTabla();
            }
          } catch ( Exception e ) {
            // Any exception ends the loop, including a null temporality cell that fails toString.
            // The bar is closed and a fixed message blames the sites.
            BarraP.getPbp().dispose();
            JOptionPane.showMessageDialog( Bases.getPlat(), "Error verifique la existencia de los sitios asociados a las muestras", "Error", JOptionPane.PLAIN_MESSAGE, Iconos.redimension( Iconos.Alerta, 30, 30 ) );
            e.printStackTrace();
          }
        }
      };
      // The worker starts before Show, so the database loop runs off the thread that handled the
      // button.
      new Thread( Run ).start();
      BarraP.Show();
    }
  }

  private void Eliminar() {
    // With no selection it shows an error and removes nothing. Otherwise it asks for confirmation
    // first.
    if ( TabDatSit.getSelectedRow() > -1 ) {
      int Respuesta = JOptionPane.showConfirmDialog( Bases.getPlat(), Bases.getIdm().etiqueta( "PregElim" ), Bases.getIdm().etiqueta( "Confirm" ), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, Iconos.redimension( Iconos.Pregunta, 30, 30 ) );
      if ( Respuesta == JOptionPane.OK_OPTION ) {
        int filas[] = TabDatSit.getSelectedRows();
        for ( int i = 0; i < filas.length; i++ ) {
          // getSelectedRows is ascending, and each removal shifts later rows up by one. So with
          // rows 2 and 5 selected, 2 is removed first and the second call removes 5 - 1 = 4.
          ModDat.removeRow( filas[ i ] - i );
        }
      }
    } else {
      JOptionPane.showMessageDialog( Bases.getPlat(), Bases.getIdm().etiqueta( "MjsSelect2" ), Bases.getIdm().etiqueta( "MsjErr" ), JOptionPane.ERROR_MESSAGE );
    }
  }

  private String getEtiqueta( String etiqueta ) {
    return Bases.getIdm().etiqueta( etiqueta );
  }

  public void actionPerformed( ActionEvent e ) {
    // Button 0 saves, 1 deletes and 2 pastes. Each acts only when the active tab is "VMuestras".
    if ( e.getSource() == BotHerra[ 0 ] ) {
      if ( Bases.getPest().getActiva().equals( "VMuestras" ) ) {
        Guardar();
      }
    } else if ( e.getSource() == BotHerra[ 1 ] ) {
      if ( Bases.getPest().getActiva().equals( "VMuestras" ) ) {
        Eliminar();
      }
    } else if ( e.getSource() == BotHerra[ 2 ] ) {
      if ( Bases.getPest().getActiva().equals( "VMuestras" ) ) {
        // Clipboard rows are read into the same model that Guardar saves from.
        Portapapeles PortPap = new Portapapeles( Bases, ModDat );
        PortPap.Leer();
      }
    }
  }

}
