/*
 * Parallel arrays for the three sample tables Suelos, Polvos and Plantas. At index k, NombTab
 * names the table, NombCols its columns, Where its joins to Sitios and Temporalidad, and Order its
 * id column. All four must stay aligned by index.
 */
package PRINEDOR;

public interface TabMatrices {

  public final String[] NombTab = { "Suelos", "Polvos", "Plantas" };

  /**
   * Each row ends with the table's id column, preceded by Temporalidad and Sitios.Nombre.
   */
  public final String[][] NombCols = { { "Suelos.Cve", "Suelos.TipoM", "Suelos.Comentarios", "Temporalidad", "Sitios.Nombre", "id_sue" },
          { "Polvos.Cve", "Polvos.TipoDS", "Polvos.AreaDB", "Polvos.TipoDB", "Polvos.Peso", "Polvos.Comentarios", "Temporalidad", "Sitios.Nombre", "id_polv" },
          { "Plantas.Cve", "Plantas.Nombre", "Plantas.NombreC", "Plantas.FormaDV", "Plantas.AlturaH", "Plantas.TiposH", "Plantas.EstadoP", "Plantas.PerioDS", "Plantas.TamañoC", "Plantas.DañoB", "Plantas.Comentarios", "Temporalidad", "Sitios.Nombre", "id_plant" },
  };

  public final String[] Where = { "Suelos.Id_St = Sitios.Id_St AND Suelos.Id_Tmp = Temporalidad.Id_Tmp",
    "Polvos.Id_St = Sitios.Id_St AND Polvos.Id_Tmp = Temporalidad.Id_Tmp",
    "Plantas.Id_St = Sitios.Id_St AND Plantas.Id_Tmp = Temporalidad.Id_Tmp"
  };

  public final String[] Order = { "Id_Sue", "Id_Polv", "Id_Plant"
  };

}
