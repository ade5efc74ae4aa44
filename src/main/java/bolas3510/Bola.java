/*
 * A bouncing ball whose path is a parabola: each accion step moves x by incremento and sets y from
 * the squared step counter xVirtual divided by factor, measured from the apex y0. It then checks
 * platforms, the screen sides and the Pantalla's rope in that order, and the first collision found
 * ends the step. Vertical bounces reverse xVirtual and side hits reverse incremento. activar loads
 * an image and size into an instance and desactivar returns it to tamano 0; rope and bullet hits
 * only set impactada.
 */
package bolas3510;

public class Bola extends Sprite {

	short y0, xVirtual, incremento, altoPantalla, anchoPantalla, altoImagen, anchoImagen, radio;
	int radio2;
	short factor;
	boolean impactada;
	byte tamano, comprobarGolpes;
	Pantalla juego;


	public Bola(Pantalla juego, short anchoPan, short altoPan) {

		super(null, null, (short)0, (short)0, (short)0, (short)0, Constantes.TIEMPO_BOLA);

		this.juego = juego;
		this.tamano = 0;

		altoPantalla = altoPan;
		anchoPantalla = anchoPan;

	}

	public void activar(byte[] arrayImagen, byte[] arrayImagenM,	short x, short y,
						short anchoImagen, short altoImagen, short incremento, short factor, int tamano) {

		this.mapaBits = arrayImagen;
		this.mapaBitsM = arrayImagenM;
		this.x = x;
		this.y = y;
		this.ancho = anchoImagen;
		this.alto = altoImagen;
		this.altoImagen = altoImagen;
		this.anchoImagen = anchoImagen;
		this.tamano = (byte)tamano;
		this.radio = (short)(anchoImagen/2);
		// Squared once here so puntoInterior needs no square root.
		radio2 = radio * radio;
		// The starting height is the top of the arc, since xVirtual starts at 0.
		y0 = y;
		xVirtual = 0;
		this.incremento = incremento;
		this.factor = factor;
		impactada = false;
		comprobarGolpes = 0;
	}

	protected void desactivar() {

		stop();
		impactada = false;
		tamano = 0;
	}


	protected void accion() {	// mover y comprobar plataformas

			// MOVER

			x += incremento;
			xVirtual ++;
			comprobarGolpes ++;
			// With factor 10, xVirtual 10 puts y 10 pixels below y0. After a landing xVirtual is
			// negative, so y shrinks back toward y0 as the count rises to 0, bouncing to the same
			// height.
			y = (short)(xVirtual * xVirtual / factor + y0);

			// comprobarGolpes cycles 1, 2, 0, so the side checks, which need the value 2, run on
			// one step in three.
			if (comprobarGolpes == 3) comprobarGolpes = 0;	// los choques laterales solo se comprueban una de cada tres veces
			short xBote = (short)(x + radio);
			short yBote = (short)(y + altoImagen);
			short yMedio = (short)(y + radio);
			short xDerecha = (short)(x + anchoImagen);

			// COMPROBAR PLATAFORMAS
	 		for (int i = 0 ; i < juego.numPlataformas ; i ++) {

				// COLISION DESCENDENTE (SOBRE PLATAFORMA)
				if (xVirtual > 0 &&
					yBote >= juego.plataformas[i].y && yBote <= juego.plataformas[i].y2 &&
					xBote >= juego.plataformas[i].x && xBote <= juego.plataformas[i].x2) {

						juego.repaint();
						// Negating leaves y unchanged at this point while turning the fall into a
						// rise.
						xVirtual = (short)(-xVirtual);

						return;
				}


				// COLISION ASCENDENTE DEBAJO DE PLATAFORMA
				if (xVirtual < 0 &&
					y >= juego.plataformas[i].y && y <= juego.plataformas[i].y2 &&
					xBote >= juego.plataformas[i].x && xBote <= juego.plataformas[i].x2) {

						// Hitting a platform's underside while rising flips straight to falling
						// from the current height, so the ball turns back before reaching y0.
						xVirtual = (short) (- xVirtual);

						juego.repaint();

						return;

				}

				// COLISION HORIZONTAL IZQUIERDA (TOCA LATERAL PARED DERECHA)
				if ((comprobarGolpes == 2) && incremento < 0 && yMedio >= juego.plataformas[i].y &&
					yMedio <= juego.plataformas[i].y2 && x >= juego.plataformas[i].x && x <= juego.plataformas[i].x2) {

						// A side hit sets speed 1 regardless of the earlier magnitude.
						incremento = 1;

						return;

				}

				// COLISION HORIZONTAL DERECHA (TOCA LATERAL PARED IZQUIERDA)
				if ((comprobarGolpes == 2) && incremento > 0 && yMedio >= juego.plataformas[i].y && yMedio <= juego.plataformas[i].y2 &&
					xDerecha >= juego.plataformas[i].x && xDerecha <= juego.plataformas[i].x2) {

						incremento = -1;

						return;
				}

			}

		// COMPROBAR PAREDES
			if ((x < 0 && incremento < 0) || (x >= anchoPantalla - anchoImagen && incremento > 0)) incremento *= -1;

		// COMPROBAR CUERDA

			if (juego.cuerda.estado > 0 && yMedio >= juego.cuerda.y &&
				yMedio <= juego.cuerda.yInicial && x <= juego.cuerda.xCentral
				&& xDerecha >= juego.cuerda.xCentral) {

					 // Contact with an active rope cancels the rope and marks the ball; the ball
					 // keeps moving here.
					 juego.cuerda.estado = 0;
					 juego.cuerda.stop();
					 impactada = true;

					return;
			}

	}

	/**
	 * Shifts the point so the ball's centre at (x + radio, y + radio) is the origin and compares
	 * squared distance with radio2. Example: radio 4 gives radio2 16; an offset of (3, 2) gives
	 * 13, which is at most 16, so the point is inside. Both axes use radio, so the image is
	 * treated as a circle of width anchoImagen.
	 */
	protected boolean puntoInterior(int x, int y) {	// indica si el punto está dentro de la bola

																	// eje de coordenadas en el centro de la bola
		x = x - this.x - radio;
		y = y - this.y - radio;
		if (radio2 >= (x*x + y*y)) return true;
		return false;
	}

	void start() {

		// Balls with tamano 0, as left by the constructor and desactivar, never start.
		if (tamano > 0) super.start();
	}

}
