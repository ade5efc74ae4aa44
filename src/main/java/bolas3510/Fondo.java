/*
 * Builds the background in an off-screen 96x65 image and fills it with one colour.
 * repetirHorizontal and repetirVertical tile pixel maps onto that image through its
 * DirectGraphics. dibuja copies the finished image to the screen at the top-left corner, so the
 * tiling must be done before it is drawn.
 */
package bolas3510;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Fondo implements Constantes { 

	Image mapaFondo;
	Graphics g;
	DirectGraphics dg; 
			
	
	public Fondo(int color) { 		
		mapaFondo = Image.createImage(ANCHO_PANTALLA, ALTO_PANTALLA); 	
		g = mapaFondo.getGraphics(); 
		dg = DirectUtils.getDirectGraphics(g);		
		g.setColor(color); 
		g.fillRect(0,0, ANCHO_PANTALLA, ALTO_PANTALLA);
	}
	
	public void reset(int color, short ancho, short alto) { 
		g = mapaFondo.getGraphics();
		g.setColor(color); 
		// Only the rectangle ancho wide and alto high, starting at the origin, is repainted with
		// the new colour; the rest of the image keeps its old pixels.
		g.fillRect(0,0, ancho, alto); 		
	}
	
	/* Repite imagen horizontalmente posicionada justa*/
	public void repetirHorizontal(byte[] mapaBits, int posicionX, 
			int posicionY, short anchoOriginal, short alto, int ancho) { 
		int camposX, byteAncho; 
		
		byteAncho = anchoOriginal; 
		
		for (int i=posicionX; i < posicionX + ancho;i+=anchoOriginal) {
			// The last tile is cut so it never passes posicionX + ancho; for example, with
			// posicionX 0, ancho 20 and anchoOriginal 8, tiles start at 0 and 8 at full width and
			// at 16 with width 4.
			if (i + byteAncho > posicionX + ancho)
				camposX = posicionX + ancho - i;
			else 
				camposX = anchoOriginal; 			
			dg.drawPixels(mapaBits, null, 0, anchoOriginal, i, posicionY, 
					camposX, alto, 0, 1);
		}
	}
	
	public void repetirVertical(byte[] mapaBits, byte[] mapaBitsM, 
			int posicionX, int posicionY, int alto, short ancho, short alto2){
	
		// Vertical tiles are not cut, so the last one can reach past posicionY + alto by up to
		// alto2 - 1 rows.
		for (int i=posicionY; i < posicionY + alto;i+=alto2) {
			dg.drawPixels(mapaBits, mapaBitsM, 0, ancho, 
					posicionX, i, ancho, alto2, 0, 1);
		}
				
	}
	
	public void dibuja(Graphics g) { 		
		g.drawImage(mapaFondo, 0, 0, g.TOP | g.LEFT); 						
	}

}
