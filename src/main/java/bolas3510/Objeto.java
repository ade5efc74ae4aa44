/*
 * A falling bonus item that runs through states 0 idle, 1 falling, 2 resting and 3 collected.
 * generacionAleatoria sometimes activates it at a random x with a random type. accion drops it one
 * pixel per call until it lands on a platform, where it stays for 166 calls. If the player touches
 * it, it adds points plus a life or five ropes, then floats up 20 pixels and goes idle.
 */
package bolas3510;

import com.nokia.mid.ui.DirectGraphics;

import java.util.Random;

public class Objeto extends Sprite {
	byte estado; 
	Pantalla pantalla; 		
	byte tipo; 
	short x2; 
	int repeticiones;
	short subida;
	Random aleatorio; 
	int numero; 	
	byte octeto; 
	
	public Objeto(Pantalla pantalla, byte[] mapaBits, byte[] mapaBitsM) {

		super(mapaBits, mapaBitsM, (short) 0, (short)0, 
				(short)(NUMERO_OBJETOS * ANCHO_OBJETOS), ALTO_OBJETOS, TIEMPO_OBJETOS);
			
		this.pantalla=pantalla; 
		estado = 0; 
		tipo = 0; 
		aleatorio = new Random();
	}
	
	void activar(int x, int tipo) {
		this.x = (short)x;
		this.tipo = (byte)tipo;
		x2 = (short)(x + ANCHO_OBJETOS); 
		estado = 1; 
		y = -ALTO_OBJETOS; 
		start(); 		
		repeticiones = TIEMPO_OBJETOS_ACTIVOS / TIEMPO_OBJETOS;
		
	}
	
	void generacionAleatoria(){
		// Activation happens only when the low byte of a random int equals 1, so about once in 256
		// calls.
		if ((byte)aleatorio.nextInt() == 1) {
			numero = (byte)aleatorio.nextInt();
			if (numero < 0) 
				numero = -numero;
			// Scales 0..128 to an x of 0..88; for example, 64 gives 64 * 88 / 127 = 44, and 128
			// gives 88.
			numero *= 88;
			numero /= 127; 
			// Masking with 17 gives 0, 1, 16 or 17, so type 0 and type 1 each come up a quarter of
			// the time and type 2 the other half; type 2 gives only points.
			octeto = (byte) (aleatorio.nextInt() & 17);
			if (octeto > 2) 
				octeto = 2;
			activar(numero , octeto);
		}
		
	}
								
	void accion() {
		// The item counts as touched when its top row lies within the player's 13 rows and its x
		// is within 8 pixels on either side of the player's x.
		if (estado != 0 && estado!=3 
				&& y >= pantalla.jugador.y
				&& y < pantalla.jugador.y + ALTO_JUGADOR
				&& x >= pantalla.jugador.x - ANCHO_OBJETOS
				&& x < pantalla.jugador.x + ANCHO_JUGADOR) {
			subida = 20; 
			estado = 3; 
			pantalla.puntos+= 20; 
			
			if (tipo == 0)
				Pantalla.vidasRestantes++; 
			
			if (tipo ==1)
				Pantalla.cuerdasDisponibles +=5; 
			
		}
		
		if (estado == 1) {
			y++;
			// The item is 7 rows tall, so yBase is the row just below it; it lands when that row
			// equals a platform's top and the whole 8-pixel width fits over the platform.
			short yBase = (short)(y+ALTO_OBJETOS); 
			for (int i=0;i<pantalla.numPlataformas;i++)
				
				/* Chequea por plataforma */
				if ((pantalla.plataformas[i].y == yBase)  
						&& (x >= pantalla.plataformas[i].x)
						&& (x <= pantalla.plataformas[i].x2 - ANCHO_OBJETOS)
						){
					estado = 2; 
				}
			
			
		}

		if (estado == 2) {
			repeticiones--; 
			if ( repeticiones == 0) {
				stop();
				estado = 0; 				
			}
		} 

		if (estado == 3) {
			y--; 
			subida--; 
			if (subida == 0) {
				stop();
				estado = 0; 
			}
			
		}
	}

	public void dibuja(DirectGraphics g) {
		// The frame is the 8-pixel-wide column at 8 * tipo in a 24-pixel-wide sheet, so tipo picks
		// one of three 8x7 images.
		g.drawPixels(mapaBits, mapaBitsM, ANCHO_OBJETOS * tipo, NUMERO_OBJETOS * ANCHO_OBJETOS, x, y, ANCHO_OBJETOS, ALTO_OBJETOS, 0, 1); 		
	} 

}
