/*
 * Groups, in parallel arrays, the SQL fragments for five data blocks. Each array has exactly five
 * entries, and entry i of every array belongs to the same block. NombTab gives the tables,
 * NombCols the selected expressions, Where the join conditions, Order the sort column, Claves the
 * key column, and Tablas the base table.
 */
package ZALTAREX;

/**
 * Only constants are declared, and interface fields are implicitly public static final, so every
 * array is shared through the type itself.
 */
public interface TabBloques {

	/**
	 * Round(x,2) limits values to two decimals. The element columns of the EPT block follow the
	 * same order as the Ag to Hg columns of the index panel's table; arsenic is selected as A_s
	 * but shown there as As. In NombTab, the PColor/IColor block lists three tables, matching the
	 * three-table join in its Where entry.
	 */
	public final String
		
		NombTab[] = {
			"ElementosM",
			"EPT",
			"PColor, IColor, EPT",
			"PropiedadesM",
			"Oxidos"
		},
	
		NombCols[][] = {{
			"ElementosM.Cve",
			"Round(ElementosM.Al,2)",
			"Round(ElementosM.Ca,2)",
			"Round(ElementosM.Fe,2)",
			"Round(ElementosM.Mg,2)",
			"Round(ElementosM.Mn,2)",
			"Round(ElementosM.Ti,2)",
			"Round(ElementosM.P,2)",
			"Round(ElementosM.Na,2)",
			"Round(ElementosM.K,2)",
			"Round(ElementosM.Rb,2)",
			"Round(ElementosM.Si,2)",
			"Round(ElementosM.Y,2)",
			"Temporalidad",
			"Sitios.Nombre"},{
			"Ept.Cve",
			"Round(Ag,2)",
			"Round(A_s,2)",
			"Round(Ba,2)",
			"Round(Be,2)",
			"Round(Cd,2)",
			"Round(Co,2)",
			"Round(Cr,2)",
			"Round(Cu,2)",
			"Round(Mo,2)",
			"Round(Ni,2)",
			"Round(Pb,2)",
			"Round(Se,2)",
			"Round(Tl,2)",
			"Round(V,2)",
			"Round(Zn,2)",
			"Round(Li,2)",
			"Round(B,2)",
			"Round(Hg,2)",
			"Temporalidad",
			"Sitios.Nombre"
		},{
			"EPT.Cve",
			"PColor.R",
			"PColor.G",
			"PColor.B",
			"PColor.X",
			"PColor.Y",
			"PColor.Z",
			"PColor.M_M",
			"PColor.L_M",
			"PColor.S_M",
			"PColor.CIE_L",
			"PColor.CIE_A",
			"PColor.CIE_B",
			"IColor.IH",
			"IColor.IR",
			"IColor.I_S",
			"id_pc",
			"id_ic"
		},{
			"PropiedadesM.Cve",
			"PropiedadesM.peso_01",
			"PropiedadesM.peso_02",
			"PropiedadesM.Kf1",
			"PropiedadesM.Kf2",
			"PropiedadesM.Kf3",
			"PropiedadesM.Klf",
			"PropiedadesM.Khf",
			"PropiedadesM.ARM",
			"PropiedadesM.MRN",
			"PropiedadesM.IRM1000",
			"PropiedadesM.IRM_100",
			"PropiedadesM.IRM_200",
			"PropiedadesM.IRM_300",
			"Temporalidad",
			"Sitios.Nombre",
			"id_pm"
		},{
			"Oxidos.Cve",
			"Round(Na2O,2)",
			"Round(MgO,2)",
			"Round(Al2O3,2)",
			"Round(SiO2,2)",
			"Round(P2O5,2)",
			"Round(K2O,2)",
			"Round(CaO,2)",
			"Round(TiO2,2)",
			"Round(MnO,2)",
			"Round(Fe2O3,2)",
			"Temporalidad",
			"Sitios.Nombre"
		}},

		Where[] = {"ElementosM.Id_St = Sitios.Id_St AND ElementosM.Id_Tmp = Temporalidad.Id_Tmp",
				"EPT.id_st = Sitios.id_st and EPT.id_tmp = temporalidad.id_tmp",
				"PColor.id_ept=EPT.id_ept and EPT.id_ept=IColor.id_ept and EPT.id_st = Sitios.id_st and EPT.id_tmp = temporalidad.id_tmp",
				"PropiedadesM.Id_St = Sitios.Id_St AND PropiedadesM.Id_Tmp = Temporalidad.Id_Tmp",
				"Oxidos.Id_St = Sitios.Id_St AND Oxidos.Id_Tmp = Temporalidad.Id_Tmp"},

		Order[] = {"Id_Elm", "Sitios.numero", "EPT.Cve", "Id_Pm", "Id_o"},
		Claves[] = {"Id_Elm", "id_ept", "id_pc",  "Id_Pm",  "Id_o"},
	
		Tablas[] = {"ElementosM", "EPT", "PColor", "PropiedadesM", "Oxidos"};

}
