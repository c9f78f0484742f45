package GRAPH;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import org.jfree.ui.Drawable;

/**
 * Ellipse filling the area of an XYDrawableAnnotation: filled with fillPaint unless it is null,
 * then outlined with outlinePaint and outlineStroke.
 */
public class CircleDrawer implements Drawable {

	private Paint outlinePaint;
	private Stroke outlineStroke;
	private Paint fillPaint;

	public CircleDrawer(Paint outlinePaint, Stroke outlineStroke, Paint fillPaint) {
		this.outlinePaint = outlinePaint;
		this.outlineStroke = outlineStroke;
		this.fillPaint = fillPaint;
	}

	@Override
	public void draw(Graphics2D g2, Rectangle2D area) {
		Ellipse2D ellipse = new Ellipse2D.Double(area.getX(), area.getY(), area.getWidth(), area.getHeight());
		if (fillPaint != null) {
			g2.setPaint(fillPaint);
			g2.fill(ellipse);
		}
		g2.setPaint(outlinePaint);
		g2.setStroke(outlineStroke);
		g2.draw(ellipse);
	}
}
