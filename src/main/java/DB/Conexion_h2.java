package DB;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.h2.tools.RunScript;

/**
 * Conexión a la base H2 embebida, guardada como archivo en BD/ bajo el directorio de trabajo (la
 * propiedad del sistema "bd.ruta" cambia su ubicación). Cada objeto guarda una sola conexión: Conectar()
 * la devuelve mientras está abierta y abre otra cuando se cerró, así Cerrar()/Close() cierran
 * exactamente la conexión que se usó. La primera vez que se abre una base se ejecuta esquema.sql.
 */
public class Conexion_h2 {
	private static String Esquema;
	private Connection Conn;

	public Connection Conectar() throws SQLException {
		if (Conn == null || Conn.isClosed()) {
			String ruta = System.getProperty("bd.ruta", "BD/mpd");
			Conn = DriverManager.getConnection("jdbc:h2:" + new File(ruta).getAbsolutePath() + ";DB_CLOSE_DELAY=-1", "sa", "");
			synchronized (Conexion_h2.class) {
				if (!ruta.equals(Esquema)) {
					RunScript.execute(Conn, new InputStreamReader(
							Conexion_h2.class.getResourceAsStream("/esquema.sql"), StandardCharsets.UTF_8));
					Esquema = ruta;
				}
			}
		}
		return Conn;
	}

	/**
	 * Cierra, en orden, cada recurso dado que no sea null (resultados, sentencias). Un error al
	 * cerrar uno sólo se imprime y no impide cerrar los siguientes.
	 */
	public static void cerrar(AutoCloseable... recursos) {
		for (AutoCloseable recurso : recursos) {
			if (recurso != null) {
				try {
					recurso.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void Close() {
		try {
			if (Conn != null) {
				Conn.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
