package DB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Builds SELECT, INSERT, UPDATE and DELETE statements by joining the given table, column and
 * condition text. Only INSERT and UPDATE values are bound as parameters. Every public method gets
 * its connection from Conexion.Conectar() and calls Cerrar() before returning, even after an
 * SQLException.
 */
public class OperacionesSQL {

    private Conexion_h2 Conexion = new Conexion_h2();
    private PreparedStatement Pstm;
    private ResultSet ResSet;
    /**
     * Holds the result of the last Consulta and is kept across calls. A failed query returns the
     * previous matrix, or null if none has succeeded yet.
     */
    Object Datos[][];
    /**
     * Realiza una consulta en una tabla
     *
     * @param Tabla La tabla en donde se hará la consulta
     * @param Columnas Las columnas que mostrará la consulta separadas por
     * comas, si quieres consultar todas las columnas pon "*" SIN COMILLAS
     * @param Where Es la condición a la cual se hará su consulta, si no es
     * necesario ponle null
     * @param Order Es la columna para ordenar el orden de s consulta, si no es *
     * necesarion pon null
     * @param NumCampos El número de campos que tendrá tu consulta para
     * asignarlo en la tabla
     * @return Devuelve una matriz bidimensional de Object la cual es el número
     * de datos que se consultaron
     *
     */
    public Object[][] Consulta(String Tabla, String Columnas, String Where, String Order, int NumCampos) {
        //Instrucción SQL y Prepare Statement
        String consulta = ("SELECT " + Columnas + " FROM " + Tabla);
        if (Where != null) {
            consulta += " WHERE " + Where;
        }
        if (Order != null) {
            consulta += " ORDER BY " + Order;
        }
        try {//Try-Catch para no tener error
            Limpiar();//Limpia las variables a null
            Pstm = Conexion.Conectar().prepareStatement(consulta);

            ResSet = Pstm.executeQuery();
            // The query runs twice. This first pass only counts rows, so the matrix can be sized
            // before it is filled.
            int NumReg = 0;
            while (ResSet.next()) {
                ++NumReg;
            }
            // There is one extra column for the row number. NumCampos = 3 gives rows like {"1",
            // c1, c2, c3}.
            Datos = new String[NumReg][(NumCampos) + 1];
            Limpiar();//Limpia las variables a null
            Pstm = Conexion.Conectar().prepareStatement(consulta);

            ResSet = Pstm.executeQuery();
            int i = 0;
            while (ResSet.next()) { //Mientras tenga datos
                for (int j = 0; j <= NumCampos; j++) { //Añade los datos a los campos de la JTable
                    if (j == 0) {
                        // Column 0 holds the 1-based row position, not a database value.
                        Datos[i][j] = String.valueOf(i + 1);
                    } else {
                        // JDBC columns are 1-based, so matrix column j maps straight to result
                        // column j. NumCampos must not exceed the number of selected columns.
                        Datos[i][j] = ResSet.getString(j);
                    }
                }
                i++;//Incrementa el contador
            }
            ResSet.close();//Cerrar select
        } catch (SQLException e) {//Sí hay error, no lo carga
            System.out.print(e);
        }
        Cerrar();//Cierra la conexión
        return Datos;//Devolver los valores para asignarlo a la consulta
    }

