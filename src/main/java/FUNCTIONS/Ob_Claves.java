/*
 * Turns names of countries, states, cities, delegations, sites and temporalities into their
 * database ids. When a name is missing, the method inserts a row and queries again to read the new
 * id. Parents are resolved first: a site needs its city, state and country, a city its state, a
 * state its country, and a delegation its city. Each lookup matches on the name alone, or on
 * number plus name for sites. A city name already stored under another state therefore returns the
 * stored id.
 */
package FUNCTIONS;

import DB.Consultas;
import DB.OperacionesSQL;

public class Ob_Claves {

	/**
	 * Shared by every method; each method reads the result immediately after its own query, and
	 * nested calls finish before that method's re-query.
	 */
	private Consultas ConsSql = new Consultas();
	private OperacionesSQL OperSql = new OperacionesSQL();

	public String CvePais(String NombPais) {
		String IdP = "";
		ConsSql.Consultar_G_P("SELECT Id_Pais FROM Pais WHERE Nombre=?",
				new Object[] { NombPais });
		Object[] Datos = ConsSql.getArray();

		// The first value of the result is taken as the id; with no result the name is inserted
		// and the id read back through getValue.
		if (Datos.length > 0) {
			IdP = Datos[0].toString();
		} else {
			OperSql.Insertar("Pais", "Nombre", new Object[] { NombPais });

			ConsSql.Consultar_G_P("SELECT Id_Pais FROM Pais WHERE Nombre=?",
					new Object[] { NombPais });
			IdP = ConsSql.getValue();
		}

		return IdP;
	}

	public String CveDg(String NombreDelg, String Pais, String Ciudad,
			String Estado) {
		String IdDelg = "";
		ConsSql.Consultar_G_P("SELECT id_d FROM Delegacion WHERE Nombre=?",
				new Object[] { NombreDelg });
		Object[] Datos = ConsSql.getArray();
		if (Datos.length > 0) {
			IdDelg = Datos[0].toString();
		} else {
			// CveCd runs before the insert and may itself create the missing city, state and
			// country rows.
			OperSql.Insertar("Delegacion", "Nombre, Id_cd", new Object[] {
					NombreDelg, CveCd(Pais, Estado, Ciudad) });

			ConsSql.Consultar_G_P(
					"SELECT Id_d FROM Delegacion WHERE Nombre=?",
					new Object[] { NombreDelg });
			IdDelg = ConsSql.getValue();
		}

		return IdDelg;
	}

	public String CveEdo(String NombPais, String NomEstado) {
		String IdEdo = "";
		ConsSql.Consultar_G_P("SELECT Id_Edo FROM Estado WHERE Nombre=?",
				new Object[] { NomEstado });
		Object[] Datos = ConsSql.getArray();
		if (Datos.length > 0) {
			IdEdo = Datos[0].toString();
		} else {
			OperSql.Insertar("Estado", "Nombre, Id_Pais", new Object[] {
					NomEstado, CvePais(NombPais) });
			ConsSql.Consultar_G_P("SELECT Id_Edo FROM Estado WHERE Nombre=?",
					new Object[] { NomEstado });
			IdEdo = ConsSql.getValue();
		}
		return IdEdo;
	}

	public String CveCd(String NombPais, String NomEstado, String NomCiudad) {
		String IdCd = "";
		ConsSql.Consultar_G_P("SELECT Id_Cd FROM Ciudad WHERE Nombre=?",
				new Object[] { NomCiudad });
		Object[] Datos = ConsSql.getArray();
		if (Datos.length > 0) {
			IdCd = Datos[0].toString();
		} else {
			OperSql.Insertar("Ciudad", "Nombre, Id_Edo", new Object[] {
					NomCiudad, CveEdo(NombPais, NomEstado) });
			ConsSql.Consultar_G_P("SELECT Id_Cd FROM Ciudad WHERE Nombre=?",
					new Object[] { NomCiudad });
			IdCd = ConsSql.getValue();
		}
		return IdCd;
	}

	public String CveSitio(String NumSitio, String NombSitio, String NombPais,
			String NomEstado, String NomCiudad) {
		String IdSt = "";
		// The lookups and the insert all use the same substituted number.
		Object Numero = NumSitio.equals("") ? 999 : NumSitio;

		// Sites are keyed by number and name together, so an empty number and the number 999 with
		// the same name resolve to one row.
		ConsSql.Consultar_G_P(
				"SELECT Id_St FROM Sitios WHERE Numero=? AND Nombre=?",
				new Object[] { Numero, NombSitio });
		Object[] Datos = ConsSql.getArray();
		if (Datos.length > 0) {
			IdSt = Datos[0].toString();
		} else {
			// The arguments are evaluated in order. For a new country X, state Y and city Z, CveCd
			// inserts X, then Y, then Z. The following CveEdo and CvePais calls then find those
			// rows and only return their ids.
			OperSql.Insertar(
					"Sitios",
					"Numero, Nombre, Id_Cd, Id_Edo, Id_Pais",
					new Object[] { Numero,
							NombSitio, CveCd(NombPais, NomEstado, NomCiudad),
							CveEdo(NombPais, NomEstado), CvePais(NombPais) });

			ConsSql.Consultar_G_P(
					"SELECT Id_St FROM Sitios WHERE Numero=? AND Nombre=?",
					new Object[] { Numero, NombSitio });
			IdSt = ConsSql.getValue();
		}

		return IdSt;
	}
	
   
    /**
     * Same find-or-insert pattern, keyed on the temporality text itself.
     */
    public String CveTempo(String Tiempo){
    	String IdTemp = "";
    	ConsSql.Consultar_G_P("SELECT Id_Tmp FROM Temporalidad WHERE Temporalidad=?", new Object[]{Tiempo});
    	Object[] Datos = ConsSql.getArray();
    	
    	if(Datos.length > 0){
    		IdTemp = Datos[0].toString();
    	}else{
    		OperSql.Insertar("Temporalidad", "Temporalidad", new Object[]{Tiempo});
        	
        	ConsSql.Consultar_G_P("SELECT Id_Tmp FROM Temporalidad WHERE Temporalidad=?", new Object[]{Tiempo});
        	IdTemp = ConsSql.getValue();
    	}
    	
    	return IdTemp;
    }

}
