/*
 * Mutable holder of the settings one chart is drawn from: location names used as query filters,
 * the selected parameter index, display flags, legend placement, and references to the Swing
 * panel, the table and two controllers. Graph_Cocientes_S reads it each time it builds or redraws,
 * so values must be set before Repintar is called, and later changes show only when that chart
 * code runs again. No setter checks its input.
 */
package GRAPH;

import IDM.Idm_Control;

import OBTETRO.Ifz_Cocientes_S;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class Grap_Bases {
	private JPanel base;
	private DefaultTableModel md;
	private JTable tb;
	/**
	 * Prm picks the x column and the title in Graph_Cocientes_S: 0, 1 and 2 map to S_100, S_200
	 * and S_300, and any other value ends in an ArrayIndexOutOfBoundsException there.
	 */
	private int Prm, Oper;
	private String pais, estado, ciudad, delegacion, zona;
	private boolean Xdf_bajo, Media, Regresion;
	private double Value_media, bajo;
	/**
	 * mf and maf are read by Annotations to show or hide the labels of the bands right and left of
	 * 0.7.
	 */
	private boolean mf,maf;
	private String tipo;
	private String ID, serie;
	/**
	 * "Margen" puts the legend in the chart margin; "Izquierda" or null places it inside the plot
	 * near the left, and any other text inside near the right.
	 */
	private String orientation;
	private Idm_Control idm;
	/**
	 * The chart click handler switches this object's serie combo to the clicked series.
	 */
	private Ifz_Cocientes_S s;
	
	public Idm_Control getIdm() {
		return idm;
	}
	public void setIdm(Idm_Control idm) {
		this.idm = idm;
	}
	/**
	 * getGeologia and setGeologia read and write the zona field.
	 */
	public String getGeologia() {
		return zona;
	}
	public void setGeologia(String zona) {
		this.zona = zona;
	}
	public String getOrientation() {
		return orientation;
	}
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	public double getBajo() {
		return bajo;
	}
	public void setBajo(double bajo) {
		this.bajo = bajo;
	}
	public boolean isRegresion() {
		return Regresion;
	}
	public void setRegresion(boolean regresion) {
		Regresion = regresion;
	}
	public String getSerie() {
		return serie;
	}
	public void setSerie(String serie) {
		this.serie = serie;
	}
	public Ifz_Cocientes_S getS() {
		return s;
	}
	public DefaultTableModel getMd() {
		return md;
	}
	public int getOper() {
		return Oper;
	}
	public void setOper(int oper) {
		Oper = oper;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getID() {
		return ID;
	}
	public void setID(String usoDs) {
		ID = usoDs;
	}
	public void setMd(DefaultTableModel md) {
		this.md = md;
	}
	public void setS(Ifz_Cocientes_S s) {
		this.s = s;
	}
	public boolean isMf() {
		return mf;
	}
	public void setMf(boolean mf) {
		this.mf = mf;
	}
	public boolean isMaf() {
		return maf;
	}
	public void setMaf(boolean maf) {
		this.maf = maf;
	}
	public double getValue_media() {
		return Value_media;
	}
	public void setValue_media(double value_media) {
		Value_media = value_media;
	}
	public boolean isMedia() {
		return Media;
	}
	public void setMedia(boolean media) {
		Media = media;
	}
	public boolean isXdf_bajo() {
		return Xdf_bajo;
	}
	public void setXdf_bajo(boolean xdf_bajo) {
		Xdf_bajo = xdf_bajo;
	}
	public JTable getTb() {
		return tb;
	}
	/**
	 * The click handler searches this table for the clicked point, so columns 1, 2 and 3 must hold
	 * X, Y and a Boolean shown flag.
	 */
	public void setTb(JTable md) {
		this.tb=md;
	}
	public String getPais() {
		return pais;
	}
	public void setPais(String pais) {
		this.pais = pais;
	}
	public String getEstado() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public String getCiudad() {
		return ciudad;
	}
	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}
	public String getDelegacion() {
		return delegacion;
	}
	public void setDelegacion(String delegacion) {
		this.delegacion = delegacion;
	}
	public int getPrm() {
		return Prm;
	}
	public void setPrm(int prm) {
		Prm = prm;
	}
	public JPanel getBase() {
		return base;
	}
	/**
	 * Graph_Cocientes_S adds its chart panel here with the "Center" constraint and removes it
	 * again on each redraw.
	 */
	public void setBase(JPanel base) {
		this.base = base;
	}
}