    /**
     * Realiza una query donde se compone de INSERT INTO Tabla (Columnas) VALUES
     * (Valores...)\n Dependiendo de la cantidad de columnas y valores a añadir.
     *
     * @param Tabla La tabla donde se hará la inserción
     * @param Columnas Las columnas donde se ingresarán valores
     * @param Valores Los valores para las columnas respectivamente
     * @return El número de registros insertados del INSERT en la tabla
     */
    public int Insertar(String Tabla, String Columnas, Object Valores[]) {//Inserta los datos a la tabla seleccionada
        Limpiar();
        // Stays 0 when an SQLException occurs.
        int retorno = 0;
        try {//Try-Catch para no mostrar errores
            String Vals = "?";
            // There is one placeholder per comma-separated name, so "a,b,c" gives "?, ?, ?".
            // Valores must have exactly that many entries.
            for (int i = 0; i < Columnas.split(",").length - 1; i++) {
                Vals += ", ?";
            }
            //Instrucción Insert Into Values, asigno la sentencia al Prepare Statement, asigno cada dato a cada columna
            String Instruc = "INSERT INTO " + Tabla + " (" + Columnas + ") " + "VALUES (" + Vals + ")";
            Pstm = Conexion.Conectar().prepareStatement(Instruc);
            for (int i = 0; i < Valores.length; i++) {
                Pstm.setObject(i + 1, Valores[i]);
            }
            //Ejecuto el insert
            retorno = Pstm.executeUpdate();
        } catch (SQLException e) {
            System.out.print(e);//Si no carga, muestra error
        }
        Cerrar();
        return retorno;
    }

    /**
     * Realiza una query donde se compone de: UPDATE Tabla SET\n Dependiendo de
     * la cantidad de columnas a actualizar y con sus respectivos valores nuevos
     * que almacenarán.
     *
     * @param Tabla La tabla donde se hará la actualización
     * @param Columnas Las columnas donde se actualizaran los datos
     * @param Valores Los valores para almacenar en las columnas
     * @param Where La condición para saber qué datos actualizar
     * @return El número de registros actualizados del UPDATE en la tabla
     */
    public int Actualizar(String Tabla, String[] Columnas, Object Valores[], String Where) {
        Limpiar();

        int retorno = 0;

        try {
            // Runs one UPDATE per column, each with the same Where. The return is their sum, so
            // two columns each matching three rows give 6. They run as one transaction: if one
            // column fails, none is kept and 0 is returned.
            Conexion.Conectar().setAutoCommit(false);
            for (int i = 0; i < Valores.length; i++) {
                //Instrucción del Update, nombre de tabla, columnas, y where, y agrego al Prepare Statement
                String Instruc = "UPDATE " + Tabla + " SET " + Columnas[i] + "=?";
                if (Where != null) {
                    Instruc += " WHERE " + Where;
                }
                Pstm = Conexion.Conectar().prepareStatement(Instruc);
                //Agrego los datos en las columnas especificadas
                Pstm.setObject(1, Valores[i]);
                //Hago el UPDATE si me devuelve algo mayor a cero es porque hizo cambios
                retorno += Pstm.executeUpdate();
            }
            Conexion.Conectar().commit();
        } catch (SQLException e) {
            System.out.print(e);
            retorno = 0;
            try {
                Conexion.Conectar().rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

        Cerrar();

        return retorno;
    }

    /**
     * Realiza una query donde se compone de: DELETE FROM Tabla
     *
     * @param Tabla La tabla donde se eliminaran registros
     * @param Where La condición para saber que registros borrar, sí se pone
     * null se borran todos los registros
     * @return El número de registros eliminado de la tabla
     */
    public int Eliminar(String Tabla, String Where) {
        Limpiar();
        int retorno = 0;

        try {
            //Instrucción del Delete y agrego la sentencia al Prepare Statement
            String Instruc = "DELETE FROM " + Tabla;

            // With Where null, every row of the table is deleted.
            if (Where != null) {
                Instruc += " WHERE " + Where;
            }

            Pstm = Conexion.Conectar().prepareStatement(Instruc);
            //Hago el DELETE si me devuelve algo mayor a cero es porque hizo cambios
            retorno = Pstm.executeUpdate();
        } catch (SQLException e) {
            System.out.print(e);
        }
        Cerrar();
        return retorno;
    }

    /**
     * Limpia la variable Pstm, ResultSet, a null
     */
    private void Limpiar() {
        // Only drops the references; nothing is closed here.
        Pstm = null;
        ResSet = null;
    }

    /**
     * Cierra la base en donde está conectado
     */
    private void Cerrar() {
        try {
            Conexion.Conectar().close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
}
