/*
 * Small working replacement of the static map image server that JALVONIX/Maps.localizar_Mp asks for
 * its map images (this machine has no internet), written from that caller. It answers
 * /maps/api/staticmap on localhost with a PNG of the requested size ("size=WxH") holding no map
 * data: each requested marker ("markers=color:C|label:L|lat,lon") is drawn as a dot with its label,
 * placed as on a Mercator map at the requested zoom, centred on the markers. A latitude or longitude
 * out of range is refused with 400. Start: java stubs/mapas/ServidorMapas.java PUERTO
 */
package mapas;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServidorMapas {

	public static void main(String[] args) throws Exception {
		int puerto = Integer.parseInt(args[0]);
		HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		servidor.createContext("/maps/api/staticmap", ServidorMapas::responder);
		servidor.start();
		System.out.println("Servidor de mapas en http://localhost:" + puerto);
	}

	private static void responder(HttpExchange ex) throws java.io.IOException {
		int w = 640, h = 640, zoom = 12;
		List<String[]> marcas = new ArrayList<>();
		String consulta = ex.getRequestURI().getRawQuery();
		for (String par : consulta == null ? new String[0] : consulta.split("&")) {
			int i = par.indexOf('=');
			if (i < 0) continue;
			String clave = par.substring(0, i), valor = URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8);
			if (clave.equals("size")) {
				w = Integer.parseInt(valor.split("x")[0]);
				h = Integer.parseInt(valor.split("x")[1]);
			} else if (clave.equals("zoom")) zoom = Integer.parseInt(valor);
			else if (clave.equals("markers")) {
				// color:blue|label:7|19.4326,-99.1332
				String etiqueta = "", punto = "";
				for (String parte : valor.split("\\|")) {
					if (parte.startsWith("label:")) etiqueta = parte.substring(6);
					else if (!parte.startsWith("color:")) punto = parte;
				}
				marcas.add(new String[] { etiqueta, punto });
			}
		}
		double[][] xy = new double[marcas.size()][];
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; i < xy.length; i++) {
			String[] ll = marcas.get(i)[1].split(",");
			double lat, lon;
			try {
				lat = Double.parseDouble(ll[0]);
				lon = Double.parseDouble(ll[1]);
			} catch (RuntimeException e) {
				lat = lon = Double.NaN;
			}
			if (!(Math.abs(lat) <= 85.0511 && Math.abs(lon) <= 180)) {
				enviar(ex, 400, "text/plain", ("Coordenadas fuera de rango: " + marcas.get(i)[1]).getBytes(StandardCharsets.UTF_8));
				return;
			}
			// Pixel del mundo en proyección de Mercator (256 px por lado en el zoom 0)
			double escala = 256 * Math.pow(2, zoom), s = Math.sin(Math.toRadians(lat));
			xy[i] = new double[] { (lon + 180) / 360 * escala, (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * escala };
			minX = Math.min(minX, xy[i][0]);
			maxX = Math.max(maxX, xy[i][0]);
			minY = Math.min(minY, xy[i][1]);
			maxY = Math.max(maxY, xy[i][1]);
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(230, 230, 225));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.GRAY);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
		g.drawString("Sin datos de mapa (servidor local de prueba)", 5, h - 6);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
		for (int i = 0; i < xy.length; i++) {
			int x = (int) Math.round(xy[i][0] - (minX + maxX) / 2 + w / 2.0), y = (int) Math.round(xy[i][1] - (minY + maxY) / 2 + h / 2.0);
			g.setColor(Color.BLUE);
			g.fillOval(x - 6, y - 6, 12, 12);
			g.setColor(Color.BLACK);
			g.drawString(marcas.get(i)[0], x + 9, y + 5);
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		enviar(ex, 200, "image/png", png.toByteArray());
	}

	private static void enviar(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(codigo, cuerpo.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(cuerpo);
		}
	}
}
