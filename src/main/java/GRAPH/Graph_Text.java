/*
 * Holds the strings a chart uses: its title, axis labels, up to three series names and two
 * annotations. Chart classes read them while building, and Graph_IRM2 also writes X and Y back
 * with the plain text of its styled axis labels; fields that are never set stay null.
 */
package GRAPH;

public class Graph_Text {

	private String titulo;
	private String X;
	private String Y;
	private String Serie1;
	private String Serie2;
	private String Serie3;
	private String Anotacion1;
	private String Anotacion2;


	public String getAnotacion1() {
		return Anotacion1;
	}

	public void setAnotacion1(String anotacion1) {
		Anotacion1 = anotacion1;
	}

	public String getAnotacion2() {
		return Anotacion2;
	}

	public void setAnotacion2(String anotacion2) {
		Anotacion2 = anotacion2;
	}

	public String getSerie1() {
		return Serie1;
	}

	public void setSerie1(String serie1) {
		Serie1 = serie1;
	}

	public String getSerie2() {
		return Serie2;
	}

	public void setSerie2(String serie2) {
		Serie2 = serie2;
	}

	public String getSerie3() {
		return Serie3;
	}

	public void setSerie3(String serie3) {
		Serie3 = serie3;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getX() {
		return X;
	}

	public void setX(String x) {
		X = x;
	}

	public String getY() {
		return Y;
	}

	public void setY(String y) {
		Y = y;
	}
	
}
