/*
 * Shared game constants, declared in an interface so implementing classes use the names
 * unqualified; NIVELES caps the level leeNivel accepts, and the two codes form the purchase
 * message payload.
 */
package bolas3510;

public interface Constantes {

	byte CODIGO_JUEGO = 2;
	byte CODIGO_MOVIL = 1;
	byte NIVELES_GRATIS = 10;
	byte NIVEL_EXPERTO = 50;
	byte NIVELES = 100;

	byte ANCHO_PANTALLA = 96;
	byte ALTO_PANTALLA = 65;
	short ANCHO_PLATAFORMA = 8;
	short ALTO_PLATAFORMA  = 4;
	short ANCHO_ESCALERA = 8;
	short ALTO_ESCALERA  = 4;
	short TIEMPO_BOLA = 50;
	byte  FACTOR_BOLA = 10;
	byte NUM_MAX_BOLAS = 16;
	short ALTO_JUGADOR = 13;
	short ANCHO_JUGADOR = 8;
	short SPRITES_JUGADOR = 10;
	short VELOCIDAD_PEPET = 20;
	short VELOCIDAD_BALA = 8;
	byte TIEMPO_CUERDA = 20;
	byte TIEMPO_OBJETOS = 30;
	byte NUMERO_OBJETOS = 3;
	byte ANCHO_OBJETOS = 8;
	byte ALTO_OBJETOS = 7;
	short TIEMPO_OBJETOS_ACTIVOS = 5000;
	short NUMERO_LETRAS = 26;
	short ANCHO_LETRA = 8;
	short ALTO_LETRA = 8;
	short VELOCIDAD_TEXTO = 5;


}
