/*
 * A bullet that stays hidden until dispara places it and calls start(). Each accion step then
 * moves it up and switches it off when it passes the top, enters a platform rectangle or lands
 * inside a ball. A ball hit is only flagged impactada on the shared Pantalla, which owns the
 * platform and ball arrays read here.
 */
package bolas3510;

import com.nokia.mid.ui.DirectGraphics;

public class Bala extends Sprite {

	short altoPantalla, anchoPantalla, altoImagen, anchoImagen;

	boolean disparada;
	Pantalla pantalla;

	public 	Bala(Pantalla pantalla, byte[] arrayImagen, byte[] arrayImagenM,
					short x, short y, 	short anchoImagen, short altoImagen,
					short anchoPan, short altoPan) {

		super(arrayImagen, arrayImagenM, x, y, anchoImagen, altoImagen, Constantes.VELOCIDAD_BALA);

		this.pantalla = pantalla;
		altoPantalla = altoPan;
		anchoPantalla = anchoPan;
		this.altoImagen = altoImagen;
		this.anchoImagen = anchoImagen;

	}

	void accion() {		//desactivar la bala si choca con techo, plataforma o bola

		// Moves two pixels up per step.
		y-=2;

		// Switched off only once it is more than 4 pixels past the top edge.
		if (y < - 4) {
			stop();
			disparada = false;
		}

		for (int i = 0 ; i < pantalla.numPlataformas ; i ++) {

			if (x >= pantalla.plataformas[i].x && x <= pantalla.plataformas[i].x2 &&
				y >= pantalla.plataformas[i].y && y <= pantalla.plataformas[i].y2) {
					stop();
					disparada = false;
			}

		}

		balaAlcanzaBola();
	}


	protected void balaAlcanzaBola() {

		// Skipped when the bullet was already switched off this step, so one bullet cannot flag a
		// ball after hitting a platform.
		if (disparada) {

			for (int i = 0 ; i < pantalla.numBolas ; i ++) {

				// Tests the point one pixel right of x, on the bullet's current row.
				if (pantalla.bola[i].puntoInterior(x+1, y )) {

						stop();
						disparada = false;
						pantalla.bola[i].impactada = true;

				}
			}
		}
	}


	void dispara(short x, short y) {

			disparada = true;
			this.x = x;
			this.y = y;
			start();
	}

	public void dibuja (DirectGraphics g) {

		// Nothing is drawn while the bullet is idle.
		if (disparada) super.dibuja(g);

	}
}
