/*
 * Handles a rope that is shot straight up from a point. dispara starts it only while it is idle
 * (estado 0) and takes one rope from the shared Pantalla.cuerdasDisponibles counter. Each accion
 * call then raises the tip 3 pixels until it reaches or passes row 0 or enters a platform
 * (estado 2). It holds there for a counted number of calls before going idle again. dibuja draws
 * the rope as a line from the tip down to the start row.
 */
package bolas3510;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public class Cuerda extends Sprite {

	short yInicial, xCentral; 
	byte estado; 
	Pantalla pantalla; 
	int repeticiones = 0, tiempo; 
		
	public Cuerda (Pantalla pantalla, byte[] mapaBits, byte[] mapaBitsM,
			short x, short y, short ancho, short alto, int msAnimacion) {

		super(mapaBits, mapaBitsM, x, y, ancho, alto, msAnimacion);
		this.pantalla=pantalla; 
		tiempo = msAnimacion;
		// The rope line is drawn, and platform contact is tested, at the column two pixels right
		// of the sprite's x.
		xCentral = (short) (x+2); 
		estado = 0; 
	}
		
	/* El sprite es disparado desde la posicion X */
	public void dispara(short x, short y) {
		if (estado == 0){
			estado = 1; 
			yInicial =  y; 
			xCentral = (short)(x+2);  
			this.x = x; 
			this.y = y;
			start();
			// This is the number of accion calls the rope stays attached; for example, a 50 ms
			// animation gives 5000 / 50 = 100 calls.
			repeticiones = TIEMPO_OBJETOS_ACTIVOS / tiempo; 
			Pantalla.cuerdasDisponibles--; 			
		}

	}


	void accion() {
		if (estado == 1){
			y -= 3; 

			/* Chequea por plataforma a la cual se aferre a la cuerda */
			for (int i=0;i<pantalla.numPlataformas;i++) {
				// The check uses the non-short-circuit |, and the loop has no break, so every
				// platform is tested on each step; any single match attaches the rope.
				if ((y <= 0) | (pantalla.plataformas[i].y <= y  
						&& pantalla.plataformas[i].y2 >= y
						&& xCentral >= pantalla.plataformas[i].x
						&& xCentral <= pantalla.plataformas[i].x2))
					estado = 2; 
			}
		}
		if (estado == 2) {
			repeticiones--; 
			if ( repeticiones == 0) {
				estado = 0; 
				stop(); 
			}
		}
	}
	
	public void dibuja(Graphics g, DirectGraphics dg) {
		g.drawLine(xCentral, y, xCentral, yInicial);
		super.dibuja(dg); 

	} 

}
