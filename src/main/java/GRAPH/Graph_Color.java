/*
 * Plain holder of six chart colors with no defaults, so each getter returns null until set.
 * Graph_Cocientes_S reads Fondo for the plot background, Regilla for both gridlines, and X and Y
 * for the axis label paint.
 */
package GRAPH;

import java.awt.Color;

public class Graph_Color {
	private Color titulo;
	private Color X;
	private Color Y;
	private Color Fondo;
	private Color Regilla;
	private Color Serie;
	
	public Color getTitulo() {
		return titulo;
	}
	public void setTitulo(Color titulo) {
		this.titulo = titulo;
	}
	public Color getX() {
		return X;
	}
	public void setX(Color x) {
		X = x;
	}
	public Color getY() {
		return Y;
	}
	public void setY(Color y) {
		Y = y;
	}
	public Color getFondo() {
		return Fondo;
	}
	public void setFondo(Color fondo) {
		Fondo = fondo;
	}
	public Color getRegilla() {
		return Regilla;
	}
	public void setRegilla(Color regilla) {
		Regilla = regilla;
	}
	public Color getSerie() {
		return Serie;
	}
	public void setSerie(Color serie) {
		Serie = serie;
	}
}
