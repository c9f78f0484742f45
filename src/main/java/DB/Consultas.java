package DB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.swing.table.DefaultTableModel;

/**
 * stmt, rs and crs are shared by all methods, so calls must not interleave. Each query method
 * clears them first and closes the connection at the end. Results are read afterwards from crs.
 */
public class Consultas {
        private Conexion_h2 conn = new Conexion_h2();
        private CachedRowSet crs= null;
        private PreparedStatement stmt= null;
        private ResultSet rs= null;
        
        /**
         * Id, Tb and Campo become part of the SQL text; only Valor is bound as a parameter.
         * Returns 0 when no row matches or an SQLException occurs.
         */
        public int getID(String Id, String Tb, String Campo, String Valor){
        limpiar();
        int  idr = 0;
        try {

            stmt= conn.Conectar().prepareStatement("Select " +Id + " from " + Tb + " where " + Campo + "=?");
            stmt.setString(1, Valor);
            rs= stmt.executeQuery();
            // Each row overwrites idr, so with several matches the last row's id is returned.
            while (rs.next()) {
                idr = rs.getInt(1);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        cerrar();
        return idr;
    }
    /**
     * Permite hacer una consulta especificando los campos de la tabla, los campos (idexClase) y los valores de los campos concatenados para la consulta
     * @param campos Puede ser una cadena con un solo campo o un array con todos los campos que se desee mostrar. ejem: Un solo campo: String [] campos = {"*"};, String [] campos = {"XFlog"};    Varios campos: String [] campos = {"*"};, String [] campos = {"*"}
     * @param cd Condición de una tabla ejem: String [] cd = {"idcd1", "idcd2"};
     * @param vc Valor campos, los valores obligatorios deben estar concatenados.. ejem: String [] vc = {"c$"+idcd,"c2$"+idcd2};
     * @param tb La tala de donde hará la consulta  ejem: ("tb_campo","tb_cnc")
     */
    
    
    
    public void Consulta(String[] campos, String[] cd, String[] vc, String tb){
        limpiar();
        String camp = "", cds = "" ;
        try {
            for (int i = 0; i < campos.length; i++) { // Permite por medio de campos tener un string con los campos en la estructuras requeridas
                camp = camp + campos[i] + (i< campos.length - 1 ? ","  :"");
            }
            for (int i = 0; i < cd.length; i++) { // Permite por medio de cd tener un string con las condiciones en las estructuras requeridas
                cds = cds + cd[i] + "=?" + (i < cd.length - 1 ? " and " : "" );
            }
            stmt = conn.Conectar().prepareStatement("Select "+ camp +" from " + tb + " where "+cds );
            for (int j = 0; j < vc.length; j++) { // Agrega los valores 
                stmt.setObject(j+1, vc[j]);
            }
            rs = stmt.executeQuery();
            crs = RowSetProvider.newFactory().createCachedRowSet();
            crs.populate(rs);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        cerrar();
    }
    
    /**
     * Inserta elementos a una tabla.
     * @param tabla Es la tabla a la cual se le insertaran los elementos.
     * @param campos Son los campos exactos que intervienen en la inserción, estos
     * pueden ser 1 o varios en forma de una cadena o de un array comun.
     * @param valores Son los valores que se desean insertar a la tabla de los campos
     * contenidos en el segundo parametro.
     * @return El número de filas insertadas; 0 si la inserción falla.
     */
    
    
    public int Insert(String tabla, String[] campos, String[] valores){
        limpiar();
        int filas = 0;
        try {
            // campos must have at least one element, and valores needs one entry per column, bound
            // by position. Example: {"x","y"} builds "(x,y) values(?,?)".
            String cp = campos[0], sp = "?";
            for (int i = 1; i < campos.length; i++) {
                cp = cp + (i<campos.length ? ","  :"") + campos[i];
                sp = sp + (i<campos.length ? ","  :"")+"?";
            }
            String consulta = "Insert into " + tabla + " (" + cp + ")" + " values(" + sp + ")"; //preparar consulta INSERT INTO
            stmt = conn.Conectar().prepareStatement(consulta);                               //Preparar para ejecutar declaraciones (consulta)
            for (int i = 0; i < valores.length; i++) {                  //Insertar valores a consulta   
                stmt.setObject((i+1), valores[i]);
            }
            filas = stmt.executeUpdate(); //Ejecutar updates
            } catch (SQLException e) {
                e.printStackTrace();
            }
            cerrar();
            return filas;
    }
    
    /**
     * Permite actualizar los campos de la tabla, los campos (idexClase) y que condición es la que se quiere editar
     * @param tabla Debe ser la tabla a actualizar de la base de datos
     * @param campos Campos de la tabla para actualizar
     * @param valores los valores de actualización concatenandos en el mismo orden con respecto a los campos
     * @param cond Condición es la que selecciona la fila a remplazar ejem: tb_campo
     * @param valor_cond  Valor al que le corresponde los campos ejem: 1 o 2
     */
    public void Update(String tabla, String[] campos, String[] valores, String cond, String valor_cond){
        limpiar();
        int i = 0;
        try {
            // Each field gets its own UPDATE. An SQLException part-way stops the loop after
            // earlier fields are already written, and campos must be at least as long as valores.
            for (; i < valores.length; i++) {       
            stmt = conn.Conectar().prepareStatement("Update " + tabla + " set " + campos[i] + "=?" + 
                    " where " + cond + "=?"); //Update con condicion para actualizar los valores modificados
            stmt.setObject(1, valores[i]);
            stmt.setObject(2, valor_cond);
            stmt.executeUpdate();
            }
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        cerrar();
        
    }
    
    /**
     * Permite actualizar los campos de la tabla, los campos (idexClase) y que condición es la que se quiere editar
     * @param ntb Debe ser la tabla a actualizar de la base de datos
     * @param campo Campo de la tabla para actualizar
     * @param valor el valor  concatenado con respecto al campo
     * 
     */
    public void Delete(String ntb, String campo, String valor){
        limpiar();
        try {
            
            // Removes every row whose campo equals valor.
            stmt = conn.Conectar().prepareStatement("Delete from " + ntb + " where " + campo + "=?"); 
            stmt.setObject(1, valor);
            stmt.executeUpdate();
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        cerrar();
    }
    
     /**
     * Permite consultar mediante operaciones que no necesitan de valores concatenados o no es necesario establecer solo campos a buscar
     * @param consulta Cadena con la consulta
     */
       public void Consultar_G_E(String consulta){
        limpiar();
        try {
            stmt = conn.Conectar().prepareStatement(consulta);
            rs = stmt.executeQuery();
            crs = RowSetProvider.newFactory().createCachedRowSet();
            // populate copies the rows into the CachedRowSet, so they stay readable after cerrar
            // closes the connection.
            crs.populate(rs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        cerrar();
    }
    
    /**
     * Permite hacer consultas que necesitan de que la consulta tenga condición y esa llamada a la tabla necesite del envio de valores para establecer esa condición
     * @param consulta Cadena de consulta
     * @param array    Array de consulta, debe tener el mismo numero de ? (como incognitas) con los elementos del array (Objetos)
     */
    public void Consultar_G_P(String consulta, Object[] array){
        limpiar();
        try {
        stmt = conn.Conectar().prepareStatement(consulta);
        int contador = 0;
        // Counts every '?' character in the text, including any inside quoted literals. array must
        // have at least that many elements.
        for(int i = 0; i < consulta.length(); i++){ 
            char c = consulta.charAt(i);
            if(String.valueOf(c).equals("?")){
                contador++;            
            }
        }
        for (int i = 0; i < contador; i++) {
            stmt.setObject(i+1, array[i]);
        }
        rs = stmt.executeQuery();
        crs = RowSetProvider.newFactory().createCachedRowSet();
        crs.populate(rs);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        cerrar();
    } 
    
    
    
    /**
     * Permite Update mediante operaciones que necesitan condicion de valores concatenados o no es necesario establecer solo campos a buscar
     * @param consulta Cadena con la consulta
     * @param array    Array de consulta, debe tener el mismo numero de ? (como incognitas) con los elementos del array (Objetos)
     * @return El número de filas afectadas; 0 si la consulta falla.
     */
    public int Consultar_G_P_Update(String consulta, Object[] array){
        limpiar();
        int filas = 0;
        try {
        stmt = conn.Conectar().prepareStatement(consulta);
        int contador = 0;
        // Same placeholder counting as Consultar_G_P.
        for(int i = 0; i < consulta.length(); i++){ 
            char c = consulta.charAt(i);
            if(String.valueOf(c).equals("?")){
                contador++;            
            }
        }
        for (int i = 0; i < contador; i++) {
            stmt.setObject(i+1, array[i]);
        }
        filas = stmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        cerrar();
        return filas;
    }    
    
    

    
    /**
     * Obtiene un array de Objetos de una entrada un tanto como lista o algo asi
     * @return Array de Objetos de una entrada un tanto como lista o algo asi
     */
    public Object[] getArray(){
        Object[] datos = null;
        try {
            int i = 0;
            // Needs crs filled by Consultar_G_E or Consultar_G_P, and only SQLException is caught.
            // The first pass counts rows, and beforeFirst rewinds for the copy. An empty result
            // gives a zero-length array.
            while (crs.next()) {
                i++;            
            }
            datos = new Object[i];
            crs.beforeFirst();
            int u = 0;

            while (crs.next()) {
                datos[u] = crs.getString(1);
                u++;    
            }
            return datos;

        } catch (SQLException e) {
            e.printStackTrace();
        }
            return datos;
    }
    
    /**
     * Obtiene un array distribuido como tabla, con elementos de columna y entradas como filas de la tabla
     * @param campos Numero de campos a capturar
     * @return Array distribuido como tabla
     */
    public Object[][] getDatos(int campos){
		Object[][] datos = null;
		try {
			int i = 0;
			while (crs.next()) {
                i++;
			}
			// Column 0 holds the 1-based row number as a String. Columns 1..campos come from
			// result columns 1..campos.
			datos = new Object[i][campos+1]; 
			crs.beforeFirst();

			i=0;
			while (crs.next()) {
				for (int j = 0; j <= campos; j++) {
				if(j == 0) {datos[i][j] = String.valueOf(i+1);}
				else {datos[i][j] = crs.getObject(j);}
				}
				i++;
			}
			return datos;

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return datos;
	}
    
    public String getValue(){
        // Returns the first column of the first row. An empty result throws
        // ArrayIndexOutOfBoundsException, and a SQL NULL becomes the text "null".
        return String.valueOf(this.getArray()[0]);
    }
    
    /**
     * Obtiene un array distribuido como tabla, con elementos de columna y entradas como filas de la tabla
     * @param campos Numero de campos a capturar
     * @return Array distribuido como tabla
     */
    public Object[][] getValues(int campos){
        Object[][] datos = null;
        try {
            int i = 0, u = 0;
            while (crs.next()) {
                i++;            
            }

            // No row-number column here; output column j reads result column j+1.
            datos = new Object[i][campos];
            crs.beforeFirst();

            while (crs.next()) {
                for (int j = 0; j < campos; j++) {
                    datos[u][j] = crs.getString(j+1);
                }
                u++;    
            }
        return datos;


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return datos;
    }
    
/**
    * Crea un array con el mismo número de filas de los datos obtenidos en el array y de columnas 1 mas que los datos deseados con el propósito de colocar el número de la fila antes de la visualización del dato
    * @param campos Número de campos solicitados para mostrar en el array; ya que esté solo retorna el segundo valor de filas para identificar las columnas manualmente. 
    * @return Array con 1 mas el número de columnas especificadas, y con un numero consecutivo de columnas para facilitar la visualización de los datos
    */
    public Object[][] getValuesWithID(int campos){
        Object[][] datos = null;
        try {
            int i = 0, u = 0;
            while (crs.next()) {
                i++;            
            }
            datos = new Object[i][campos+1];
            crs.beforeFirst();

            while (crs.next()) {
                // Column 0 holds the row number as an Integer, not a String as in getDatos. Output
                // column j reads result column j+1, so the first result column is never shown.
                for (int j = 0; j < datos[0].length; j++) {
                    if(j == 0){datos[u][j] = u+1;} else {datos[u][j] = crs.getString(j+1);}
                }
                u++;    
            }
        return datos;


        } catch (SQLException e) {
            e.printStackTrace(); 
        }
        return datos;
    } 
    
    /**
     * Permite crear y llenar una tabla con los datos de consulta
     * @param md tabla a formatear
     */
    
    public void FillTbComp(DefaultTableModel md) {
        try {
            CleanModelo(md);
            int rows = 1;
            // The crs cursor must be before the first row. After getArray or getValues it sits
            // after the last row, so no rows are added.
            while (crs.next()) {
                Object[] datos = new Object[md.getColumnCount()];
                datos[0] = rows;
                for (int i = 1; i < datos.length; i++) { 
                datos[i] = crs.getString(i);                
                }  
            md.addRow(datos);
            rows++;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Permite crear y llenar una tabla con los datos de consulta
     * @param md tabla a formatear
     */
    public void FillTbComp(DefaultTableModel md, int columns) {
        try {
            CleanModelo(md);
            int rows = 1;
            while (crs.next()) {
                Object[] datos = new Object[columns];
                datos[0] = rows;
                // columns must be at least 1, because datos[0] always receives the row number.
                for (int i = 1; i < datos.length; i++) { 
                datos[i] = crs.getString(i);                
                }  
            md.addRow(datos);
            rows++;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    public void CleanModelo(DefaultTableModel md){
        if (md.getRowCount() > 0) {
                // Removes from the last row backwards so the indices not yet removed do not shift.
                for (int i = md.getRowCount()-1; i > -1; i--) {
                    md.removeRow(i);                
                } 
            }
    }
    
        private void cerrar() {
            conn.Close();
    }
    public  void limpiar(){
        // Drops references without closing them. The next query discards the current crs, so read
        // results before calling another query.
        crs = null;
        stmt = null;
        rs = null;
    }
}
